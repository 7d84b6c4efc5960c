/*
 * Groups several IdsResponseData replies under one overall return code and description so they can
 * travel in one Parcel. Replies are either added one at a time with appendIdsResponseData or set
 * as a whole list. writeToParcel and the Parcel constructor must keep the same int, string, list
 * order.
 */
package com.huawei.hiai.pdk.dataservice;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class IdsResponseDataBatch implements Parcelable {
    public static final String TAG = IdsRequestDataBatch.class.getSimpleName();

    public int mRetCode;

    public String mDescription;

    public List<IdsResponseData> mIdsResponseDataList = new ArrayList<>();

    public IdsResponseDataBatch() {
    }

    public IdsResponseDataBatch(Parcel in) {
        this.mRetCode = in.readInt();
        this.mDescription = in.readString();
        // readArrayList pairs with writeList, which tags each element with its class. This class's
        // loader is passed so the tagged IdsResponseData elements can be found and rebuilt.
        this.mIdsResponseDataList = in.readArrayList(IdsResponseDataBatch.class.getClassLoader());
    }

    /**
     * 内部方法对接口的数据做处理
     *
     * @param result 参数
     */
    public void appendIdsResponseData(IdsResponseData result) {
        // Adds to whatever list is current: the initial empty one, one set by
        // setIdsResponseDataList, or one read from a Parcel. If the list was set to null, this
        // call throws.
        this.mIdsResponseDataList.add(result);
    }

    public String getDescription() {
        return mDescription;
    }

    public List<IdsResponseData> getIdsResponseDataList() {
        return mIdsResponseDataList;
    }

    public int getRetCode() {
        return mRetCode;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public void setIdsResponseDataList(List<IdsResponseData> idsResponseDataList) {
        this.mIdsResponseDataList = idsResponseDataList;
    }

    public void setRetCode(int retCode) {
        this.mRetCode = retCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.mRetCode);
        parcel.writeString(this.mDescription);
        parcel.writeList(this.mIdsResponseDataList);
    }

    public static final Creator<IdsResponseDataBatch> CREATOR = new Creator<IdsResponseDataBatch>() {
        @Override
        public IdsResponseDataBatch createFromParcel(Parcel source) {
            return new IdsResponseDataBatch(source);
        }

        @Override
        public IdsResponseDataBatch[] newArray(int size) {
            return new IdsResponseDataBatch[size];
        }
    };
}
