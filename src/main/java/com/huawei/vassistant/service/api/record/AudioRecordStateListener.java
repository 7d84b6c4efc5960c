package com.huawei.vassistant.service.api.record;

/**
 * stateCode corresponds to the STATE_CODE constants in AudioRecordState.
 */
public interface AudioRecordStateListener {

    /**
     * 录音状态变化。
     * @param stateCode 当前的状态。
     */
    void onStateChange(int stateCode);
}
