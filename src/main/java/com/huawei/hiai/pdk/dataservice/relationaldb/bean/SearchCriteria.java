/*
 * Holds the shape of a request sent with each rdb call: selected columns, order and desc strings,
 * the parallel condition and join-flag lists filled by WhereBuilder, and limit and start-row
 * paging. It is flattened to a Parcel one field at a time in a fixed order, and the Parcel
 * constructor reads the fields back in that same order.
 */
package com.huawei.hiai.pdk.dataservice.relationaldb.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SearchCriteria implements Parcelable {
    public List<String> mSelectColumn;

    public String mOrderBy;

    public String mDescBy;

    public List<RelationInfo> mRelationInfoList;

    public List<Boolean> mAndList;

    /**
     * Both paging values stay 0 unless a setter is called.
     */
    public int mLimit = 0;

    public int mStartRow = 0;

    public SearchCriteria() {}

    public List<Boolean> getAndList() {
        return mAndList;
    }

    public String getDescBy() {
        return mDescBy;
    }

    public int getLimit() {
        return mLimit;
    }

    public String getOrderBy() {
        return mOrderBy;
    }

    public List<RelationInfo> getRelationInfoList() {
        return mRelationInfoList;
    }

    public List<String> getSelectColumn() {
        return mSelectColumn;
    }

    public int getStartRow() {
        return mStartRow;
    }

    public void setAndList(List<Boolean> andList) {
        this.mAndList = andList;
    }

    public void setDescBy(String descBy) {
        this.mDescBy = descBy;
    }

    public void setLimit(int limit) {
        this.mLimit = limit;
    }

    public void setOrderBy(String orderBy) {
        this.mOrderBy = orderBy;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to it are visible here.
     */
    public void setRelationInfoList(List<RelationInfo> relationInfoList) {
        this.mRelationInfoList = relationInfoList;
    }

    public void setSelectColumn(List<String> selectColumn) {
        this.mSelectColumn = selectColumn;
    }

    public void setStartRow(int startRow) {
        this.mStartRow = startRow;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(mSelectColumn);
        dest.writeString(mOrderBy);
        dest.writeString(mDescBy);
        // writeList writes each entry through writeValue, so each RelationInfo goes as a
        // Parcelable and each join flag as a Boolean.
        dest.writeList(mRelationInfoList);
        dest.writeList(mAndList);
        dest.writeInt(mLimit);
        dest.writeInt(mStartRow);
    }

    public static final Parcelable.Creator<SearchCriteria> CREATOR
            = new Parcelable.Creator<SearchCriteria>() {
        public SearchCriteria createFromParcel(Parcel in) {
            return new SearchCriteria(in);
        }

        public SearchCriteria[] newArray(int size) {
            return new SearchCriteria[size];
        }
    };

    /**
     * The read order has to match writeToParcel exactly: columns, order, desc, relation list, join
     * flags, limit, start row; any mismatch shifts every later field.
     */
    public SearchCriteria(Parcel in) {
        // A null column list that was written reads back as null, not as an empty list.
        mSelectColumn = in.createStringArrayList();
        mOrderBy = in.readString();
        mDescBy = in.readString();
        // readArrayList always returns an ArrayList, whatever List type was written, and uses this
        // class's loader to recreate the RelationInfo entries.
        mRelationInfoList = in.readArrayList(SearchCriteria.class.getClassLoader());
        mAndList = in.readArrayList(SearchCriteria.class.getClassLoader());
        mLimit = in.readInt();
        mStartRow = in.readInt();
    }
}
