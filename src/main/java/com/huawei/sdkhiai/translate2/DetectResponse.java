/*
 * Parcelable language-detection result holding text, detected language, error code and duration.
 * The no-argument constructor starts at code 200, which matches ErrorCode.ERROR_OK. createError
 * builds a result with only the code set.
 */
package com.huawei.sdkhiai.translate2;

import android.os.Parcel;
import android.os.Parcelable;

public class DetectResponse implements Parcelable {
    public static final Creator<DetectResponse> CREATOR = new Creator<DetectResponse>() {
        @Override
        public DetectResponse createFromParcel(Parcel in) {
            return new DetectResponse(in);
        }

        @Override
        public DetectResponse[] newArray(int size) {
            return new DetectResponse[size];
        }
    };

    /**
     * 检测文本
     */
    public String mText;

    /**
     * 检测语种
     */
    public String mLanguage;

    /**
     * 请求错误代码
     */
    public int mErrorCode;

    /**
     * 请求时长
     */
    public long mDuration;

    /**
     * The fields must be read in the same order writeToParcel writes them: String, String, int,
     * long.
     */
    public DetectResponse(Parcel in) {
        mText = in.readString();
        mLanguage = in.readString();
        mErrorCode = in.readInt();
        mDuration = in.readLong();
    }

    public DetectResponse() {
        // 200 is the same value as ErrorCode.ERROR_OK.
        this(200);
    }

    public DetectResponse(int errorCode) {
        mErrorCode = errorCode;
    }

    /**
     * The text and language stay null and the duration stays 0.
     */
    public static final DetectResponse createError(int errorCode) {
        return new DetectResponse(errorCode);
    }

    public long getDuration() {
        return mDuration;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public void setLanguage(String language) {
        mLanguage = language;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any field added or reordered here must be changed the same way in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mText);
        dest.writeString(mLanguage);
        dest.writeInt(mErrorCode);
        dest.writeLong(mDuration);
    }
}
