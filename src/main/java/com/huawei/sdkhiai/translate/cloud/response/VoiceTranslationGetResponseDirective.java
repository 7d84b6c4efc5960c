/*
 * Gson model of one directive in a voice translation response. The payload key maps to a
 * DirectivePayload, whose translateResult key maps to a single VoiceTranslationResult. Either
 * level is null when its key is missing, so readers must check getPayload before calling
 * getTranslationResult.
 */
package com.huawei.sdkhiai.translate.cloud.response;

import com.google.gson.annotations.SerializedName;
import com.huawei.sdkhiai.translate.cloud.common.EventBean;

public class VoiceTranslationGetResponseDirective extends EventBean {
  @SerializedName("payload")
  public DirectivePayload mPayload;
  
  public DirectivePayload getPayload() {
    return this.mPayload;
  }
  
  public void setPayload(DirectivePayload payload) {
    this.mPayload = payload;
  }
  
  public static class DirectivePayload {
    /**
     * Holds a single result object, unlike the text-detection payload, where the same key holds a
     * list.
     */
    @SerializedName("translateResult")
    public VoiceTranslationResult mTranslationResult;
    
    public VoiceTranslationResult getTranslationResult() {
      return this.mTranslationResult;
    }
    
    public void setTranslationResult(VoiceTranslationResult translationResult) {
      this.mTranslationResult = translationResult;
    }
  }
}
