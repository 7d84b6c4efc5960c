package com.huawei.vassistant.phoneaction.payload.common;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A contact as the dialog manager or the call log gives it.
 */
public class ContactBean {
    /**
     * id of the contact
     */
    public String contactId;

    /**
     * id of the number
     */
    public String phoneNumberId;

    /**
     * name of the contact
     */
    public String name;

    /**
     * number
     */
    public String number;

    /**
     * number as the dialog manager gives it
     */
    public String phoneNumber;

    /**
     * type of the call-log entry
     */
    public String callType;

    /**
     * time of the call-log entry, epoch milliseconds
     */
    public String time;

    /**
     * subscription of the call-log entry
     */
    public int oneStepSubId;

    /**
     * the contact's numbers, one map each
     */
    public List<Map<String, String>> numberInfoList = new ArrayList<>();

    /**
     * all numbers of the contact
     */
    public List<String> allNumber = new ArrayList<>();

    public String getContactId() {
        return contactId;
    }

    public String getPhoneNumberId() {
        return phoneNumberId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getCallType() {
        return callType;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getOneStepSubId() {
        return oneStepSubId;
    }

    public void setOneStepSubId(int oneStepSubId) {
        this.oneStepSubId = oneStepSubId;
    }

    public List<Map<String, String>> getNumberInfoList() {
        return numberInfoList;
    }

    public void setNumberInfoList(List<Map<String, String>> numberInfoList) {
        this.numberInfoList = numberInfoList;
    }

    public List<String> getAllNumber() {
        return allNumber;
    }

    public void setAllNumber(List<String> allNumber) {
        this.allNumber = allNumber;
    }
}
