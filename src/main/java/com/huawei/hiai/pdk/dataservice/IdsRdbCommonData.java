/*
 * Bundles a relational-data request into one Parcelable built with the nested Builder: the common
 * request fields, a list of rows to write (each a column-to-value map) and a SearchCriteria. The
 * Parcel form nests IdsCommonData and SearchCriteria with writeParcelable and the rows with
 * writeList, and the Parcel constructor reads the three parts back in that order.
 */
package com.huawei.hiai.pdk.dataservice;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hiai.pdk.dataservice.relationaldb.bean.SearchCriteria;

import java.util.List;
import java.util.Map;

/**
 * IDS 关系型数据请求：通用数据、写入的值和查询条件
 */
public class IdsRdbCommonData implements Parcelable {
    public static final Creator<IdsRdbCommonData> CREATOR = new Creator<IdsRdbCommonData>() {
        @Override
        public IdsRdbCommonData createFromParcel(Parcel source) {
            return new IdsRdbCommonData(source);
        }

        @Override
        public IdsRdbCommonData[] newArray(int size) {
            return new IdsRdbCommonData[size];
        }
    };

    public IdsCommonData mIdsCommonData;

    public List<Map<String, Object>> mValues;

    public SearchCriteria mSearchCriteria;

    public IdsRdbCommonData() {
    }

    /**
     * Takes the builder's references as they are, not copies, so a list changed after build is
     * changed here too. A null builder leaves all three parts null.
     */
    public IdsRdbCommonData(Builder builder) {
        if (builder != null) {
            this.mIdsCommonData = builder.mIdsCommonData;
            this.mValues = builder.mValues;
            this.mSearchCriteria = builder.mSearchCriteria;
        }
    }

    /**
     * The class loader lets readParcelable and readArrayList find IdsCommonData, SearchCriteria
     * and any Parcelable row values. readArrayList yields an unchecked raw list for mValues.
     */
    public IdsRdbCommonData(Parcel in) {
        this.mIdsCommonData = in.readParcelable(getClass().getClassLoader());
        this.mValues = in.readArrayList(getClass().getClassLoader());
        this.mSearchCriteria = in.readParcelable(getClass().getClassLoader());
    }

    public IdsCommonData getIdsCommonData() {
        return mIdsCommonData;
    }

    public List<Map<String, Object>> getValues() {
        return mValues;
    }

    public SearchCriteria getSearchCriteria() {
        return mSearchCriteria;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.mIdsCommonData, flags);
        dest.writeList(this.mValues);
        dest.writeParcelable(this.mSearchCriteria, flags);
    }

    /**
     * Builder setters return this; any part left unset is null in the built object.
     */
    public static class Builder {
        public IdsCommonData mIdsCommonData;

        public List<Map<String, Object>> mValues;

        public SearchCriteria mSearchCriteria;

        public Builder setIdsCommonData(IdsCommonData idsCommonData) {
            this.mIdsCommonData = idsCommonData;
            return this;
        }

        public Builder setValues(List<Map<String, Object>> values) {
            this.mValues = values;
            return this;
        }

        public Builder setSearchCriteria(SearchCriteria searchCriteria) {
            this.mSearchCriteria = searchCriteria;
            return this;
        }

        public IdsRdbCommonData build() {
            return new IdsRdbCommonData(this);
        }
    }
}
