/*
 * Configures a cloud-update request for common v2 entity data. The nested builder fixes the method
 * and argument strings in its constructor. Each setter writes into state inherited from
 * EntitiesBaseBuilder and returns the same instance, so calls can be chained.
 */
package com.huawei.hiai.pdk.dataservice.kv.impl;

import com.huawei.hiai.pdk.dataservice.IDataServiceCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 通用实体（v2）数据的云侧更新请求构造器
 */
public class EntitiesCommonV2Builder {
    /**
     * Returned by getDataType, so the request built here is tagged with this type string.
     */
    public static final String DATA_TYPE = "t_entities_common_v2";

    public static class CloudUpdateBuilder extends EntitiesBaseBuilder {
        public CloudUpdateBuilder() {
            this.mMethod = "ids_kv_cloud_update";
            this.mArgs = "cloud";
        }

        @Override
        public String getDataType() {
            return DATA_TYPE;
        }

        public CloudUpdateBuilder setRequestId(String requestId) {
            this.mIdsEntitiesMetadataBuilder.setRequestId(requestId);
            return this;
        }

        public CloudUpdateBuilder setCallingUid(String callingUid) {
            this.mIdsEntitiesMetadataBuilder.setCallingUid(callingUid);
            return this;
        }

        public CloudUpdateBuilder setUid(String uid) {
            this.mIdsEntitiesMetadataBuilder.setUid(uid);
            return this;
        }

        /**
         * Creates the key map on first use. This method and setKeys write into the same map, so a
         * later setKeys entry named keyType overwrites this value, and the reverse also holds.
         */
        public CloudUpdateBuilder setKeyType(String keyType) {
            if (this.mEntitiesKeys == null) {
                this.mEntitiesKeys = new HashMap<>();
            }
            this.mEntitiesKeys.put("keyType", keyType);
            return this;
        }

        public CloudUpdateBuilder setKeys(Map<String, String> keys) {
            if (this.mEntitiesKeys == null) {
                this.mEntitiesKeys = new HashMap<>();
            }
            // A null map is ignored, but the key map is still created, so after setKeys(null) the
            // inherited map is empty rather than null.
            if (keys != null) {
                this.mEntitiesKeys.putAll(keys);
            }
            return this;
        }

        /**
         * Value and version are set together, and calling again replaces both.
         */
        public CloudUpdateBuilder setValue(String value, int dataVersion) {
            this.mIdsDataValues.setValue(value);
            this.mIdsDataValues.setDataVersion(dataVersion);
            return this;
        }

        public CloudUpdateBuilder setDataServiceCallback(IDataServiceCallback.Stub callback) {
            this.mCallback = callback;
            return this;
        }
    }
}
