/*
 * One key and value pair sent to the cloud, serialised by Gson under the names key and value.
 */
package com.huawei.ids.pdk.databean.cloud.common;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * One key of a data request, with its value.
 */
public class KeyInfo {
    @SerializedName("key")
    public String mKey;

    @SerializedName("value")
    public String mValue;

    public KeyInfo(String key, String value) {
        mKey = key;
        mValue = value;
    }

    public String getKey() {
        return mKey;
    }

    public String getValue() {
        return mValue;
    }

    @Override
    public boolean equals(Object obj) {
        // Two entries are equal only when key and value both match, nulls included; e.g. (a, 1)
        // and (a, 2) differ.
        if (!(obj instanceof KeyInfo)) {
            return false;
        }
        KeyInfo other = (KeyInfo) obj;
        return Objects.equals(mKey, other.mKey) && Objects.equals(mValue, other.mValue);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields as equals, so entries work in hash sets and maps.
        return Objects.hash(mKey, mValue);
    }
}
