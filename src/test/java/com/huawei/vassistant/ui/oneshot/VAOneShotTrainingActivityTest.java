package com.huawei.vassistant.ui.oneshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.huawei.vassistant.host.DeviceSetup;
import com.huawei.vassistant.platform.ui.common.util.ModeUtils;
import com.huawei.vassistant.platform.ui.common.widget.VaStepperLayout;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.setting.oneshot.BootFinishActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The wake-word training opened from the first guide: it shows the wake word to repeat and the
 * "set later" step, which goes on to the finish page.
 */
@RunWith(RobolectricTestRunner.class)
public class VAOneShotTrainingActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void agreePrivacy() {
        DeviceSetup.storePrivacyAgreementAndGrantVoice(app);
    }

    @Test
    public void showsWakeWordAndSetLaterOpensFinishPage() {
        ModeUtils.startOneShotTrainingActivity(0, true);
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(VAOneShotTrainingActivity.class.getName(), start.getComponent().getClassName());

        VAOneShotTrainingActivity activity =
                Robolectric.buildActivity(VAOneShotTrainingActivity.class, start).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        String word = ((TextView) activity.findViewById(R.id.tv_training_word01)).getText().toString();
        assertFalse(word, word.isEmpty());

        VaStepperLayout stepper = activity.findViewById(R.id.step_view);
        assertEquals(activity.getString(R.string.setting_wakeup_later), stepper.textRight.getText().toString());
        stepper.textRight.performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(BootFinishActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("finish_setting", false));
    }
}
