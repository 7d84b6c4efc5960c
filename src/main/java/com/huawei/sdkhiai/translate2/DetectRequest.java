/*
 * Parcelable request that carries a single detection text. writeToParcel and the Parcel
 * constructor move only mText.
 */
package com.huawei.sdkhiai.translate2;

import android.os.Parcel;
import android.os.Parcelable;

public class DetectRequest implements Parcelable {
    public static final Creator<DetectRequest> CREATOR = new Creator<DetectRequest>() {
        @Override
        public DetectRequest createFromParcel(Parcel in) {
            return new DetectRequest(in);
        }

        @Override
        public DetectRequest[] newArray(int size) {
            return new DetectRequest[size];
        }
    };

    /**
     * 语种检测的文本
     */
    public String mText;

    /**
     * Reads the one string that writeToParcel writes.
     */
    public DetectRequest(Parcel in) {
        mText = in.readString();
    }

    /**
     * Leaves mText null until setText is called.
     */
    public DetectRequest() {
    }

    /**
     * 获得检测文本
     *
     * @return 检测文本
     */
    public String getText() {
        return mText;
    }

    /**
     * 设置检测文本
     *
     * @param text 检测文本
     */
    public void setText(String text) {
        // The assignment runs before the check, so a null argument clears mText and then throws.
        mText = text;
        if (mText == null) {
            throw new IllegalArgumentException("text can't be null");
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mText);
    }
}
