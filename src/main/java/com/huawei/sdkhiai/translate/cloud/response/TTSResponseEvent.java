/*
 * Gson model of one TTS event, whose payload carries an audio format and a language. A static
 * helper collects the non-null payloads of an event list in order and logs each null one it skips.
 */
package com.huawei.sdkhiai.translate.cloud.response;

import com.google.gson.annotations.SerializedName;
import com.huawei.sdkhiai.translate.cloud.common.EventBean;
import com.huawei.sdkhiai.translate.utils.SDKNmtLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class TTSResponseEvent extends EventBean {
  public static final String TAG = "TTSResponseEvent";
  
  @SerializedName("payload")
  public EventPayload mPayload;
  
  public EventPayload getPayload() {
    return this.mPayload;
  }
  
  public void setPayload(EventPayload payload) {
    this.mPayload = payload;
  }
  
  /**
   * Returns an immutable empty list for a null input and a new ArrayList otherwise. A null element
   * in the list throws NullPointerException when its payload is read. Given events with payloads
   * P1, null and P2, the result is [P1, P2].
   */
  public static List<EventPayload> getPayload(List<TTSResponseEvent> events) {
    if (events == null) {
      SDKNmtLog.err("TTSResponseEvent", "getPayload input is null.");
      return Collections.emptyList();
    } 
    List<EventPayload> list = new ArrayList<EventPayload>();
    Iterator<TTSResponseEvent> iterator = events.iterator();
    while (true) {
      if (!iterator.hasNext())
        return list; 
      TTSResponseEvent event = iterator.next();
      EventPayload eventPayload = event.getPayload();
      if (null == eventPayload) {
        SDKNmtLog.err("TTSResponseEvent", "getPayload is null.");
        continue;
      } 
      // Reads the payload again through the getter; it is the same value already checked as
      // non-null above.
      list.add(event.getPayload());
    } 
  }
  
  public static class EventPayload {
    /**
     * Bound to the JSON keys format and language; an absent key leaves its field null.
     */
    @SerializedName("format")
    public String mFormat;
    
    @SerializedName("language")
    public String mLanguage;
    
    public String getFormat() {
      return this.mFormat;
    }
    
    public String getLanguage() {
      return this.mLanguage;
    }
    
    public void setFormat(String format) {
      this.mFormat = format;
    }
    
    public void setLanguage(String language) {
      this.mLanguage = language;
    }
  }
}
