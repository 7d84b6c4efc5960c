/*
 * Builds cloud update and delete requests for contact entities. A shared abstract base fixes the
 * cloud argument and the data type, takes the method name from each subclass constructor and holds
 * the common metadata setters. Its self-typed generic parameter lets those setters return the
 * concrete builder, so a chain such as new CloudUpdateBuilder().setUid(u).setValue(v, 1) compiles
 * without casts. Only the update builder can carry a value.
 */
package com.huawei.hiai.pdk.dataservice.kv.impl;

import com.huawei.hiai.pdk.dataservice.IDataServiceCallback;

/**
 * 联系人实体数据的云侧更新和删除请求构造器
 */
public class EntitiesContactsBuilder {
    public static final String DATA_TYPE = "entities_contacts";

    /**
     * T is the subclass itself. Each subclass returns this from self(); otherwise chained setters
     * would hand back the wrong object.
     */
    private abstract static class AbsCloudBuilder<T extends AbsCloudBuilder<T>> extends EntitiesBaseBuilder {
        private AbsCloudBuilder(String method) {
            this.mMethod = method;
            this.mArgs = "cloud";
        }

        abstract T self();

        @Override
        public String getDataType() {
            return DATA_TYPE;
        }

        public T setCallingUid(String callingUid) {
            this.mIdsEntitiesMetadataBuilder.setCallingUid(callingUid);
            return self();
        }

        public T setOwnerId(String ownerId) {
            this.mIdsEntitiesMetadataBuilder.setOwnerId(ownerId);
            return self();
        }

        public T setUid(String uid) {
            this.mIdsEntitiesMetadataBuilder.setUid(uid);
            return self();
        }

        public T setRequestId(String requestId) {
            this.mIdsEntitiesMetadataBuilder.setRequestId(requestId);
            return self();
        }

        public T setDevFakeId(String devFakeId) {
            this.mIdsEntitiesMetadataBuilder.setDevFakeId(devFakeId);
            return self();
        }

        public T setDataServiceCallback(IDataServiceCallback.Stub callback) {
            this.mCallback = callback;
            return self();
        }
    }

    public static class CloudUpdateBuilder extends AbsCloudBuilder<CloudUpdateBuilder> {
        public CloudUpdateBuilder() {
            // Passes the update method name. The delete builder passes the delete name, which is
            // its only difference besides the missing setValue.
            super("ids_kv_cloud_update");
        }

        @Override
        CloudUpdateBuilder self() {
            return this;
        }

        public CloudUpdateBuilder setValue(String value, int dataVersion) {
            this.mIdsDataValues.setValue(value);
            this.mIdsDataValues.setDataVersion(dataVersion);
            return this;
        }
    }

    /**
     * Carries only metadata and the callback, because no value setter exists for delete.
     */
    public static class CloudDeleteBuilder extends AbsCloudBuilder<CloudDeleteBuilder> {
        public CloudDeleteBuilder() {
            super("ids_kv_cloud_delete");
        }

        @Override
        CloudDeleteBuilder self() {
            return this;
        }
    }
}
