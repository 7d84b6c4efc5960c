package com.huawei.hiai.pdk.dataupload.base;

import android.content.Context;

/**
 * 数据上传器接口
 *
 * @param <C> 配置类型
 * @param <D> 数据类型
 * @param <B> 回调类型
 */
public interface IDataUpload<C, D, B> {
    boolean init(Context context, C config, B callback);

    void destroy();

    void dataUpload(D data);

    void deleteCloudData();
}
