package com.huawei.voiceball;

/**
 * Told when the voice ball has finished its GL initialisation.
 */
public interface OnInitCompleteListener {
    /**
     * onComplete
     */
    void onComplete();
}
