package com.huawei.hiai.pdk.dataupload;

import android.os.Bundle;

/**
 * 数据上传结果回调
 */
public interface IDataUploadCallback {
    /**
     * 最终结果
     *
     * @param resultCode 结果码
     * @param extra 附加信息，可为空
     */
    void onResult(DataUploadResultCode resultCode, Bundle extra);

    /**
     * 中间结果（如单条数据的处理结果）
     *
     * @param resultCode 结果码
     * @param extra 附加信息，可为空
     */
    void onIntermediateResult(DataUploadResultCode resultCode, Bundle extra);
}
