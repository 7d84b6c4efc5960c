/*
 * Gson model of a voice translation response, binding the JSON directives array to a list of
 * directives on top of ResponseBase; each directive carries a translation result. The getter is
 * named getDirective but returns the whole list, which is null when the key is absent.
 */
package com.huawei.sdkhiai.translate.cloud.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VoiceTranslationGetResponse extends ResponseBase {
  @SerializedName("directives")
  public List<VoiceTranslationGetResponseDirective> mDirectives;
  
  public List<VoiceTranslationGetResponseDirective> getDirective() {
    return this.mDirectives;
  }
  
  public void setDirectives(List<VoiceTranslationGetResponseDirective> directives) {
    this.mDirectives = directives;
  }
}
