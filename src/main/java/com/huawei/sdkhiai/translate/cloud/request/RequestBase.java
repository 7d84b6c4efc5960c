package com.huawei.sdkhiai.translate.cloud.request;

import com.google.gson.annotations.SerializedName;
import com.huawei.sdkhiai.translate.bean.SessionBean;

import java.util.List;

/**
 * Parts shared by every request: the device contexts, the version and the session. Subclasses add
 * their own "events" list.
 */
public class RequestBase {
    /**
     * Each entry carries a header and a payload describing the device. All three fields stay null
     * until their setters are called.
     */
    @SerializedName("contexts")
    public List<RequestContext> mContexts;

    @SerializedName("version")
    public RequestVersion mVersion;

    @SerializedName("session")
    public SessionBean mSession;

    /**
     * Setter function of context
     *
     * @param context List<RequestContext> object
     */
    public void setContext(List<RequestContext> context) {
        this.mContexts = context;
    }

    /**
     * Getter function of context
     *
     * @return
     */
    public List<RequestContext> getContext() {
        return mContexts;
    }

    /**
     * Getter function of version
     *
     * @return
     */
    public RequestVersion getVersion() {
        return mVersion;
    }

    /**
     * Setter function of version
     *
     * @param version
     */
    public void setVersion(RequestVersion version) {
        this.mVersion = version;
    }

    /**
     * Setter function of session
     *
     * @param session
     */
    public void setSession(SessionBean session) {
        this.mSession = session;
    }

    /**
     * getter function of session
     *
     * @return
     */
    public SessionBean getSession() {
        return mSession;
    }
}
