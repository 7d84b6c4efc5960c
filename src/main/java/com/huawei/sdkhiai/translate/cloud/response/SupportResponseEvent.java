/*
 * Gson model of one language-support event, whose payload holds a type string and a list of
 * languages. A static helper gathers the payloads of a list of events. It walks the events in
 * order, keeps each non-null payload and logs and skips the rest, so its result can be shorter
 * than its input.
 */
package com.huawei.sdkhiai.translate.cloud.response;

import com.google.gson.annotations.SerializedName;
import com.huawei.sdkhiai.translate.cloud.common.EventBean;
import com.huawei.sdkhiai.translate.utils.SDKNmtLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SupportResponseEvent extends EventBean {
  /**
   * Log tag; it matches the literal string the helper logs with.
   */
  public static final String TAG = "LanguageSupportResponseEvent";
  
  @SerializedName("payload")
  public EventPayload mPayload;
  
  public EventPayload getPayload() {
    return this.mPayload;
  }
  
  public void setPayload(EventPayload payload) {
    this.mPayload = payload;
  }
  
  /**
   * A null list yields Collections.emptyList, which cannot be modified; otherwise the result is a
   * new ArrayList. Elements must be non-null because getPayload is called on each. For example,
   * three events with payloads A, null and B give [A, B] and one logged error.
   */
  public static List<EventPayload> getPayload(List<SupportResponseEvent> events) {
    if (events == null) {
      SDKNmtLog.err("LanguageSupportResponseEvent", "getPayload input is null.");
      return Collections.emptyList();
    } 
    List<EventPayload> list = new ArrayList<EventPayload>();
    Iterator<SupportResponseEvent> iterator = events.iterator();
    // The loop exits only through the return that runs once the iterator is exhausted.
    while (true) {
      if (!iterator.hasNext())
        return list; 
      SupportResponseEvent event = iterator.next();
      EventPayload eventPayload = event.getPayload();
      if (null == eventPayload) {
        SDKNmtLog.err("LanguageSupportResponseEvent", "getPayload is null.");
        continue;
      } 
      list.add(event.getPayload());
    } 
  }
  
  public static class EventPayload {
    @SerializedName("languages")
    public ArrayList<String> mLanguages;
    
    @SerializedName("type")
    public String mType;
    
    public ArrayList<String> getLanguages() {
      return this.mLanguages;
    }
    
    public String getType() {
      return this.mType;
    }
    
    public void setLanguages(ArrayList<String> languages) {
      this.mLanguages = languages;
    }
    
    public void setType(String type) {
      this.mType = type;
    }
  }
}
