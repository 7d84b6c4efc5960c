/*
 * Turns push messaging on or off through the HMS messaging client and handles the asynchronous
 * result in a completion listener. A null context or a null task ends the call without action.
 * Only a successful turn-on does more than log: it posts a REQUEST_PUSH_TOKEN message to the voice
 * UI unit on the message bus.
 */
package com.huawei.vassistant.voiceui.util;

import android.content.Context;

import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.push.HmsMessaging;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;

public class PushUtil {
    public static void turnOnPush(Context context) {
        if (context == null) {
            return;
        }
        // The call returns at once and the outcome arrives later in the listener, so returning
        // from turnOnPush does not mean push is on.
        Task<Void> task = HmsMessaging.getInstance(context).turnOnPush();
        if (task == null) {
            return;
        }
        task.addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task == null) {
                    return;
                }
                if (task.isSuccessful()) {
                    VaLog.d("VaUtils", "turnOnPush Complete");
                    // The message is posted only after a successful turn-on; a failure is only
                    // logged.
                    VaMessage message = new VaMessage(PhoneEvent.REQUEST_PUSH_TOKEN, true);
                    VaMessageBus.postMessage(PhoneUnitName.VOICE_UI, message);
                } else {
                    VaLog.d("VaUtils", "turnOnPush failed");
                }
            }
        });
    }

    /**
     * Same flow as turnOnPush, but both success and failure are only logged and no message is
     * posted.
     */
    public static void turnOffPush(Context context) {
        if (context == null) {
            return;
        }
        Task<Void> task = HmsMessaging.getInstance(context).turnOffPush();
        if (task == null) {
            return;
        }
        task.addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task == null) {
                    return;
                }
                if (task.isSuccessful()) {
                    VaLog.d("VaUtils", "disable AI turnOffPush Complete");
                } else {
                    VaLog.d("VaUtils", "disable AI turnOffPush failed");
                }
            }
        });
    }
}
