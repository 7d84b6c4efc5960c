package com.huawei.vassistant.platform.ui.mainui.presenter.operationpage;

/**
 * enum for request result code
 *
 */
public enum RequestResultCode {
    /**
     * success
     */
    RESULT_CODE_SUCCESS,
    /**
     * network unavailable
     */
    RESULT_CODE_NETWORK_REQUIRED,
    /**
     * network application service disable
     */
    RESULT_CODE_NETWORK_ACTIVE,
    /**
     * server back no data
     */
    RESULT_CODE_NO_DATA_FOUND,
    /**
     * time out Error
     */
    RESULT_CODE_TIME_OUT,
}
