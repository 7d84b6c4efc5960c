/*
 * Pairs a data type with a list of KeyInfo entries, which Gson serialises under dataType and keys,
 * and is built from a string map through Builder. The constructor turns each map entry into a
 * KeyInfo only when the data type is non-empty and the map is non-null and non-empty. Otherwise
 * the instance keeps a null data type and an empty key list.
 */
package com.huawei.ids.pdk.databean.outer;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.huawei.ids.pdk.databean.cloud.common.KeyInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * NameSpace info
 *
 */
public class NameSpace {
    @SerializedName("dataType")
    public String mDataType;

    @SerializedName("keys")
    public List<KeyInfo> mKeys = new ArrayList<>();

    private boolean checkBody(Builder builder) {
        return !TextUtils.isEmpty(builder.mDataType) && builder.mKeys != null && !builder.mKeys.isEmpty();
    }

    public String getDataType() {
        return mDataType;
    }

    public List<KeyInfo> getKeys() {
        return mKeys;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mDataType, mKeys);
    }

    public void setDataType(String dataType) {
        this.mDataType = dataType;
    }

    public void setKeys(List<KeyInfo> keyInfoList) {
        this.mKeys = keyInfoList;
    }

    /**
     * An invalid builder raises no exception; the empty instance it produces fails the namespace
     * check in PublicDataInfo.isDataInfoValid instead.
     */
    private NameSpace(Builder builder) {
        if (!checkBody(builder)) {
            return;
        }
        mDataType = builder.mDataType;
        // KeyInfo entries are added in the map's own iteration order.
        for (String key : builder.mKeys.keySet()) {
            KeyInfo keyInfo = new KeyInfo(key, builder.mKeys.get(key));
            mKeys.add(keyInfo);
        }
    }

    /**
     * builder class
     */
    public static class Builder {
        public String mDataType;

        public Map<String, String> mKeys;

        public NameSpace build() {
            return new NameSpace(this);
        }

        public Builder setDataType(String dataType) {
            this.mDataType = dataType;
            return this;
        }

        public Builder setKeys(Map<String, String> keys) {
            this.mKeys = keys;
            return this;
        }
    }
}
