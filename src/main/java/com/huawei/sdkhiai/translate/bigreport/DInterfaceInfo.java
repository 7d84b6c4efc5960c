/*
 * Collects one translation interface call's name, run time, caller pid and uid, and results
 * through setters; toMap flattens them into string pairs for reporting.
 */
package com.huawei.sdkhiai.translate.bigreport;

import java.util.LinkedHashMap;

/**
 * One call of a translation interface as it is reported: which interface, for whom, how long it
 * ran and how it ended.
 */
public class DInterfaceInfo {
    public String interfaceName;
    /**
     * No unit is set here; toMap copies whatever number the caller stored.
     */
    public long runTime;
    public int callingPid;
    public int callingUid;
    public String result;
    public String detailResult;

    public void setInterfaceName(String interfaceName) {
        this.interfaceName = interfaceName;
    }

    public void setRunTime(long runTime) {
        this.runTime = runTime;
    }

    public void setCallingPid(int callingPid) {
        this.callingPid = callingPid;
    }

    public void setCallingUid(int callingUid) {
        this.callingUid = callingUid;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setDetailResult(String detailResult) {
        this.detailResult = detailResult;
    }

    /**
     * Keys come out in a fixed insertion order, with numbers as decimal text, for example a
     * runTime of 120 becomes "120". result is put even when null, while detailResult is left out
     * when null.
     */
    public LinkedHashMap<String, String> toMap() {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("interfaceName", interfaceName);
        map.put("runTime", String.valueOf(runTime));
        map.put("callingPid", String.valueOf(callingPid));
        map.put("callingUid", String.valueOf(callingUid));
        map.put("result", result);
        if (detailResult != null) {
            map.put("detailResult", detailResult);
        }
        return map;
    }
}
