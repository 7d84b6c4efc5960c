package com.huawei.vassistant.platform.ui.help.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.PrivacyUtil;
import com.huawei.vassistant.platform.ui.help.helpinfo.SkillCenterMainInfo;
import com.huawei.vassistant.platform.ui.help.helpinfo.SkillCenterUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A category page of the skill center lists its skills with their first phrase; a skill opens its
 * detail page, which lists every phrase, and "Try" hands the phrase to the half-screen assistant.
 */
@RunWith(RobolectricTestRunner.class)
public class SkillMoreActivityTest {
    @Before
    public void agreePrivacy() {
        PrivacyUtil.setPrivacyAgreement(true, PrivacyHelper.getRegion());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.BLUETOOTH_CONNECT);
        TelephonyManager telephony = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        shadowOf(telephony).setTelephonyManagerForSubscriptionId(Integer.MAX_VALUE, telephony);
    }

    @Test
    public void skillOpensDetailWhoseTryButtonAsksThePhrase() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // The category as the skill center's "More" hands it on.
        SkillCenterMainInfo music = SkillCenterUtil.buildSkillMainInfoList(app,
                Collections.singletonList("music_type")).get(0);
        SkillMoreActivity more = Robolectric.buildActivity(SkillMoreActivity.class,
                new Intent(app, SkillMoreActivity.class).putExtra("skill_type", music)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(more.isFinishing());
        assertEquals(app.getString(R.string.music_type_title), more.getActionBar().getTitle().toString());
        String[] phrases = app.getResources().getStringArray(R.array.skill_music_example);

        View item = ((ViewGroup) more.findViewById(R.id.skill_more_lv)).getChildAt(0);
        assertEquals(app.getString(R.string.skill_music_title),
                ((TextView) item.findViewById(R.id.skill_title_tv)).getText().toString());
        assertEquals(phrases[0], ((TextView) item.findViewById(R.id.skill_info_tv)).getText().toString());

        IaUtils.isRepeatedClick(0, "test");
        item.performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SkillDetailActivity.class.getName(), next.getComponent().getClassName());

        SkillDetailActivity detail = Robolectric.buildActivity(SkillDetailActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.skill_music_title), detail.getActionBar().getTitle().toString());
        assertEquals(app.getString(R.string.skill_music_title),
                ((TextView) detail.findViewById(R.id.skill_title_tv)).getText().toString());
        ViewGroup rows = detail.findViewById(R.id.skill_info_fl);
        assertEquals(phrases.length, rows.getChildCount());
        View row = rows.getChildAt(1);
        assertEquals(phrases[1], ((TextView) row.findViewById(R.id.skill_info_tv)).getText().toString());

        AtomicReference<Intent> asked = new AtomicReference<>();
        VaEventListener listener = message -> {
            if (message.getEvent() == FloatUiEvent.SHOW_HALF_SCREEN) {
                asked.set(message.payloadAs(Intent.class).orElse(null));
            }
        };
        VaMessageBus.subscribe(PhoneUnitName.VOICE_UI, listener);
        try {
            row.findViewById(R.id.try_tv).performClick();
            // The voice UI unit gets its messages on its own thread or on the main looper.
            for (int i = 0; i < 500 && asked.get() == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } finally {
            VaMessageBus.unsubscribe(PhoneUnitName.VOICE_UI, listener);
        }
        assertNotNull(asked.get());
        assertEquals(phrases[1], asked.get().getStringExtra("TEXT_RECOGNIZE"));
    }
}
