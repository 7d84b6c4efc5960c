package com.huawei.hiassistant.platform.commonaction.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.RecognizeContext;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceContext;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.Optional;

public class CommonUtil {
    public static final String TAG = "CommonUtil";

    /**
     * buildVoiceContext.
     *
     * @param contextName contextName
     * @param namespace namespace
     * @param payload payload
     * @return return string
     */
    public static String buildVoiceContext(String contextName, String namespace, JsonObject payload) {
        KitLog.info(TAG, "buildVoiceContext called");
        Header header = new Header(namespace, contextName);
        Payload payloadBean = new Payload();
        payloadBean.setJsonObject(payload);
        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setHeader(header);
        headerPayload.setPayload(payloadBean);
        VoiceContext voiceContext = new VoiceContext();
        // The new VoiceContext holds only this one entry, and the returned JSON covers the whole
        // VoiceContext.
        voiceContext.getVoiceContexts().add(headerPayload);
        return GsonUtils.toJson(voiceContext);
    }

    /**
     * setContextProperty.
     *
     * @param recognizeContext recognizeContext
     * @param contextName contextName
     * @param namespace namespace
     * @param property property
     * @param value value
     * @return return recognizeContext
     */
    public static RecognizeContext setContextProperty(RecognizeContext recognizeContext, String contextName,
                                                      String namespace, String property, JsonElement value) {
        // A null context is replaced by a new one, so the result is never null. A non-null context
        // is changed in place and returned, not copied. orElse builds the spare instance even when
        // it is not used.
        RecognizeContext recognizeContextResult = Optional.ofNullable(recognizeContext)
                .orElse(new RecognizeContext());
        // Reuses the entry for this namespace and name if present; otherwise a new one is built
        // with a fresh header and added to the contexts.
        HeaderPayload headerPayload = recognizeContextResult.getContextsPayload(namespace, contextName);
        if (headerPayload == null) {
            headerPayload = new HeaderPayload();
            headerPayload.setHeader(new Header(namespace, contextName));
            recognizeContextResult.getContexts().add(headerPayload);
        }
        // Gson's add replaces any value already stored under the same property.
        headerPayload.getPayload().getJsonObject().add(property, value);
        return recognizeContextResult;
    }
}
