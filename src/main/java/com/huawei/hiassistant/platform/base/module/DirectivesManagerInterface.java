package com.huawei.hiassistant.platform.base.module;

import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * Checks the directives of a recognition result before they are executed and returns the
 * directives to put ahead of them. A manager checks either the whole result or only its
 * NLPRecognizer payload.
 */
public interface DirectivesManagerInterface {
    /**
     * 指令预检查
     *
     * @param routerMessage recognition result
     * @param directives its directives (a copy)
     * @return directives to put ahead
     */
    default List<HeaderPayload> preCheckDirectives(VoiceKitMessage routerMessage, List<HeaderPayload> directives) {
        Payload payload = Optional.ofNullable(routerMessage)
                .map(message -> message.getVoicePayload(VoiceKitMessage.NAMESPACE_DIALOG_INFO,
                        VoiceKitMessage.NAME_NLP_RECOGNIZER))
                .map(HeaderPayload::getPayload)
                .orElse(null);
        return preCheckDirectives(payload, directives);
    }

    /**
     * 指令预检查
     *
     * @param payload NLPRecognizer payload of the result, null when it has none
     * @param directives its directives (a copy)
     * @return directives to put ahead
     */
    default List<HeaderPayload> preCheckDirectives(Payload payload, List<HeaderPayload> directives) {
        return Collections.emptyList();
    }
}
