/*
 * Holds one text turn of a conversation and whether it was asked or answered, typed by the two
 * constants below; nothing here converts or checks the values.
 */
package com.huawei.vassistant.platform.ui.common.chatrecord.entity;

public class ChatRecordInfoOld {
    // 对话方请求
    public static final int INFO_TYPE_REQUEST = 0;

    // 对话方响应
    public static final int INFO_TYPE_RESPONSE = 1;

    // 请求或响应的内容
    public String mInfo;

    // 请求或者相应，0为请求，1为响应
    public int mInfoType;

    public String getInfo() {
        return mInfo;
    }

    public int getInfoType() {
        return mInfoType;
    }

    public void setInfo(String info) {
        this.mInfo = info;
    }

    public void setInfoType(int infoType) {
        this.mInfoType = infoType;
    }
}
