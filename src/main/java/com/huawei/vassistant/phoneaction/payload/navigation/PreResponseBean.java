/*
 * Carries an app name, a package name, an integer condition and response texts. RedirectQueryBean
 * extends it with extra data.
 */
package com.huawei.vassistant.phoneaction.payload.navigation;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

import java.util.List;

public class PreResponseBean extends Payload {
    /**
     * These are named values for condition, but setCondition does not check against them and
     * stores any int.
     */
    public static final int CONDITION_IN_NAVIGATE = 1;
    public static final int CONDITION_IN_RUNNING = 2;
    public static final int CONDITION_NO_LIMITED = 0;
    public String appName;
    /**
     * Defaults to 0, which equals CONDITION_NO_LIMITED.
     */
    public int condition;
    public String packageName;
    /**
     * Null until set.
     */
    public List<ResponseBean> responses;

    public String getAppName() {
        return this.appName;
    }

    public int getCondition() {
        return this.condition;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public List<ResponseBean> getResponses() {
        return this.responses;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setCondition(int condition) {
        this.condition = condition;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setResponses(List<ResponseBean> responses) {
        this.responses = responses;
    }
}
