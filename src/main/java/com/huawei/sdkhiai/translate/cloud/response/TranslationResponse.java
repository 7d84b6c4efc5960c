/*
 * Parcelable result of a text or voice translation. It holds the originating request, a list of
 * translated text beans, source and target languages, a final-type string, durations, an error
 * code and a flag. writeToParcel and the Parcel constructor move the request, texts, error code,
 * both languages, final type and duration in the same order. mAudiotimesize and mIsHivoice are not
 * written, so they come back as 0 and false after a round trip.
 */
package com.huawei.sdkhiai.translate.cloud.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.sdkhiai.translate.bean.IDesTextBean;
import com.huawei.sdkhiai.translate.cloud.request.TranslationRequest;

import java.util.ArrayList;
import java.util.List;

public class TranslationResponse implements Parcelable {
  public static final Parcelable.Creator<TranslationResponse> CREATOR = new Parcelable.Creator<TranslationResponse>() {
      public TranslationResponse createFromParcel(Parcel parcel) {
        return new TranslationResponse(parcel);
      }
      
      public TranslationResponse[] newArray(int size) {
        return new TranslationResponse[size];
      }
    };
  
  /**
   * String constants final and partial; nothing in this class assigns them to mFinalType.
   */
  public static final String TYPE_FINAL = "final";
  
  public static final String TYPE_PARTIAL = "partial";
  
  public long mAudiotimesize;
  
  public String mDesLanguage;
  
  /**
   * Allocated up front so the Parcel constructor can readList into it and a fresh response exposes
   * an empty list.
   */
  public List<IDesTextBean> mDesTexts = new ArrayList<IDesTextBean>();
  
  public long mDuration;
  
  public int mErrorCode;
  
  public String mFinalType;
  
  public boolean mIsHivoice;
  
  public String mOriLanguage;
  
  public TranslationRequest mRequest;
  
  /**
   * Error code 200, an empty text list and all other fields at their Java defaults.
   */
  public TranslationResponse() {
    this(200);
  }
  
  public TranslationResponse(int errorCode) {
    this.mErrorCode = errorCode;
  }
  
  /**
   * Must match writeToParcel step by step; the request is rebuilt with TranslationRequest's class
   * loader and the text beans with IDesTextBean's.
   */
  public TranslationResponse(Parcel parcel) {
    this.mRequest = parcel.readParcelable(TranslationRequest.class.getClassLoader());
    parcel.readList(this.mDesTexts, IDesTextBean.class.getClassLoader());
    this.mErrorCode = parcel.readInt();
    this.mOriLanguage = parcel.readString();
    this.mDesLanguage = parcel.readString();
    this.mFinalType = parcel.readString();
    this.mDuration = parcel.readLong();
  }
  
  public static final TranslationResponse createError(int errorCode) {
    return new TranslationResponse(errorCode);
  }
  
  public int describeContents() {
    return 0;
  }
  
  public long getAudiotimesize() {
    return this.mAudiotimesize;
  }
  
  public String getDesLanguage() {
    return this.mDesLanguage;
  }
  
  public List<IDesTextBean> getDesTexts() {
    return this.mDesTexts;
  }
  
  public long getDuration() {
    return this.mDuration;
  }
  
  public int getErrorCode() {
    return this.mErrorCode;
  }
  
  public String getFinalType() {
    return this.mFinalType;
  }
  
  public boolean getIsHivoice() {
    return this.mIsHivoice;
  }
  
  public String getOriLanguage() {
    return this.mOriLanguage;
  }
  
  public TranslationRequest getRequest() {
    return this.mRequest;
  }
  
  /**
   * Takes a boxed Long and unboxes it, so a null argument throws NullPointerException.
   */
  public void setAudiotimesize(Long audiotimesize) {
    this.mAudiotimesize = audiotimesize.longValue();
  }
  
  public void setDesLanguage(String desLanguage) {
    this.mDesLanguage = desLanguage;
  }
  
  public void setDesTexts(List<IDesTextBean> desTexts) {
    this.mDesTexts = desTexts;
  }
  
  public void setDuration(long duration) {
    this.mDuration = duration;
  }
  
  public void setFinalType(String finalType) {
    this.mFinalType = finalType;
  }
  
  public void setIsHivioce(boolean isHivoice) {
    this.mIsHivoice = isHivoice;
  }
  
  public void setOriLanguage(String oriLanguage) {
    this.mOriLanguage = oriLanguage;
  }
  
  public void setRequest(TranslationRequest request) {
    this.mRequest = request;
  }
  
  public void writeToParcel(Parcel parcel, int flags) {
    // A null request is written as a null marker and read back as null by the Parcel constructor.
    parcel.writeParcelable(this.mRequest, flags);
    parcel.writeList(this.mDesTexts);
    parcel.writeInt(this.mErrorCode);
    parcel.writeString(this.mOriLanguage);
    parcel.writeString(this.mDesLanguage);
    parcel.writeString(this.mFinalType);
    parcel.writeLong(this.mDuration);
  }
}
