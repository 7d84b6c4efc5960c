/*
 * Collects several short string fields plus a nested record of an app's name, process state and
 * version numbers, all filled through setters and printed by toString. There are no getters, so
 * the public fields are read directly. toString writes each string field as key='value' in a fixed
 * order and appends the nested record through its own toString.
 */
package com.huawei.vassistant.phoneaction.payload.navigation;

public class CallerBean {
    public String ctm;
    public BaiDuMapInfo map_info;
    public String mb;
    public String os;
    public String pb;
    public String pcn;
    public String ver;

    /**
     * Built only through the four-argument constructor, because no no-argument constructor is
     * declared.
     */
    public static class BaiDuMapInfo {
        public String app;
        public int processState;
        public int versionCode;
        public String versionName;

        public BaiDuMapInfo(String app, int processState, int versionCode, String versionName) {
            this.app = app;
            this.processState = processState;
            this.versionCode = versionCode;
            this.versionName = versionName;
        }

        /**
         * Numbers are quoted like strings: app "x", processState 1, versionCode 10 and versionName
         * "2.0" give {app='x', processState='1', versionCode='10', versionName='2.0'}.
         */
        public String toString() {
            StringBuffer result = new StringBuffer();
            result.append("{app='");
            result.append(this.app);
            result.append("', processState='");
            result.append(this.processState);
            result.append("', versionCode='");
            result.append(this.versionCode);
            result.append("', versionName='");
            result.append(this.versionName);
            result.append("'}");
            return result.toString();
        }
    }

    public void setBaiDuMapInfo(BaiDuMapInfo map_info) { this.map_info = map_info; }

    public void setCtm(String ctm) { this.ctm = ctm; }

    public void setMb(String mb) { this.mb = mb; }

    public void setOs(String os) { this.os = os; }

    public void setPb(String pb) { this.pb = pb; }

    public void setPcn(String pcn) { this.pcn = pcn; }

    public void setVer(String ver) { this.ver = ver; }

    public String toString() {
        StringBuffer result = new StringBuffer();
        result.append("{pb='");
        result.append(this.pb);
        result.append("', mb='");
        result.append(this.mb);
        result.append("', os='");
        result.append(this.os);
        result.append("', pcn='");
        result.append(this.pcn);
        result.append("', ver='");
        result.append(this.ver);
        result.append("', ctm='");
        result.append(this.ctm);
        // map_info is not quoted, and when it is unset StringBuffer appends the text null.
        result.append("', map_info=");
        result.append(this.map_info);
        result.append('}');
        return result.toString();
    }
}
