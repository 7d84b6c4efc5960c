/*
 * Walks the skill center from a category page to a skill's detail page and on to the half-screen
 * assistant. The music_type category is built with SkillCenterUtil and given to SkillMoreActivity,
 * whose first row must show the music skill title and the first phrase of skill_music_example.
 * Clicking that row must start SkillDetailActivity, which is then opened with the very intent that
 * was recorded. The detail page's rows must hold every phrase in order, and pressing try_tv on the
 * second row must send a SHOW_HALF_SCREEN event whose intent carries that phrase as
 * TEXT_RECOGNIZE.
 */
package com.huawei.vassistant.platform.ui.help.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.vassistant.host.DeviceSetup;
import com.huawei.vassistant.host.VoiceUiUnit;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.help.helpinfo.SkillCenterMainInfo;
import com.huawei.vassistant.platform.ui.help.helpinfo.SkillCenterUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * A category page of the skill center lists its skills with their first phrase; a skill opens its
 * detail page, which lists every phrase, and "Try" hands the phrase to the half-screen assistant.
 */
@RunWith(RobolectricTestRunner.class)
public class SkillMoreActivityTest {
    @Before
    public void agreePrivacy() {
        DeviceSetup.storePrivacyAgreementAndGrantVoice(RuntimeEnvironment.getApplication());
    }

    @Test
    public void skillOpensDetailWhoseTryButtonAsksThePhrase() {
        Application app = RuntimeEnvironment.getApplication();
        // The category as the skill center's "More" hands it on.
        SkillCenterMainInfo music = SkillCenterUtil.buildSkillMainInfoList(app,
                Collections.singletonList("music_type")).get(0);
        SkillMoreActivity more = Robolectric.buildActivity(SkillMoreActivity.class,
                new Intent(app, SkillMoreActivity.class).putExtra("skill_type", music)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(more.isFinishing());
        assertEquals(app.getString(R.string.music_type_title), more.getActionBar().getTitle().toString());
        // The phrases are read from the same string array the pages draw from, so the checks
        // follow the app's resources whatever their text.
        String[] phrases = app.getResources().getStringArray(R.array.skill_music_example);

        View item = ((ViewGroup) more.findViewById(R.id.skill_more_lv)).getChildAt(0);
        assertEquals(app.getString(R.string.skill_music_title),
                ((TextView) item.findViewById(R.id.skill_title_tv)).getText().toString());
        assertEquals(phrases[0], ((TextView) item.findViewById(R.id.skill_info_tv)).getText().toString());

        item.performClick();
        // getNextStartedActivity takes the intent off the application's recorded queue of started
        // activities.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SkillDetailActivity.class.getName(), next.getComponent().getClassName());

        // Reusing the recorded intent passes along whatever extras SkillMoreActivity put in it, so
        // the detail page sees what a real tap would give it.
        SkillDetailActivity detail = Robolectric.buildActivity(SkillDetailActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.skill_music_title), detail.getActionBar().getTitle().toString());
        assertEquals(app.getString(R.string.skill_music_title),
                ((TextView) detail.findViewById(R.id.skill_title_tv)).getText().toString());
        ViewGroup rows = detail.findViewById(R.id.skill_info_fl);
        assertEquals(phrases.length, rows.getChildCount());
        // Using row 1 rather than row 0 ties the Try button to its own row's phrase and not just
        // to the first phrase.
        View row = rows.getChildAt(1);
        assertEquals(phrases[1], ((TextView) row.findViewById(R.id.skill_info_tv)).getText().toString());

        // The click runs inside intentAfter, which yields the intent that went with the
        // SHOW_HALF_SCREEN event it raised.
        Intent asked = VoiceUiUnit.intentAfter(FloatUiEvent.SHOW_HALF_SCREEN,
                () -> row.findViewById(R.id.try_tv).performClick());
        assertNotNull(asked);
        assertEquals(phrases[1], asked.getStringExtra("TEXT_RECOGNIZE"));
    }
}
