/*
 * Carries the four common request strings across a Binder boundary as a Parcelable.
 * BaseBuilder.getIdsCommonData fills it through the setters, and CREATOR rebuilds it on the
 * receiving side through the Parcel constructor.
 */
package com.huawei.hiai.pdk.dataservice;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

/**
 * IDS 通用请求数据：请求 id、调用方、包名和表名
 */
public class IdsCommonData implements Parcelable {
    /**
     * Required by Parcelable so that Parcel.readParcelable can reconstruct this type.
     */
    public static final Creator<IdsCommonData> CREATOR = new Creator<IdsCommonData>() {
        @Override
        public IdsCommonData createFromParcel(Parcel source) {
            return new IdsCommonData(source);
        }

        @Override
        public IdsCommonData[] newArray(int size) {
            return new IdsCommonData[size];
        }
    };

    public String mRequestId;

    public String mCaller;

    public String mPackageName;

    public String mTableName;

    public IdsCommonData() {
    }

    /**
     * Reads the strings in exactly the order writeToParcel writes them; changing one side without
     * the other shifts every following field. Null strings survive the round trip because
     * writeString and readString encode null.
     */
    public IdsCommonData(Parcel in) {
        this.mRequestId = in.readString();
        this.mCaller = in.readString();
        this.mPackageName = in.readString();
        this.mTableName = in.readString();
    }

    public String getRequestId() {
        return mRequestId;
    }

    public void setRequestId(String requestId) {
        this.mRequestId = requestId;
    }

    public String getCaller() {
        return mCaller;
    }

    public void setCaller(String caller) {
        this.mCaller = caller;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        this.mPackageName = packageName;
    }

    public String getTableName() {
        return mTableName;
    }

    public void setTableName(String tableName) {
        this.mTableName = tableName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mRequestId);
        dest.writeString(this.mCaller);
        dest.writeString(this.mPackageName);
        dest.writeString(this.mTableName);
    }
}
