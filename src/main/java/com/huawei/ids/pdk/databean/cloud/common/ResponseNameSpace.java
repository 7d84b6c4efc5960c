/*
 * Gson-filled result for one name space of a public data query, carrying its own return code along
 * with the values and their update times.
 */
package com.huawei.ids.pdk.databean.cloud.common;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

/**
 * The cloud's answer for one name space of a public data query.
 */
public class ResponseNameSpace {
    @SerializedName("dataType")
    public String dataType;

    /**
     * Stays 0 when the JSON has no retCode.
     */
    @SerializedName("retCode")
    public int retCode;

    @SerializedName("description")
    public String description;

    @SerializedName("values")
    public String[] values;

    @SerializedName("updateTimes")
    public String[] updateTimes;

    public String getDataType() {
        return dataType;
    }

    public int getRetCode() {
        return retCode;
    }

    public String getDescription() {
        return description;
    }

    public String[] getValues() {
        return values;
    }

    public String[] getUpdateTimes() {
        return updateTimes;
    }

    @Override
    public String toString() {
        // Values appear only as a count, e.g. three values print as values=3 and null as 0, while
        // update times are printed in full.
        return "ResponseNameSpace{dataType=" + dataType + ", retCode=" + retCode + ", values="
            + (values == null ? 0 : values.length) + ", updateTimes=" + Arrays.toString(updateTimes) + "}";
    }
}
