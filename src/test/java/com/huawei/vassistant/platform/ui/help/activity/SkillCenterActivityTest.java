/*
 * Opens SkillCenterActivity after storing the privacy agreement and checks its main list as a
 * whole. The texts collected from help_main_lv must include the music category title, the music
 * skill title and the More button label. Clicking cl_more inside that list must start
 * SkillMoreActivity, which the application's shadow records as the next started activity.
 */
package com.huawei.vassistant.platform.ui.help.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.huawei.vassistant.host.DeviceSetup;
import com.huawei.vassistant.host.ViewTexts;
import com.huawei.vassistant.platform.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The skill center: once privacy is agreed it lists the skill categories with their skills, and
 * "More" of a category opens that category's page.
 */
@RunWith(RobolectricTestRunner.class)
public class SkillCenterActivityTest {
    @Before
    public void agreePrivacy() {
        DeviceSetup.storePrivacyAgreementAndGrantVoice(RuntimeEnvironment.getApplication());
    }

    @Test
    public void listsCategoriesAndMoreOpensCategoryPage() {
        SkillCenterActivity activity = Robolectric.buildActivity(SkillCenterActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        View list = activity.findViewById(R.id.help_main_lv);
        List<String> texts = ViewTexts.collect(list);
        // Each assertion message prints every collected text, so a failure shows what the list
        // held.
        assertTrue(texts.toString(), texts.contains(activity.getString(R.string.music_type_title)));
        assertTrue(texts.toString(), texts.contains(activity.getString(R.string.skill_music_title)));
        assertTrue(texts.toString(), texts.contains(activity.getString(R.string.btn_more)));

        // findViewById returns the first cl_more in the list, so the click goes to the first
        // category row that has one.
        list.findViewById(R.id.cl_more).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SkillMoreActivity.class.getName(), next.getComponent().getClassName());
    }
}
