/*
 * Represents an NLP recognition result: domain, subdomain and intent ids and names, a last-turn
 * flag, and a list of slots that each hold a list of values. getNormalValue walks from the slots
 * into the values and returns the first value's normalValue, or the fixed string
 * defaultNormalValue when either list is missing or empty. Slot and Value are inner, non-static
 * classes, so building them directly in Java requires an enclosing NlpRecognizer instance. Value's
 * isExtend field is bound to the JSON key user.extend.
 */
package com.huawei.vassistant.phoneaction.payload.common;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 闹钟NLP对象
 *
 */
public class NlpRecognizer {
    /**
     * 领域的id
     */
    public String domainId;

    /**
     * 领域的名称
     */
    public String domainName;

    /**
     * 意图的id
     */
    public String intentId;

    /**
     * 意图的名称
     */
    public String intentName;

    /**
     * 是否是最后一轮的
     */
    public boolean isLastTurn;

    /**
     * 子领域id信息
     */
    public String subDomainId;

    /**
     * 子领域名称
     */
    public String subDomainName;

    /**
     * 槽位列表
     */
    public List<Slot> slots;

    /**
     * 获取domainId
     *
     * @return String
     */
    public String getDomainId() {
        return domainId;
    }

    /**
     * 获取名称
     *
     * @return String
     */
    public String getDomainName() {
        return domainName;
    }

    /**
     * 获取意图id
     *
     * @return String
     */
    public String getIntentId() {
        return intentId;
    }

    /**
     * 获取意图名称
     *
     * @return String
     */
    public String getIntentName() {
        return intentName;
    }

    /**
     * 利用slot, 先解析到value, 再取第一个value的normalValue，取不到时返回默认值
     *
     * @return normalvalue
     */
    public String getNormalValue() {
        // Falls back to the fixed string defaultNormalValue when slots are null or empty. Only the
        // first slot is ever examined.
        if (getSlots() == null || getSlots().isEmpty()) {
            return "defaultNormalValue";
        }
        // Example: with slots [A, B] and A holding values [v1, v2], the method returns v1's
        // normalValue; B and v2 are ignored.
        List<Value> values = getSlots().get(0).getValue();
        // A first slot with a null or empty value list also falls back to the default, even if
        // later slots have values.
        if (values == null || values.isEmpty()) {
            return "defaultNormalValue";
        }
        // Can still return null when the first value's normalValue was never set; the default
        // string covers only missing slots or values.
        return values.get(0).getNormalValue();
    }

    /**
     * 获取slot
     *
     * @return List<Slot>
     */
    public List<Slot> getSlots() {
        return slots;
    }

    /**
     * 获取子领域id
     *
     * @return String
     */
    public String getSubDomainId() {
        return subDomainId;
    }

    /**
     * 获取子领域名称
     *
     * @return String
     */
    public String getSubDomainName() {
        return subDomainName;
    }

    /**
     * isLastTurn
     *
     * @return boolean
     */
    public boolean isLastTurn() {
        return isLastTurn;
    }

    /**
     * Plain assignment; nothing keeps domainId consistent with domainName or with the subdomain
     * fields.
     */
    public void setDomainId(String domainId) {
        this.domainId = domainId;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public void setIntentId(String intentId) {
        this.intentId = intentId;
    }

    public void setIntentName(String intentName) {
        this.intentName = intentName;
    }

    /**
     * The setter drops the field's is prefix, so the property pairs as isLastTurn and setLastTurn.
     */
    public void setLastTurn(boolean isLastTurn) {
        this.isLastTurn = isLastTurn;
    }

    public void setSlots(List<Slot> slots) {
        this.slots = slots;
    }

    public void setSubDomainId(String subDomainId) {
        this.subDomainId = subDomainId;
    }

    public void setSubDomainName(String subDomainName) {
        this.subDomainName = subDomainName;
    }

    /**
     * Slot对象
     */
    public class Slot {
        /**
         * 是否是最后一个
         */
        public boolean isLastOne;

        /**
         * 是否为肯定
         */
        public boolean isPositive;

        /**
         * dataType
         */
        public String dataType;

        /**
         * name
         */
        public String name;

        /**
         * origPronounce
         */
        public List origPronounce;

        /**
         * 数据的集合列表
         */
        public List<Value> value;

        /**
         * 得到值
         *
         * @return List<Value>
         */
        public List<Value> getValue() {
            // Returned by reference; getNormalValue in the outer class reads only index 0 of this
            // list.
            return value;
        }

        /**
         * 判断是否是lastone
         *
         * @return boolean
         */
        public boolean isLastOne() {
            return isLastOne;
        }

        /**
         * 判断是否为肯定
         *
         * @return boolean
         */
        public boolean isPositive() {
            return isPositive;
        }

        /**
         * Slot has setters only for isLastOne, isPositive and value; dataType, name and
         * origPronounce are reachable only through their public fields.
         */
        public void setLastOne(boolean lastOne) {
            isLastOne = lastOne;
        }

        public void setPositive(boolean positive) {
            isPositive = positive;
        }

        public void setValue(List<Value> value) {
            this.value = value;
        }
    }

    /**
     * Value对象
     */
    public class Value {
        /**
         * isExtend
         */
        @SerializedName("user.extend")
        public boolean isExtend;

        /**
         * charOffset
         */
        public int charOffset;

        /**
         * nature
         */
        public int nature;

        /**
         * sequence
         */
        public int sequence;

        /**
         * normalValue
         */
        public String normalValue;

        /**
         * oriText
         */
        public String oriText;

        /**
         * charOffset, nature and sequence are ints, so each reads 0 until set.
         */
        public int getCharOffset() {
            return charOffset;
        }

        public int getNature() {
            return nature;
        }

        /**
         * For the first value of the first slot, this is the text that the outer getNormalValue
         * returns.
         */
        public String getNormalValue() {
            return normalValue;
        }

        public String getOriText() {
            return oriText;
        }

        public int getSequence() {
            return sequence;
        }

        /**
         * Backed by a field bound to the JSON key user.extend, so Gson fills it from that key
         * rather than from isExtend.
         */
        public boolean isExtend() {
            return isExtend;
        }

        public void setCharOffset(int charOffset) {
            this.charOffset = charOffset;
        }

        public void setExtend(boolean extend) {
            isExtend = extend;
        }

        public void setNature(int nature) {
            this.nature = nature;
        }

        public void setNormalValue(String normalValue) {
            this.normalValue = normalValue;
        }

        public void setOriText(String oriText) {
            this.oriText = oriText;
        }

        public void setSequence(int sequence) {
            this.sequence = sequence;
        }
    }
}
