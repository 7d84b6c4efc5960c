/*
 * Turns the collected builder state into a modify operation. build assembles an IdsMainData from
 * the subclass's data type, the entity keys and the data values, then passes it with args,
 * metadata, method, controls and callback into an InterfaceCallImpl.Builder.
 */
package com.huawei.hiai.pdk.dataservice.kv.impl;

import com.huawei.hiai.pdk.dataservice.IDataServiceCallback;
import com.huawei.hiai.pdk.dataservice.IdsMainData;
import com.huawei.hiai.pdk.dataservice.kv.BaseBuilder;
import com.huawei.hiai.pdk.dataservice.kv.InterfaceCallImpl;

import java.util.Map;

/**
 * 实体类数据（联系人、通用实体、设备应用）请求构造器的公共部分
 */
abstract class EntitiesBaseBuilder extends BaseBuilder {
    public Map<String, String> mEntitiesKeys;

    public IDataServiceCallback.Stub mCallback;

    /**
     * 数据类型（表名）
     *
     * @return 数据类型
     */
    public abstract String getDataType();

    /**
     * Each call builds fresh IdsControls and IdsEntitiesMetadata snapshots. mIdsDataValues is
     * shared by reference, though, so editing it after build also changes the built request. The
     * databus keys and common keys stay null.
     */
    public DatabusCommonOperation.DatabusCommonModifyOperation build() {
        IdsMainData idsMainData = new IdsMainData();
        idsMainData.setDataType(getDataType());
        idsMainData.setEntitiesKeys(mEntitiesKeys);
        idsMainData.setIdsDataValues(mIdsDataValues);
        InterfaceCallImpl.Builder builder = new InterfaceCallImpl.Builder();
        builder.setArgs(mArgs).setIdsMainData(idsMainData).setIdsEntitiesMetadata(mIdsEntitiesMetadataBuilder.build())
                .setMethod(mMethod).setIdsControls(mIdsControlsBuilder.build()).setDataServiceCallback(mCallback);
        return new DatabusCommonOperation.DatabusCommonModifyOperation(builder.build());
    }
}
