/*
 * Wraps a list of HeaderPayload entries stored under the JSON key contexts, and finds one entry by
 * namespace and name through BaseUtils.parseHeaderPayload.
 */
package com.huawei.hiassistant.platform.base.bean.recognize;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiassistant.platform.base.util.BaseUtils;

import java.util.ArrayList;
import java.util.List;

public class VoiceContext {
    public static final String TAG = "VoiceContext";

    @SerializedName("contexts")
    public List<HeaderPayload> contexts = new ArrayList<>(1);

    public List<HeaderPayload> getVoiceContexts() {
        return this.contexts;
    }

    public HeaderPayload getVoicePayload(String namespace, String name) {
        return BaseUtils.parseHeaderPayload(this.contexts, namespace, name);
    }

    public void setVoiceContexts(List<HeaderPayload> contexts) {
        this.contexts = contexts;
    }
}
