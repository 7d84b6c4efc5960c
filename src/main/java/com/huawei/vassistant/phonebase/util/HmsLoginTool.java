package com.huawei.vassistant.phonebase.util;

import android.content.Intent;

import com.huawei.vassistant.base.util.VaLog;

/**
 * Carries on after an HMS account sign-in that a request needed.
 */
public class HmsLoginTool {
    private static final String TAG = "HmsLoginTool";

    /**
     * After a successful sign-in the request that needed it is recognised again: the intent
     * carries the user's utterance as text to recognise.
     *
     * @param result sign-in result
     * @param utterance the utterance that asked for the sign-in
     * @return intent for text recognition
     */
    public static Intent processHmsLoginResult(Intent result, String utterance) {
        VaLog.info(TAG, "processHmsLoginResult, has result: " + (result != null));
        Intent intent = new Intent();
        intent.putExtra("TEXT_RECOGNIZE", utterance);
        return intent;
    }
}
