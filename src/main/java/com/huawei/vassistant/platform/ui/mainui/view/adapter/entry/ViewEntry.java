/*
 * Abstract base for list rows in the main UI adapter. It stores the view type given at
 * construction, which setViewType can change later, along with turn, dialog, session and subdomain
 * ids, an enabled flag, a TTS flag, a view height and animation status. The stop, pause, resume
 * and destroy hooks do nothing here and are left for subclasses to override.
 */
package com.huawei.vassistant.platform.ui.mainui.view.adapter.entry;

import com.huawei.vassistant.platform.ui.interaction.api.template.AnimateStatusInfo;

public abstract class ViewEntry {

    /**
     * It is created per instance, so getAnimateStatusInfo is non-null unless setAnimateStatusInfo
     * is given null.
     */
    public AnimateStatusInfo mAnimateStatusInfo = new AnimateStatusInfo();
    public String dialogId;
    public boolean isEnabled;
    /**
     * Defaults to true, so an entry needs TTS unless setIsNeedTts(false) is called.
     */
    public boolean isNeedTts = true;
    /**
     * Defaults to -1; this class exposes only a getter, so any other value comes from writing the
     * public field directly.
     */
    public long mId = -1;
    public int mViewHeight;
    public int mViewTypeForAdapter;
    public String sessionId;
    public String subdomainId;
    public String turnId;

    public ViewEntry(int viewType) {
        this.mViewTypeForAdapter = viewType;
    }

    public void setViewType(int viewType) {
        this.mViewTypeForAdapter = viewType;
    }

    public int getViewType() {
        return this.mViewTypeForAdapter;
    }

    public void setIsNeedTts(boolean isNeedTts) {
        this.isNeedTts = isNeedTts;
    }

    public boolean isNeedTts() {
        return this.isNeedTts;
    }

    public long getId() {
        return this.mId;
    }

    public void setTurnId(String turnId) {
        this.turnId = turnId;
    }

    public String getTurnId() {
        return this.turnId;
    }

    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }

    public String getDialogId() {
        return this.dialogId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public void setSubdomainId(String subdomainId) {
        this.subdomainId = subdomainId;
    }

    public String getSubdomainId() {
        return this.subdomainId;
    }

    public void setIsEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    public boolean isEnabled() {
        return this.isEnabled;
    }

    public void stop() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }

    public void setViewHeight(int viewHeight) {
        this.mViewHeight = viewHeight;
    }

    public int getViewHeight() {
        return this.mViewHeight;
    }

    public void setAnimateStatusInfo(AnimateStatusInfo animateStatusInfo) {
        this.mAnimateStatusInfo = animateStatusInfo;
    }

    public AnimateStatusInfo getAnimateStatusInfo() {
        return this.mAnimateStatusInfo;
    }

    @Override
    public String toString() {
        // hashCode is appended so that entries with the same flag and type can be told apart, e.g.
        // Entry[enable=false,type=2] followed by the hash digits.
        return "Entry[enable=" + this.isEnabled + ",type=" + this.mViewTypeForAdapter + "]" + hashCode();
    }
}
