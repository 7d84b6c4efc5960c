/*
 * Per-request control settings are assembled with the nested Builder and sent as a Parcelable: a
 * time-to-live, an extension JSON string, an encryption mode and paging values (limit and next
 * cursor). Apart from direct access to the public fields, only the time-to-live can be changed
 * after construction.
 */
package com.huawei.hiai.pdk.dataservice;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * IDS 请求控制参数：有效期、加密模式、分页和扩展 json
 */
public class IdsControls implements Parcelable {
    public static final Creator<IdsControls> CREATOR = new Creator<IdsControls>() {
        @Override
        public IdsControls createFromParcel(Parcel source) {
            return new IdsControls(source);
        }

        @Override
        public IdsControls[] newArray(int size) {
            return new IdsControls[size];
        }
    };

    /**
     * Time-to-live, stored as a long; this class fixes no unit for it.
     */
    public long mTtl;

    public String mExtensionJson;

    public int mEncryptedMode;

    public int mLimit;

    public int mNextCursor;

    public IdsControls() {
    }

    /**
     * Copies every builder field. A null builder leaves all numbers at 0 and the JSON string null,
     * the same as the no-argument constructor.
     */
    public IdsControls(Builder builder) {
        if (builder != null) {
            this.mTtl = builder.mTtl;
            this.mExtensionJson = builder.mExtensionJson;
            this.mEncryptedMode = builder.mEncryptedMode;
            this.mLimit = builder.mLimit;
            this.mNextCursor = builder.mNextCursor;
        }
    }

    /**
     * The read order (long, string, int, int, int) must match writeToParcel exactly, because the
     * Parcel carries no field tags.
     */
    public IdsControls(Parcel in) {
        this.mTtl = in.readLong();
        this.mExtensionJson = in.readString();
        this.mEncryptedMode = in.readInt();
        this.mLimit = in.readInt();
        this.mNextCursor = in.readInt();
    }

    public long getTtl() {
        return mTtl;
    }

    public void setTtl(long ttl) {
        this.mTtl = ttl;
    }

    public String getExtensionJson() {
        return mExtensionJson;
    }

    public int getEncryptedMode() {
        return mEncryptedMode;
    }

    public int getLimit() {
        return mLimit;
    }

    public int getNextCursor() {
        return mNextCursor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.mTtl);
        dest.writeString(this.mExtensionJson);
        dest.writeInt(this.mEncryptedMode);
        dest.writeInt(this.mLimit);
        dest.writeInt(this.mNextCursor);
    }

    /**
     * Fluent builder: each setter returns this, so calls chain, and build may be called repeatedly
     * to get independent IdsControls snapshots of the current values. Unset fields default to 0 or
     * null.
     */
    public static class Builder {
        public long mTtl;

        public String mExtensionJson;

        public int mEncryptedMode;

        public int mLimit;

        public int mNextCursor;

        public Builder setTTL(long ttl) {
            this.mTtl = ttl;
            return this;
        }

        public Builder setExtensionJson(String extensionJson) {
            this.mExtensionJson = extensionJson;
            return this;
        }

        public Builder setEncryptedMode(int encryptedMode) {
            this.mEncryptedMode = encryptedMode;
            return this;
        }

        public Builder setLimit(int limit) {
            this.mLimit = limit;
            return this;
        }

        public Builder setNextCursor(int nextCursor) {
            this.mNextCursor = nextCursor;
            return this;
        }

        public IdsControls build() {
            return new IdsControls(this);
        }
    }
}
