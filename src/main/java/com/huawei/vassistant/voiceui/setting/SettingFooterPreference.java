package com.huawei.vassistant.voiceui.setting;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.phonebase.util.UuidUtils;
import com.huawei.vassistant.platform.ui.common.util.ActivityUtil;
import com.huawei.vassistant.platform.ui.common.util.DateFormatterUtil;
import com.huawei.vassistant.platform.ui.common.util.SetClickableHelper;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.guide.activity.VassistantPrivacyAboutActivity;
import com.huawei.vassistant.voiceui.guide.activity.VassistantUserAgreementActivity;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 设置界面 底部信息区域
 *
 */
public class SettingFooterPreference extends Preference {
    private static final String TAG = "SettingFooterPreference";
    private static final String EXTRA_OTHER = "is_setting";
    private static final String EXTRA_OTHER_BACKTO_HOMEPAGE = "is_back_to_home";

    /**
     * Both are set on each bind and read by updateUuidViews; null until the first bind.
     */
    public Context context;
    public View itemView;

    /**
     * SettingFooterPreference构造函数
     *
     * @param context context
     * @param attrs attrs
     * @param defStyleAttr defStyleAttr
     * @param defStyleRes defStyleRes
     */
    public SettingFooterPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Orientation is checked once here, so the layout stays as chosen for this instance.
        if (VaUtils.isPhoneLandscape()) {
            setLayoutResource(R.layout.oversea_setting_land_footer);
        } else {
            setLayoutResource(R.layout.oversea_setting_footer);
        }
    }

    /**
     * SettingFooterPreference构造函数
     *
     * @param context context
     * @param attrs attrs
     * @param defStyleAttr defStyleAttr
     */
    public SettingFooterPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * SettingFooterPreference构造函数
     *
     * @param context context
     * @param attrs attrs
     */
    public SettingFooterPreference(Context context, AttributeSet attrs) {
        // Each shorter constructor passes 0 or null down the chain to the four-argument one, which
        // picks the layout.
        this(context, attrs, 0);
    }

    /**
     * SettingFooterPreference构造函数
     *
     * @param context context
     */
    public SettingFooterPreference(Context context) {
        this(context, null);
    }

    public final void setupAbout(@NonNull Context context, View view) {
        try {
            // Reads this app's own package info to show its versionName; if the lookup fails it is
            // logged and the version text stays as the layout has it.
            PackageManager packageManager = context.getPackageManager();
            PackageInfo info = packageManager.getPackageInfo(context.getPackageName(), 0);
            if (info != null) {
                String versionString = context.getResources().getString(R.string.app_version, info.versionName);
                TextView packageView = view.findViewById(R.id.txt_version_name);
                packageView.setText(versionString);
            }
        } catch (PackageManager.NameNotFoundException exception) {
            VaLog.error(TAG, "initAbout NameNotFoundException");
        }

        // Depends on context and itemView having been cached by onBindViewHolder before this
        // method runs.
        updateUuidViews();

        TextView oversea = view.findViewById(R.id.about_right);
        String copyRight = String.format(Locale.ENGLISH,
                context.getResources().getString(R.string.copyright_information),
                DateFormatterUtil.getCopyrightStartYear(), DateFormatterUtil.getDefaultCopyrightYear());
        oversea.setText(copyRight);

        setupAgreementLinks(context, view);

        TextView openSourceTextView = view.findViewById(R.id.open_source_license);
        // Opens the license screen; clicks from views that are not TextViews are ignored.
        PrivacyClickableSpan licenseSpan = new PrivacyClickableSpan(context) {
            @Override
            public void onClick(View widget) {
                if (widget instanceof TextView) {
                    Intent registerIntent = new Intent(widget.getContext(), EmptyLicenseActivity.class);
                    widget.getContext().startActivity(registerIntent);
                }
            }
        };
        String openSDK = context.getResources().getString(R.string.open_source_license);
        SetClickableHelper.setClickableSpan(openSourceTextView, openSDK, licenseSpan);
    }

    /**
     * Builds one sentence containing both titles, then turns each title inside it into a link.
     */
    public final void setupAgreementLinks(Context context, View view) {
        TextView agreementView = view.findViewById(R.id.about_service_privacy);
        String serverVersionStr = context.getString(R.string.hivoice_user_agreement);
        String privacyVersionStr = context.getString(R.string.hivoice_about_privacy_policy_title_R10);

        agreementView.setText(context.getResources()
                .getString(R.string.about_agreement_and_policy, serverVersionStr, privacyVersionStr));
        // regions and styles are parallel: the i-th title gets the i-th span, so both lists must
        // be filled in the same order.
        ArrayList<String> regions = new ArrayList<>(4);
        regions.add(serverVersionStr);
        regions.add(privacyVersionStr);

        ArrayList<ClickableSpan> styles = new ArrayList<>(4);
        PrivacyClickableSpan userAgreementSpan = new PrivacyClickableSpan(context) {
            @Override
            public void onClick(View widget) {
                if (widget instanceof TextView) {
                    Intent intent = new Intent(widget.getContext(), VassistantUserAgreementActivity.class);
                    ActivityUtil.startActivityCancelSplit(widget.getContext(), intent);
                }
            }
        };
        PrivacyClickableSpan privacySpan = new PrivacyClickableSpan(context) {
            @Override
            public void onClick(View widget) {
                if (widget instanceof TextView) {
                    Intent intent = new Intent(widget.getContext(), VassistantPrivacyAboutActivity.class);
                    // This is the preference's own intent; its is_setting flag is passed on as
                    // is_back_to_home, defaulting to false when there is no intent or no flag.
                    Intent preferenceIntent = getIntent();
                    if (preferenceIntent == null) {
                        intent.putExtra(EXTRA_OTHER_BACKTO_HOMEPAGE, false);
                    } else {
                        intent.putExtra(EXTRA_OTHER_BACKTO_HOMEPAGE,
                                SecureIntentUtil.getBooleanExtra(preferenceIntent, EXTRA_OTHER, false));
                    }
                    ActivityUtil.startActivityCancelSplit(widget.getContext(), intent);
                }
            }
        };
        styles.add(userAgreementSpan);
        styles.add(privacySpan);
        SetClickableHelper.setClickableSpans(agreementView, regions, styles);
    }

    @Override
    public void onBindViewHolder(@NonNull PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Context and view are cached before setupAbout because updateUuidViews, called from
        // inside it, reads these fields.
        context = holder.itemView.getContext();
        itemView = holder.itemView;
        setupAbout(context, itemView);
        updateUuidViews();
    }

    /**
     * 更新uuid相关view
     */
    public void updateUuidViews() {
        if (context == null || itemView == null) {
            return;
        }
        TextView uuidView = itemView.findViewById(R.id.text_uuid_name);
        uuidView.setText(context.getResources().getString(R.string.uuid_contact_list, UuidUtils.getDeviceId()));
        // The device identifier line shows only once the current region's privacy statement is
        // agreed.
        boolean isAgree = PrivacyHelper.isCurrentRegionPrivacyAgreed();
        uuidView.setVisibility(isAgree ? View.VISIBLE : View.GONE);

        TextView uuidVoiceView = itemView.findViewById(R.id.text_uuid_name_voice);
        uuidVoiceView.setText(context.getResources()
                .getString(R.string.uuid_voice, UuidUtils.getCurrentAppVoiceUuid()));
        boolean isAgreeVoiceImprove = PrivacyHelper.isImproveAiVoiceOnForRegion();
        // The voice identifier line needs both the voice improvement switch on for the region and
        // a non-empty voice identifier.
        boolean isVisibleVoiceImproveView = isAgreeVoiceImprove
                && !TextUtils.isEmpty(UuidUtils.getCurrentAppVoiceUuid());
        uuidVoiceView.setVisibility(isVisibleVoiceImproveView ? View.VISIBLE : View.GONE);
    }
}
