/*
 * Message-bus events for the service module; findEvent maps a type string back to its constant.
 */
package com.huawei.vassistant.service;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.messagebus.api.VaEventInterface;

/**
 *  service event
 *
 */
public enum ServiceEvent implements VaEventInterface {

    NONE,
    SHOW_SOFT_INPUT("showSoftInput"),
    CREATE_ASSISTANT_SHORTCUT("createAssistantShortcut"),
    IDS_FAVORITE_REFRESH,
    ADD_ALARM_FOR_RESULT,
    ASYNC_UPDATE_ALARM,
    //获取位置信息
    LOCATION,
    CHECK_APP_VERSION,
    EPIDEMIC_ACTION_H5,
    EPIDEMIC_ACTION_DEEPLINK,
    ENTER_REPORT_EVENT("enterReportEvent"),
    REPORT_ADS("reportAds");

    public String aliasName;

    ServiceEvent() {
        this("");
    }

    ServiceEvent(String eventAlisaName) {
        aliasName = eventAlisaName;
    }

    @Override
    @NonNull
    public String type() {
        // For example, SHOW_SOFT_INPUT yields "showSoftInput", while LOCATION has no alias and
        // yields "LOCATION".
        return TextUtils.isEmpty(aliasName) ? name() : aliasName;
    }

    public static ServiceEvent findEvent(String type) {
        for (ServiceEvent event : ServiceEvent.values()) {
            if (event.type().equals(type)) {
                return event;
            }
        }
        // A null or unmatched string gets NONE, which is also what "NONE" itself matches.
        return NONE;
    }
}
