/*
 * Holds one cached data item: a raw byte payload paired with the DataContentBean that describes
 * it. Instances are made only through the nested Builder, whose build call copies the builder's
 * two references into a new object, so beans built from one builder share the same array and
 * content object.
 */
package com.huawei.hiai.pdk.dataupload.bean;

/**
 * Data Cache Bean
 */
public class DataCacheBean {
    /**
     * Data content
     */
    public byte[] mDataValue;

    /**
     * Data Json Information Object
     */
    public DataContentBean mDataContentBean;

    /**
     * The null check only applies to a direct call inside the class, because build always passes
     * the builder itself; a null builder leaves both fields null.
     */
    private DataCacheBean(Builder builder) {
        if (builder == null) {
            return;
        }
        // The array is stored as given, not copied, so later writes to it by the caller show up
        // through getDataValue.
        this.mDataValue = builder.mDataValue;
        this.mDataContentBean = builder.mDataContentBean;
    }

    public DataContentBean getDataContentBean() {
        return mDataContentBean;
    }

    public byte[] getDataValue() {
        return mDataValue;
    }

    public static class Builder {
        public byte[] mDataValue;
        public DataContentBean mDataContentBean;

        public Builder setDataValue(byte[] dataValue) {
            mDataValue = dataValue;
            return this;
        }

        public Builder setDataContentBean(DataContentBean dataContentBean) {
            mDataContentBean = dataContentBean;
            return this;
        }

        public DataCacheBean build() {
            return new DataCacheBean(this);
        }
    }
}
