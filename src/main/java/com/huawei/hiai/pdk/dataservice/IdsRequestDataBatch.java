/*
 * Carries a list of IdsRequestData through a Parcel so that several requests travel in one
 * transaction.
 */
package com.huawei.hiai.pdk.dataservice;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * IDS 批量请求数据
 */
public class IdsRequestDataBatch implements Parcelable {
    public static final Creator<IdsRequestDataBatch> CREATOR = new Creator<IdsRequestDataBatch>() {
        @Override
        public IdsRequestDataBatch createFromParcel(Parcel source) {
            return new IdsRequestDataBatch(source);
        }

        @Override
        public IdsRequestDataBatch[] newArray(int size) {
            return new IdsRequestDataBatch[size];
        }
    };

    public List<IdsRequestData> mIdsRequestDataList;

    public IdsRequestDataBatch() {
    }

    public IdsRequestDataBatch(Parcel in) {
        // Uses IdsRequestData.CREATOR directly instead of a class loader, because writeTypedList
        // writes no class names. A list written as null is read back as null.
        this.mIdsRequestDataList = in.createTypedArrayList(IdsRequestData.CREATOR);
    }

    public List<IdsRequestData> getIdsRequestDataList() {
        return mIdsRequestDataList;
    }

    public void setIdsRequestDataList(List<IdsRequestData> idsRequestDataList) {
        this.mIdsRequestDataList = idsRequestDataList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every element must be an IdsRequestData, because the reader rebuilds each one with that
        // type's CREATOR.
        dest.writeTypedList(this.mIdsRequestDataList);
    }
}
