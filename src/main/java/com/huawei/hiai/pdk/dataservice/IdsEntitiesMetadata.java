/*
 * Identifies who and what an entity request concerns and carries it as a Parcelable: calling uid,
 * owner id, uid, request id, mDevFakeId and an integer type. Instances come from the nested
 * Builder or from CREATOR reading a Parcel. There are no setters, so values are fixed at
 * construction except through the public fields. The kv builders keep one Builder and call build
 * when they assemble the request.
 */
package com.huawei.hiai.pdk.dataservice;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * IDS 实体元数据：调用方、用户、请求和设备标识
 */
public class IdsEntitiesMetadata implements Parcelable {
    public static final Creator<IdsEntitiesMetadata> CREATOR = new Creator<IdsEntitiesMetadata>() {
        @Override
        public IdsEntitiesMetadata createFromParcel(Parcel source) {
            return new IdsEntitiesMetadata(source);
        }

        @Override
        public IdsEntitiesMetadata[] newArray(int size) {
            return new IdsEntitiesMetadata[size];
        }
    };

    public String mCallingUid;

    public String mOwnerId;

    public String mUid;

    public String mRequestId;

    public String mDevFakeId;

    public int mType;

    public IdsEntitiesMetadata() {
    }

    /**
     * Copies all six builder values; with a null builder every string stays null and the type
     * stays 0.
     */
    public IdsEntitiesMetadata(Builder builder) {
        if (builder != null) {
            this.mCallingUid = builder.mCallingUid;
            this.mOwnerId = builder.mOwnerId;
            this.mUid = builder.mUid;
            this.mRequestId = builder.mRequestId;
            this.mDevFakeId = builder.mDevFakeId;
            this.mType = builder.mType;
        }
    }

    /**
     * Reads five strings and then one int, in the same order writeToParcel uses. The Parcel
     * carries no field names, so a reorder on one side misreads every later field.
     */
    public IdsEntitiesMetadata(Parcel in) {
        this.mCallingUid = in.readString();
        this.mOwnerId = in.readString();
        this.mUid = in.readString();
        this.mRequestId = in.readString();
        this.mDevFakeId = in.readString();
        this.mType = in.readInt();
    }

    public String getCallingUid() {
        return mCallingUid;
    }

    public String getOwnerId() {
        return mOwnerId;
    }

    public String getUid() {
        return mUid;
    }

    public String getRequestId() {
        return mRequestId;
    }

    public String getDevFakeId() {
        return mDevFakeId;
    }

    public int getType() {
        return mType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mCallingUid);
        dest.writeString(this.mOwnerId);
        dest.writeString(this.mUid);
        dest.writeString(this.mRequestId);
        dest.writeString(this.mDevFakeId);
        dest.writeInt(this.mType);
    }

    /**
     * Mutable builder whose setters return this for chaining. build can be called more than once,
     * and each call copies the current values into a new instance, so later setter calls do not
     * change metadata already built.
     */
    public static class Builder {
        public String mCallingUid;

        public String mOwnerId;

        public String mUid;

        public String mRequestId;

        public String mDevFakeId;

        public int mType;

        public Builder setCallingUid(String callingUid) {
            this.mCallingUid = callingUid;
            return this;
        }

        public Builder setOwnerId(String ownerId) {
            this.mOwnerId = ownerId;
            return this;
        }

        public Builder setUid(String uid) {
            this.mUid = uid;
            return this;
        }

        public Builder setRequestId(String requestId) {
            this.mRequestId = requestId;
            return this;
        }

        public Builder setDevFakeId(String devFakeId) {
            this.mDevFakeId = devFakeId;
            return this;
        }

        public Builder setType(int type) {
            this.mType = type;
            return this;
        }

        public IdsEntitiesMetadata build() {
            return new IdsEntitiesMetadata(this);
        }
    }
}
