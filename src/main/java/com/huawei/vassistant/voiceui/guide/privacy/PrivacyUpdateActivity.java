/*
 * Shows a dialog asking the user to accept an updated privacy statement, an updated user
 * agreement, or both. onCreate loads the target activity names through ServiceLoader and reads the
 * integer extra "PrivacyUpdateMode" to pick one of three builders. Each builder joins two
 * formatted paragraphs, turns the policy titles inside them into clickable links and passes the
 * text to showAlertDialog. A link opens the named activity and closes this one. Agree records
 * acceptance and launches the assistant UI, while Reject or Back only closes. onStop always
 * dismisses the dialog and finishes, so the activity never outlives its dialog being hidden.
 */
package com.huawei.vassistant.voiceui.guide.privacy;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.ActivityUtils;
import com.huawei.vassistant.platform.ui.common.base.BaseActivity;
import com.huawei.vassistant.platform.ui.common.util.BasePrivacyUtil;
import com.huawei.vassistant.platform.ui.common.util.ModeUtils;
import com.huawei.vassistant.platform.ui.common.util.PrivacyUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.platform.ui.interaction.api.setting.VaAssistantPreferenceInterface;
import com.huawei.vassistant.voiceui.R;

import java.util.ServiceLoader;

public class PrivacyUpdateActivity extends BaseActivity {
    /**
     * Platform line separator placed between the two paragraphs of every dialog body.
     */
    public static final String lineSeparator = System.lineSeparator();
    /**
     * Set by showAlertDialog and cleared in onStop; may be null before any dialog is shown or
     * after a stop.
     */
    public AlertDialog alertDialog;
    /**
     * Filled by loadActivityNames; stays null when no VaAssistantPreferenceInterface provider is
     * found.
     */
    public String privacyActivityName;
    public String userAgreementActivityName;

    /**
     * Opens the privacy activity inside this app's package. The dialog is dismissed and the
     * activity finished even when the start fails and is only logged.
     */
    public ClickableSpan privacyClickableSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            VaLog.debug("PrivacyUpdateActivity", "onclick");
            Intent intent = new Intent();
            intent.setClassName(AppConfig.getAppContext().getPackageName(), privacyActivityName);
            intent.putExtra("page", "2");
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException exp) {
                VaLog.error("PrivacyUpdateActivity", " not found PrivacyAboutActivity");
            }
            dismissDialog();
            finish();
        }
        @Override
        public void updateDrawState(TextPaint ds) {
            if (ds == null) {
                return;
            }
            ds.setFakeBoldText(true);
            ds.setColor(VaUtils.getThemeColor(PrivacyUpdateActivity.this, R.color.attr_text_color_link));
            ds.setUnderlineText(false);
        }
    };

    /**
     * Mirror of privacyClickableSpan, but it targets userAgreementActivityName.
     */
    public ClickableSpan userAgreementClickableSpan = new ClickableSpan() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent();
            intent.setClassName(AppConfig.getAppContext().getPackageName(), userAgreementActivityName);
            intent.putExtra("page", "2");
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException exp) {
                VaLog.error("PrivacyUpdateActivity", " not found UserAgreementActivity");
            }
            dismissDialog();
            finish();
        }
        @Override
        public void updateDrawState(TextPaint ds) {
            if (ds != null) {
                ds.setFakeBoldText(true);
                ds.setColor(VaUtils.getThemeColor(PrivacyUpdateActivity.this, R.color.attr_text_color_link));
                ds.setUnderlineText(false);
            }
        }
    };

    /**
     * Null-tolerant, so spans can call it before a dialog exists or after onStop has cleared it.
     */
    public final void dismissDialog() {
        if (this.alertDialog != null) {
            this.alertDialog.dismiss();
        }
    }

    /**
     * Every provider found overwrites both names, so the last one loaded wins. onCreate calls this
     * before any dialog is built, so the names are set before a span can be clicked.
     */
    public final void loadActivityNames() {
        for (VaAssistantPreferenceInterface interfaceInstance : ServiceLoader.load(VaAssistantPreferenceInterface.class)) {
            userAgreementActivityName = interfaceInstance.getUserAgreementActivityName();
            privacyActivityName = interfaceInstance.getPrivacyActivityName();
        }
    }

    /**
     * The first paragraph names both agreements. The second embeds the two titles that become
     * links.
     */
    public final void showPrivacyAndUserAgreementUpdateDialog() {
        String privacyAgreement = getString(R.string.privacy_agreement);
        String userAgreement = getString(R.string.user_agreement);
        String contentString1 = getString(R.string.privacy_and_user_agreement_update_content1,
                userAgreement, privacyAgreement);
        String privacyTitle = getString(R.string.hivoice_about_privacy_policy_title_R10);
        String userTitle = getString(R.string.hivoice_user_agreement);
        String contentString2 = getString(R.string.privacy_and_user_agreement_update_content2, userTitle, privacyTitle);
        contentString1 += lineSeparator + contentString2;
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(contentString1);
        // indexOf scans the whole joined string and finds only the first occurrence. For example,
        // a title starting at index 40 with length 16 gets a span over 40 to 56, even if that
        // match lies in the first paragraph.
        int privacyStart = contentString1.indexOf(privacyTitle);
        // A negative index means the title is missing from the localized text, so no link is added
        // rather than an invalid range being set.
        if (privacyStart >= 0) {
            // Exclusive-exclusive bounds keep any text inserted at either edge outside the link.
            spannableStringBuilder.setSpan(privacyClickableSpan,
                    privacyStart, privacyStart + privacyTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        int userStart = contentString1.indexOf(userTitle);
        if (userStart >= 0) {
            spannableStringBuilder.setSpan(userAgreementClickableSpan, userStart, userStart + userTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        String updateTitle = getString(R.string.privacy_and_user_agreement_update_title);
        showAlertDialog(spannableStringBuilder, updateTitle);
    }

    /**
     * Shares the content templates with showUserAgreementUpdateDialog. Only the agreement name and
     * the single linked title differ.
     */
    public final void showPrivacyUpdateDialog() {
        String privacyAgreement = getString(R.string.privacy_agreement);
        String contentString = getString(R.string.privacy_or_user_agreement_update_content1, privacyAgreement);
        String privacyTitle = getString(R.string.hivoice_about_privacy_policy_title_R10);
        String contentString2 = getString(R.string.privacy_or_user_agreement_update_content2, privacyTitle);
        contentString += lineSeparator + contentString2;
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(contentString);
        int privacyStart = contentString.indexOf(privacyTitle);
        if (privacyStart >= 0) {
            spannableStringBuilder.setSpan(privacyClickableSpan, privacyStart, privacyStart + privacyTitle.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The title template is also formatted with the agreement name, so one string serves both
        // single-policy dialogs.
        String title = getString(R.string.privacy_or_user_agreement_update_title, privacyAgreement);
        showAlertDialog(spannableStringBuilder, title);
    }

    /**
     * User-agreement counterpart of showPrivacyUpdateDialog, linking only the user agreement
     * title.
     */
    public final void showUserAgreementUpdateDialog() {
        String userAgreement = getString(R.string.user_agreement);
        String contentString = getString(R.string.privacy_or_user_agreement_update_content1, userAgreement);
        String userTitle = getString(R.string.hivoice_user_agreement);
        String contentString2 = getString(R.string.privacy_or_user_agreement_update_content2, userTitle);
        contentString += lineSeparator + contentString2;
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(contentString);
        int userStart = contentString.indexOf(userTitle);
        if (userStart >= 0) {
            spannableStringBuilder.setSpan(userAgreementClickableSpan, userStart,
                    userStart + userTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        String title = getString(R.string.privacy_or_user_agreement_update_title, userAgreement);
        showAlertDialog(spannableStringBuilder, title);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VaLog.debug("PrivacyUpdateActivity", "onCreate");
        ActivityUtils.initWindow(getWindow());
        // Must precede any dialog so the spans have activity names to launch.
        loadActivityNames();
        setContentView(R.layout.va_privacy_user_update);
        Intent intent = getIntent();
        // With no intent, only the layout is shown and no dialog appears.
        if (intent == null) {
            return;
        }
        // A missing extra yields 0, which falls to the default case below and shows no dialog.
        int mode = SecureIntentUtil.getIntExtra(intent, "PrivacyUpdateMode",
                0);
        // 4: privacy and user agreement, 2: privacy only, 3: user agreement only
        switch (mode) {
            case 4:
                showPrivacyAndUserAgreementUpdateDialog();
                break;
            case 2:
                showPrivacyUpdateDialog();
                break;
            case 3:
                showUserAgreementUpdateDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (alertDialog != null) {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            alertDialog = null;
        }
        finish();
    }

    /**
     * Builds and shows the dialog, storing it in alertDialog so that dismissDialog and onStop can
     * reach it.
     */
    public final void showAlertDialog(SpannableStringBuilder spannableStringBuilder, String title) {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View view = layoutInflater.inflate(R.layout.layout_alertdialog_text, null);
        TextView textView = (TextView) view.findViewById(R.id.alertdialog_text_content);
        textView.setText(spannableStringBuilder);
        // Without LinkMovementMethod the ClickableSpans would render but never receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        AlertDialog.Builder builder = new AlertDialogBuilder(this, R.style.VaTheme_Dialog_Alert);
        builder.setTitle(title);
        // Back is consumed: it closes the dialog and finishes the activity without recording any
        // choice. Other keys pass through.
        builder.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dialogInterface.dismiss();
                finish();
                return true;
            }
            return false;
        });
        alertDialog = builder.setView(view)
                .setNegativeButton(R.string.voice_reject, (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    finish();
                    MemoryCache.removeCached("isFromContact");
                })
                .setPositiveButton(R.string.voice_agree, (dialogInterface, i) -> {
                    PrivacyUtil.updatePrivacyAgreement(this, true, "privacyUpdateActivity");
                    BasePrivacyUtil.setGuideFinished(this, true);
                    if (MemoryCache.getCached("isFromContact", false)) {
                        ModeUtils.startVaUiForCallBusiness();
                        MemoryCache.removeCached("isFromContact");
                    } else {
                        ModeUtils.startFloatUi(11);
                    }
                    finish();
                })
                .create();
        // Taps outside cannot cancel, so only the buttons or Back can close the dialog.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

}
