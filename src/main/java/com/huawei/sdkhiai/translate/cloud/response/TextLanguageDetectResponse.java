/*
 * Gson model of a text language-detection response, binding the JSON events array to a list of
 * detection events on top of ResponseBase.
 */
package com.huawei.sdkhiai.translate.cloud.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TextLanguageDetectResponse extends ResponseBase {
  /**
   * Null when the JSON has no events key; the event class's getTranslationResult accepts a null
   * list and returns an empty one.
   */
  @SerializedName("events")
  public List<TextLanguageDetectResponseEvent> mEvents;
  
  public List<TextLanguageDetectResponseEvent> getEvents() {
    return this.mEvents;
  }
  
  public void setEvents(List<TextLanguageDetectResponseEvent> events) {
    this.mEvents = events;
  }
}
