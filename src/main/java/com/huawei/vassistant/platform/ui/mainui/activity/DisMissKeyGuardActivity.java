/*
 * Shows a one-pixel overlay activity that asks the system to dismiss the keyguard and passes the
 * outcome on. onCreate finishes at once when the cover is closed. Otherwise it shrinks the window,
 * subscribes to the VOICE_UI bus so a CLOSE_DISMISS_KEYGUARD_ACTIVITY event can close it, and
 * calls requestKeyguardDismiss. Callers hand in a result listener through the static
 * setDismissListener. Each system callback finishes the activity and then forwards the result to
 * that listener, and onDestroy clears the listener and unsubscribes.
 */
package com.huawei.vassistant.platform.ui.mainui.activity;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.RequiresApi;

import com.huawei.android.cover.CoverManagerEx;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.platform.ui.common.util.DismissKeyguardUtil;

public class DisMissKeyGuardActivity extends Activity {
    /**
     * Static, so one listener is shared by every instance and outlives each one. It is set from
     * outside before launch, read in the dismiss callbacks and reset to null in onDestroy.
     */
    public static DismissKeyguardUtil.KeyguardDismissListener dismissListener;
    /**
     * Kept so onDestroy can unsubscribe the same instance. It stays null when onCreate returns
     * early on a closed cover, which is why onDestroy checks it.
     */
    public VaEventListener eventListener;

    public final void setupOverlayWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.START | Gravity.TOP);
        WindowManager.LayoutParams lp = window.getAttributes();
        //使得Activity地址置于Window左上角
        lp.x = 0;
        lp.y = 0;
        // A 1 by 1 window at x=0, y=0 keeps the activity nearly invisible while it is still in
        // front to make the dismiss request.
        lp.width = 1;
        lp.height = 1;
        // TYPE_APPLICATION_OVERLAY exists only from API 26 and needs the overlay permission; the
        // method is called only from onCreate, which carries the same API requirement.
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        // Plain assignment replaces every earlier window flag. NOT_TOUCH_MODAL lets touches
        // outside the tiny window reach the windows behind it.
        lp.flags =  WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        window.setAttributes(lp);
    }

    /**
     * requestDismissKeyguard and the overlay window type both need API 26.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VaLog.info("DisMissKeyGuardActivity", "onCreate");
        // With the cover closed the activity finishes before subscribing or requesting, so
        // eventListener stays null.
        if (!CoverManagerEx.isCoverOpen()) {
            VaLog.info("DisMissKeyGuardActivity", "cover is no open ");
            finish();
            return;
        }
        setupOverlayWindow();
        eventListener = new VaEventListener(){
            @Override
            public void onReceive(VaMessage message) {
                // Only this event closes the activity; any other event on the unit is ignored.
                if (message.getEvent() == PhoneEvent.CLOSE_DISMISS_KEYGUARD_ACTIVITY) {
                    VaLog.info("DisMissKeyGuardActivity", "onResponse CLOSE_DISMISS_KEYGUARD_ACTIVITY");
                    finish();
                }
            }

            @Override
            public void onResponse(VaMessage message) {
            }
        };
        // Subscribing before the request lets a close event sent while the system prompt is up
        // still finish the activity.
        VaMessageBus.subscribe(PhoneUnitName.VOICE_UI, eventListener);
        requestKeyguardDismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VaLog.info("DisMissKeyGuardActivity", "onDestroy");
        // Resets the shared listener so a callback handed in for this launch is not kept for the
        // next one.
        dismissListener = null;
        if (eventListener != null) {
            VaMessageBus.unsubscribe(PhoneUnitName.VOICE_UI, eventListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        VaLog.info("DisMissKeyGuardActivity", "onResume");
    }

    public final void requestKeyguardDismiss() {
        KeyguardManager keyguardManager = null;
        Object keyguard = getSystemService(Context.KEYGUARD_SERVICE);
        // The instanceof check also covers a null service. Without a KeyguardManager no request is
        // made, and the activity stays until the bus close event arrives.
        if (keyguard instanceof KeyguardManager) {
            keyguardManager = (KeyguardManager) keyguard;
        }
        if (keyguardManager != null) {
            keyguardManager.requestDismissKeyguard(this, new KeyguardManager.KeyguardDismissCallback() {
                @Override
                public void onDismissCancelled() {
                    super.onDismissCancelled();
                    // The listener is captured before finish() so the later onDestroy reset of the
                    // static field cannot drop it. The same order is used in all three callbacks.
                    DismissKeyguardUtil.KeyguardDismissListener listener =  getDismissListener();
                    finish();
                    if (listener != null) {
                        listener.onDismissCancelled();
                    }
                }

                @Override
                public void onDismissError() {
                    super.onDismissError();
                    DismissKeyguardUtil.KeyguardDismissListener listener =  getDismissListener();
                    finish();
                    if (listener != null) {
                        listener.onDismissError();
                    }
                }

                @Override
                public void onDismissSucceeded() {
                    super.onDismissSucceeded();
                    DismissKeyguardUtil.KeyguardDismissListener listener =  getDismissListener();
                    finish();
                    if (listener != null) {
                        listener.onDismissSucceeded();
                    }
                }
            });
        }
    }

    public static DismissKeyguardUtil.KeyguardDismissListener getDismissListener() {
        return dismissListener;
    }

    public static void setDismissListener(DismissKeyguardUtil.KeyguardDismissListener callback) {
        VaLog.info("DisMissKeyGuardActivity", "setDismissListener: " + callback);
        dismissListener = callback;
    }
}
