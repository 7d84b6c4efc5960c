/*
 * Shared state of the key-value request builders: an IdsDataValues and two sub-builders are
 * created up front, so subclasses can fill them without null checks, plus method and args strings.
 */
package com.huawei.hiai.pdk.dataservice.kv;

import com.huawei.hiai.pdk.dataservice.IdsControls;
import com.huawei.hiai.pdk.dataservice.IdsEntitiesMetadata;
import com.huawei.hiai.pdk.dataservice.IdsMainData;

/**
 * IDS 键值请求构造器基类：数据值、控制参数、实体元数据、调用方法和参数
 */
public class BaseBuilder {
    public IdsMainData.IdsDataValues mIdsDataValues = new IdsMainData.IdsDataValues();

    public IdsControls.Builder mIdsControlsBuilder = new IdsControls.Builder();

    public IdsEntitiesMetadata.Builder mIdsEntitiesMetadataBuilder = new IdsEntitiesMetadata.Builder();

    public String mMethod;

    public String mArgs;
}
