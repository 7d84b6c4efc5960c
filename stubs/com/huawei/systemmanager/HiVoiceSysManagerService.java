// Stand-in for the system manager's voice service (action
// com.huawei.systemmanager.hivoicesysmanagerservice), part of the device's system manager app.
// Plain: every request is answered as not handled (errorCode -1).
package com.huawei.systemmanager;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.hivoice.HiVoiceStandInService;

/**
 * Answers the assistant's system manager requests.
 */
public class HiVoiceSysManagerService extends HiVoiceStandInService {
    @Override
    protected Bundle handle(Intent event) {
        Bundle result = new Bundle();
        result.putString("handle_result", "{\"errorCode\":-1}");
        return result;
    }
}
