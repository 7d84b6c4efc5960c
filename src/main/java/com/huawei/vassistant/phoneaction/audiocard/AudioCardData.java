/*
 * Holds the response list of an audio card and builds its TTS display text by passing a default
 * text and those responses to TtsDisplayTextUtils.
 */
package com.huawei.vassistant.phoneaction.audiocard;

import com.huawei.vassistant.phoneaction.payload.common.Response;
import com.huawei.vassistant.phoneaction.util.TtsDisplayTextUtils;

import java.util.ArrayList;
import java.util.List;

public class AudioCardData {

    public List<Response> responses = new ArrayList<>();

    public void setResponses(List<Response> responses) {
        this.responses = responses;
    }

    public String getTtsDisplayText(String defaultText) {
        return TtsDisplayTextUtils.getTtsText(defaultText,responses);
    }
}
