/*
 * Recording codes: zero for success, a distinct negative value for each failure, positive states
 * for ready and stopped, plus data and error callbacks.
 */
package com.huawei.vassistant.service.api.record;

public interface AudioRecordState {
    int ERR_CODE_SUCCESS = 0;
    int ERR_CODE_FAIL = -1;
    int ERR_CODE_CONFLICT = -2;
    int ERR_CODE_FILE_NOT_FOUND = -3;
    int ERR_CODE_READ_FILE_END = -4;
    int ERR_CODE_READ_FAIL = -5;
    int ERR_CODE_NO_PERMISION = -6;
    /**
     * 录音准备就绪。
     */
    int STATE_CODE_BEFORE_START = 1;

    /**
     * 录音停止。
     */
    int STATE_CODE_STOP = 2;

    void onBuffer(byte[] data);

    void onError(int errorCode);
}
