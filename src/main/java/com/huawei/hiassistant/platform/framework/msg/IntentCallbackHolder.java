/*
 * Pairs an Android Intent with the external VoicekitCallback so both can be passed around as one
 * value. The fields are public and are set here only through the constructor, and the getters
 * return them as stored.
 */
package com.huawei.hiassistant.platform.framework.msg;

import android.content.Intent;

import com.huawei.hiassistant.platform.base.northinterface.postoperation.VoicekitCallback;

/**
 * intent和callback持有者
 *
 */
public class IntentCallbackHolder {
    public Intent intent;
    public VoicekitCallback callback;

    /**
     * intent和callback持有者
     *
     * @param intent intent对象
     * @param callback 外部接口result回调
     */
    public IntentCallbackHolder(Intent intent, VoicekitCallback callback) {
        this.intent = intent;
        this.callback = callback;
    }

    /**
     * 获取intent
     *
     * @return intent对象
     */
    public Intent getIntent() {
        return intent;
    }

    /**
     * 获取callback
     *
     * @return external callback
     */
    public VoicekitCallback getCallback() {
        return callback;
    }
}
