/*
 * Immutable pair of a voice resource id and its result code, sent across processes as a
 * Parcelable. writeToParcel writes the id and then the code, and CREATOR rebuilds the object
 * through the Parcel constructor.
 */
package com.huawei.hiai.tts.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * TTS 音色资源下载结果：资源 id 和结果码
 */
public class VoiceResResult implements Parcelable {
    public static final Creator<VoiceResResult> CREATOR = new Creator<VoiceResResult>() {
        @Override
        public VoiceResResult createFromParcel(Parcel in) {
            return new VoiceResResult(in);
        }

        @Override
        public VoiceResResult[] newArray(int size) {
            return new VoiceResResult[size];
        }
    };

    private final String resId;

    private final int resultCode;

    public VoiceResResult(String resId, int resultCode) {
        this.resId = resId;
        this.resultCode = resultCode;
    }

    /**
     * Reads must follow the order writeToParcel uses, string then int, or the values end up in the
     * wrong fields.
     */
    protected VoiceResResult(Parcel in) {
        resId = in.readString();
        resultCode = in.readInt();
    }

    public String getResId() {
        return resId;
    }

    public int getResultCode() {
        return resultCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(resId);
        dest.writeInt(resultCode);
    }
}
