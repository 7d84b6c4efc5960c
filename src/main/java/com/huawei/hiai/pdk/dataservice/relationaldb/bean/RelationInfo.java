/*
 * One where condition, holding a field name, a comparison value and a relation name, that can
 * cross process boundaries as a Parcelable.
 */
package com.huawei.hiai.pdk.dataservice.relationaldb.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class RelationInfo implements Parcelable {
    public String mFieldName;

    public Object mValue;

    public String mRelation;

    public RelationInfo(String fieldName, Object value, String relation) {
        this.mFieldName = fieldName;
        this.mValue = value;
        this.mRelation = relation;
    }

    public String getFieldName() {
        return mFieldName;
    }

    public String getRelation() {
        return mRelation;
    }

    public Object getValue() {
        return mValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mFieldName);
        // writeValue only handles value types Parcel knows how to write; any other type makes the
        // write throw at run time.
        dest.writeValue(mValue);
        dest.writeString(mRelation);
    }

    public static final Parcelable.Creator<RelationInfo> CREATOR
            = new Parcelable.Creator<RelationInfo>() {
        public RelationInfo createFromParcel(Parcel in) {
            return new RelationInfo(in);
        }

        public RelationInfo[] newArray(int size) {
            return new RelationInfo[size];
        }
    };

    /**
     * Fields are read back in exactly the order writeToParcel writes them (name, value, relation);
     * changing one side means changing the other.
     */
    public RelationInfo(Parcel in) {
        mFieldName = in.readString();
        // This class's loader is used to resolve the value's class if it is itself a Parcelable.
        mValue = in.readValue(RelationInfo.class.getClassLoader());
        mRelation = in.readString();
    }
}
