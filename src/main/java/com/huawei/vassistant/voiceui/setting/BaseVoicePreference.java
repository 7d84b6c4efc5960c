/*
 * Builds the voice assistant settings screen on top of AbstractBasePreference. onInit looks up the
 * fragment's preferences by key and wires listeners for the profile page, lock-screen calling,
 * disabling the assistant, improve-AI-voice, notifications and language. Most actions go through a
 * VoiceSettingMultiClickListener, whose process(isSuccess) callback applies a change or rolls it
 * back. Toggles of the user experience and improve-AI-voice switches arrive through
 * onPreferenceChange, which dispatches them by key. The disable dialog and the language presenter
 * are kept in fields so doDismissDialog can close them, and mLanguageSetting must be set by
 * initActivityPreference before onInit uses it.
 */
package com.huawei.vassistant.voiceui.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.ActivityUtils;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.phonebase.util.RegionVassistantConfig;
import com.huawei.vassistant.phonebase.util.VoiceTelephoneManager;
import com.huawei.vassistant.phonebase.util.WakeUpUploadUtil;
import com.huawei.vassistant.platform.ui.common.util.ActivityUtil;
import com.huawei.vassistant.platform.ui.common.util.AlertDialogUtil;
import com.huawei.vassistant.platform.ui.common.util.BasePrivacyUtil;
import com.huawei.vassistant.platform.ui.common.util.PreferenceUtil;
import com.huawei.vassistant.platform.ui.common.util.PrivacyUtil;
import com.huawei.vassistant.platform.ui.common.util.SetClickableHelper;
import com.huawei.vassistant.platform.ui.preference.BasePreference;
import com.huawei.vassistant.platform.ui.preference.BaseSwitchPreference;
import com.huawei.vassistant.platform.ui.report.OtherOperationReport;
import com.huawei.vassistant.platform.ui.setting.VaAssistantPreferenceActivity;
import com.huawei.vassistant.platform.ui.setting.VaAssistantPreferenceFragment;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.guide.activity.VassistantPrivacyAboutActivity;
import com.huawei.vassistant.voiceui.setting.notice.NotificationSettingActivity;
import com.huawei.vassistant.voiceui.setting.profile.VassistantProfilePreferenceActivity;
import com.huawei.vassistant.voiceui.util.PushUtil;
import com.huawei.vassistant.voiceui.util.WakeupUtils;

import java.util.ArrayList;
import java.util.Optional;

public class BaseVoicePreference extends AbstractBasePreference {

    /**
     * my info key
     */
    public static final String MY_INFO_KEY = "my_info";
    /**
     * 关闭语音识别key
     */
    public static final String DISABLE_VOICE_KEY = "disable_voice";

    public static final String NOTIFICATION_KEY = "notifications";
    public static final String KEY_LANGUAGE_SETTINGS = "oneshot_language";

    // 锁屏设置打电话开关
    public static final String LOCK_SCREEN_DIAL_CALL_SWITCH = "lock_screen_dial_call_switch_key";

    public static final String SETTING_FOOTER_KEY = "setting_footer_preference";

    public static final String TAG = "BaseVoicePreference";

    /**
     * Language row found in initActivityPreference; it stays null when the key is missing or the
     * preference is not a BasePreference.
     */
    public BasePreference mLanguageSetting = null;

    // 打开电话开关，默认关闭
    public BaseSwitchPreference dialCallSwitch = null;

    /**
     * Created in initLanguageSetting; doDismissDialog checks it for null because it may not exist
     * yet.
     */
    public LangPresenter langPresenter;

    /**
     * Holds the most recently created disable dialog, so the link in its message and
     * doDismissDialog can close it.
     */
    public AlertDialog alertDialog;

    /**
     * my info 初始化
     **/
    private void initMyInfo() {
        VaLog.logIfEnabled(TAG, "initMyInfo");
        // Only a BasePreference gets the listener; a missing or differently typed preference
        // leaves the row untouched.
        Preference myInfoPre = iaPreferenceFragment.findPreference(MY_INFO_KEY);
        if (myInfoPre instanceof BasePreference) {
            BasePreference myInfoPref = (BasePreference)myInfoPre;
            myInfoPref.setSummaryDecorateMode(8);
            myInfoPref.setOnPreferenceClickListener(new VoiceSettingMultiClickListener(activity) {
                @Override
                public void process(boolean isSuccess) {
                    // isSuccess is not consulted here, so every process call opens the profile
                    // page.
                    VaLog.logIfEnabled(TAG, "click my info");
                    Intent intent = new Intent(activity,
                        VassistantProfilePreferenceActivity.class);
                    ActivityUtils.startActivitySafely(activity, intent);
                }
            });
        }
    }

    /**
     * disable 初始化
     **/
    private void initDisable() {
        VaLog.logIfEnabled(TAG, "initDisable");

        Preference disablePre = iaPreferenceFragment.findPreference(DISABLE_VOICE_KEY);
        if (disablePre instanceof BasePreference) {
            BasePreference disablePref = (BasePreference)disablePre;
            disablePref.setSummaryDecorateMode(8);
            disablePref.setOnPreferenceClickListener(new VoiceSettingMultiClickListener(activity) {
                @Override
                public void process(boolean isSuccess) {
                    // As with my info, the dialog is shown on every process call, whatever
                    // isSuccess is.
                    showDisableDialog();
                }
            });
        }
    }

    /**
     * 锁屏打电话开关
     */
    private void initLockScreenCall() {
        VaLog.logIfEnabled(TAG, "initLockScreenCall");
        Preference lockScreenDialCallSwitchPre = iaPreferenceFragment.findPreference(LOCK_SCREEN_DIAL_CALL_SWITCH);

        if (!(lockScreenDialCallSwitchPre instanceof BaseSwitchPreference)) {
            return;
        }
        dialCallSwitch = (BaseSwitchPreference)lockScreenDialCallSwitchPre;

        // Without SIM support the row is removed and no listener is attached, so the stored flag
        // is left as it is.
        if (!VoiceTelephoneManager.getInstance().isSimCardSupported()) {
            // 若是设备不支持电话功能，锁屏打电话开关项不需要显示
            PreferenceUtil.removePreference(lockScreenDialCallSwitchPre);
        } else {
            // The initial state comes from the shared key-value store and is off when the flag was
            // never written.
            boolean isLockScreenDialCallEnable = AppManager.BaseStorage.appShareKvDefault
                .getBoolean("lock_screen_dial_call_switch", false);

            if (dialCallSwitch != null) {
                dialCallSwitch.setChecked(isLockScreenDialCallEnable);
                dialCallSwitch.setSwitchDecorateMode(0);
                dialCallSwitch.setOnPreferenceChangeListener(
                        (preference, value) -> {
                            String preferenceKey = preference.getKey();
                            VaLog.logIfEnabled(TAG, "preferenceKey: " + preferenceKey + ", value: " + value);
                            if (LOCK_SCREEN_DIAL_CALL_SWITCH.equals(preferenceKey) && value instanceof Boolean) {
                                onPreferenceClickDialCallSwitch(preference, value);
                            }
                            // Returning false stops the preference from toggling itself, and
                            // process sets the visible state later. For example, turning the
                            // switch on gives true: on success true is stored and shown, and on
                            // failure setChecked(false) keeps it off.
                            return false;
                        });
            }
        }
    }

    /**
     * Runs the click check outside a click event, passing null as the preference, and turns its
     * outcome into the stored flag and the switch state.
     */
    private void onPreferenceClickDialCallSwitch(Preference preference, Object value) {
        VoiceSettingMultiClickListener voiceSettingMultiClickListener;
        voiceSettingMultiClickListener = new VoiceSettingMultiClickListener(activity) {
            @Override
            public void process(boolean isSuccess) {
                VaLog.logIfEnabled(TAG, "key_lock_screen_dial_call_switch change to" + isSuccess);
                if (dialCallSwitch == null) {
                    return;
                }

                // The caller already checked that value is a Boolean, so this unboxing cast cannot
                // fail.
                boolean boolValue = (boolean)value;
                if (isSuccess) {
                    AppManager.BaseStorage.appShareKvDefault.set("lock_screen_dial_call_switch",
                        boolValue);
                    dialCallSwitch.setChecked(boolValue);
                } else {
                    dialCallSwitch.setChecked(!(boolValue));
                }
            }
        };
        voiceSettingMultiClickListener.onPreferenceNoMultiClick(null);
    }

    private void initNotifications() {
        VaLog.logIfEnabled(TAG, "initNotifications");

        // Same pattern as my info: a BasePreference row opens the notification settings page on
        // every process call.
        Preference notificationsPre = iaPreferenceFragment.findPreference(NOTIFICATION_KEY);
        if (notificationsPre instanceof BasePreference) {
            BasePreference notificationsPref = (BasePreference)notificationsPre;
            notificationsPref.setSummaryDecorateMode(8);
            notificationsPref.setOnPreferenceClickListener(
                new VoiceSettingMultiClickListener(activity) {
                    @Override
                    public void process(boolean isSuccess) {
                        VaLog.logIfEnabled(TAG, "click notification");
                        Intent intent = new Intent(activity, NotificationSettingActivity.class);
                        ActivityUtils.startActivitySafely(activity, intent);
                    }
                });
        }
    }

    private void initLanguageSetting(String language) {
        // Sets the summary to the current language name. Whenever the listener registered with
        // setShowListener runs, the presenter reloads and both the one-shot wake-up summary and
        // the language summary are read again, so the rows reflect a change made in the dialog.
        VaLog.logIfEnabled(TAG, "initLanguageSetting");
        langPresenter = new LangPresenter(activity);
        mLanguageSetting.setSummary(langPresenter.getCurrentLanguageName());
        langPresenter.setNegativeButtonId(com.huawei.vassistant.voiceui.R.string.alert_dialog_cancel);
        langPresenter.setShowListener(dialog -> {
            if (startOneShotSetting != null) {
                startOneShotSetting.setSummary(WakeupUtils.getOneShotSettingText(activity));
            }
            langPresenter.reload(activity);
            mLanguageSetting.setSummary(langPresenter.getCurrentLanguageName());
        });
        // The language dialog opens only when the check succeeds.
        VoiceSettingMultiClickListener listener = new VoiceSettingMultiClickListener(activity) {
            @Override
            public void process(boolean isSuccess) {
                if (isSuccess) {
                    langPresenter.showLanguageDialog(activity);
                }
            }
        };
        mLanguageSetting.setOnPreferenceClickListener(listener);
    }

    /**
     * Set by initImproveAiVoice when the key resolves to a BaseSwitchPreference, then read and
     * written by onPreferenceClickImproveAiVoiceSwitch.
     */
    public BaseSwitchPreference improveAiVoiceSwitchPre;

    private void initImproveAiVoice() {
        VaLog.logIfEnabled(TAG, "initImproveAiVoice");
        final Preference improveAiVoiceSwitch = iaPreferenceFragment.findPreference("improve_ai_voice_switch");
        if (improveAiVoiceSwitch instanceof BaseSwitchPreference) {
            improveAiVoiceSwitchPre = (BaseSwitchPreference) improveAiVoiceSwitch;
        }
        // Without the switch, the summary link below is not built either.
        if (improveAiVoiceSwitchPre == null) {
            return;
        }
        improveAiVoiceSwitchPre.setChecked(PrivacyHelper.isImproveAiVoiceOnForRegion());
        // The fragment itself is registered as the change listener, rather than a lambda in this
        // class.
        improveAiVoiceSwitchPre.setOnPreferenceChangeListener(iaPreferenceFragment);

        Preference improveAiSummaryPreference = iaPreferenceFragment.findPreference("improve_ai_voice_summary");
        if (improveAiSummaryPreference != null) {
            String linkVoice = activity.getString(com.huawei.vassistant.voiceui.R.string.improve_ai_voice_title);
            String clickHere = activity.getString(com.huawei.vassistant.voiceui.R.string.click_here);

            Resources res = activity.getResources();
            // The summary is formatted from a template with the title and the click-here text.
            // That text is the single key, and its ClickableSpan opens the privacy page.
            String fullText = res.getString(com.huawei.vassistant.voiceui.R.string.improve_ai_voice_summary, linkVoice, clickHere);
            ArrayList<String> key = new ArrayList<>(1);
            key.add(clickHere);
            ArrayList<ClickableSpan> value = new ArrayList<>(1);
            value.add(new PrivacyClickableSpan(activity) {
                @Override
                public void onClick(View view) {
                    VaLog.logWarning(TAG, " here onClick");
                    Intent intent = new Intent(view.getContext(), VassistantPrivacyAboutActivity.class);
                    ActivityUtil.startActivityCancelSplit(view.getContext(), intent);
                }
            });
            Optional spannableStringBuilderOptional =
                SetClickableHelper.buildSpannableText(fullText, key, value);
            // When buildSpannableText returns an empty Optional, the plain formatted text is shown
            // without the link.
            improveAiSummaryPreference.setSummary((CharSequence) spannableStringBuilderOptional.orElse(fullText));
        }
    }

    @Override
    public void initActivityPreference() {
        // The base class runs first. The language row is then located and kept for
        // initLanguageSetting.
        super.initActivityPreference();
        final Preference languageSetting;
        languageSetting = iaPreferenceFragment.findPreference(KEY_LANGUAGE_SETTINGS);
        if (languageSetting instanceof BasePreference) {
            mLanguageSetting = (BasePreference) languageSetting;
            mLanguageSetting.setSummaryDecorateMode(8);
        }
    }

    @Override
    public void initLayout() {
        super.initLayout();
        // In strict privacy mode, the user experience switch row is removed after the base layout
        // is built.
        if (PrivacyUtil.isStrictPrivacyMode()) {
            PreferenceUtil.removePreference(iaPreferenceFragment.findPreference("user_experience_plan_switch"));
        }
    }

    @Override
    public void onInit() {
        // Each init looks up its own preferences. initLanguageSetting comes last and depends on
        // mLanguageSetting from initActivityPreference.
        super.onInit();
        initMyInfo();
        initLockScreenCall();
        initDisable();
        initImproveAiVoice();
        initNotifications();
        initLanguageSetting(RegionVassistantConfig.getCurrentVoiceLang());
    }

    public BaseVoicePreference(@NonNull VaAssistantPreferenceFragment ia) {
        iaPreferenceFragment = ia;
        FragmentActivity fragmentActivity = ia.getActivity();
        // activity is assigned only when the host is a VaAssistantPreferenceActivity; any other
        // host leaves the inherited field as it was.
        if (fragmentActivity instanceof VaAssistantPreferenceActivity) {
            activity = (VaAssistantPreferenceActivity) fragmentActivity;
        }
    }

    /**
     * Applies a user experience toggle after the click check. On failure the switch goes back to
     * !isOpen. On success the privacy setting, the switch, an operation report and wake-up upload
     * all follow isOpen, and the report's last argument is "2" for on and "1" for off.
     */
    private void onPreferenceClickUserExperienceSwitch(Preference preference, boolean isOpen) {
        voiceSettingMultiClickListener = new VoiceSettingMultiClickListener(activity) {
            @Override
            public void process(boolean isSuccess) {
                if (!isSuccess) {
                    VaLog.logWarning(TAG, "userExperienceSwitchPre isSuccess false");
                    userExperienceSwitchPre.setChecked(!isOpen);
                    return;
                }
                VaLog.logInfoOrError(TAG, "userExperienceSwitchPre isOpen：" + isOpen);
                if (isOpen) {
                    PrivacyUtil.setUserExperience(true);
                    userExperienceSwitchPre.setChecked(true);
                    OtherOperationReport.reportTypeStateEvent("2", "3", "2");
                    WakeUpUploadUtil.switchWakeUpUpload(true, preference.getContext());
                } else {
                    OtherOperationReport.reportTypeStateEvent("2", "3", "1");
                    PrivacyUtil.setUserExperience(false);
                    userExperienceSwitchPre.setChecked(false);
                    WakeUpUploadUtil.switchWakeUpUpload(false, preference.getContext());
                }

            }
        };
        voiceSettingMultiClickListener.onPreferenceNoMultiClick(preference);
    }

    /**
     * Applies an improve-AI-voice change after the click check. On success the value is stored for
     * the current region and shown, and the footer's UUID views are refreshed. On failure nothing
     * is stored and the switch is set to the opposite of the request, its previous state.
     */
    private void onPreferenceClickImproveAiVoiceSwitch(Preference preference, Boolean value) {
        voiceSettingMultiClickListener = new VoiceSettingMultiClickListener(activity) {
            @Override
            public void process(boolean isSuccess) {
                VaLog.logIfEnabled(TAG, "improveAiVoiceSwitchPre onPreferenceClick-value : " + value
                        + " isSuccess " + isSuccess);
                if (isSuccess) {
                    boolean isImproveSwitchOn = value;
                    PrivacyUtil.setImproveAiVoiceEnabled(isImproveSwitchOn, false, PrivacyHelper.getRegion());
                    improveAiVoiceSwitchPre.setChecked(value);

                    // Footer UUID views are refreshed only after a successful change, and only
                    // when the footer row exists as a SettingFooterPreference.
                    Preference uuidPref = iaPreferenceFragment.findPreference(SETTING_FOOTER_KEY);
                    if (uuidPref instanceof SettingFooterPreference) {
                        ((SettingFooterPreference) uuidPref).updateUuidViews();
                    }
                } else {
                    improveAiVoiceSwitchPre.setChecked(!value);
                }
            }
        };
        voiceSettingMultiClickListener.onPreferenceNoMultiClick(preference);
    }

    /**
     * Asks the user to confirm turning the assistant off. The message names the privacy statement
     * as a link, which closes this dialog and opens the privacy page.
     */
    private void showDisableDialog() {
        String statementName = activity.getString(com.huawei.vassistant.voiceui.R.string.hivoice_about_privacy_policy_title_R10);
        String fullString = activity.getResources().getString(com.huawei.vassistant.voiceui.R.string.disable_hivoice_des_1,
                statementName);

        Optional spannableStringBuilder;
        ArrayList<String> listKey = new ArrayList<>(1);
        listKey.add(statementName);
        ArrayList<ClickableSpan> listValue = new ArrayList<>(1);
        listValue.add(new PrivacyClickableSpan(activity) {
            @Override
            public void onClick(View view) {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                final Intent popDetailIntent = new Intent(view.getContext(), VassistantPrivacyAboutActivity.class);
                ActivityUtil.startActivityCancelSplit(view.getContext(), popDetailIntent);
            }
        });

        spannableStringBuilder = SetClickableHelper.buildSpannableText(fullString, listKey, listValue);

        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setMessage((CharSequence) spannableStringBuilder.orElse(fullString))
                .setTitle(activity.getResources().getString(com.huawei.vassistant.voiceui.R.string.disable_hivoice))
                .setPositiveButton(activity.getResources().getString(com.huawei.vassistant.voiceui.R.string.power_key_guide_disable),
                (dialog1, which) -> {
                    // Confirming turns off push, writes 0 to the secure soundtrigger setting,
                    // switches user experience off, records the disagree date and withdraws the
                    // privacy agreement under DISABLE_VOICE_KEY. The negative button has no
                    // listener and only closes the dialog.
                    PushUtil.turnOffPush(activity);
                    AppManager.BaseStorage.secureKv.set("hw_soundtrigger_enabled", 0);
                    PrivacyUtil.setUserExperience(false);
                    BasePrivacyUtil.setPrivacyDisagreeDate(AppConfig.getAppContext());
                    PrivacyUtil.updatePrivacyAgreement(activity, false, DISABLE_VOICE_KEY);
                })
                .setNegativeButton(
                        activity.getResources().getString(com.huawei.vassistant.voiceui.R.string.voice_reject), null);
        // Kept in the field so the link's click and doDismissDialog can dismiss it; each call
        // replaces the previous reference.
        alertDialog = dialog.create();
        AlertDialogUtil.setFullScreenWithCutout(alertDialog.getWindow());
        alertDialog.show();
        // The movement method and the button color are applied after show(), because the dialog's
        // message view and buttons exist only once it is created. The null check guards the case
        // where getButton finds no button.
        AlertDialogUtil.setMessageMovementMethod(alertDialog, LinkMovementMethod.getInstance());

        Button button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (button != null && activity != null) {
            button.setTextColor(activity.getColor(R.color.emui_functional_red));
        }
    }

    @Override
    public void doDismissDialog() {
        // Either reference may be null if its dialog was never created, so each is checked before
        // use.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        if (langPresenter != null) {
            langPresenter.dismissDialogs();
        }
    }

    @Override
    public void onPreferenceChange(Preference preference, Object newValue) {
        // The base class handles the change first; this class then acts only on Boolean values for
        // two switch keys.
        super.onPreferenceChange(preference, newValue);

        if (preference == null) {
            VaLog.logError(TAG, "onPreferenceChange preference is null");
            return;
        }

        if (!(newValue instanceof Boolean)) {
            VaLog.logError(TAG, "onPreferenceChange newValue not instanceof Boolean");
            return;
        }

        String preferenceKey = preference.getKey();
        boolean isOpen = (boolean) newValue;

        if ("user_experience_plan_switch".equals(preferenceKey)) {
            VaLog.logInfoOrError(TAG, "KEY_USER_EXPERIENCE_PLAN_SWITCH change");
            onPreferenceClickUserExperienceSwitch(preference, isOpen);
            return;
        }

        if ("improve_ai_voice_switch".equals(preferenceKey)) {
            onPreferenceClickImproveAiVoiceSwitch(preference, isOpen);
            return;
        }

        // Any other key with a Boolean value reaches this point and is only logged.
        VaLog.logError(TAG, "preferenceKey: " + preferenceKey + ", isOpen: " + isOpen);
    }
}
