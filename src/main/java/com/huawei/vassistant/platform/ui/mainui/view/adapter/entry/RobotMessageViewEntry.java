/*
 * Reply-message row with adapter view type 2 that builds on HwBusinessViewEntry's JSON flags and
 * response fields. Text arrives either from setText or from the "text" key in setJson. getText
 * falls back to the inherited text response when neither supplied a non-empty value. Two listener
 * interfaces let the view report clicks, height changes and custom state back to whoever
 * registered them.
 */
package com.huawei.vassistant.platform.ui.mainui.view.adapter.entry;

import android.text.TextUtils;

import com.huawei.vassistant.platform.ui.mainui.view.adapter.hwbusiness.HwBusinessViewEntry;

import org.json.JSONObject;

public class RobotMessageViewEntry extends HwBusinessViewEntry {
    public static final int VIEW_TYPE = 2;

    public InotifyCustomState mNotifyCustomState;

    public OnActionListener mOnActionListener;

    public String mText;

    public interface InotifyCustomState {
        void notifyCustomState();
    }

    public interface OnActionListener {
        void onClick(int actionId);

        void setListViewHeight();
    }

    public RobotMessageViewEntry() {
        super(2);
    }

    public InotifyCustomState getNotifyCustomState() {
        return this.mNotifyCustomState;
    }

    public void setNotifyCustomState(InotifyCustomState notifyCustomState) {
        this.mNotifyCustomState = notifyCustomState;
    }

    @Override
    public void setJson(JSONObject jsonObject) {
        super.setJson(jsonObject);
        // This is checked here too because super.setJson only logs and returns on null. optString
        // yields an empty string for a missing key, which getText treats as unset.
        if (jsonObject != null) {
            this.mText = jsonObject.optString("text");
        }
    }

    public void setText(String text) {
        this.mText = text;
    }

    public String getText() {
        // For example, JSON without "text" plus setTextResponse("Hi") makes getText return "Hi".
        if (TextUtils.isEmpty(this.mText)) {
            return getTextResponse();
        }
        return this.mText;
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        this.mOnActionListener = onActionListener;
    }

    public OnActionListener getOnActionListener() {
        return this.mOnActionListener;
    }
}
