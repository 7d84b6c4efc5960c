/*
 * Holds a report id and a list of string-to-string maps, reachable both as public fields and
 * through plain getters and setters, with no validation.
 */
package com.huawei.hiassistant.platform.base.bean;

import java.util.List;
import java.util.Map;

/**
 * The type AbTestInfo
 *
 */
public class AbTestInfo {
    public int reportId;

    public List<Map<String, String>> abtestInfoList;

    public List<Map<String, String>> getAbtestInfoList() {
        return abtestInfoList;
    }

    public int getReportId() {
        return reportId;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show here.
     */
    public void setAbtestInfoList(List<Map<String, String>> abtestInfoList) {
        this.abtestInfoList = abtestInfoList;
    }

    public void setReportId(int reportId) {
        this.reportId = reportId;
    }
}
