/*
 * Carries a music search request as a Payload: typed play call parameters, a responses list and a
 * result-upload flag, each behind a plain getter and setter.
 */
package com.huawei.vassistant.phoneaction.payload.musicvoice;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.vassistant.phoneaction.payload.common.Response;

import java.util.ArrayList;
import java.util.List;

public class MusicSearchPayload extends Payload {
    /**
     * Typed as MusicPlayCallParams, unlike the common CallParams held by MusicPayload and
     * VoicePayload.
     */
    public MusicPlayCallParams callParams;
    public boolean needUploadResult;
    /**
     * Empty by default, so getResponses is non-null unless setResponses stores null.
     */
    public List<Response> responses = new ArrayList();

    public MusicPlayCallParams getCallParams() { return this.callParams; }

    public List<Response> getResponses() { return this.responses; }

    public boolean isNeedUploadResult() { return this.needUploadResult; }

    public void setCallParams(MusicPlayCallParams callParams) { this.callParams = callParams; }

    public void setNeedUploadResult(boolean needUploadResult) { this.needUploadResult = needUploadResult; }

    public void setResponses(List<Response> responses) { this.responses = responses; }
}
