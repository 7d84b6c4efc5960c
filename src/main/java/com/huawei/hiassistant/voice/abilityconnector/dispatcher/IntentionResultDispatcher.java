/*
 * Static-only helper with a private constructor. It logs the error code of an executed
 * VoiceKitMessage together with the header keys of its directives.
 */
package com.huawei.hiassistant.voice.abilityconnector.dispatcher;

import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.stream.Collectors;

/**
 * 意图执行结束后分发执行结果。本工程中没有订阅方，结果（会话和已执行的指令名）记入日志
 */
public class IntentionResultDispatcher {
    private static final String TAG = "IntentionResultDispatcher";

    private IntentionResultDispatcher() {
    }

    /**
     * 分发执行完成的结果
     *
     * @param result 意图执行结果
     */
    public static void dispatch(VoiceKitMessage result) {
        if (result == null) {
            KitLog.warn(TAG, "dispatch result is null");
            return;
        }
        // Null entries and entries without a header are skipped, but getDirectives itself must not
        // return null. For example, directives with keys A and B give "A,B", and an empty list
        // gives "".
        String directives = result.getDirectives().stream()
                .filter(headerPayload -> headerPayload != null && headerPayload.getHeader() != null)
                .map(HeaderPayload::getHeaderKey)
                .collect(Collectors.joining(","));
        KitLog.info(TAG, "intention executed, errorCode=" + result.getErrorCode() + " directives=[" + directives + "]");
    }
}
