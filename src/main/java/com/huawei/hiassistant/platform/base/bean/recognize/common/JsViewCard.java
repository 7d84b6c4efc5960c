/*
 * Describes a card to show: its id, type, URL, template type, minimum platform version, parameters
 * and ability-form data, plus an unlock flag. All of these sit in public fields with getters and
 * setters, and the class has no parsing or formatting logic of its own.
 */
package com.huawei.hiassistant.platform.base.bean.recognize.common;

import com.google.gson.JsonArray;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

import org.json.JSONObject;

/**
 * Js view card
 *
 */
public class JsViewCard extends Payload {
    public String cardId;

    public String cardType;

    public String cardUrl;

    /**
     * Defaults to true until setNeedUnlock changes it.
     */
    public boolean isNeedUnlock = true;

    /**
     * cardParams and ohosAbilityForm use org.json's JSONObject, while ohosAbilityForms uses Gson's
     * JsonArray, so code moving data between them must convert across the two JSON libraries.
     */
    public JSONObject cardParams;

    /**
     * Kept as a plain String, so any version comparison is left to the caller.
     */
    public String minPlatformVer;

    public String templateType;

    public JSONObject ohosAbilityForm;

    public JsonArray ohosAbilityForms;

    public String getCardId() {
        return cardId;
    }

    public JSONObject getCardParams() {
        return cardParams;
    }

    public String getCardType() {
        return cardType;
    }

    public String getCardUrl() {
        return cardUrl;
    }

    public String getMinPlatformVer() {
        return minPlatformVer;
    }

    public JSONObject getOhosAbilityForm() {
        return ohosAbilityForm;
    }

    public JsonArray getOhosAbilityForms() {
        return ohosAbilityForms;
    }

    public String getTemplateType() {
        return templateType;
    }

    public boolean isNeedUnlock() {
        return isNeedUnlock;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setCardParams(JSONObject cardParams) {
        this.cardParams = cardParams;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setCardUrl(String cardUrl) {
        this.cardUrl = cardUrl;
    }

    public void setMinPlatformVer(String minPlatformVer) {
        this.minPlatformVer = minPlatformVer;
    }

    public void setNeedUnlock(boolean needUnlock) {
        isNeedUnlock = needUnlock;
    }

    public void setOhosAbilityForm(JSONObject ohosAbilityForm) {
        this.ohosAbilityForm = ohosAbilityForm;
    }

    public void setOhosAbilityForms(JsonArray ohosAbilityForms) {
        this.ohosAbilityForms = ohosAbilityForms;
    }

    public void setTemplateType(String templateType) {
        this.templateType = templateType;
    }
}
