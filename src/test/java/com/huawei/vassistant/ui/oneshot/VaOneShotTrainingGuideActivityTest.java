package com.huawei.vassistant.ui.oneshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.widget.VaStepperLayout;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.setting.oneshot.BootFinishActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The wake-up training guide: it shows one of the training tips with its picture and a "Skip"
 * step, and skipping goes on to the finish page.
 */
@RunWith(RobolectricTestRunner.class)
public class VaOneShotTrainingGuideActivityTest {
    @Test
    public void showsTipAndSkipOpensFinishPage() {
        VaOneShotTrainingGuideActivity activity =
                Robolectric.buildActivity(VaOneShotTrainingGuideActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        String tip = ((TextView) activity.findViewById(R.id.tv_tip)).getText().toString();
        assertTrue(tip, Arrays.asList(activity.getResources().getStringArray(R.array.one_shot_train_text)).contains(tip));
        assertNotNull(((android.widget.ImageView) activity.findViewById(R.id.iv_top_image)).getDrawable());

        VaStepperLayout stepper = activity.findViewById(R.id.step_view);
        assertEquals(activity.getString(R.string.one_shot_train_skip), stepper.textRight.getText().toString());
        // The spoken tip may have ended already: the app then tapped the voice ball, which opened the floating
        // UI's first page and started the quick-repeat window. The user's Skip tap comes later than that window.
        shadowOf(activity).clearNextStartedActivities();
        IaUtils.isRepeatedClick(0, "test");
        stepper.textRight.performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(BootFinishActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
