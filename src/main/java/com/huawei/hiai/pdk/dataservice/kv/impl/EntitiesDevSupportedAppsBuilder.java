/*
 * Builds a local delete request for the device supported apps data type. The constructor fixes the
 * method and the local argument, and the only extra setting offered is the calling uid, which
 * returns the same builder for chaining.
 */
package com.huawei.hiai.pdk.dataservice.kv.impl;

/**
 * 设备支持的应用数据的本地删除请求构造器
 */
public class EntitiesDevSupportedAppsBuilder {
    /**
     * Returned by getDataType for each request built here.
     */
    public static final String DATA_TYPE = "t_entities_device_support_app_datas";

    public static class LocalDeleteBuilder extends EntitiesBaseBuilder {
        public LocalDeleteBuilder() {
            this.mMethod = "ids_kv_local_delete";
            this.mArgs = "local";
        }

        @Override
        public String getDataType() {
            return DATA_TYPE;
        }

        public LocalDeleteBuilder setCallingUid(String callingUid) {
            this.mIdsEntitiesMetadataBuilder.setCallingUid(callingUid);
            return this;
        }
    }
}
