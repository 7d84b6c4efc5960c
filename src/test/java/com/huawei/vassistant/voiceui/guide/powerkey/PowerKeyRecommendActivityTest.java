/*
 * Opens the recommendation activity, whose dialog is read from its alertDialog field, after setUp
 * resets both the power key recommendation confirm and the call control confirm key. The test
 * checks that both tip texts are non-empty, checks the positive label and that the recommendation
 * is still due. It then presses ENABLE, idles the main looper and checks that the recommendation
 * is no longer due, the call control confirm flag is set and the activity finishes.
 */
package com.huawei.vassistant.voiceui.guide.powerkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
 * The power key recommendation: its dialog shows the power key tips with ENABLE; ENABLE records
 * the recommendation as confirmed and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class PowerKeyRecommendActivityTest {
    @Before
    public void setUp() {
        PowerKeyUtils.resetPowerKeyRecommendConfirm();
        // Cleared because the test expects ENABLE to set this same call control confirm flag; a
        // true left by another test class would let that check pass without the click.
        AppManager.BaseStorage.appShareKv.set("voice_call_control_recommend_dialog_confirm", false);
    }

    @Test
    public void enableConfirmsTheRecommendation() {
        PowerKeyRecommendActivity activity = Robolectric.buildActivity(PowerKeyRecommendActivity.class).setup().get();
        AlertDialog dialog = activity.alertDialog;
        assertTrue(dialog.isShowing());
        TextView bottomTip = dialog.findViewById(R.id.power_key_tip_bottom);
        // The tips are only checked as non-empty, so their exact wording can change without
        // breaking the test.
        assertFalse(bottomTip.getText().toString().isEmpty());
        assertFalse(((TextView) dialog.findViewById(R.id.power_key_tip_title)).getText().toString().isEmpty());
        assertEquals(activity.getString(R.string.power_key_wakeup_hivoice_enable),
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertTrue(PowerKeyUtils.shouldShowPowerKeyRecommend());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(PowerKeyUtils.shouldShowPowerKeyRecommend());
        assertTrue(PowerKeyUtils.isVoiceCallControlRecommendConfirmed());
        assertTrue(activity.isFinishing());
    }
}
