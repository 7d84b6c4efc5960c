/*
 * Carries a command: an action, its CallParams, app and target app names, a URI, a Session, a
 * type, a package name and an extra org.json object. No constructor sets anything, so every field
 * starts null.
 */
package com.huawei.hiassistant.platform.base.bean.recognize;

import org.json.JSONObject;

public class CmdData {
    public String action;

    /**
     * Unlike the fields inside CallParams, this reference starts null, so check it before calling
     * getDirectives or getDirective on it.
     */
    public CallParams callParams;

    public String appName;

    public String targetApp;

    public String uri;

    public Session session;

    public String type;

    public String packageName;

    /**
     * This field uses org.json's JSONObject, while CallParams and CommandData use Gson's
     * JsonObject. Moving data between them therefore needs an explicit conversion.
     */
    public JSONObject extend;

    public String getAction() {
        return action;
    }

    public String getAppName() {
        return appName;
    }

    public CallParams getCallParams() {
        return callParams;
    }

    public JSONObject getExtend() {
        return extend;
    }

    public String getPackageName() {
        return packageName;
    }

    public Session getSession() {
        return session;
    }

    public String getTargetApp() {
        return targetApp;
    }

    public String getType() {
        return type;
    }

    public String getUri() {
        return uri;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setCallParams(CallParams callParams) {
        this.callParams = callParams;
    }

    public void setExtend(JSONObject extend) {
        this.extend = extend;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    public void setTargetApp(String targetApp) {
        this.targetApp = targetApp;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
