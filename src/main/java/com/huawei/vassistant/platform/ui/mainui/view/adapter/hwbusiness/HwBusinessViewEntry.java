/*
 * Base for list entries that carry response text, TTS text and a target string, along with flags
 * for new session, finish and stability and a HwBusinessViewEntryListener. setJson reads only the
 * session and finish flags from a JSONObject, and everything else is set through accessors.
 * RobotMessageViewEntry calls super.setJson before reading its own key.
 */
package com.huawei.vassistant.platform.ui.mainui.view.adapter.hwbusiness;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.entry.ViewEntry;

import org.json.JSONObject;

public abstract class HwBusinessViewEntry extends ViewEntry {

    public static final String TAG = "HwBusinessViewEntry";

    public HwBusinessViewEntryListener mViewListener;

    public boolean isNewSession;

    public boolean isFinish;

    public String mTextResponse;

    public String mTtsResponse;

    public String mTarget;

    public boolean isStable;

    public HwBusinessViewEntry(int viewType) {
        super(viewType);
    }

    public void setViewListener(HwBusinessViewEntryListener viewEntryListener) {
        this.mViewListener = viewEntryListener;
    }

    public HwBusinessViewEntryListener getViewListener() {
        return this.mViewListener;
    }

    public boolean isFinish() {
        return this.isFinish;
    }

    public void setIsFinish(boolean isFinish) {
        this.isFinish = isFinish;
    }

    public boolean isStable() {
        return this.isStable;
    }

    public void setIsStable(boolean isStable) {
        this.isStable = isStable;
    }

    public boolean isNewSession() {
        return this.isNewSession;
    }

    public void setNewSession(boolean newSession) {
        this.isNewSession = newSession;
    }

    public void setTextResponse(String textResponse) {
        this.mTextResponse = textResponse;
    }

    public String getTextResponse() {
        return this.mTextResponse;
    }

    public void setTtsResponse(String ttsResponse) {
        this.mTtsResponse = ttsResponse;
    }

    public String getTtsResponse() {
        return this.mTtsResponse;
    }

    public void setTarget(String target) {
        this.mTarget = target;
    }

    public String getTarget() {
        return this.mTarget;
    }

    public void setJson(JSONObject jsonObject) {
        // Null input is logged and ignored, which leaves every field as it was.
        if (jsonObject == null) {
            VaLog.logIfEnabled(TAG, "jsonObject is null", new Object[0]);
            return;
        }
        // optBoolean returns false for a missing key, so JSON without isNewSession resets the flag
        // to false.
        this.isNewSession = jsonObject.optBoolean("isNewSession");
        // Unlike isNewSession, setJson only raises the finish flag, so a later JSON with isFinish
        // false or absent keeps an earlier true.
        if (jsonObject.optBoolean("isFinish")) {
            this.isFinish = true;
        }
    }

    @Override
    public String toString() {
        // Prints only the target and leaves out the base class's enable and type details.
        return "target = " + this.mTarget;
    }
}
