/*
 * Carries a string-to-string map of extra details across Android parcels: writeToParcel writes the
 * map, and the Parcel constructor, reached through CREATOR, reads it back.
 */
package com.huawei.kit.tts.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 携带附加键值信息的Parcelable
 *
 */
public class OriginInfo implements Parcelable {
    public static final Parcelable.Creator<OriginInfo> CREATOR = new Parcelable.Creator<OriginInfo>() {
        @Override
        public OriginInfo createFromParcel(Parcel in) {
            return new OriginInfo(in);
        }

        @Override
        public OriginInfo[] newArray(int size) {
            return new OriginInfo[size];
        }
    };
    public LinkedHashMap<String, String> extras;

    /**
     * Information (OriginInfo)
     *
     * @param extras 额外的信息
     */
    public OriginInfo(LinkedHashMap<String, String> extras) {
        this.extras = extras;
    }

    public LinkedHashMap<String, String> getExtras() {
        return extras;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(extras);
    }

    public OriginInfo(Parcel parcel) {
        // readHashMap returns a HashMap, so the rebuilt LinkedHashMap follows that map's iteration
        // order, which need not match the order in which entries were written.
        this.extras = new LinkedHashMap<>(parcel.readHashMap(Map.class.getClassLoader()));
    }
}
