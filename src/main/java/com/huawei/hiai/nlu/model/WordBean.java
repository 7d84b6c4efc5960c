package com.huawei.hiai.nlu.model;

/**
 * Vocabulary Information Class.
 */
public class WordBean {
    /**
     * Vocabulary.
     */
    public String mWord;

    /**
     * Word Property Label.
     */
    public String nature;

    /**
     * User dictionary search matches sequence numbers and multiple matches.
     */
    public int sequence = -1;

    /**
     * Creates a word bean.
     *
     * @param vocabulary word
     * @param vocabularyNature word property label
     */
    public WordBean(String vocabulary, String vocabularyNature) {
        // Leaves sequence at -1.
        mWord = vocabulary;
        this.nature = vocabularyNature;
    }

    /**
     * Creates an empty word bean.
     */
    public WordBean() {
    }

    /**
     * Get Word Property Label.
     *
     * @return string Word Property Tags
     */
    public String getNature() {
        return this.nature;
    }

    /**
     * Get User Dictionary Search Match No.
     *
     * @return int User dictionary search matches sequence numbers
     */
    public int getSequence() {
        return this.sequence;
    }

    /**
     * Get Vocabulary.
     *
     * @return string word
     */
    public String getWord() {
        return this.mWord;
    }

    /**
     * Set the Word Attribute Label.
     *
     * @param vocabularyNature word property label
     */
    public void setNature(String vocabularyNature) {
        this.nature = vocabularyNature;
    }

    /**
     * Set Search Match No.
     *
     * @param seq User dictionary search matches sequence numbers
     */
    public void setSequence(int seq) {
        // In CommonFun.getCombineIndexPair a value of 0 or less merges every match. A positive
        // value must equal the number of times the word occurs in the source text, or nothing is
        // merged.
        this.sequence = seq;
    }

    /**
     * Set Vocabulary.
     *
     * @param vocabulary word
     */
    public void setWord(String vocabulary) {
        this.mWord = vocabulary;
    }
}
