/*
 * Logs the outcome of a profile data upload together with uploadKey, and changes no state.
 */
package com.huawei.vassistant.phonebase.util;

import com.huawei.hiassistant.platform.base.northinterface.idsdata.BaseDataServiceListener;
import com.huawei.vassistant.base.util.VaLog;

/**
 * 监听个人中心信息修改
 */
public class ProfileUserDataListener extends BaseDataServiceListener {
    private static final String TAG = "ProfileUserDataListener";

    /**
     * Public and unset by default, so the log shows null unless a caller assigns it.
     */
    public String uploadKey;

    @Override
    public void onResult(int resultCode, String resultMsg) {
        VaLog.logInfoOrError(TAG, "BaseDataServiceListener upload " + uploadKey + ", resultCode: " + resultCode
                + ",resultMsg: " + resultMsg);
    }
}
