/*
 * Reads the secure setting power_longpress_timeout and writes 350 whenever it holds another value,
 * logging the old value and whether the write succeeded.
 */
package com.huawei.vassistant.codeboot;

import android.content.Context;
import android.provider.Settings;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;

/**
 * Sets the power key long press timeout
 */
public class SetPowerkey implements Runnable {
    private static final String TAG = "SetPowerkey";

    @Override
    public void run() {

        Context context = AppConfig.getAppContext();
        try{
            // A missing key reads as 700, which differs from 350, so 350 is written.
            int powerTime = Settings.Secure.getInt(context.getContentResolver(), "power_longpress_timeout", 700);
            // 预设长按等待时间为350毫秒
            int expectedTime = 350;
            if (powerTime != expectedTime) {
                VaLog.info(TAG, "power time is " + powerTime);
                boolean supperstat = Settings.Secure.putInt(context.getContentResolver(), "power_longpress_timeout", expectedTime);
                VaLog.info(TAG, "power time set " + supperstat);
            }
        }catch (SecurityException e){
            // A SecurityException from either call is only logged, and the setting keeps its
            // value.
            VaLog.error(TAG, "power time set erroe");
        }
    }
}
