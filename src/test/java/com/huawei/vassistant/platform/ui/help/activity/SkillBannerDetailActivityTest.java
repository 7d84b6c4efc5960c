/*
 * Builds a skill center banner by hand and opens SkillBannerDetailActivity with it, as the skill
 * center would. The banner carries the title Music and the skill info list that SkillCenterUtil
 * builds for music_type. The intent also names SkillCenterActivity as the previous page. The test
 * checks that the action bar shows the banner title and that the first row of drive_help_lv holds
 * the music skill title and one chip per phrase of skill_music_example, in array order.
 */
package com.huawei.vassistant.platform.ui.help.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.vassistant.host.DeviceSetup;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.help.helpinfo.SkillCenterBannerDetailBean;
import com.huawei.vassistant.platform.ui.help.helpinfo.SkillCenterUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A banner of the skill center without a content layout of its own opens as the list of its
 * skills, each with its title and all its phrases.
 */
@RunWith(RobolectricTestRunner.class)
public class SkillBannerDetailActivityTest {
    /**
     * Runs before each test, so the activity opens with the agreement already stored and voice
     * already granted.
     */
    @Before
    public void agreePrivacy() {
        DeviceSetup.storePrivacyAgreementAndGrantVoice(RuntimeEnvironment.getApplication());
    }

    @Test
    public void bannerListsItsSkillsWithTheirPhrases() {
        Application app = RuntimeEnvironment.getApplication();
        SkillCenterBannerDetailBean banner = new SkillCenterBannerDetailBean(0);
        banner.setTitle("Music");
        banner.setInfoBeanList(SkillCenterUtil.buildSkillTypeInfoList(app, "music_type"));
        // As the skill center's banner opens it.
        Intent intent = new Intent(app, SkillBannerDetailActivity.class).putExtra("skill_type", banner)
                .putExtra("from_last_page", "SkillCenterActivity");
        SkillBannerDetailActivity activity =
                Robolectric.buildActivity(SkillBannerDetailActivity.class, intent).setup().get();
        // Idling the main looper runs the work posted during setup before the rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertEquals("Music", activity.getActionBar().getTitle().toString());

        // Row 0 is the music skill, the first entry of the list built for music_type.
        View row = ((ViewGroup) activity.findViewById(R.id.drive_help_lv)).getChildAt(0);
        assertEquals(app.getString(R.string.skill_music_title),
                ((TextView) row.findViewById(R.id.skill_title_tv)).getText().toString());
        ViewGroup chips = row.findViewById(R.id.skill_info_fl);
        String[] phrases = app.getResources().getStringArray(R.array.skill_music_example);
        assertEquals(phrases.length, chips.getChildCount());
        // Phrases are compared by position, so both the order and the count of the chips must
        // match the string array.
        for (int i = 0; i < phrases.length; i++) {
            assertEquals(phrases[i], ((TextView) chips.getChildAt(i)).getText().toString());
        }
    }
}
