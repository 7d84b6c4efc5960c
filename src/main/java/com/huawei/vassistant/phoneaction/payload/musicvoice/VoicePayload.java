/*
 * Holds a voice request as a Payload with common call parameters, a responses list and a
 * result-upload flag. It matches MusicSearchPayload except that callParams uses the common
 * CallParams type.
 */
package com.huawei.vassistant.phoneaction.payload.musicvoice;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.vassistant.phoneaction.payload.common.CallParams;
import com.huawei.vassistant.phoneaction.payload.common.Response;

import java.util.ArrayList;
import java.util.List;

public class VoicePayload extends Payload {
    public CallParams callParams;
    public boolean needUploadResult;
    /**
     * Empty at construction, so getResponses returns non-null until setResponses stores null.
     */
    public List<Response> responses = new ArrayList();

    public CallParams getCallParams() { return this.callParams; }

    public List<Response> getResponses() { return this.responses; }

    public boolean isNeedUploadResult() { return this.needUploadResult; }

    public void setCallParams(CallParams callParams) { this.callParams = callParams; }

    public void setNeedUploadResult(boolean needUploadResult) { this.needUploadResult = needUploadResult; }

    public void setResponses(List<Response> responses) { this.responses = responses; }
}
