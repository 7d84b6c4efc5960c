/*
 * Carries the NLP result part of a settings request, with domain "settings" and marked finished.
 * The intent is set later, and the list holds the actions.
 */
package com.huawei.vassistant.phoneaction.setting.request;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置发送智慧引擎请求的nlpResults
 */
public class SettingNlpResult {
    public String domainCode = "settings";
    public Boolean isFinished = true;
    public String intent;
    public String precision;
    public List<SettingAction> actionList;

    public SettingNlpResult() {
        // Starts empty with room for one action; callers add actions to the list that
        // getActionList returns.
        actionList = new ArrayList<>(1);
    }

    public List<SettingAction> getActionList() {
        return actionList;
    }

    public String getDomainCode() {
        return domainCode;
    }

    public Boolean getFinished() {
        return isFinished;
    }

    public String getIntent() {
        return intent;
    }

    public String getPrecision() {
        return precision;
    }

    public void setIntent(String intent) {
        this.intent = intent;
    }
}
