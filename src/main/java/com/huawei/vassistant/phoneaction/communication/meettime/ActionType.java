/*
 * Lists the three lookup requests this package distinguishes; each constant's trailing comment
 * states what that request fetches.
 */
package com.huawei.vassistant.phoneaction.communication.meettime;

public enum ActionType {
    GET_CONTACT_INFO_IS_SUPPORT_MEETIME,//根据联系人id和电话号码id获取联系人信息以及是否支持MeeTime功能
    GET_CONTACT_INFO_TAIL_NUMBER_AND_PHONE_MEETIME,//根据联系人信息（联系人id+电话号码id+尾号）获取电话绑定的MeeTime设备
    GET_MEETIME_DEVICE//获取MeeTime设备信息
}
