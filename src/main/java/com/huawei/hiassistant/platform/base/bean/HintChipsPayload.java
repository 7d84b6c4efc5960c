package com.huawei.hiassistant.platform.base.bean;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

import java.util.List;

/**
 * Payload of UserInteraction.Hint: hint words to show as chips.
 */
public class HintChipsPayload extends Payload {
    public List<HintChipsData> hints;

    public List<HintChipsData> getHints() {
        return hints;
    }

    /**
     * One hint.
     */
    public static class HintChipsData {
        public String text;

        public String getText() {
            return text;
        }
    }
}
