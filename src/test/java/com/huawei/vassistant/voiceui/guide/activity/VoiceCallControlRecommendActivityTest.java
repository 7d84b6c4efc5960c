/*
 * Drives the recommendation activity through Robolectric. setUp resets two keys in the shared app
 * store so each run starts with the switch off and the dialog unconfirmed. The test then builds
 * the activity, reads the dialog it exposes as a field and checks its message and both button
 * labels. Finally it presses the positive button and checks the stored switch, the confirm flag
 * and that the activity finishes.
 */
package com.huawei.vassistant.voiceui.guide.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.platform.ui.common.util.PowerKeyUtils;
import com.huawei.vassistant.voiceui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The voice call control recommendation: OPEN NOW turns voice control of incoming calls on,
 * records the recommendation as shown and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceCallControlRecommendActivityTest {
    @Before
    public void setUp() {
        // 0 stands for off here: the test later expects 1 after OPEN NOW, read with 0 as default,
        // so a 1 left by an earlier test would hide a click that did nothing.
        AppManager.BaseStorage.appShareKv.set("incoming_call_voice_control_switch", 0);
        AppManager.BaseStorage.appShareKv.set("voice_call_control_recommend_dialog_confirm", false);
    }

    @Test
    public void openNowTurnsIncomingCallControlOn() {
        VoiceCallControlRecommendActivity activity =
                Robolectric.buildActivity(VoiceCallControlRecommendActivity.class).setup().get();
        AlertDialog dialog = activity.alertDialog;
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.open_voice_call_control_tips),
                ((TextView) dialog.findViewById(R.id.call_control_textview)).getText().toString());
        assertEquals(activity.getString(R.string.right_now_open),
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(activity.getString(R.string.no_recent_use),
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the click posted to the main looper, so the store and finishing checks
        // below see its effects.
        ShadowLooper.idleMainLooper();

        assertEquals(1, AppManager.BaseStorage.appShareKv.getInt("incoming_call_voice_control_switch", 0));
        assertTrue(PowerKeyUtils.isVoiceCallControlRecommendConfirmed());
        assertTrue(activity.isFinishing());
    }
}
