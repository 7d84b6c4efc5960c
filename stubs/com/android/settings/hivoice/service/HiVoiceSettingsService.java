// Stand-in for Settings' voice service (com.android.settings.hivoice.service.HiVoiceSettingsService),
// which is part of the device's Settings app. Plain: the settings it would change are the device's,
// so every request is answered as not handled (errorCode -1), which the assistant shows nothing for.
package com.android.settings.hivoice.service;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.hivoice.HiVoiceStandInService;

/**
 * Answers the assistant's setting requests.
 */
public class HiVoiceSettingsService extends HiVoiceStandInService {
    @Override
    protected Bundle handle(Intent event) {
        Bundle result = new Bundle();
        result.putString("handle_result", "{\"errorCode\":-1}");
        return result;
    }
}
