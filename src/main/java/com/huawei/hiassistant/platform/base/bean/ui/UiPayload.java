/*
 * Base UI payload that adds an Android Intent, a target string and text content to the JSON object
 * held by Payload.
 */
package com.huawei.hiassistant.platform.base.bean.ui;

import android.content.Intent;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * UiPayload class.
 *
 */
public class UiPayload extends Payload {
    public Intent intent;
    /**
     * Defaults to an empty string, so getTarget returns non-null unless setTarget is given null.
     */
    public String target = "";
    public String content;

    public String getContent() {
        return content;
    }

    public Intent getIntent() {
        return intent;
    }

    public String getTarget() {
        return target;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public void setTarget(String target) {
        this.target = target;
    }
}
