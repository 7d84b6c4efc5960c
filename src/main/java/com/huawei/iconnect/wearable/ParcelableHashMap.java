/*
 * Carries a map from integer keys to byte arrays across binder calls. writeToParcel stores the
 * whole map as one serializable entry under the key "hashmap" inside a Bundle. CREATOR reads that
 * Bundle back and casts the entry to a HashMap.
 */
package com.huawei.iconnect.wearable;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class ParcelableHashMap implements Parcelable {
    public static final Creator<ParcelableHashMap> CREATOR = new Creator<ParcelableHashMap>() {
        @Override
        public ParcelableHashMap createFromParcel(Parcel in) {
            if (in == null) {
                return null;
            }
            Bundle bundle = in.readBundle(HashMap.class.getClassLoader());
            // If the parcel holds no Bundle, the result is a wrapper around a null map rather than
            // a failure.
            HashMap map = bundle != null ? (HashMap) bundle.getSerializable("hashmap") : null;
            return new ParcelableHashMap(map);
        }

        @Override
        public ParcelableHashMap[] newArray(int size) {
            return new ParcelableHashMap[size];
        }
    };
    public HashMap<Integer, byte[]> hashMap;

    public ParcelableHashMap(HashMap<Integer, byte[]> hashMap) {
        this.hashMap = hashMap;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("hashmap", this.hashMap);
        dest.writeBundle(bundle);
    }
}
