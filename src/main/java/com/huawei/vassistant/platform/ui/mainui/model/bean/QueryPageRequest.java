/*
 * Request body for a page query, serialized by Gson: the page ID and type, a recommendation flag
 * and the device's TerminalInfo.
 */
package com.huawei.vassistant.platform.ui.mainui.model.bean;

import com.google.gson.annotations.SerializedName;

public class QueryPageRequest {
    public String pageId;

    public String pageType;

    /**
     * Written under the JSON key recommendFlag instead of the field name;
     * setIsUserExperienceEnabled sets it.
     */
    @SerializedName("recommendFlag")
    public boolean isUserExperienceEnabled;

    public TerminalInfo terminalInfo;

    public String getPageId() {
        return pageId;
    }

    public String getPageType() {
        return pageType;
    }

    public TerminalInfo getTerminalInfo() {
        return terminalInfo;
    }

    public boolean isUserExperienceEnabled() {
        return isUserExperienceEnabled;
    }

    public void setIsUserExperienceEnabled(boolean isUserExperienceEnabled) {
        this.isUserExperienceEnabled = isUserExperienceEnabled;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public void setTerminalInfo(TerminalInfo terminalInfo) {
        this.terminalInfo = terminalInfo;
    }
}
