/*
 * Carries one ORM request across a Parcel: a class type string, a Parcelable value and a select
 * string. The Parcel constructor and writeToParcel read and write the three fields in the same
 * order, and they must stay matched. CREATOR uses that constructor to rebuild instances on the
 * receiving side.
 */
package com.huawei.hiai.pdk.dataservice.orm.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * IDS ORM 请求：数据类型（表对应的类名）、写入的值和查询条件
 *
 * @param <T> 值的类型
 */
public class IdsOrmRequest<T extends Parcelable> implements Parcelable {
    /**
     * Uses the raw type because T is not known when reading. The value comes back as whatever
     * Parcelable was written.
     */
    public static final Creator<IdsOrmRequest> CREATOR = new Creator<IdsOrmRequest>() {
        @Override
        public IdsOrmRequest createFromParcel(Parcel source) {
            return new IdsOrmRequest(source);
        }

        @Override
        public IdsOrmRequest[] newArray(int size) {
            return new IdsOrmRequest[size];
        }
    };

    public String mClassType;

    public T mValue;

    public String mIdsSelect;

    public IdsOrmRequest(String classType, T value, String idsSelect) {
        this.mClassType = classType;
        this.mValue = value;
        this.mIdsSelect = idsSelect;
    }

    public IdsOrmRequest(Parcel in) {
        this.mClassType = in.readString();
        // Resolves the value's class with this class's loader. A null value written by
        // writeParcelable reads back as null.
        this.mValue = in.readParcelable(getClass().getClassLoader());
        this.mIdsSelect = in.readString();
    }

    public String getClassType() {
        return mClassType;
    }

    public T getValue() {
        return mValue;
    }

    public String getIdsSelect() {
        return mIdsSelect;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is class type, value, select, the same order the Parcel constructor reads.
        dest.writeString(this.mClassType);
        dest.writeParcelable(this.mValue, flags);
        dest.writeString(this.mIdsSelect);
    }
}
