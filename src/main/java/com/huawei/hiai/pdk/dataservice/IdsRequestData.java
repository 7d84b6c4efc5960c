/*
 * Pairs one IdsMainData with its IdsControls so that a single request can be parcelled as a unit
 * and collected into an IdsRequestDataBatch.
 */
package com.huawei.hiai.pdk.dataservice;

import android.os.Parcel;
import android.os.Parcelable;


/**
 * IDS 单条请求数据：主数据和控制参数
 */
public class IdsRequestData implements Parcelable {
    public static final Creator<IdsRequestData> CREATOR = new Creator<IdsRequestData>() {
        @Override
        public IdsRequestData createFromParcel(Parcel source) {
            return new IdsRequestData(source);
        }

        @Override
        public IdsRequestData[] newArray(int size) {
            return new IdsRequestData[size];
        }
    };

    public IdsMainData mIdsMainData;

    public IdsControls mIdsControls;

    public IdsRequestData() {
    }

    /**
     * Reads the main data and then the controls, the order writeToParcel writes them. Either may
     * come back null if it was null when written.
     */
    public IdsRequestData(Parcel in) {
        this.mIdsMainData = in.readParcelable(getClass().getClassLoader());
        this.mIdsControls = in.readParcelable(getClass().getClassLoader());
    }

    public IdsMainData getIdsMainData() {
        return mIdsMainData;
    }

    public void setIdsMainData(IdsMainData idsMainData) {
        this.mIdsMainData = idsMainData;
    }

    public IdsControls getIdsControls() {
        return mIdsControls;
    }

    public void setIdsControls(IdsControls idsControls) {
        this.mIdsControls = idsControls;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable stores the class name with each object. The Parcel constructor's
        // readParcelable uses that name with this class's loader to find the matching CREATOR.
        dest.writeParcelable(this.mIdsMainData, flags);
        dest.writeParcelable(this.mIdsControls, flags);
    }
}
