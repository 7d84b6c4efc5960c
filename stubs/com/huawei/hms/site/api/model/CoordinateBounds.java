// Stand-in for HMS Site Kit (com.huawei.hms.site.api), which no registry serves.
package com.huawei.hms.site.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Part of a Site; nothing here reads its members.
 */
public class CoordinateBounds implements Parcelable {
    public static final Creator<CoordinateBounds> CREATOR = new Creator<CoordinateBounds>() {
        @Override
        public CoordinateBounds createFromParcel(Parcel in) {
            return new CoordinateBounds();
        }

        @Override
        public CoordinateBounds[] newArray(int size) {
            return new CoordinateBounds[size];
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
