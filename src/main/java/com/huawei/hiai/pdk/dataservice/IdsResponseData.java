/*
 * Carries one data-service reply through a Parcel: a data type, a return code, a description and a
 * list of data values. The Parcel constructor and writeToParcel must handle the fields in the same
 * order (string, int, string, typed list). A Parcel holds no field names, so any mismatch would
 * shift every later read. CREATOR is what the platform uses to rebuild the object, for example
 * when the reply is read from a Bundle.
 */
package com.huawei.hiai.pdk.dataservice;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class IdsResponseData implements Parcelable {
    public static final String TAG = IdsResponseData.class.getSimpleName();

    public String mDataType;

    public int mRetCode;

    public String mDescription;

    /**
     * Starts as an empty list so a default-constructed reply can be parcelled. The Parcel
     * constructor and setIdsDataValues replace this list rather than filling it.
     */
    public List<IdsMainData.IdsDataValues> mIdsDataValues = new ArrayList<>();

    public IdsResponseData() {
    }

    public IdsResponseData(Parcel in) {
        this.mDataType = in.readString();
        this.mRetCode = in.readInt();
        this.mDescription = in.readString();
        // Pairs with writeTypedList in writeToParcel, which writes a count followed by each
        // element. The element CREATOR rebuilds each element directly, so no class loader is
        // needed here.
        this.mIdsDataValues = in.createTypedArrayList(IdsMainData.IdsDataValues.CREATOR);
    }

    public String getDataType() {
        return mDataType;
    }

    public String getDescription() {
        return mDescription;
    }

    public List<IdsMainData.IdsDataValues> getIdsDataValues() {
        return mIdsDataValues;
    }

    public int getRetCode() {
        return mRetCode;
    }

    public void setDataType(String dataType) {
        this.mDataType = dataType;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public void setIdsDataValues(List<IdsMainData.IdsDataValues> idsDataValues) {
        this.mIdsDataValues = idsDataValues;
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
        parcel.writeString(this.mDataType);
        parcel.writeInt(this.mRetCode);
        parcel.writeString(this.mDescription);
        parcel.writeTypedList(this.mIdsDataValues);
    }

    public static final Creator<IdsResponseData> CREATOR = new Creator<IdsResponseData>() {
        /**
         * 获取IdsResponseData对象
         *
         * @param source 参数
         * @return IdsResponseData 参数
         */
        @Override
        public IdsResponseData createFromParcel(Parcel source) {
            return new IdsResponseData(source);
        }

        @Override
        public IdsResponseData[] newArray(int size) {
            return new IdsResponseData[size];
        }
    };
}
