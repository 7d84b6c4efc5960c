package com.huawei.hiassistant.platform.base.bean;

import java.util.List;

/**
 * Slot of a question-answer intention; its tags carry the original value of the question.
 */
public class QaSlotsInfo {
    public List<Tags> tags;

    public List<Tags> getTags() {
        return tags;
    }

    /**
     * Tags of a QA slot.
     */
    public static class Tags {
        public String origValue;

        public String getOrigValue() {
            return origValue;
        }
    }
}
