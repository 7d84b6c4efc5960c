/*
 * Gson model of a TTS response whose JSON events array is bound to a list of TTS response events,
 * on top of whatever ResponseBase supplies.
 */
package com.huawei.sdkhiai.translate.cloud.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TTSInnerResponse extends ResponseBase {
  /**
   * Null when the JSON has no events key, which the event class's static getPayload accepts.
   */
  @SerializedName("events")
  public List<TTSResponseEvent> mEvents;
  
  public List<TTSResponseEvent> getEvents() {
    return this.mEvents;
  }
  
  public void setEvents(List<TTSResponseEvent> events) {
    this.mEvents = events;
  }
}
