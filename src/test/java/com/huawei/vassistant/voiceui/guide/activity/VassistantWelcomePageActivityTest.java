package com.huawei.vassistant.voiceui.guide.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.platform.ui.common.util.PrivacyUtil;
import com.huawei.vassistant.voiceui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The first-run welcome page: overseas it shows the service notice with NEXT, then the permission
 * notice with AGREE; DISAGREE goes back, CANCEL closes the page without agreeing.
 */
@RunWith(RobolectricTestRunner.class)
public class VassistantWelcomePageActivityTest {
    /**
     * A device past its setup wizard (on the setup wizard the page closes at once), with privacy
     * not yet agreed.
     */
    @Before
    public void setUp() {
        // Privacy not yet agreed (the app keeps its stores across tests of one run).
        PrivacyUtil.updatePrivacyAgreement(RuntimeEnvironment.getApplication(), false, "test");
    }

    private VassistantWelcomePageActivity open() {
        ActivityController<VassistantWelcomePageActivity> controller =
                Robolectric.buildActivity(VassistantWelcomePageActivity.class).setup();
        return controller.get();
    }

    private static String text(VassistantWelcomePageActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void opensOnServiceNoticeAndNextShowsPermissionNotice() {
        VassistantWelcomePageActivity activity = open();
        Button agree = activity.findViewById(R.id.btn_agree);
        Button reject = activity.findViewById(R.id.btn_reject);

        assertEquals(activity.getString(R.string.voice_next_page), agree.getText().toString());
        assertEquals(activity.getString(R.string.voice_reject), reject.getText().toString());
        assertEquals(activity.getString(R.string.welcome_notice_privacy_tips_aspiegel),
                text(activity, R.id.tv_welcome_aspiegel_notice_head));
        LinearLayout rows = activity.findViewById(R.id.ll_welcome_notice_content);
        assertEquals(activity.getResources().getStringArray(R.array.service_info_name_1).length, rows.getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hivoice_privacy_shield).getVisibility());

        agree.performClick();

        assertEquals(activity.getString(R.string.voice_agree), agree.getText().toString());
        assertEquals(activity.getString(R.string.voice_disagree), reject.getText().toString());
        assertTrue(text(activity, R.id.tv_welcome_aspiegel_notice_head)
                .contains(activity.getString(R.string.internet_access)));
        assertEquals(View.GONE, activity.findViewById(R.id.hivoice_privacy_shield).getVisibility());
        assertFalse(PrivacyHelper.isCurrentRegionPrivacyAgreed());

        // DISAGREE on the permission notice goes back to the service notice.
        reject.performClick();
        assertEquals(activity.getString(R.string.voice_next_page), agree.getText().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void cancelOnServiceNoticeClosesWithoutAgreeing() {
        VassistantWelcomePageActivity activity = open();

        activity.findViewById(R.id.btn_reject).performClick();

        assertTrue(activity.isFinishing());
        assertFalse(PrivacyHelper.isCurrentRegionPrivacyAgreed());
    }

    @Test
    public void agreeOnPermissionNoticeAsksLanguageThenRecordsAgreement() {
        VassistantWelcomePageActivity activity = open();
        Button agree = activity.findViewById(R.id.btn_agree);
        agree.performClick();
        assertFalse(PrivacyHelper.isCurrentRegionPrivacyAgreed());

        // Before the guide is finished, AGREE first asks for the voice language.
        agree.performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog languageDialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(languageDialog.isShowing());
        assertFalse(PrivacyHelper.isCurrentRegionPrivacyAgreed());

        // Its NEXT button keeps the language and goes on with the agreement.
        languageDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(PrivacyHelper.isCurrentRegionPrivacyAgreed());
    }
}
