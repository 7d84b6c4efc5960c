/*
 * Describes one data item as a JSON record: a file name, a type string, the time spent in
 * algorithm processing, and a label. Gson maps each public field to the key in its SerializedName
 * annotation. Every field carries Expose, so all four are read and written when Gson is limited to
 * exposed fields. Instances come only from the nested Builder, whose build copies its four values
 * into a new object.
 */
package com.huawei.hiai.pdk.dataupload.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Data Json Information Object
 */
public class DataContentBean {
    /**
     * File Name
     */
    @Expose
    @SerializedName("fileName")
    public String mFileName;

    /**
     * Data type
     */
    @SerializedName("type")
    @Expose
    public String mCorrelativeId;

    /**
     * The cost time for algorithm processing
     */
    @SerializedName("costTime")
    @Expose
    public long mCostTime;

    /**
     * Label
     */
    @SerializedName("label")
    @Expose
    public String mDataLabel;

    /**
     * The value returned here is the one Gson writes and reads under the key type, not a key named
     * after this getter.
     */
    public String getCorrelativeId() {
        return mCorrelativeId;
    }

    public long getCostTime() {
        return mCostTime;
    }

    public String getDataLabel() {
        return mDataLabel;
    }

    public String getFileName() {
        return mFileName;
    }

    /**
     * A null builder leaves the three strings null and the cost time at 0.
     */
    private DataContentBean(Builder builder) {
        if (builder == null) {
            return;
        }
        this.mFileName = builder.mFileName;
        this.mDataLabel = builder.mDataLabel;
        this.mCorrelativeId = builder.mCorrelativeId;
        this.mCostTime = builder.mCostTime;
    }

    public static class Builder {
        public String mFileName;
        public String mCorrelativeId;
        /**
         * Stays 0 if setCostTime is never called, and build then copies 0, which Gson writes as
         * costTime.
         */
        public long mCostTime;
        public String mDataLabel;

        public Builder setFileName(String fileName) {
            mFileName = fileName;
            return this;
        }

        /**
         * Fills the field serialized as type, so a value set here appears under that key in the
         * JSON.
         */
        public Builder setCorrelativeId(String correlativeId) {
            mCorrelativeId = correlativeId;
            return this;
        }

        public Builder setCostTime(long costTime) {
            mCostTime = costTime;
            return this;
        }

        public Builder setDataLabel(String dataLabel) {
            mDataLabel = dataLabel;
            return this;
        }

        public DataContentBean build() {
            return new DataContentBean(this);
        }
    }
}
