/*
 * Turns a configured tap action into a VoiceKitMessage with exactly one directive. Builder
 * collects the url, app name, package name and type. toVoiceKitMessage chooses the payload by
 * type: TYPE_DEEPLINK produces a HiAssistant/Deeplink header with url, appName and packageName,
 * while TYPE_H5 produces an Interaction/WebUrl header with only the url. A null builder or an
 * unknown type still yields a message whose single directive is an empty HeaderPayload.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.epidemic;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.vassistant.base.sdkframe.UiManipulationInterface;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;

import java.util.ArrayList;
import java.util.List;

public class EpidemicActionExecutorImpl implements UiManipulationInterface {
    public static final String TAG = "EpidemicActionExecutorImpl";

    /**
     * toVoiceKitMessage compares Builder.type against these constants. The builder's default of 0
     * matches neither.
     */
    public static final int TYPE_DEEPLINK = 1;
    public static final int TYPE_H5 = 2;
    /**
     * The builder itself is stored, not a copy, so setter calls made after build() still change
     * messages produced later.
     */
    public Builder builder;

    public EpidemicActionExecutorImpl(Builder builder) {
        this.builder = builder;
    }

    @Override
    public VoiceKitMessage toVoiceKitMessage() {
        HeaderPayload headerPayload = new HeaderPayload();
        // If the builder is null, the default empty HeaderPayload is kept and sent.
        if (builder != null) {
            if (builder.type == TYPE_DEEPLINK) {
                headerPayload = buildDeepLinkHeaderPayload(builder);
            } else if (builder.type == TYPE_H5) {
                headerPayload = buildWebUrlHeaderPayload(builder.url);
            } else {
                // Only a warning is logged; the empty payload below is still added as the
                // directive.
                VaLog.logWarning(TAG, "unknown type!");
            }
        }
        // The list always holds exactly one directive, even when no type matched.
        List<HeaderPayload> dataList = new ArrayList<>();
        dataList.add(headerPayload);
        VoiceKitMessage voiceKitMessage = new VoiceKitMessage();
        voiceKitMessage.setDirectives(dataList);
        // The whole message is serialized to JSON on every call, purely for logging.
        VaLog.logIfEnabled(TAG, GsonUtils.toJson(voiceKitMessage));
        return voiceKitMessage;
    }

    private HeaderPayload buildWebUrlHeaderPayload(String url) {
        VaLog.logInfoOrError(TAG, "buildWebUrlHeaderPayload");
        JsonObject jsonObject = new JsonObject();
        // With Gson, a null url is stored as a JSON null rather than being omitted.
        jsonObject.addProperty("url", url);
        return buildHeaderPayload(jsonObject, "Interaction", "WebUrl");
    }

    private HeaderPayload buildDeepLinkHeaderPayload(EpidemicActionExecutorImpl.Builder builder) {
        VaLog.logInfoOrError(TAG, "buildDeepLinkHeaderPayload");
        JsonObject jsonObject = new JsonObject();
        // All three fields come from the builder, and any that were never set are written as JSON
        // null.
        jsonObject.addProperty("url", builder.url);
        jsonObject.addProperty("appName", builder.appName);
        jsonObject.addProperty("packageName", builder.packageName);
        return buildHeaderPayload(jsonObject, "HiAssistant", "Deeplink");
    }

    /**
     * The third argument becomes the header name, for example "WebUrl" or "Deeplink", while
     * namespace selects "Interaction" or "HiAssistant".
     */
    private HeaderPayload buildHeaderPayload(JsonObject jsonObject, String namespace, String deeplink) {
        Payload payload = new Payload();
        payload.setJsonObject(jsonObject);
        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setPayload(payload);
        Header header = new Header();
        header.setNamespace(namespace);
        header.setName(deeplink);
        headerPayload.setHeader(header);
        return headerPayload;
    }

    /**
     * Builder.
     */
    public static class Builder {
        public String url;

        public String appName;

        public String packageName;

        /**
         * Should be TYPE_DEEPLINK or TYPE_H5; the default of 0 produces an empty directive.
         */
        public int type;

        public Builder setType(int value) {
            this.type = value;
            return this;
        }

        public Builder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        /**
         * Each call creates a new executor that shares this same builder instance.
         */
        public EpidemicActionExecutorImpl build() {
            return new EpidemicActionExecutorImpl(this);
        }
    }
}
