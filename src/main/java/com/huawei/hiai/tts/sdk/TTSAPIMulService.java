/*
 * Passes the context, callback and SDK version code to BaseService and adds nothing else.
 */
package com.huawei.hiai.tts.sdk;

import android.content.Context;

public class TTSAPIMulService extends BaseService {
    public static final String TAG = "TTSAPIMulService";

    public TTSAPIMulService(Context context, TtsCallback ttsCallback, int sdkVersionCode) {
        super(context, ttsCallback, sdkVersionCode);
    }
}
