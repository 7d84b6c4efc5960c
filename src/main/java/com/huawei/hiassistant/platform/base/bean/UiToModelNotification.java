/*
 * Message passed from the UI to the model: an int type plus a Bundle of string and boolean extras.
 * The constructor creates the Bundle. The addValue overloads write to it, and getStringValue and
 * isGetValue read it back with defaults of "" and false. notificationType starts at 0, the same as
 * UI_UPDATE_CONTENT_ID, until setNotificationType is called.
 */
package com.huawei.hiassistant.platform.base.bean;

import android.os.Bundle;

/**
 * 协议包中paylaod的model
 *
 */
public class UiToModelNotification {
    public static final int UI_UPDATE_CONTENT_ID = 0;

    public static final String UI_UPDATE_CONTENT_INTENT_KEY = "UPDATE_CONTENT";

    public static final int UI_SELECT_CONTACT_ID = 1;

    public static final String UI_SELECT_CONTACT_INTENT_KEY = "SELECT_CONTACT";

    public static final int UI_SELECT_EMERGENCY_CALL_ID = 2;

    public static final String UI_SELECT_EMERGENCY_CALL_INTENT_KEY = "SELECT_EMERGENCY_CALL";

    /**
     * Type 3 has no matching intent-key string, unlike types 0 to 2.
     */
    public static final int UI_CALL_BACK_ID = 3;

    public int notificationType;

    public Bundle notificationData;

    /**
     * UiToModelNotification构造函数
     */
    public UiToModelNotification() {
        notificationData = new Bundle();
    }

    /**
     * 往bundle中添加字符串类型随路数据
     *
     * @param key bundle中对应值的key
     * @param value bundle中对应值的value
     */
    public void addValue(String key, String value) {
        // Writes assume notificationData is non-null, which the constructor ensures. The readers
        // below also tolerate a null Bundle.
        notificationData.putString(key, value);
    }

    /**
     * 获取通知的类型，类型定义为0表示更新内容，1表示选择联系人，2表示选择紧急联系人通知类型
     *
     * @return 返回通知类型
     */
    public int getNotificationType() { return notificationType; }

    /**
     * 获取字符串类型数据
     *
     * @param key bundle中key对应的字符串
     * @return 返回字符串值
     */
    public String getStringValue(String key) {
        // Returns "" when the Bundle is null, when the key is absent, or when the key maps to
        // null, because getString with a default covers the last two cases.
        String value = "";
        if (notificationData != null) {
            value = notificationData.getString(key,"");
        }
        return value;
    }

    /**
     * 获取的值是否是某个字段对应的值
     *
     * @param key bundle中key对应的字符串
     * @return 返回某个字段值是否为实际值
     */
    public boolean isGetValue(String key) {
        // Returns false for a null Bundle, a missing key, or a key that holds a non-boolean value,
        // since Bundle.getBoolean falls back to the default.
        boolean result = false;
        if (notificationData != null) {
            result = notificationData.getBoolean(key, false);
        }
        return result;
    }

    /**
     * 往bundle中添加bool类型随路数据
     *
     * @param key bundle中对应值的key
     * @param value bundle中对应值的value
     */
    public void addValue(String key, boolean value) {
        notificationData.putBoolean(key, value);
    }

    public void setNotificationType(int parameterNotificationType) {
        notificationType = parameterNotificationType;
    }
}
