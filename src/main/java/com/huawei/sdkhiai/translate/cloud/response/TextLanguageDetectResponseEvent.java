/*
 * Gson model of a text language-detection event. Its payload holds a list of translation results,
 * each a detected language with a score and a list of alternative languages with their own scores.
 * The static getTranslationResult flattens the results of all events in a list into one list. It
 * preserves event order and skips events whose payload or result list is null.
 */
package com.huawei.sdkhiai.translate.cloud.response;

import com.google.gson.annotations.SerializedName;
import com.huawei.sdkhiai.translate.cloud.common.EventBean;
import com.huawei.sdkhiai.translate.utils.SDKNmtLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class TextLanguageDetectResponseEvent extends EventBean {
  public static final String TAG = "TextLanguageDetectResponseEvent";
  
  @SerializedName("payload")
  public EventPayload mPayload;
  
  /**
   * A null list gives an immutable empty list. Otherwise results are appended event by event with
   * addAll: two events holding 2 and 3 results, plus one with a null payload, produce 5 entries
   * and one log line. A null element in the list throws NullPointerException when its payload is
   * read.
   */
  public static List<EventPayload.TranslationResult> getTranslationResult(List<TextLanguageDetectResponseEvent> events) {
    if (events == null) {
      SDKNmtLog.err("TextLanguageDetectResponseEvent", "getTranslationResult input is nul.");
      return Collections.emptyList();
    } 
    List<EventPayload.TranslationResult> list = new ArrayList<EventPayload.TranslationResult>();
    Iterator<TextLanguageDetectResponseEvent> iterator = events.iterator();
    while (true) {
      if (!iterator.hasNext())
        return list; 
      EventPayload eventPayload = iterator.next().getPayload();
      if (null == eventPayload) {
        SDKNmtLog.err("TextLanguageDetectResponseEvent", "playload is null.");
        continue;
      } 
      // A payload without the translateResult key leaves this list null, which addAll would reject
      // with NullPointerException, so such events are logged and skipped.
      if (null == eventPayload.getTranslationResults()) {
        SDKNmtLog.err("TextLanguageDetectResponseEvent", "playload is null.");
        continue;
      } 
      list.addAll(eventPayload.getTranslationResults());
    } 
  }
  
  public EventPayload getPayload() {
    return this.mPayload;
  }
  
  public void setPayload(EventPayload payload) {
    this.mPayload = payload;
  }
  
  public static class EventPayload {
    /**
     * Bound to the JSON key translateResult, not to the field's plural name.
     */
    @SerializedName("translateResult")
    public List<TranslationResult> mTranslationResults;
    
    public List<TranslationResult> getTranslationResults() {
      return this.mTranslationResults;
    }
    
    public void setTranslationResults(List<TranslationResult> translationResults) {
      this.mTranslationResults = translationResults;
    }
    
    /**
     * One detection candidate; its score is a float read as-is from JSON and defaults to 0 when
     * absent.
     */
    public static class TranslationResult {
      @SerializedName("alternatives")
      public List<AlternativeResult> mAlternativeResults;
      
      @SerializedName("language")
      public String mLanguage;
      
      @SerializedName("score")
      public float mScore;
      
      public List<AlternativeResult> getAlternativeResults() {
        return this.mAlternativeResults;
      }
      
      public String getLanguage() {
        return this.mLanguage;
      }
      
      public float getScore() {
        return this.mScore;
      }
      
      public void setAlternativeResults(List<AlternativeResult> alternativeResults) {
        this.mAlternativeResults = alternativeResults;
      }
      
      public void setLanguage(String language) {
        this.mLanguage = language;
      }
      
      public void setScore(float score) {
        this.mScore = score;
      }
      
      /**
       * A further candidate language with its own score; nothing here imposes an order among the
       * alternatives.
       */
      public static class AlternativeResult {
        @SerializedName("language")
        public String mLanguage;
        
        @SerializedName("score")
        public float mScore;
        
        public String getLanguage() {
          return this.mLanguage;
        }
        
        public float getScore() {
          return this.mScore;
        }
        
        public void setLanguage(String language) {
          this.mLanguage = language;
        }
        
        public void setScore(float score) {
          this.mScore = score;
        }
      }
    }
  }
}
