package com.huawei.hiai.translation;

/**
 * Response of the HiAI translation engine: the languages of a translated text.
 */
public class ITranslationResponse {
    private String oriLanguage;

    private String desLanguage;

    public void setOriLanguage(String oriLanguage) {
        this.oriLanguage = oriLanguage;
    }

    public void setDesLanguage(String desLanguage) {
        this.desLanguage = desLanguage;
    }

    public String getOriLanguage() {
        return oriLanguage;
    }

    public String getDesLanguage() {
        return desLanguage;
    }
}
