/*
 * Pairs a session with an org.json parameter object. Both are public fields with getters and
 * setters, start null, and are stored and returned by reference without copying.
 */
package com.huawei.hiassistant.platform.framework;

import com.huawei.hiassistant.platform.base.bean.recognize.Session;

import org.json.JSONObject;

/**
 * Holds a session and its JSON parameters.
 *
 */
public class SessionInfo {
    public Session session;

    public JSONObject params;

    public Session getSession() {
        return session;
    }

    public JSONObject getParams() {
        return params;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    public void setParams(JSONObject params) {
        this.params = params;
    }
}
