/*
 * A settings screen for voice wake-up: it reads the stored enrolled, enabled and trigger-type
 * flags, binds them to a switch, a default/custom radio, a custom-word entry and a response entry,
 * and writes changes back to shared and system storage. State lives in the fields enrolled,
 * triggerEnabled, triggerType and triggerWord, and syncState must fill them before the init
 * methods read them. Enabling the switch while not enrolled, or choosing a wake-up word, starts a
 * training activity. Its result comes back through onActivityResult, which persists the word and
 * type, marks the user enrolled and turns the sound trigger on. A helper built in onViewCreated is
 * bound in onResume and unbound in onPause, and its engine callbacks enable or disable the switch.
 */
package com.huawei.vassistant.voiceui.setting.oneshot;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreference;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.android.content.IntentExEx;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AnonymizeUtils;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.sound.ResponseProcessorManager;
import com.huawei.vassistant.phonebase.util.ActivityUtils;
import com.huawei.vassistant.phonebase.util.CountryUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.phonebase.util.RomVersionUtil;
import com.huawei.vassistant.phonebase.util.VassistantConfig;
import com.huawei.vassistant.platform.ui.common.util.EngineUtils;
import com.huawei.vassistant.platform.ui.common.util.RegionEngineUtils;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.preference.BasePreference;
import com.huawei.vassistant.platform.ui.preference.BasePreferenceFragment;
import com.huawei.vassistant.platform.ui.preference.BaseSwitchPreference;
import com.huawei.vassistant.platform.ui.report.OtherOperationReport;
import com.huawei.vassistant.platform.ui.setting.WakeupSettings;
import com.huawei.vassistant.ui.oneshot.VAOneShotTrainingActivity;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.setting.oneshot.preference.SensitivityPreference;
import com.huawei.vassistant.voiceui.setting.oneshot.preference.SingleChoicePreference;
import com.huawei.vassistant.voiceui.setting.oneshot.preference.VaOneShotTipsPreference;
import com.huawei.vassistant.voiceui.setting.oneshot.util.OneShotUtil;
import com.huawei.vassistant.voiceui.util.WakeupUtils;

/**
 * Preference fragment that listens for both clicks and value changes on its own preferences and
 * routes them to enrollment, dialogs or storage writes.
 */
public class OneShotSettingFragment extends BasePreferenceFragment implements
        Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {

    private static final String TAG = "OneShotSettingFragment";
    public BaseSwitchPreference oneshotSwitch;
    public WakeupWordDialogFragment wakeupWordDialog;
    public BasePreference wakeupCustom;
    public BasePreference wakeupWord;
    public BasePreference wakeupWordTitleAlt;
    public BasePreference wakeupWordTitle;
    public PreferenceCategory wakeupPreferenceCategory;
    public SingleChoicePreference wakeupRadio;
    public BasePreference wakeupResponseKey;
    public PreferenceCategory wakeupResponseCategory;
    public SensitivityPreference sensitivity;
    public VaOneShotTipsPreference reenrollTips;
    public OneShotSettingHelper helper;
    public PreferenceScreen preferenceScreen;
    public BasePreference oneshotSwitchSummary;
    /**
     * Mirrors the stored enrolled flag: set by getEnabledState from shared storage and forced to
     * true by markEnrolled after a successful training result.
     */
    public boolean enrolled;
    /**
     * Current wake-up phrase, read from WakeupSettings at load and replaced by the trained word
     * after custom training; it feeds the custom entry summary and the training intent extra.
     */
    public String triggerWord;
    /**
     * True only when the stored enrolled flag and the system enabled flag are both 1; it sets the
     * initial switch state and decides whether a failed response result turns the trigger off.
     */
    public boolean triggerEnabled = false;
    /**
     * 1 means the default word and 2 a custom word; startTrainingActivity treats 0 and 1 the same
     * way, so the initial 0 also launches default enrollment.
     */
    public int triggerType = 0;
    /**
     * Request code of the last training launch, 1001 for default enrollment or 1002 for custom
     * training, which onActivityEnrollResult dispatches on.
     */
    public int requestCode = 0;
    /**
     * Main-looper handler for the delayed training launches; onDestroy clears it so no launch runs
     * after the fragment is gone.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Dismissing the re-enroll tip removes it now and stores the click, so removeTipsIfNeeded
     * keeps it hidden on later screens.
     */
    public View.OnClickListener tipsClickListener =
            (view) -> {
                if (reenrollTips != null) {
                    if (preferenceScreen != null) {
                        preferenceScreen.removePreference(reenrollTips);
                    }
                    WakeupSettings.setUserClickTips(true);
                }
            };

    /**
     * Every progress change, whether from the user or not, goes through onSensitivityChanged,
     * which saves, reports and applies it.
     */
    public SensitivityPreference.Callback sensitivityCallback =
            (seekBar, progress, fromUser) -> {
                VaLog.info(TAG, "onProgressChanged progress=" + progress + " fromUser=" + fromUser);
                onSensitivityChanged(progress);
            };

    /**
     * Passed to the helper in onViewCreated; fields are copied to locals before the null check
     * because these callbacks can arrive after the dialog or switch is cleared.
     */
    public OneShotSettingListener engineListener =
            new OneShotSettingListener() {
                @Override
                public void onEngineInit(boolean success) {
                    VaLog.info(TAG, "onEngineInit:" + success);
                    // The engine init result is forwarded only when the word dialog has been
                    // created, letting it know whether the engine is usable.
                    WakeupWordDialogFragment fragment = wakeupWordDialog;
                    if (fragment != null) {
                        fragment.setInitialized(success);
                    }
                }

                @Override
                public void onServiceConnected() {
                    VaLog.info(TAG, "onServiceConnected");
                    BaseSwitchPreference switchPreference = oneshotSwitch;
                    if (switchPreference != null) {
                        switchPreference.setEnabled(true);
                    }
                }

                @Override
                public void onServiceDisconnected() {
                    VaLog.info(TAG, "onServiceDisconnected");
                    BaseSwitchPreference switchPreference = oneshotSwitch;
                    if (switchPreference != null) {
                        switchPreference.setEnabled(false);
                    }
                }
            };

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        setPreferencesFromResource(R.xml.va_oneshot_settings, rootKey);
    }

    @Override
    public RecyclerView onCreateRecyclerView(LayoutInflater inflater, ViewGroup parent,
            Bundle savedInstanceState) {
        RecyclerView recyclerView = super.onCreateRecyclerView(inflater, parent,
                savedInstanceState);
        // With no item animator, the visibility changes that the radio and init methods make apply
        // at once instead of animating.
        recyclerView.setItemAnimator(null);
        return recyclerView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        VaLog.info(TAG,
                "onActivityResult:" + requestCode + "mResultCode:" + resultCode);
        // The enrollment result is applied before the superclass call, so preferences are already
        // updated by the time any parent handling runs.
        onActivityEnrollResult(requestCode, resultCode, data);

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        preferenceScreen = null;
        // Drops any startTrainingActivity posted with a 100 ms delay that has not yet run.
        handler.removeCallbacksAndMessages(null);
        if (wakeupWordDialog != null) {
            // Dismissing with state loss avoids an exception when destroy comes after the activity
            // state has been saved.
            wakeupWordDialog.dismissAllowingStateLoss();
            wakeupWordDialog = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        VaLog.info(TAG, "onPause");
        // The switch is greyed out only when the helper reports that an unbind happened; onResume
        // re-enables it after rebinding.
        if (helper.onUnbindEnrollService(getActivity()) && oneshotSwitch != null) {
            oneshotSwitch.setEnabled(false);
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Null input is accepted unchanged rather than refused.
        if (preference == null || newValue == null) {
            return true;
        }
        VaLog.debug(
                TAG,
                "preference change key:" + preference.getKey() + "  new value:" + newValue.toString());
        // Only the main switch is intercepted; a non-Boolean value for it is refused, and
        // applySwitchChange returns false when enrollment is launched instead, leaving the switch
        // as it was.
        if ("oneshot_switch".equals(preference.getKey())) {
            if (newValue instanceof Boolean) {
                return applySwitchChange((Boolean) newValue);
            }
            return false;
        }
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (preference == null) {
            VaLog.info(TAG, "preference is null");
            return false;
        }
        String key = preference.getKey();
        if ("voice_wakeup_word".equals(key)) {
            OtherOperationReport.reportTypeStateEvent("2","19","2");
            // The lambda reads the triggerType field when it runs 100 ms later, not when the click
            // happens.
            handler.postDelayed(() -> startTrainingActivity(triggerType), 100L);
            VaLog.info(TAG, "startTrainingActivity");
            return true;
        }
        if ("voice_wakeup_custom".equals(key)) {
            CommonOperationReport.reportMotionWord("3", triggerWord);
            showWakeupWordDialog();
            return true;
        }
        if ("wakeup_response_key".equals(key)) {
            // Opens the response settings screen by explicit component name, through a helper that
            // guards the launch.
            Intent intent = new Intent();
            intent.setClassName("com.huawei.hiassistantoversea",
                    "com.huawei.vassistant.voiceui.setting.oneshot.OneShotResponseActivity");
            ActivityUtils.startActivitySafely(getActivity(), intent);
            return true;
        }

        VaLog.info(TAG, "preference key:" + key);
        return false;
    }

    /**
     * Shared finish step for every successful enrollment: persist the type, set both flags, show
     * the word entry and tick the switch. setChecked on a SwitchPreference does not call the
     * change listener, so this does not re-enter applySwitchChange.
     */
    public final void markEnrolled() {
        saveTriggerType(triggerType);
        triggerEnabled = true;
        enrolled = true;
        setPreferenceVisible(wakeupWord, true);
        oneshotSwitch.setChecked(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        VaLog.info(TAG, "onResume");

        // The switch is usable only after a successful bind and only when the user is enrolled
        // with a non-empty trigger phrase; the radio is resynced only in that case.
        refreshEngine();
        if (helper.onBindEnrollService(getActivity()) && oneshotSwitch != null) {
            if (enrolled && !TextUtils.isEmpty(WakeupSettings.getTriggerPhrase())) {
                oneshotSwitch.setEnabled(true);
            } else {
                oneshotSwitch.setEnabled(false);
            }
            refreshRadioSelection();
        }
        // Runs on every resume so a change made in the response screen shows on return.
        refreshResponseSummary();
    }

    public final void refreshEngine() {
        if (sensitivity != null) {
            EngineUtils.isEngineFileExist();
        }
    }

    /**
     * Puts the radio and custom entry back in line with triggerType, for example after the word
     * dialog is cancelled; it does nothing on devices without custom wake-up.
     */
    public final void refreshRadioSelection() {
        if (!WakeupUtils.isSupportCustomWakeup()) {
            return;
        }

        if (wakeupRadio == null) {
            return;
        }

        if (triggerType == 2) {
            wakeupRadio.setCheckedId(R.id.btn_custom);
            setPreferenceVisible(wakeupCustom, true);
        } else {
            wakeupRadio.setCheckedId(R.id.btn_default);
            setPreferenceVisible(wakeupCustom, false);
            setPreferenceVisible(wakeupWord, true);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        VaLog.info(TAG, "onViewCreated");
        // The helper exists only after this point, and onResume and onPause rely on it, which the
        // fragment lifecycle order guarantees.
        helper = new OneShotSettingHelper(engineListener);
        initPreferences();
    }

    /**
     * 初始化preference资源
     */
    public void initPreferences() {
        // Must run first: initSwitch and initCustomWakeup read triggerEnabled, enrolled,
        // triggerType and triggerWord, which syncState fills.
        syncState();
        Preference preference = findPreference("oneshot_settings");
        if (preference instanceof PreferenceScreen) {
            preferenceScreen = (PreferenceScreen) preference;
        }
        // Without the root screen every lookup below would fail, so all preference fields stay
        // null.
        if (preferenceScreen == null) {
            return;
        }
        wakeupPreferenceCategory = (PreferenceCategory) preferenceScreen
                .findPreference("wakeup_preference_category");
        wakeupResponseCategory = (PreferenceCategory) preferenceScreen
                .findPreference("wakeup_response_category");
        initSwitch();
        initWakeupWordTitle();
        initSummary();
        initCustomWakeup();
        // initSensitivity runs after this because it reads the wakeupWord field set here.
        initWakeupWord();
        initSensitivity();
        initResponseKey();
    }

    public final void syncState() {
        // getEnabledState also sets enrolled as a side effect, which loadTriggerType relies on
        // below.
        triggerEnabled = getEnabledState() == 1;
        // The re-enroll flag defaults to 1; any other stored value turns the sound trigger off
        // until the user trains again.
        int isReenrollOK = AppManager.BaseStorage.appShareKv.getInt("oneshot_reenroll_ok", 1);
        if (isReenrollOK != 1) {
            enableSoundTrigger(false);
        }
        loadTriggerType();
        ResponseProcessorManager.getInstance().init();
    }

    /**
     * Resolves the effective trigger type. A custom type survives only when the user is enrolled
     * and a user-defined word exists. For example, enrolled with stored type 2, an empty user word
     * and a version below both thresholds: neither match fires, so type 2 is reset to 1, saved and
     * the user word cleared.
     */
    public final void loadTriggerType() {
        int type = AppManager.BaseStorage.systemStorage.getInt("hw_soundtrigger_type", 1);
        String triggerWordUserDefined = AppManager.BaseStorage.appShareKv
                .getString("oneshot_user_defined_trigger_word");
        int version = IaUtils.getVersionCode(getActivity());
        triggerWord = WakeupSettings.getTriggerPhrase();
        VaLog.info(TAG, "triggerType:" + type);
        VaLog.info(TAG, "versionCode: " + version
                + ", currentTriggerWord: " + AnonymizeUtils.maskSensitive(triggerWord)
                + ", enrolled: " + enrolled + ", userDefined: "
                + AnonymizeUtils.maskSensitive(triggerWordUserDefined));
        // For an enrolled user whose stored word is empty but whose current phrase equals a fixed
        // phrase, the local word is filled so the custom type is kept; the filled word is not
        // written back to storage.
        if (isLegacyTriggerMatch(enrolled, triggerWordUserDefined, version, triggerWord)) {
            VaLog.info(TAG, "triggerType:" + 2);
            triggerWordUserDefined = "你好,小E";
            type = 2;
        }
        if (isSecondTriggerMatch(enrolled, triggerWordUserDefined, version, triggerWord)) {
            triggerWordUserDefined = "我的荣耀";
            type = 2;
        }

        // Here enrolled plus a non-empty word keeps whatever type was read; otherwise a stored
        // type 2 is downgraded to 1 in both storage and the field.
        if (!TextUtils.isEmpty(triggerWordUserDefined) && enrolled) {
            VaLog.info(TAG, "user defined!");
        } else if(type == 2) {
            WakeupSettings.clearUserDefinedTriggerWord();
            saveTriggerType(1);
            type = 1;
        }
        triggerType = type;
    }

    /**
     * True when the user is enrolled with no stored user word, the app version code is at least
     * 907102, and the current phrase equals the first fixed phrase.
     */
    public final boolean isLegacyTriggerMatch(
            boolean isEnrolled,
            String triggerWordUserDefined,
            int versionCode,
            String triggerWord) {
        boolean isLegacyUser =
                isEnrollmentMissing(isEnrolled, triggerWordUserDefined)
                        && versionCode >= 907102;
        return isLegacyUser && TextUtils.equals("你好,小E", triggerWord);
    }

    /**
     * Same test as isLegacyTriggerMatch, but only on the overseas build, with a version floor of
     * 909203 and the second fixed phrase.
     */
    public final boolean isSecondTriggerMatch(
            boolean isEnrolled,
            String triggerWordUserDefined,
            int versionCode,
            String triggerWord) {
        boolean isLegacyOverseaUser =
                CountryUtil.isOverseaVersion()
                        && isEnrollmentMissing(isEnrolled, triggerWordUserDefined)
                        && versionCode >= 909203;
        return isLegacyOverseaUser && TextUtils.equals("我的荣耀", triggerWord);
    }

    /**
     * True when enrolled yet no user-defined word is stored, the case in which the type must be
     * inferred from the phrase.
     */
    public final boolean isEnrollmentMissing(boolean isEnrolled, String triggerWordUserDefined) {
        return isEnrolled && TextUtils.isEmpty(triggerWordUserDefined);
    }

    /**
     * Bitwise AND of two 0/1 flags, so the result is 1 only when both are 1; for example, enrolled
     * 1 and enabled 0 give 0.
     */
    public final int getEnabledState() {
        int enrolledState = AppManager.BaseStorage.appShareKv
                .getInt("oneshot_soundtrigger_enrolled", 0);
        int isEnableState = AppManager.BaseStorage.systemStorage
                .getInt("hw_soundtrigger_enabled", 0);
        enrolled = enrolledState == 1;
        return enrolledState & isEnableState;
    }

    /**
     * Refused while the activity finishes or when IaUtils flags a repeated click; the dialog is
     * built once and reused, and cancelling it reports the event and restores the radio from
     * triggerType.
     */
    public final void showWakeupWordDialog() {
        VaLog.info(TAG, "showWeChatOpenDialog");
        if (getActivity().isFinishing()) {
            VaLog.warn(TAG, "activity is finishing!");
            return;
        }
        if (IaUtils.isRepeatedClickDefault(800)) {
            VaLog.warn(TAG, "fast click!");
            return;
        }
        if (wakeupWordDialog == null) {
            wakeupWordDialog = new WakeupWordDialogFragment(helper, this);
            wakeupWordDialog.setOnCancelListener((dialog) -> {
                CommonOperationReport.reportMotionWord("5", "");
                refreshRadioSelection();
            });
        }
        OneShotUtil.showDialogSafely(getChildFragmentManager(),
                wakeupWordDialog, "WakeupDialogFragment");
    }

    public final void setPreferenceVisible(Preference preference, boolean isVisible) {
        if (preference != null) {
            preference.setVisible(isVisible);
        }
    }

    /**
     * The response entry is still looked up, but when the ROM check fails its whole category is
     * hidden and no click listener is attached.
     */
    public final void initResponseKey() {
        wakeupResponseKey = findPreferenceByKey("wakeup_response_key", BasePreference.class);
        if (!PropertyUtil.checkRomVersionSupport() && wakeupResponseCategory != null) {
            setPreferenceVisible(wakeupResponseCategory, false);
            return;
        }

        if (wakeupResponseKey == null) {
            return;
        }

        wakeupResponseKey.setOnPreferenceClickListener(this);
        refreshResponseSummary();
    }

    /**
     * Shows on or off text from the current response switch value.
     */
    public final void refreshResponseSummary() {
        if (wakeupResponseKey != null) {
            int summaryId =
                    VassistantConfig.isResponseSwitchOn()
                            ? R.string.switch_on_text
                            : R.string.switch_close_text;
            wakeupResponseKey.setSummary(summaryId);
        }
    }

    /**
     * The switch starts from triggerEnabled, and this fragment handles its changes through
     * onPreferenceChange.
     */
    public final void initSwitch() {
        oneshotSwitch = findPreferenceByKey("oneshot_switch", BaseSwitchPreference.class);
        if (oneshotSwitch != null) {
            oneshotSwitch.setSwitchDecorateMode(8);
            oneshotSwitch.setOnPreferenceChangeListener(this);
            setSwitchChecked(oneshotSwitch, triggerEnabled);
        }
        reenrollTips = findPreferenceByKey("onshot_reenroll_tips", VaOneShotTipsPreference.class);
        if (reenrollTips != null) {
            reenrollTips.setTipClickListener(tipsClickListener);
        }
        // Uses preferenceScreen, which initPreferences has already confirmed is non-null.
        removeTipsIfNeeded();
    }

    public final void setSwitchChecked(Preference preference, boolean isChecked) {
        if (preference instanceof SwitchPreference) {
            SwitchPreference switchPreference = (SwitchPreference) preference;
            switchPreference.setChecked(isChecked);
        }
    }

    /**
     * Shown only on devices without custom wake-up, with the assistant name put into the quoted
     * trigger text; with custom wake-up the radio and word entries take its place.
     */
    public final void initSummary() {
        oneshotSwitchSummary = findPreferenceByKey("oneshot_switch_summary", BasePreference.class);
        if (oneshotSwitchSummary == null) {
            VaLog.warn(TAG, "wakeupSummaryPref is null!");
            return;
        }

        if (WakeupUtils.isSupportCustomWakeup()) {
            setPreferenceVisible(oneshotSwitchSummary, false);
            return;
        }

        String engineName =
                RegionEngineUtils.getAssistantName();
        String triggerWord = getContext().getString(R.string.oneshot_trigger_quot, engineName);
        oneshotSwitchSummary.setSummary(triggerWord);
    }

    /**
     * The tip stays only while the re-enroll flag is 0 and the user has not dismissed it; for
     * example, flag 1 removes it, as does flag 0 after a click.
     */
    public final void removeTipsIfNeeded() {
        int isReenrollOk = AppManager.BaseStorage.appShareKv.getInt("oneshot_reenroll_ok", 1);
        if (isReenrollOk != 0 || WakeupSettings.isUserClickTips()) {
            preferenceScreen.removePreference(reenrollTips);
        }
    }

    /**
     * Hidden on devices without custom wake-up.
     */
    public final void initWakeupWordTitle() {
        wakeupWordTitle = findPreferenceByKey("voice_wakeup_word_title", BasePreference.class);
        if (wakeupWordTitle != null && !WakeupUtils.isSupportCustomWakeup()) {
            setPreferenceVisible(wakeupWordTitle, false);
        }
    }

    public final void initWakeupWord() {
        // Looks up the same key as wakeupWordTitle, so both fields refer to one preference.
        wakeupWordTitleAlt = findPreferenceByKey("voice_wakeup_word_title", BasePreference.class);
        if (wakeupWordTitleAlt != null) {
            wakeupWordTitleAlt.setSummaryDecorateMode(8);
        }
        wakeupWord = findPreferenceByKey("voice_wakeup_word", BasePreference.class);
        if (wakeupWord != null) {
            wakeupWord.setOnPreferenceClickListener(this);
            // When trigger words are disabled the word entry stays hidden but keeps its click
            // listener.
            if (VaUtils.isDisableTriggerWord()) {
                setPreferenceVisible(wakeupWord, false);
            }
        }
    }

    /**
     * The callback is attached, but the preference is then removed from its category so it is not
     * shown; the field still holds it, which refreshEngine checks.
     */
    public final void initSensitivity() {
        sensitivity = findPreferenceByKey("oneshot_sensitivity", SensitivityPreference.class);
        if (sensitivity != null) {
            sensitivity.setCallback(sensitivityCallback);
            if (wakeupPreferenceCategory != null) {
                wakeupPreferenceCategory.removePreference(sensitivity);
            }
            BasePreference preference = wakeupWord;
            if (preference != null) {
                preference.setSummaryDecorateMode(8);
            }
        }
    }

    /**
     * Runs only when the radio, the custom entry and the category all exist. Without custom
     * wake-up support both are hidden; otherwise the custom entry shows only for type 2 with its
     * word, and is hidden with the word entry while not enrolled.
     */
    public final void initCustomWakeup() {
        wakeupCustom = findPreferenceByKey("voice_wakeup_custom", BasePreference.class);
        wakeupRadio = findPreferenceByKey("voice_wakeup_radio", SingleChoicePreference.class);
        if (wakeupRadio != null && wakeupCustom != null && wakeupPreferenceCategory != null) {
            if (!WakeupUtils.isSupportCustomWakeup()) {
                setPreferenceVisible(wakeupCustom, false);
                setPreferenceVisible(wakeupRadio, false);
                return;
            }
            if (triggerType != 2) {
                setPreferenceVisible(wakeupCustom, false);
            } else {
                wakeupCustom.setSummary(
                        getContext().getString(R.string.oneshot_trigger_quot, triggerWord));
            }
            // The custom button is checked only for an enrolled custom user; otherwise the radio
            // keeps its default selection.
            if (triggerType == 2 && enrolled) {
                wakeupRadio.setCheckedId(R.id.btn_custom);
            }
            if (!enrolled) {
                setPreferenceVisible(wakeupWord, false);
                setPreferenceVisible(wakeupCustom, false);
            }
            wakeupCustom.setOnPreferenceClickListener(this);
            wakeupRadio.setOnCheckedChangeListener((group, checkedId) ->
                    onRadioChanged(checkedId));
        }
    }

    /**
     * Reads the global provisioned setting, treating a missing value as not provisioned.
     */
    public final boolean isDeviceProvisioned() {
        return Settings.Global.getInt(getActivity().getContentResolver(),
                Settings.Global.DEVICE_PROVISIONED, 0) != 0;
    }

    /**
     * 1001 and 1002 come from startTrainingActivity; 1004 also clears the tip and then falls
     * through to the same handling as 1005.
     */
    public final void onActivityEnrollResult(int requestCode, int mResultCode, Intent data) {
        VaLog.info(TAG, "doAfterEnroll:" + requestCode + ":" + mResultCode);

        switch (requestCode) {
            case 1001:
                onEnrollResult(mResultCode);
                break;
            case 1002:
                onTrainingResult(mResultCode, data);
                break;
            case 1004:
                removeTipsIfNeeded();
                // fall through
            case 1005:
                onResponseResult(mResultCode, data);
                break;
            default:
                break;
        }
    }

    /**
     * Successful default-word enrollment: type 1, radio on default, custom summary cleared. The
     * system enabled flag is written directly without queuing applySoundTriggerType.
     */
    public final void onEnrollResult(int mResultCode) {
        if (mResultCode != Activity.RESULT_OK) {
            return;
        }

        removeTipsIfNeeded();
        triggerType = 1;
        markEnrolled();
        if (wakeupRadio != null) {
            wakeupRadio.setCheckedId(R.id.btn_default);
        }
        if (wakeupCustom != null) {
            wakeupCustom.setSummary("");
        }
        AppManager.BaseStorage.systemStorage.set("hw_soundtrigger_enabled", 1);
    }

    /**
     * The training screen stores the custom word in shared storage, so it is read back from there;
     * an empty word stops here, after the tip check, without marking enrollment.
     */
    public final void onTrainingResult(int mResultCode, Intent data) {
        if (mResultCode != Activity.RESULT_OK) {
            return;
        }

        removeTipsIfNeeded();
        triggerWord = AppManager.BaseStorage.appShareKv
                .getString("oneshot_user_defined_trigger_word");
        VaLog.info(TAG, "triggerWord:" + AnonymizeUtils.maskSensitive(triggerWord));
        if (TextUtils.isEmpty(triggerWord)) {
            return;
        }

        // Re-saves the word read from storage, then marks the user enrolled as type 2 before
        // updating the UI and turning the trigger on.
        saveTriggerWord(triggerWord);
        triggerType = 2;
        markEnrolled();
        if (wakeupCustom != null) {
            wakeupCustom.setSummary(
                    getContext().getString(R.string.oneshot_trigger_quot, triggerWord));
        }
        if (wakeupRadio != null) {
            wakeupRadio.setCheckedId(R.id.btn_custom);
        }
        enableSoundTrigger(true);
    }

    /**
     * A success with data goes to onSecureResult; otherwise, if the trigger was not already
     * enabled, it is fully turned off and the custom word cleared. On an unprovisioned device the
     * host activity is closed as cancelled.
     */
    public final void onResponseResult(int mResultCode, Intent result) {
        boolean isDeviceProvisioned = isDeviceProvisioned();
        if (mResultCode == Activity.RESULT_OK && result != null) {
            onSecureResult(result, isDeviceProvisioned);
        } else if (!triggerEnabled) {
            enableSoundTrigger(false);
            triggerEnabled = false;
            oneshotSwitch.setChecked(false);
            WakeupSettings.clearUserDefinedTriggerWord();
        }
        if (!isDeviceProvisioned) {
            getActivity().setResult(Activity.RESULT_CANCELED);
            getActivity().finish();
        }
    }

    /**
     * A RESULT_OK_CODE of 1 with a non-empty trigger_word gives type 2 and saves the word; any
     * other code gives type 1. An empty word returns early and, on an unprovisioned device, closes
     * the activity as cancelled.
     */
    public final void onSecureResult(Intent result, boolean provisioned) {
        if (SecureIntentUtil.getIntExtra(result, "RESULT_OK_CODE", 0) == 1) {
            String trainedWords = SecureIntentUtil.getStringExtra(result, "trigger_word");
            if (TextUtils.isEmpty(trainedWords)) {
                if (!provisioned) {
                    getActivity().setResult(Activity.RESULT_CANCELED);
                    getActivity().finish();
                }
                return;
            }
            saveTriggerWord(trainedWords);
            triggerType = 2;
        } else {
            triggerType = 1;
        }
        // Resets the find-phone ringtone flag to 0 on each successful enrollment through this
        // path.
        AppManager.BaseStorage.appShareKv.set("oneshot_findphone_ringtone", 0);
        markEnrolled();
        if (triggerType == 2) {
            if (wakeupCustom != null) {
                wakeupCustom.setSummary(
                        getContext().getString(R.string.oneshot_trigger_quot, triggerWord));
            }
            if (wakeupRadio != null) {
                wakeupRadio.setCheckedId(R.id.btn_custom);
            }
        } else {
            if (wakeupRadio != null) {
                wakeupRadio.setCheckedId(R.id.btn_default);
            }
            if (wakeupCustom != null) {
                wakeupCustom.setSummary("");
            }
        }
        // The trigger is turned on only after markEnrolled has persisted the new type.
        enableSoundTrigger(true);
        if (!provisioned) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    /**
     * Progress is stored and sent to the helper as is, but reported one higher, so progress 0, 1
     * and 2 become levels 1, 2 and 3.
     */
    public final void onSensitivityChanged(int progress) {
        saveSensitivity(progress);
        reportSensitivity(progress + 1);
        helper.setSensitivity(progress);
    }

    /**
     * Written to the app-private "oneshot" preferences; skipped when no application context is
     * available.
     */
    public final void saveSensitivity(int progress) {
        Context context = AppConfig.getAppContext();
        if (context != null) {
            context.getSharedPreferences("oneshot",
                    Context.MODE_PRIVATE).edit().putInt(
                    "sensitivity_key", progress).apply();
        }
    }

    /**
     * Generic lookup on the current screen; the cast is unchecked, and an empty result becomes
     * null, which every caller checks for.
     */
    public final <T extends Preference> T findPreferenceByKey(String key, Class<T> clazz) {
        return (T) OneShotUtil.findPreferenceByKey(key, clazz, preferenceScreen).orElse(null);
    }

    public final void saveTriggerWord(String triggerWord) {
        AppManager.BaseStorage.appShareKv.set("oneshot_user_defined_trigger_word", triggerWord);
    }

    public final void saveTriggerType(int type) {
        // The type is saved on this thread, so tasks queued afterwards see the new value.
        WakeupSettings.setSoundTriggerType(type);
    }

    /**
     * isPreviouslyEnabled holds the new value as 0 or 1. The first enable also sets the report
     * flag once, the system flag is written on this thread, and applying the type runs on the
     * thread pool.
     */
    public final void enableSoundTrigger(boolean isEnabled) {
        int isPreviouslyEnabled = isEnabled ? 1 :  0;
        if (isEnabled) {
            int wakeUpStatus = AppManager.BaseStorage.appShareKv
                    .getInt("key_user_enable_wakeup_for_bigreport", 0);
            if (wakeUpStatus == 0) {
                AppManager.BaseStorage.appShareKv
                        .set("key_user_enable_wakeup_for_bigreport", 1);
            }
        }
        AppManager.BaseStorage.systemStorage.set("hw_soundtrigger_enabled", isPreviouslyEnabled);
        AppExecutors.multiThreadPool.execute(
                () -> WakeupSettings.applySoundTriggerType(isEnabled), "enableSoundTrigger");
    }

    /**
     * Checked starts recognition and unchecked stops it, keeping the helper in step with the
     * switch.
     */
    public final void toggleHelper(boolean isChecked) {
        if (isChecked) {
            helper.startRecognize();
        } else {
            helper.stopRecognize();
        }
    }

    /**
     * Types 0 and 1 launch default enrollment with request 1001 and an empty word; any other type
     * launches custom training with request 1002 and the current phrase. Repeated clicks are
     * dropped, and a missing activity is only logged.
     */
    public final void startTrainingActivity(int triggerType) {
        VaLog.info(TAG, "startTrainingActivity");
        if (IaUtils.isRepeatedClickDefault(800)) {
            VaLog.debug(TAG, "startTrainingActivity is fast click");
            return;
        }
        Intent intent = new Intent(getActivity(), VAOneShotTrainingActivity.class);
        // An extra platform intent flag is added only on the EMUI SDK level that RomVersionUtil
        // checks.
        if (RomVersionUtil.isEmuiSdkAtLeast27()) {
            IntentExEx.addHwFlags(intent, 0x00000008);
        }
        int requestType = 1;
        if (triggerType != 1 && triggerType != 0) {
            requestType = 2;
            requestCode = 1002;
            triggerWord = WakeupSettings.getTriggerPhrase();
        } else {
            requestCode = 1001;
            triggerWord = "";
        }
        intent.putExtra("request_type", requestType);
        intent.putExtra("trigger_word", triggerWord);
        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException exception) {
            VaLog.error(TAG, "ActivityNotFoundException");
        }
    }

    /**
     * Levels 1 to 3 map to matching strings; any other level still reports, but with an empty
     * value.
     */
    public final void reportSensitivity(int level) {
        String value = "";
        switch (level) {
            case 1:
                value = "1";
                break;
            case 2:
                value = "2";
                break;
            case 3:
                value = "3";
                break;
            default:
        }
        OtherOperationReport.reportTypeStateEvent("2","7",value);
    }

    /**
     * Default shows the word entry and, after 100 ms, starts default enrollment. Custom shows the
     * custom entry, hides the word entry when no custom word is stored, sets the summary style by
     * enrollment and opens the word dialog.
     */
    public final void onRadioChanged(int checkedId) {
        VaLog.info(TAG, "applyCheckedChangeAction");
        String subType;
        if (R.id.btn_default == checkedId) {
            setPreferenceVisible(wakeupCustom, false);
            setPreferenceVisible(wakeupWord, true);
            handler.postDelayed(() -> startTrainingActivity(1), 100L);
            subType = "1";
        } else {
            setPreferenceVisible(wakeupCustom, true);
            String trainedWords = AppManager.BaseStorage.appShareKv
                    .getString("oneshot_user_defined_trigger_word");
            if (TextUtils.isEmpty(trainedWords)) {
                setPreferenceVisible(wakeupWord, false);
            }
            if (!enrolled) {
                wakeupCustom.setSummaryDecorateMode(8);
            } else {
                wakeupCustom.setSummaryDecorateMode(0);
            }
            showWakeupWordDialog();
            subType = "2";
        }
        CommonOperationReport.reportMotionWord(subType, "");
    }

    /**
     * The switch event is reported before the attempt; the inverse of tryEnableSwitch is returned,
     * so the switch flips only when no training was started.
     */
    public final boolean applySwitchChange(boolean isChecked) {
        if (isChecked) {
            OtherOperationReport.reportTypeStateEvent("2","1","2");
        } else {
            OtherOperationReport.reportTypeStateEvent("2","1","1");
        }
        if (tryEnableSwitch(isChecked)) {
            VaLog.info(TAG, "changeOneshotSwitchAction fail");
            return false;
        }
        return true;
    }

    /**
     * Returns true when the switch change is refused and enrollment is started instead.
     */
    public final boolean tryEnableSwitch(boolean isEnabled) {
        // Not being enrolled, or a re-enroll flag other than 1, sends the user to training instead
        // of changing the trigger.
        if (!enrolled) {
            startTrainingActivity(triggerType);
            return true;
        }
        int isReenrollOk = AppManager.BaseStorage.appShareKv.getInt("oneshot_reenroll_ok", 1);
        if (isReenrollOk != 1) {
            startTrainingActivity(triggerType);
            return true;
        }
        // Only for an enrolled user with a valid enrollment are the sound trigger and helper
        // recognition switched together.
        enableSoundTrigger(isEnabled);
        toggleHelper(isEnabled);
        return false;
    }
}
