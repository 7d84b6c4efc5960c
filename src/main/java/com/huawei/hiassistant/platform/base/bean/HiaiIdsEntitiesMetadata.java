package com.huawei.hiassistant.platform.base.bean;

/**
 * Carries identifiers for one entity request: a device id, a uid, an owner id, a calling uid, a
 * request id and an integer type. Values are collected in the nested Builder, whose setters chain,
 * and build copies them into a new instance. Owner id and type default to PHONE and 1001 unless
 * set. A null builder passed to the constructor leaves every field at its Java default (null
 * strings and type 0), not at the builder defaults.
 */
public class HiaiIdsEntitiesMetadata {
    /**
     * Owner id that Builder applies when setOwnerId is not called.
     */
    public static final String ENTITIY_CONTACTS_OWNERID_PHONE = "PHONE";

    /**
     * Type that Builder applies when setType is not called; an instance made from a null builder
     * gets 0 instead.
     */
    public static final int ENTITIY_TYPE_CONTACTS = 1001;

    public String mDevFakeId;

    public String mUid;

    public String mOwnerId;

    public String mCallingUid;

    public String mRequestId;

    public int mType;
    /**
     * Copies each value from the builder at call time, so later builder changes do not reach this
     * object.
     */
    public HiaiIdsEntitiesMetadata(Builder builder) {
        if (builder != null) {
            mDevFakeId = builder.mDevFakeId;
            mUid = builder.mUid;
            mOwnerId = builder.mOwnerId;
            mCallingUid = builder.mCallingUid;
            mRequestId = builder.mRequestId;
            mType = builder.mType;
        }
    }

    /**
     * get calling uid
     * @return mCallingUid
     */
    public String getCallingUid() {
        return mCallingUid;
    }

    /**
     * get dev fake id
     * @return mDevFakeId
     */
    public String getDevFakeId() {
        return mDevFakeId;
    }

    /**
     * get ownerId
     * @return mOwnerId
     */
    public String getOwnerId() {
        return mOwnerId;
    }

    /**
     * get request id
     * @return mRequestId
     */
    public String getRequestId() {
        return mRequestId;
    }

    /**
     * get type
     * @return mType
     */
    public int getType() {
        return mType;
    }

    /**
     * get uid
     * @return mUid
     */
    public String getUid() {
        return mUid;
    }

    /**
     * A mutable collector of values. build can be called more than once, and each call produces a
     * separate object holding the builder's current values.
     */
    public static class Builder {
        public String mDevFakeId;
        public String mUid;
        public String mOwnerId = ENTITIY_CONTACTS_OWNERID_PHONE;
        public String mCallingUid;
        public String mRequestId;
        public int mType = ENTITIY_TYPE_CONTACTS;

        /**
         * get an instance of HiaiIdsEntitiesMetadata
         *
         */
        public HiaiIdsEntitiesMetadata build() {
            // No field is required; ids that were never set stay null.
            return new HiaiIdsEntitiesMetadata(this);
        }

        /**
         * set CallingUid
         *
         */
        public Builder setCallingUid(String callingUid) {
            this.mCallingUid = callingUid;
            return this;
        }

        /**
         * set DevFakeId
         *
         */
        public Builder setDevFakeId(String devFakeId) {
            this.mDevFakeId = devFakeId;
            return this;
        }

        /**
         * set OwnerId
         *
         */
        public Builder setOwnerId(String ownerId) {
            this.mOwnerId = ownerId;
            return this;
        }

        /**
         * set RequestId
         *
         */
        public Builder setRequestId(String requestId) {
            this.mRequestId = requestId;
            return this;
        }

        /**
         * set Type
         *
         */
        public Builder setType(int type) {
            this.mType = type;
            return this;
        }

        /**
         * set Uid
         *
         */
        public Builder setUid(String uid) {
            this.mUid = uid;
            return this;
        }
    }
}
