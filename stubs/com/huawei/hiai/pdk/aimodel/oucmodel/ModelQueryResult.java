// Stand-in for the HiAI engine's model query result parcelable, which no registry serves.
package com.huawei.hiai.pdk.aimodel.oucmodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One model that the HiAI engine offers: its resource id, version and file URIs.
 */
public class ModelQueryResult implements Parcelable {
    public static final Creator<ModelQueryResult> CREATOR = new Creator<ModelQueryResult>() {
        @Override
        public ModelQueryResult createFromParcel(Parcel in) {
            ModelQueryResult result = new ModelQueryResult();
            result.resId = in.readString();
            result.version = in.readInt();
            result.uriList = in.createStringArrayList();
            return result;
        }

        @Override
        public ModelQueryResult[] newArray(int size) {
            return new ModelQueryResult[size];
        }
    };

    private String resId;

    private int version;

    private List<String> uriList = new ArrayList<>();

    public String getResId() {
        return resId;
    }

    public int getVersion() {
        return version;
    }

    public List<String> getUriList() {
        return uriList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(resId);
        dest.writeInt(version);
        dest.writeStringList(uriList);
    }
}
