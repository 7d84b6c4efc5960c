/*
 * Shows the assistant's first-run privacy welcome page and changes its notice content and button
 * roles by region. Non-overseas builds show one agree page with a user-experience checkbox and a
 * notice text that links to the agreement and the policy. Overseas builds show a service page
 * whose "next" button swaps in a permission page. Both buttons share one listener that reads each
 * button's ButtonTag to decide whether to swap pages locally, show a language dialog first, or
 * pass the click to the presenter and then record the choice. The checkbox state and whether the
 * permission page is showing are kept in fields so they can be reapplied after a configuration
 * change.
 */
package com.huawei.vassistant.voiceui.guide.activity;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.util.CountryUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.platform.ui.common.util.BasePrivacyUtil;
import com.huawei.vassistant.platform.ui.common.util.PrivacyUtil;
import com.huawei.vassistant.platform.ui.common.util.SetClickableHelper;
import com.huawei.vassistant.platform.ui.common.util.SpannableStringUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.setting.LangPresenter;
import com.huawei.vassistant.voiceui.setting.PrivacyClickableSpan;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Optional;

public class VassistantWelcomePageActivity extends BaseVassistantWelcomePageActivity {
    public ImageView privacyShield;
    /**
     * Created in onCreate and null before it, so the shared click listener depends on onCreate
     * having run before any tap.
     */
    public LangPresenter langPresenter;
    public CheckBox cbImprovementPlan;
    public Button btnReject;
    public Button btnAgree;
    public LinearLayout welcomeNoticeLayout;
    /**
     * Checkbox state carried across view rebuilds: seeded in onCreate from the stored plan
     * setting, saved in onConfigurationChanged, and applied by initContentViews.
     */
    public boolean improvementPlanChecked;
    /**
     * True while the overseas permission page is on screen. The listener sets and clears it,
     * onStop clears it, and onConfigurationChanged reads it to redisplay that page.
     */
    public boolean permissionNoticeShown;

    public VassistantWelcomePageActivity() {
        this.langPresenter = null;
        this.improvementPlanChecked = false;
        this.permissionNoticeShown = false;
    }

    /**
     * The listener is an inner instance created on privacyPresenter, so initData must have set the
     * presenter before this runs; initView keeps that order.
     */
    public final BasePrivacyPresenter.MyOnClickListener createClickListener() {
        return privacyPresenter.new MyOnClickListener() {
            @Override
            public void onClick(View view) {
                // Overseas flow: the tagged buttons switch between the service page and the permission page
                if (CountryUtil.isOverseaVersion()) {
                    Object tag = view.getTag();
                    if (tag instanceof ButtonTag) {
                        ButtonTag buttonTag = (ButtonTag) tag;
                        // On the service page "next" moves to the permission page, and "disagree"
                        // on the permission page goes back to the service page instead of
                        // rejecting. Any other tag falls through, so for example AGREE on the
                        // permission page reaches the common handling below.
                        if (view.getId() == R.id.btn_agree && buttonTag == ButtonTag.NEXT) {
                            VassistantWelcomePageActivity.this.showPermissionNotice();
                            VassistantWelcomePageActivity.this.permissionNoticeShown = true;
                            return;
                        } else if (view.getId() == R.id.btn_reject && buttonTag == ButtonTag.DISAGREE) {
                            VassistantWelcomePageActivity.this.showNextPage();
                            VassistantWelcomePageActivity.this.permissionNoticeShown = false;
                            return;
                        }
                    }
                }
                // Before the guide has finished, an agree tap is intercepted while the language
                // dialog is cancelable. The dialog is shown with a "next" positive button, and a
                // listener is registered that clicks the agree button again, replaying the agree
                // path.
                if (!BasePrivacyUtil.hasGuideFinished() && view.getId() == R.id.btn_agree && VassistantWelcomePageActivity.this.langPresenter.isCancelable()) {
                    VassistantWelcomePageActivity.this.langPresenter.setPositiveButtonId(R.string.power_key_guide_next);
                    VassistantWelcomePageActivity.this.langPresenter.setShowListener(dialogInterface -> {
                        VassistantWelcomePageActivity.this.btnAgree.performClick();
                    });
                    VassistantWelcomePageActivity.this.langPresenter.showLanguageDialog(VassistantWelcomePageActivity.this);
                    return;
                }
                // Default path: the presenter handles the click first, then handleButtonClick
                // stores the plan choice and reports it.
                super.onClick(view);
                VassistantWelcomePageActivity.this.handleButtonClick(view);
            }
        };
    }

    /**
     * Formats the notice template with the agreement title as the first argument and the policy
     * title as the second. It then adds a link span on each non-empty title that opens its screen,
     * and a bold span on each non-empty permission phrase. A failed screen start is only logged
     * and the notice stays.
     */
    public final SpannableString buildNoticeText() {
        String userAgreement = getString(R.string.hivoice_user_agreement);
        String policyAbout = getResources().getString(R.string.hivoice_about_privacy_policy_title_R10);
        ArrayList arrayList = new ArrayList(2);
        arrayList.add(userAgreement);
        arrayList.add(policyAbout);
        String noticeContent = getResources().getString(R.string.welcome_notice_privacy_tips_hk);
        // The list is passed as the varargs array, so the order of the two adds decides which
        // template slot each title fills. Locale.ENGLISH keeps formatting independent of the
        // device locale.
        String messageFormatter = String.format(Locale.ENGLISH, noticeContent, arrayList.toArray());
        SpannableString spannableString = new SpannableString(messageFormatter);
        if (!TextUtils.isEmpty(policyAbout)) {
            SpannableStringUtil.setLinkSpan(this, spannableString, policyAbout, view -> {
                Intent policyIntent = new Intent(this, VassistantPrivacyAboutActivity.class);
                try {
                    startActivity(policyIntent);
                } catch (ActivityNotFoundException e) {
                    VaLog.e("VassistantWelcomePageActivity", " not found VAssistantPrivacyAboutActivity");
                }
            });
        }
        if (!TextUtils.isEmpty(userAgreement)) {
            SpannableStringUtil.setLinkSpan(this, spannableString, userAgreement, view -> {
                Intent policyIntent = new Intent(this, VassistantUserAgreementActivity.class);
                try {
                    startActivity(policyIntent);
                } catch (ActivityNotFoundException e) {
                    VaLog.e("VassistantWelcomePageActivity", " not found VAssistantPrivacyAboutActivity");
                }
            });
        }
        // Every non-empty entry of the permission string array is bolded with the permission text
        // style wherever the helper finds it in the formatted text.
        for (String permissionText : getResources().getStringArray(R.array.welcome_notice_privacy_permission_hongkong)) {
            if (!TextUtils.isEmpty(permissionText)) {
                SpannableStringUtil.setBoldTextSpan(this, spannableString, permissionText, R.style.welcom_privacy_permission_text);
            }
        }
        return spannableString;
    }

    /**
     * Inflates the non-overseas notice content and fills it with the formatted notice.
     * LinkMovementMethod is what lets the link spans react to taps, while the view itself is made
     * non-focusable and non-clickable.
     */
    public final View buildHongKongView() {
        View root = LayoutInflater.from(this).inflate(R.layout.va_settings_hongkong_content, null);
        TextView textView = (TextView) root.findViewById(R.id.tv_welcome_notice);
        textView.setText(buildNoticeText());
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setFocusable(false);
        textView.setClickable(false);
        textView.setLongClickable(false);
        return root;
    }

    /**
     * Acts only on tablets. In landscape it scrolls the top area to its end. In portrait it makes
     * the area square with sides equal to the screen width, so a 1600 px wide screen gives 1600 by
     * 1600 layout params.
     */
    public final void adjustTopView() {
        if (!IaUtils.isTablet()) {
            return;
        }
        ScrollView scrollView = (ScrollView) findViewById(R.id.top_view);
        if (IaUtils.isLandscape()) {
            scrollView.fullScroll(View.FOCUS_DOWN);
        } else {
            scrollView.setLayoutParams(new LinearLayout.LayoutParams(VaUtils.getScreenWidth(), VaUtils.getScreenWidth()));
        }
    }

    /**
     * Each extra is read only when the intent is non-null and, for the flags, when the extra is
     * present. A null intent leaves start mode 0 and all flags false. The presenter is created
     * only once, so later calls keep the first presenter and its parameters.
     */
    @Override
    public void initData(Intent intent) {
        VaLog.info("VassistantWelcomePageActivity", "initData", new Object[0]);
        int partyStatus = 0;
        if (intent != null) {
            partyStatus = SecureIntentUtil.getIntExtra(intent, "com.huawei.vassistant.extra.SERVICE_START_MODE", 0);
        }
        boolean skipPage = false;
        if (intent != null && SecureIntentUtil.hasExtra(intent, "skip_guide_page")) {
            skipPage = SecureIntentUtil.getBooleanExtra(intent, "skip_guide_page", false);
        }
        if (intent != null && SecureIntentUtil.hasExtra(intent, "is_back_to_settings")) {
            this.isBackToSetting = SecureIntentUtil.getBooleanExtra(intent, "is_back_to_settings", false);
        }
        boolean onlyCheck = false;
        if (intent != null && SecureIntentUtil.hasExtra(intent, "start_only_check")) {
            onlyCheck = SecureIntentUtil.getBooleanExtra(intent, "start_only_check", false);
        }
        if (this.privacyPresenter == null) {
            this.privacyPresenter = new PrivacyPresenter(this, partyStatus, skipPage, onlyCheck);
        }
    }

    @Override
    public void initView() {
        VaUtils.setStatusBarBackgroundColor(this);
        VaLog.info("VassistantWelcomePageActivity", "initView", new Object[0]);
        // initData must come before initContentViews because the click listener is created on
        // privacyPresenter.
        initData(getIntent());
        initContentViews();
    }

    /**
     * Binds the views, restores the checkbox from improvementPlanChecked, and picks the first page
     * by region. It then installs one listener on both buttons; the listener relies on the tags
     * that each show method sets.
     */
    public final void initContentViews() {
        VaLog.info("VassistantWelcomePageActivity", "initView Disagree", new Object[0]);
        this.cbImprovementPlan = (CheckBox) findViewById(R.id.cb_improvement_plan_checkbox);
        this.cbImprovementPlan.setChecked(this.improvementPlanChecked);
        this.btnReject = (Button) findViewById(R.id.btn_reject);
        this.btnAgree = (Button) findViewById(R.id.btn_agree);
        this.privacyShield = (ImageView) findViewById(R.id.hivoice_privacy_shield);
        this.welcomeNoticeLayout = (LinearLayout) findViewById(R.id.ll_welcome_notice);
        adjustTopView();
        if (CountryUtil.isOverseaVersion()) {
            showNextPage();
        } else {
            showAgreeCheckboxPage();
        }
        BasePrivacyPresenter.MyOnClickListener listener = createClickListener();
        this.btnReject.setOnClickListener(listener);
        this.btnAgree.setOnClickListener(listener);
    }

    /**
     * Permission page: agree and disagree labels with AGREE and DISAGREE tags. The checkbox and
     * the shield are hidden (8 is View.GONE).
     */
    public final void showPermissionNotice() {
        this.btnAgree.setText(getString(R.string.voice_agree));
        this.btnReject.setText(getString(R.string.voice_disagree));
        this.btnAgree.setTag(ButtonTag.AGREE);
        this.btnReject.setTag(ButtonTag.DISAGREE);
        this.cbImprovementPlan.setVisibility(8);
        this.privacyShield.setVisibility(8);
        replaceNoticeView(buildPermissionContent(true));
    }

    /**
     * Overseas service page: next and reject labels with NEXT and CANCEL tags. The shield is shown
     * (0 is View.VISIBLE) and the checkbox is hidden. CANCEL matches no local case, so reject here
     * goes to the presenter.
     */
    public final void showNextPage() {
        this.btnAgree.setText(getString(R.string.voice_next_page));
        this.btnReject.setText(getString(R.string.voice_reject));
        this.btnAgree.setTag(ButtonTag.NEXT);
        this.btnReject.setTag(ButtonTag.CANCEL);
        this.cbImprovementPlan.setVisibility(8);
        this.privacyShield.setVisibility(0);
        replaceNoticeView(buildPermissionContent(false));
    }

    /**
     * Non-overseas page: agree and reject labels with AGREE and CANCEL tags, the checkbox and
     * shield visible, and the Hong Kong notice content.
     */
    public final void showAgreeCheckboxPage() {
        this.btnAgree.setText(getString(R.string.voice_agree));
        this.btnReject.setText(getString(R.string.voice_reject));
        this.btnAgree.setTag(ButtonTag.AGREE);
        this.btnReject.setTag(ButtonTag.CANCEL);
        this.cbImprovementPlan.setVisibility(0);
        this.privacyShield.setVisibility(0);
        replaceNoticeView(buildHongKongView());
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // The checkbox value is saved before super so that a rebuilt checkbox can be restored from
        // the field. After super, the permission page is re-shown if it was on screen in an
        // overseas build.
        CheckBox checkBox = this.cbImprovementPlan;
        if (checkBox != null) {
            this.improvementPlanChecked = checkBox.isChecked();
        }
        super.onConfigurationChanged(configuration);
        if (CountryUtil.isOverseaVersion() && this.permissionNoticeShown) {
            VaLog.info("VassistantWelcomePageActivity", "onConfigurationChanged showPermissionNoticeAspiegel", new Object[0]);
            showPermissionNotice();
        }
    }

    @Override
    @TargetApi(27)
    public void onCreate(@Nullable Bundle bundle) {
        // Both fields are set before super.onCreate so they already hold values if view setup
        // happens during it.
        this.langPresenter = new LangPresenter(this);
        this.improvementPlanChecked = PrivacyHelper.isUserExperiencePlanOn();
        super.onCreate(bundle);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Guide exit handling runs only when the activity is finishing, the guide has finished,
        // and the exit has not yet been handled.
        if (isFinishing() && BasePrivacyUtil.hasGuideFinished() && !PrivacyHelper.isExitHandled()) {
            IaUtils.handleGuideExit(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing here keeps a later configuration change from re-showing the permission page.
        this.permissionNoticeShown = false;
    }

    @Override
    public void setContentViewLayout() {
        // A square screen wins over a tablet and a tablet wins over region; only other devices
        // choose between the overseas and the default layout.
        if (IaUtils.isSquareScreen()) {
            setContentView(R.layout.va_settings_wakeup_square);
        } else if (IaUtils.isTablet()) {
            setContentView(R.layout.va_settings_wakeup_tablet);
        } else {
            setContentView(CountryUtil.isOverseaVersion() ? R.layout.va_settings_wakeup_overseas : R.layout.va_settings_wakeup);
        }
    }

    /**
     * Replaces whatever the notice area holds. If the layout had no notice container, the field is
     * null and nothing happens.
     */
    public final void replaceNoticeView(View contentView) {
        LinearLayout linearLayout = this.welcomeNoticeLayout;
        if (linearLayout != null) {
            linearLayout.removeAllViews();
            this.welcomeNoticeLayout.addView(contentView);
        }
    }

    /**
     * Reject records "1" and agree records "0" under the same event. Agree also stores the
     * checkbox state as the user-experience setting. The event is reported for every click that
     * reaches here.
     */
    public final void handleButtonClick(View view) {
        if (view.getId() == R.id.btn_reject) {
            ReportUtils.putEventValue(66537, "activated", "1");
        }
        if (view.getId() == R.id.btn_agree) {
            VaLog.info("VassistantWelcomePageActivity", "myOnClickListener put user plan : {}", Boolean.valueOf(this.cbImprovementPlan.isChecked()));
            PrivacyUtil.setUserExperience(this.cbImprovementPlan.isChecked());
            ReportUtils.putEventValue(66537, "activated", "0");
        }
        ReportUtils.reportEvent(66537);
    }

    /**
     * Builds the overseas notice: a head text, one item row per title and a linked foot text. The
     * title and content arrays are paired by index, so the contents array must be at least as long
     * as the titles array. On the permission page the head bolds the inserted internet-access
     * phrase.
     */
    public final View buildPermissionContent(boolean isPermission) {
        View root = LayoutInflater.from(this).inflate(R.layout.va_settings_aspiegel_content, null);
        TextView tvHead = (TextView) root.findViewById(R.id.tv_welcome_aspiegel_notice_head);
        String[] titles;
        String[] contents;
        if (isPermission) {
            String liteText = getString(R.string.internet_access);
            String permissionText = getString(R.string.welcome_notice_permission_head_aspiegel_new, liteText);
            SpannableString ss = new SpannableString(permissionText);
            SpannableStringUtil.setBoldTextSpan(this, ss, liteText, R.style.welcom_privacy_permission_text_aspiegel);
            tvHead.setText(ss);
            titles = getResources().getStringArray(R.array.permission_info_name_1);
            contents = getResources().getStringArray(R.array.permission_info_content_1);
        } else {
            tvHead.setText(getString(R.string.welcome_notice_privacy_tips_aspiegel));
            titles = getResources().getStringArray(R.array.service_info_name_1);
            contents = getResources().getStringArray(R.array.service_info_content_1);
        }
        LinearLayout contentLayout = (LinearLayout) root.findViewById(R.id.ll_welcome_notice_content);
        // For example, three titles give three item rows, with row i showing titles[i] over
        // contents[i] in the page's title style.
        for (int i = 0; i < titles.length; i++) {
            View v = LayoutInflater.from(this).inflate(R.layout.va_settings_aspiegel_item, null);
            TextView tvTitle = (TextView) v.findViewById(R.id.tv_welcome_aspiegel_notice_title);
            TextView tvSubTitle = (TextView) v.findViewById(R.id.tv_welcome_aspiegel_notice_sub_title);
            tvTitle.setText(titles[i]);
            if (isPermission) {
                tvTitle.setTextAppearance(R.style.welcom_privacy_permission_text_aspiegel);
            } else {
                tvTitle.setTextAppearance(R.style.welcomeTextSizeCaptionAspiegel);
            }
            tvSubTitle.setText(contents[i]);
            contentLayout.addView(v);
        }
        TextView textView = (TextView) root.findViewById(R.id.tv_welcome_aspiegel_notice_foot);
        textView.setText(buildFootText(isPermission));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setFocusable(false);
        textView.setClickable(false);
        textView.setLongClickable(false);
        return root;
    }

    /**
     * The permission page links the agreement title to the agreement screen, and the service page
     * links a "click here" phrase to the privacy page. Empty link text leaves both lists empty. If
     * the helper returns nothing, the plain formatted text is used without links.
     */
    public final SpannableString buildFootText(boolean isPermission) {
        String liteText;
        String footText;
        if (isPermission) {
            liteText = getString(R.string.hivoice_user_agreement);
            footText = getResources().getString(R.string.welcome_notice_permission_end_aspiegel, liteText, 18);
        } else {
            liteText = getString(R.string.click_here);
            footText = getResources().getString(R.string.welcome_notice_privacy_foot_aspiegel, liteText);
        }
        ArrayList<String> liteList = new ArrayList<>(1);
        ArrayList spanList = new ArrayList<>(1);
        if (!TextUtils.isEmpty(liteText)) {
            liteList.add(liteText);
            spanList.add(new PrivacyClickableSpan(this) {
                @Override
                public void onClick(@NonNull View widget) {
                    Intent intent;
                    if (isPermission) {
                        intent = new Intent(VassistantWelcomePageActivity.this, VassistantUserAgreementActivity.class);
                    } else {
                        intent = new Intent(VassistantWelcomePageActivity.this, VassistantPrivacyAboutActivity.class);
                    }
                    try {
                        VassistantWelcomePageActivity.this.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        VaLog.e("VassistantWelcomePageActivity", " not found VassistantUserAgreementActivity");
                    }
                }
            });
        }
        Optional<CharSequence> optional = SetClickableHelper.buildSpannableText(footText, liteList, spanList);
        return new SpannableString(optional.orElse(footText));
    }

    /**
     * Roles read by the click listener. Only NEXT on agree and DISAGREE on reject are handled
     * locally.
     */
    enum ButtonTag {
        AGREE,
        DISAGREE,
        CANCEL,
        NEXT
    }
}
