package com.huawei.vassistant.platform.ui.help.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.PrivacyUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The skill center: once privacy is agreed it lists the skill categories with their skills, and
 * "More" of a category opens that category's page.
 */
@RunWith(RobolectricTestRunner.class)
public class SkillCenterActivityTest {
    @Before
    public void agreePrivacy() {
        PrivacyUtil.setPrivacyAgreement(true, PrivacyHelper.getRegion());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.BLUETOOTH_CONNECT);
        // As on a device, the telephony service answers for the default subscription too.
        TelephonyManager telephony = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        shadowOf(telephony).setTelephonyManagerForSubscriptionId(Integer.MAX_VALUE, telephony);
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    @Test
    public void listsCategoriesAndMoreOpensCategoryPage() {
        SkillCenterActivity activity = Robolectric.buildActivity(SkillCenterActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        View list = activity.findViewById(R.id.help_main_lv);
        List<String> texts = new ArrayList<>();
        collectTexts(list, texts);
        assertTrue(texts.toString(), texts.contains(activity.getString(R.string.music_type_title)));
        assertTrue(texts.toString(), texts.contains(activity.getString(R.string.skill_music_title)));
        assertTrue(texts.toString(), texts.contains(activity.getString(R.string.btn_more)));

        // A click of an earlier test in this JVM may lie in the quick-repeat window; a click under
        // another tag starts a new one.
        IaUtils.isRepeatedClick(0, "test");
        list.findViewById(R.id.cl_more).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SkillMoreActivity.class.getName(), next.getComponent().getClassName());
    }
}
