/*
 * Holds one contact candidate for voice calling. The fields cover index, name, chosen number and
 * its type, two contact ids, call log time, a structured name, a subscription id, an emergency
 * flag, and lists of all numbers and number details. Every field is public with a getter and
 * setter that store references as given. It implements Cloneable, so Object.clone is permitted for
 * it; that copy is shallow and shares the lists and the StructureName with the original.
 */
package com.huawei.hiassistant.platform.base.bean;

import java.util.List;
import java.util.Map;

/**
 * VoiceContact information
 *
 */
public class VoiceContact implements Cloneable {
    /**
     * int that defaults to 0 until setIndex is called.
     */
    public int mIndex;

    public String mName;

    public String mNumber;

    public String mNumType;

    /**
     * Both id fields start as empty strings rather than null, so getContactId and getRowContactId
     * never return null unless a setter stores null.
     */
    public String mContactId = "";

    public String mRowContactId = "";

    /**
     * long that stays 0 until setCallLogTime is called.
     */
    public long mCallLogTime;

    /**
     * Null until setStructureName is called. Nothing here keeps it in step with mName.
     */
    public StructureName structureName;

    /**
     * 默认值为-1
     */
    public int mOneStepSubId = -1;

    public boolean mIsEmergency;

    /**
     * Both lists are null until set and are stored by reference, so later changes by the caller
     * show through the getters.
     */
    public List<String> mAllNumber;

    public List<Map<String, String>> numberInfoList;

    public List<String> getAllNumber() {
        return mAllNumber;
    }

    public long getCallLogTime() {
        return mCallLogTime;
    }

    public String getContactId() {
        return mContactId;
    }

    public int getIndex() {
        return mIndex;
    }

    public String getName() {
        return mName;
    }

    public String getNumType() {
        return mNumType;
    }

    public String getNumber() {
        return mNumber;
    }

    public List<Map<String, String>> getNumberInfoList() {
        return numberInfoList;
    }

    /**
     * Returns -1, the field's initial value, until setOneStepSubId is called.
     */
    public int getOneStepSubId() {
        return mOneStepSubId;
    }

    public String getRowContactId() {
        return mRowContactId;
    }

    public StructureName getStructureName() {
        return structureName;
    }

    public boolean isEmergency() {
        return mIsEmergency;
    }

    public void setAllNumber(List<String> allNumber) {
        mAllNumber = allNumber;
    }

    public void setCallLogTime(long callLogTime) {
        mCallLogTime = callLogTime;
    }

    public void setContactId(String contactId) {
        mContactId = contactId;
    }

    public void setEmergency(boolean emergency) {
        mIsEmergency = emergency;
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setNumType(String numType) {
        mNumType = numType;
    }

    public void setNumber(String number) {
        mNumber = number;
    }

    public void setNumberInfoList(List<Map<String, String>> numberInfoList) {
        this.numberInfoList = numberInfoList;
    }

    /**
     * Declared final, so subclasses cannot override it, unlike the other setters.
     */
    public final void setOneStepSubId(int subId) {
        mOneStepSubId = subId;
    }

    public void setRowContactId(String rowContactId) {
        mRowContactId = rowContactId;
    }

    public void setStructureName(StructureName structureName) {
        this.structureName = structureName;
    }

    /**
     * 联系人姓名结构化信息实体类
     *
     */
    public static class StructureName {
        /**
         * Each name part is held separately and is null until set. Nothing in this class joins
         * them into a full name.
         */
        public String prefix;

        public String givenName;

        public String middleName;

        public String familyName;

        public String suffix;

        public String getFamilyName() {
            return familyName;
        }

        public String getGivenName() {
            return givenName;
        }

        public String getMiddleName() {
            return middleName;
        }

        public String getPrefix() {
            return prefix;
        }

        public String getSuffix() {
            return suffix;
        }

        public void setFamilyName(String familyName) {
            this.familyName = familyName;
        }

        public void setGivenName(String givenName) {
            this.givenName = givenName;
        }

        public void setMiddleName(String middleName) {
            this.middleName = middleName;
        }

        public void setPrefix(String prefix) {
            this.prefix = prefix;
        }

        public void setSuffix(String suffix) {
            this.suffix = suffix;
        }
    }

}
