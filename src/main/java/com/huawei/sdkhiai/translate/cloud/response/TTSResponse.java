/*
 * Parcelable result of a text-to-speech request, holding an audio URI, a duration, an error code,
 * a target language and the input text. Only the URI, error code and duration cross a Parcel, in
 * that order in both writeToParcel and the Parcel constructor. As a result, mDesLanguage and
 * mInput come back null after a round trip.
 */
package com.huawei.sdkhiai.translate.cloud.response;

import android.os.Parcel;
import android.os.Parcelable;

public class TTSResponse implements Parcelable {
  public static final Parcelable.Creator<TTSResponse> CREATOR = new Parcelable.Creator<TTSResponse>() {
      public TTSResponse createFromParcel(Parcel parcel) {
        return new TTSResponse(parcel);
      }
      
      public TTSResponse[] newArray(int size) {
        return new TTSResponse[size];
      }
    };
  
  public String mDesLanguage;
  
  public long mDuration;
  
  public int mErrorCode;
  
  public String mInput;
  
  public String mUri;
  
  /**
   * Default error code 200; every other field stays at its Java default.
   */
  public TTSResponse() {
    this(200);
  }
  
  public TTSResponse(int errorCode) {
    this.mErrorCode = errorCode;
  }
  
  /**
   * Reads in exactly the order writeToParcel writes: a string, then an int, then a long.
   */
  public TTSResponse(Parcel parcel) {
    this.mUri = parcel.readString();
    this.mErrorCode = parcel.readInt();
    this.mDuration = parcel.readLong();
  }
  
  public static final TTSResponse createError(int errorCode) {
    return new TTSResponse(errorCode);
  }
  
  public int describeContents() {
    return 0;
  }
  
  public String getDesLanguage() {
    return this.mDesLanguage;
  }
  
  public long getDuration() {
    return this.mDuration;
  }
  
  public int getErrorCode() {
    return this.mErrorCode;
  }
  
  public String getInput() {
    return this.mInput;
  }
  
  public String getUri() {
    return this.mUri;
  }
  
  public void setDesLanguage(String desLanguage) {
    this.mDesLanguage = desLanguage;
  }
  
  public void setDuration(long duration) {
    this.mDuration = duration;
  }
  
  public void setInput(String input) {
    this.mInput = input;
  }
  
  public void setUri(String uri) {
    this.mUri = uri;
  }
  
  /**
   * Any field added here must also be read at the same position in the Parcel constructor.
   */
  public void writeToParcel(Parcel parcel, int flags) {
    parcel.writeString(this.mUri);
    parcel.writeInt(this.mErrorCode);
    parcel.writeLong(this.mDuration);
  }
}
