/*
 * A countdown timer with zero duration and zero interval whose tick and finish callbacks do
 * nothing.
 */
package com.huawei.vassistant.voiceui.mainui.floatmic;

import android.os.CountDownTimer;

/**
 * dummy class
 *
 */
public class FakeRemoveTimer extends CountDownTimer{
    protected FakeRemoveTimer() {
        super(0, 0);
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {

    }
}
