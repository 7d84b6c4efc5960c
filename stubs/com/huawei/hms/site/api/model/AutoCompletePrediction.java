// Stand-in for HMS Site Kit (com.huawei.hms.site.api), which no registry serves.
package com.huawei.hms.site.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Part of a Site; nothing here reads its members.
 */
public class AutoCompletePrediction implements Parcelable {
    public static final Creator<AutoCompletePrediction> CREATOR = new Creator<AutoCompletePrediction>() {
        @Override
        public AutoCompletePrediction createFromParcel(Parcel in) {
            return new AutoCompletePrediction();
        }

        @Override
        public AutoCompletePrediction[] newArray(int size) {
            return new AutoCompletePrediction[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
