/*
 * Builds a single-directive VoiceKitMessage for one of two fixed commands. The constructor chooses
 * the header name from the Directive value. putExtra adds string properties to a JSON payload and
 * returns this, so calls can be chained. toVoiceKitMessage wraps the header and payload into a
 * list holding one directive.
 */
package com.huawei.vassistant.phoneaction.oneshot;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.vassistant.base.sdkframe.UiManipulationInterface;
import com.huawei.vassistant.base.util.VaLog;

import java.util.ArrayList;
import java.util.List;

/**
 * OneShotUiManipulation
 *
 */
public class OneShotUiManipulation implements UiManipulationInterface {
    public static final String TAG = "OneShotUiManipulation";

    /**
     * Directive enum
     */
    public enum Directive {
        /**
         * 取消免唤
         */
        CANCEL_COORDINATE_WAKEUP,

        /**
         * 免唤隐藏软键盘
         */
        COORDINATE_WAKEUP_HIDE_SOFT_INPUT,
    }

    /**
     * This stays empty when the constructor receives an unsupported or null directive, and
     * messages are then built with the empty name.
     */
    public String directiveName = "";

    /**
     * Collects the extras; calling putExtra with a key that already exists replaces its value.
     */
    public JsonObject jsonPayload = new JsonObject();

    /**
     * 根据directive设置指令名称
     *
     * @param directive 免唤指令
     */
    public OneShotUiManipulation(OneShotUiManipulation.Directive directive) {
        if (directive == OneShotUiManipulation.Directive.CANCEL_COORDINATE_WAKEUP) {
            directiveName = "CancelCoordinateWakeup";
        } else if (directive
            == OneShotUiManipulation.Directive.COORDINATE_WAKEUP_HIDE_SOFT_INPUT) {
            directiveName = "CoordinateWakeupHideSoftInput";
        } else {
            // A null directive also ends up here, because neither comparison matches it.
            VaLog.logError(TAG, "unsupported directive: " + directive);
        }
    }

    /**
     * 设置传入值
     *
     * @param key       传入参数key
     * @param parameter 传入参数
     * @return 当前对象
     */
    public OneShotUiManipulation putExtra(String key, String parameter) {
        // Gson stores a null parameter as a JSON null under the key.
        jsonPayload.addProperty(key, parameter);
        return this;
    }

    /**
     * 设置VoiceKitMessage
     *
     * @return VoiceKitMessage
     */
    @Override
    public VoiceKitMessage toVoiceKitMessage() {
        // Each call builds a new message, so extras added between calls appear in the later
        // message.
        Payload payload = new Payload();
        payload.setJsonObject(jsonPayload);

        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setPayload(payload);
        Header header = new Header();
        // This fixed namespace is paired with directiveName to form the directive header.
        header.setNamespace("HiAssistant");
        header.setName(directiveName);
        headerPayload.setHeader(header);
        List<HeaderPayload> directives = new ArrayList<>();
        directives.add(headerPayload);
        VoiceKitMessage message = new VoiceKitMessage();
        message.setDirectives(directives);
        return message;
    }
}
