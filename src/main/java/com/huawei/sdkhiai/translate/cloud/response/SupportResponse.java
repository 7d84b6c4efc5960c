/*
 * Parcelable result of a supported-languages query, holding a list of language strings, an engine
 * type and an error code. A Parcel is read sequentially, so writeToParcel and the Parcel
 * constructor must handle the fields in the same order: languages, then engine type, then error
 * code. CREATOR is the entry point Android uses to rebuild the object from a Parcel.
 */
package com.huawei.sdkhiai.translate.cloud.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SupportResponse implements Parcelable {
  public static final Parcelable.Creator<SupportResponse> CREATOR = new Parcelable.Creator<SupportResponse>() {
      public SupportResponse createFromParcel(Parcel parcel) {
        return new SupportResponse(parcel);
      }
      
      public SupportResponse[] newArray(int size) {
        return new SupportResponse[size];
      }
    };
  public int mEngineType;
  
  public int mErrorCode;
  
  /**
   * Created eagerly so the Parcel constructor has a list to fill and a new response returns an
   * empty list rather than null.
   */
  public List<String> mLanguages = new ArrayList<String>();
  
  /**
   * Default error code 200, with an empty language list and engine type 0.
   */
  public SupportResponse() {
    this(200);
  }
  
  public SupportResponse(int errorCode) {
    this.mErrorCode = errorCode;
  }
  
  /**
   * readList appends into the already allocated list, and the class loader is used to resolve the
   * list entries.
   */
  public SupportResponse(Parcel parcel) {
    parcel.readList(this.mLanguages, String.class.getClassLoader());
    this.mEngineType = parcel.readInt();
    this.mErrorCode = parcel.readInt();
  }
  
  public static final SupportResponse createError(int errorCode) {
    return new SupportResponse(errorCode);
  }
  
  public int describeContents() {
    return 0;
  }
  
  public int getEngineType() {
    return this.mEngineType;
  }
  
  public int getErrorCode() {
    return this.mErrorCode;
  }
  
  public List<String> getLanguages() {
    return this.mLanguages;
  }
  
  public void setEngineType(int engineType) {
    this.mEngineType = engineType;
  }
  
  /**
   * Replaces the list by reference, so a null passed here reaches writeList unchanged.
   */
  public void setLanguages(List<String> languages) {
    this.mLanguages = languages;
  }
  
  /**
   * The order must mirror the Parcel constructor; a new field has to be appended at the same
   * position in both.
   */
  public void writeToParcel(Parcel parcel, int flags) {
    parcel.writeList(this.mLanguages);
    parcel.writeInt(this.mEngineType);
    parcel.writeInt(this.mErrorCode);
  }
}
