/*
 * Holds the reply of an IDS call, which is an integer result code, a description and a list of
 * rows, each row a map, and moves it through a Parcel. BaseOperation.execute hands it back wrapped
 * in an Optional.
 */
package com.huawei.hiai.pdk.dataservice;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.Map;

/**
 * IDS 通用应答：结果码、描述和数据行（每行一个 Map）
 */
public class IdsCommonResponseData implements Parcelable {
    public static final Creator<IdsCommonResponseData> CREATOR = new Creator<IdsCommonResponseData>() {
        @Override
        public IdsCommonResponseData createFromParcel(Parcel source) {
            return new IdsCommonResponseData(source);
        }

        @Override
        public IdsCommonResponseData[] newArray(int size) {
            return new IdsCommonResponseData[size];
        }
    };

    public int mRetCode;

    public String mDescription;

    public List<Map<String, Object>> mDataValues;

    public IdsCommonResponseData() {
    }

    /**
     * Field order must mirror writeToParcel: int, string, then list. readArrayList uses this
     * class's loader to resolve any Parcelable values inside the row maps, and it returns a raw
     * ArrayList, so the element type is unchecked.
     */
    public IdsCommonResponseData(Parcel in) {
        this.mRetCode = in.readInt();
        this.mDescription = in.readString();
        this.mDataValues = in.readArrayList(getClass().getClassLoader());
    }

    public int getRetCode() {
        return mRetCode;
    }

    public void setRetCode(int retCode) {
        this.mRetCode = retCode;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    /**
     * The rows, each a map of column to value. The list is raw so that callers can take the rows
     * as maps or hand them on as parcelables.
     *
     * @return the rows
     */
    @SuppressWarnings("rawtypes")
    public List getDataValues() {
        return mDataValues;
    }

    public void setDataValues(List<Map<String, Object>> dataValues) {
        this.mDataValues = dataValues;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mRetCode);
        dest.writeString(this.mDescription);
        // writeList can only write values the Parcel knows how to encode, so every map value must
        // be such a type or writing fails with a RuntimeException.
        dest.writeList(this.mDataValues);
    }
}
