/*
 * Builds a call-control settings screen from an XML preference resource, looks up its entries by
 * key, removes the ones the device, SIM or entry mode cannot use, and binds the rest to this
 * fragment as change or click listener. preferences are inflated in onCreatePreferences, and
 * setupPreferences runs from onActivityCreated. setupPreferences calls initPreferences first, so
 * later steps work on fields that stay null when a key is absent or of another type. Switch
 * changes reach onPreferenceChange, which routes by key to setters that write the shared app
 * key-value store, update the switch and send an operation report. onResume reads stored states
 * back into switches and summaries, and onDestroy detaches listeners and clears most fields.
 */
package com.huawei.vassistant.voiceui.setting.call;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.ActivityUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PhoneUtil;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.phonebase.util.RomVersionUtil;
import com.huawei.vassistant.phonebase.util.VoiceTelephoneManager;
import com.huawei.vassistant.platform.ui.common.util.PowerKeyUtils;
import com.huawei.vassistant.platform.ui.common.util.PreferenceUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.preference.BasePreference;
import com.huawei.vassistant.platform.ui.preference.BaseSwitchPreference;
import com.huawei.vassistant.platform.ui.report.OtherOperationReport;
import com.huawei.vassistant.platform.ui.setting.RegionWakeupSettings;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.setting.AbstractBasePreference;
import com.huawei.vassistant.voiceui.setting.oneshot.VaOneShotSettings;
import com.huawei.vassistant.voiceui.util.WakeupUtils;

/**
 * 语音设置-通话控制Fragment
 */
public class VaVoiceCallControlSettingsFragment extends VaVoiceCallBaseFragment {
    private static final String TAG = "VAVoiceCallControlSettingsFragment";
    /**
     * Preference fields are filled by initPreferences only when the key exists with the expected
     * type, so most methods check them for null before use; onDestroy clears most of them.
     */
    public BaseSwitchPreference mQuickCallingSwitch = null;

    /**
     * Read only in setupLockScreenAndSmartCall during setupPreferences, so it must be set through
     * setFromCarModeSetting before onActivityCreated to change which entries are shown.
     */
    public boolean mIsFromCarModeSetting = false;

    public BasePreference mOneShotSettingPreference = null;

    public BaseSwitchPreference mIncomingCallControlSwitchPreference = null;

    public BaseSwitchPreference mIncomingCallBroadcastSwitchPreference = null;
    /**
     * Click-only entry that opens a separate broadcast activity; setupIncomingCallBroadcast keeps
     * it or the broadcast switch, never both.
     */
    public BasePreference mMultiDeviceBroadcastPreference = null;
    public BaseSwitchPreference mSmartCallSwitch = null;
    public BaseSwitchPreference mLockScreenDialCallSwitch = null;
    public BaseSwitchPreference mMeetimePriorityPreference = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        // Every key looked up later must exist in this resource; a missing key leaves its field
        // null rather than failing.
        setPreferencesFromResource(R.xml.va_voicecallcontrol_settings, rootKey);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Setup runs here, not in onCreate, because it needs the inflated preferences and the host
        // activity used by the refresh and click code.
        setupPreferences();
    }

    @Override
    public RecyclerView onCreateRecyclerView(LayoutInflater inflater, ViewGroup parent,
        Bundle savedInstanceState) {
        RecyclerView recyclerView = super.onCreateRecyclerView(inflater, parent, savedInstanceState);
        // With a null item animator, the list does not animate rows when entries are removed
        // during setup or toggled later.
        recyclerView.setItemAnimator(null);
        return recyclerView;
    }

    @Override
    public void onDestroy() {
        // Detaching listeners stops the preference objects from calling back into this fragment
        // after it is destroyed.
        super.onDestroy();
        if (mQuickCallingSwitch != null) {
            mQuickCallingSwitch.setOnPreferenceChangeListener(null);
            mQuickCallingSwitch = null;
        }
        if (mIncomingCallControlSwitchPreference != null) {
            mIncomingCallControlSwitchPreference.setOnPreferenceChangeListener(null);
            mIncomingCallControlSwitchPreference = null;
        }
        if (mIncomingCallBroadcastSwitchPreference != null) {
            mIncomingCallBroadcastSwitchPreference.setOnPreferenceChangeListener(null);
            mIncomingCallBroadcastSwitchPreference = null;
        }
        if (mLockScreenDialCallSwitch != null) {
            mLockScreenDialCallSwitch.setOnPreferenceChangeListener(null);
            mLockScreenDialCallSwitch = null;
        }
        if (mOneShotSettingPreference != null) {
            mOneShotSettingPreference.setOnPreferenceClickListener(null);
            mOneShotSettingPreference = null;
        }
        if (mMeetimePriorityPreference != null) {
            mMeetimePriorityPreference.setOnPreferenceChangeListener(null);
            mMeetimePriorityPreference = null;
        }
    }

    /**
     * Each lookup checks the type with instanceof, so a missing key or a preference of another
     * class leaves the field null instead of throwing ClassCastException.
     */
    public final void initPreferences() {
        Preference oneShotPref = findPreference("start_one_shot_setting");
        if (oneShotPref instanceof BasePreference) {
            mOneShotSettingPreference = (BasePreference) oneShotPref;
        }
        Preference quickCallingSwitch = findPreference("quick_calling_switch");
        if (quickCallingSwitch instanceof BaseSwitchPreference) {
            mQuickCallingSwitch = (BaseSwitchPreference) quickCallingSwitch;
        }
        Preference incomingCallControlSwitch = findPreference("voice_control_setting_incomingcall_control");
        if (incomingCallControlSwitch instanceof BaseSwitchPreference) {
            mIncomingCallControlSwitchPreference = (BaseSwitchPreference) incomingCallControlSwitch;
        }
        Preference incomingCallBroadcastSwitch = findPreference("voice_control_setting_voice_broadcast_on_off");
        if (incomingCallBroadcastSwitch instanceof BaseSwitchPreference) {
            mIncomingCallBroadcastSwitchPreference = (BaseSwitchPreference) incomingCallBroadcastSwitch;
        }
        initLockScreenDialCall();
        Preference smartCall = findPreference("voice_control_settings_smart_call_switch");
        if (smartCall instanceof BaseSwitchPreference) {
            mSmartCallSwitch = (BaseSwitchPreference) smartCall;
        }
        Preference meetime = findPreference("voice_control_settings_meetime_priority_switch");
        if (meetime instanceof BaseSwitchPreference) {
            mMeetimePriorityPreference = (BaseSwitchPreference) meetime;
        }
        Preference multiPref = findPreference("multi_device_voice_broadcast");
        if (multiPref instanceof BasePreference) {
            mMultiDeviceBroadcastPreference = (BasePreference) multiPref;
        }
    }

    /**
     * Maps the stored broadcast mode string to a summary text: "0" to "3" each pick one string
     * resource, and any other stored value yields an empty summary. For example, a stored "2"
     * shows the wear-headset text.
     */
    public final String getIncomingCallBroadcastSummary() {
        Context appContext = AppConfig.getAppContext();
        String thirdPartyControlSwitch = AppManager.BaseStorage.appShareKv.getString("incoming_call_voice_broadcast_switch");
        VaLog.logInfoOrError(TAG, "incomingCallVoiceBroadcastSwitch:" + thirdPartyControlSwitch);
        switch (thirdPartyControlSwitch) {
            case "0":
                return appContext.getString(R.string.incoming_call_broadcast_disable);
            case "1":
                return appContext.getString(R.string.incoming_call_broadcast_at_any_time);
            case "2":
                return appContext.getString(R.string.incoming_call_broadcast_wear_headset);
            case "3":
                return appContext.getString(R.string.incoming_call_broadcast_car_and_headset);
            default:
                return "";
        }
    }

    /**
     * In car-mode entry on the older SDK, the smart-call entry is dropped and the one-shot entry
     * is bound; in every other case the one-shot entry is removed. SIM support then decides
     * whether the lock-screen and smart-call switches get listeners and fresh states or are
     * removed.
     */
    public final void setupLockScreenAndSmartCall() {
        if (mIsFromCarModeSetting && RomVersionUtil.isEmuiSdkBelow21()) {
            // The lock-screen switch only exists while the SCREEN_LOCK_SWITCH feature check is
            // off; when it is on, initLockScreenDialCall has already removed the entry and left
            // the field null.
            if (!IaUtils.checkFeatureEnabled("DM", "SCREEN_LOCK_SWITCH")) {
                removePreferenceFromGroup(mLockScreenDialCallSwitch);
            }
            removePreferenceFromGroup(mSmartCallSwitch);
            bindOneShotSetting(mOneShotSettingPreference);
        } else {
            removePreferenceFromGroup(mOneShotSettingPreference);
        }
        // Without SIM support both call switches are removed, so the refresh methods later find a
        // null field or a detached preference.
        if (VoiceTelephoneManager.getInstance().isSimCardSupported()) {
            if (mLockScreenDialCallSwitch != null) {
                mLockScreenDialCallSwitch.setOnPreferenceChangeListener(this);
            }
            if (mSmartCallSwitch != null) {
                mSmartCallSwitch.setOnPreferenceChangeListener(this);
            }
            refreshLockScreenDialCallState();
            refreshSmartCallState();
        } else {
            if (!IaUtils.checkFeatureEnabled("DM", "SCREEN_LOCK_SWITCH")) {
                removePreferenceFromGroup(mLockScreenDialCallSwitch);
            }
            removePreferenceFromGroup(mSmartCallSwitch);
        }
    }

    /**
     * Picks one of three layouts: a data-only device loses both broadcast entries; when multi-type
     * incoming-call TTS is enabled, only the multi-device entry stays, with its summary set;
     * otherwise only the on/off switch stays, bound and refreshed.
     */
    public final void setupIncomingCallBroadcast() {
        if (PhoneUtil.isDataOnlyDevice()) {
            removePreferenceFromGroup(mIncomingCallBroadcastSwitchPreference);
            removePreferenceFromGroup(mMultiDeviceBroadcastPreference);
        } else if (IaUtils.isComingCallMultiTypeTtsEnabled()) {
            if (mMultiDeviceBroadcastPreference != null) {
                mMultiDeviceBroadcastPreference.setOnPreferenceClickListener(this);
            }
            refreshMultiDeviceSummary();
            removePreferenceFromGroup(mIncomingCallBroadcastSwitchPreference);
        } else {
            if (mIncomingCallBroadcastSwitchPreference != null) {
                mIncomingCallBroadcastSwitchPreference.setOnPreferenceChangeListener(this);
            }
            refreshIncomingCallBroadcastSetting();
            removePreferenceFromGroup(mMultiDeviceBroadcastPreference);
        }
    }

    /**
     * The feature check is negated, as in refreshLockScreenDialCallState: the field is filled only
     * when SCREEN_LOCK_SWITCH is off, and when it is on the entry is removed here directly and the
     * field stays null.
     */
    public final void initLockScreenDialCall() {
        if (!IaUtils.checkFeatureEnabled("DM", "SCREEN_LOCK_SWITCH")) {
            Preference lockScreenSwitch = findPreference("lock_screen_dial_call_switch_key");
            if (lockScreenSwitch instanceof BaseSwitchPreference) {
                mLockScreenDialCallSwitch = (BaseSwitchPreference) lockScreenSwitch;
            }
        } else {
            PreferenceUtil.removePreference(findPreference("lock_screen_dial_call_switch_key"));
        }
    }

    /**
     * Order matters: fields are looked up first, each entry is then kept or removed, and the
     * last-divider change runs after all removals so it hits the entry that is really last.
     */
    public final void setupPreferences() {
        initPreferences();
        // The property defaults to true when unset, so the quick-calling switch is removed only by
        // an explicit false value or by one of the other three conditions, e.g. a data-only device
        // removes it whatever the property says.
        boolean quickCallEnabled = SystemPropertiesEx.getBoolean("ro.config.quick_call_enabled", true);
        if (PhoneUtil.isDataOnlyDevice() || PhoneUtil.isNotVoiceCapable() || !quickCallEnabled || PowerKeyUtils.isSupportAiKey()) {
            removePreferenceFromGroup(mQuickCallingSwitch);
        } else if (mQuickCallingSwitch != null) {
            mQuickCallingSwitch.setOnPreferenceChangeListener(this);
        }
        // The incoming-call control switch is kept only on devices with voice calls that report
        // incoming-call control support; when kept it is bound and its state and summary are
        // loaded.
        if (PhoneUtil.isDataOnlyDevice() || !PhoneUtil.isIncomingCallControlSupported()) {
            removePreferenceFromGroup(mIncomingCallControlSwitchPreference);
        } else {
            mIncomingCallControlSwitchPreference.setOnPreferenceChangeListener(this);
            refreshIncomingCallControlState();
        }
        setupIncomingCallBroadcast();
        setupLockScreenAndSmartCall();
        // The priority switch is shown only on the newer SDK; there its state is loaded before the
        // listener is attached.
        if (RomVersionUtil.isEmuiSdkBelow23()) {
            removePreferenceFromGroup(mMeetimePriorityPreference);
        } else {
            refreshMeetimePriorityState();
            if (mMeetimePriorityPreference != null) {
                mMeetimePriorityPreference.setOnPreferenceChangeListener(this);
            }
        }
        hideLastPreferenceDivider();
    }

    /**
     * Reads the lock-screen call state from the base class and applies it to the switch, doing
     * nothing while the SCREEN_LOCK_SWITCH feature is on.
     */
    public final void refreshLockScreenDialCallState() {
        if (!IaUtils.checkFeatureEnabled("DM", "SCREEN_LOCK_SWITCH")) {
            boolean lockScreenDialCallState = getCallStateWhenScreenLock();
            VaLog.logIfEnabled(TAG, "getLockScreenDialCallState:{}", Boolean.valueOf(lockScreenDialCallState));
            if (mLockScreenDialCallSwitch != null) {
                mLockScreenDialCallSwitch.setChecked(lockScreenDialCallState);
            }
        }
    }

    /**
     * Summary text comes from getIncomingCallBroadcastSummary, so an unknown stored mode leaves
     * the summary empty.
     */
    public final void refreshMultiDeviceSummary() {
        if (mMultiDeviceBroadcastPreference != null) {
            mMultiDeviceBroadcastPreference.setSummary(getIncomingCallBroadcastSummary());
        }
    }

    /**
     * Without privacy agreement the switch is forced off and nothing is stored; otherwise it
     * stores 1, checks the switch and sends the same report as handleIncomingCallControlEnable.
     */
    @Override
    public void incomingCallOpen() {
        if (!PrivacyHelper.isCurrentRegionPrivacyAgreed()) {
            mIncomingCallControlSwitchPreference.setChecked(false);
            return;
        }
        AppManager.BaseStorage.appShareKv.set("incoming_call_voice_control_switch", 1);
        mIncomingCallControlSwitchPreference.setChecked(true);
        OtherOperationReport.reportTypeStateEvent("2", "5", "2");
    }

    /**
     * Runs both at setup and on every resume, so a state changed elsewhere, such as by the base
     * class dialog or permission flow, shows up when the screen returns.
     */
    public final void refreshIncomingCallControlState() {
        mIncomingCallControlSwitchPreference.setChecked(getIncomingCallControlState());
        mIncomingCallControlSwitchPreference.setSummary(VaUtils.getIncommingCallControlTips(activity));
    }

    public final void refreshMeetimePriorityState() {
        boolean priority = IaUtils.isMeetimePriorityOn();
        if (mMeetimePriorityPreference != null) {
            mMeetimePriorityPreference.setChecked(priority);
        }
    }

    public final void refreshSmartCallState() {
        boolean smartCallSwitchSate = IaUtils.isSmartCallSwitchOn();
        VaLog.logIfEnabled(TAG, "getSmartCallState:{}", Boolean.valueOf(smartCallSwitchSate));
        if (mSmartCallSwitch != null) {
            mSmartCallSwitch.setChecked(smartCallSwitchSate);
        }
    }

    /**
     * Changes only the last child of the voice_call_control_settings group: a switch gets decorate
     * mode 8 and any other preference gets the zero-line layout. A missing or empty group just
     * logs and returns.
     */
    public final void hideLastPreferenceDivider() {
        Preference preference = findPreference("voice_call_control_settings");
        if (!(preference instanceof PreferenceGroup)) {
            return;
        }
        PreferenceGroup preferenceCategory = (PreferenceGroup) preference;
        if (preferenceCategory == null || preferenceCategory.getPreferenceCount() < 1) {
            VaLog.logError(TAG, "Have mo preference");
            return;
        }
        // Index count - 1 is the last entry; with three children left after removals, index 2 is
        // changed.
        Preference preferenceLayout = preferenceCategory.getPreference(preferenceCategory.getPreferenceCount() - 1);
        if (preferenceLayout == null) {
            VaLog.logError(TAG, "Have last preference error");
        } else if (preferenceLayout instanceof BaseSwitchPreference) {
            ((BaseSwitchPreference) preferenceLayout).setSwitchDecorateMode(8);
        } else {
            preferenceLayout.setLayoutResource(R.layout.preference_zero_line);
        }
    }

    /**
     * When isUserClickCallControlNoMorePromptState is false, it shows the no-more dialog if
     * answer-call permission is held or asks for it if not, then returns false so the switch stays
     * off for now. Once that state is true, it requests a missing permission but still enables
     * control: it stores 1, checks the switch, reports and returns true.
     */
    public final boolean handleIncomingCallControlEnable() {
        if (!isUserClickCallControlNoMorePromptState()) {
            if (checkAnswerCallPermissions()) {
                showNoMoreDialog();
            } else {
                requestAnswerCallPermission();
            }
            return false;
        }
        if (!checkAnswerCallPermissions()) {
            requestAnswerCallPermission();
        }
        AppManager.BaseStorage.appShareKv.set("incoming_call_voice_control_switch", 1);
        if (mIncomingCallControlSwitchPreference != null) {
            mIncomingCallControlSwitchPreference.setChecked(true);
        }
        OtherOperationReport.reportTypeStateEvent("2", "5", "2");
        return true;
    }

    /**
     * onPreferenceChange
     *
     * @param preference preference
     * @param newValue   newValue
     * @return boolean
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Returns false, so the change is rejected and the switch stays as it was, for non-Boolean
        // values, a null preference, quick repeat clicks, unknown keys and turning the announcement
        // on without privacy agreement.
        if ((newValue instanceof Boolean) && preference != null) {
            // Rapid repeat clicks are rejected before the key is read, so no setter runs and the
            // switch keeps its old value.
            if (IaUtils.isQuickRepeatClick()) {
                VaLog.logWarn(TAG, "click too fast");
                return false;
            }
            String preferenceKey = preference.getKey();
            boolean isChecked = (Boolean) newValue;
            if ("voice_control_setting_incomingcall_control".equals(preferenceKey)) {
                return setIncomingCallControl(isChecked);
            } else if ("voice_control_setting_voice_broadcast_on_off".equals(preferenceKey)) {
                // The setter runs first, and the return value matches its privacy check. Example:
                // turning on without agreement, the setter unchecks the switch and stores nothing,
                // and this returns false; turning off always returns true.
                setIncomingCallBroadcastEnabled(isChecked);
                return !isChecked || PrivacyHelper.isCurrentRegionPrivacyAgreed();
            } else if ("quick_calling_switch".equals(preferenceKey)) {
                // Accepted as is; this fragment stores nothing and sends no report for quick
                // calling.
                return true;
            } else if ("lock_screen_dial_call_switch_key".equals(preferenceKey)) {
                setLockScreenDialCallEnabled(isChecked);
                return true;
            } else if ("voice_control_settings_smart_call_switch".equals(preferenceKey)) {
                setSmartCallEnabled(isChecked);
                return true;
            } else if ("voice_control_settings_meetime_priority_switch".equals(preferenceKey)) {
                setMeetimePriorityEnabled(isChecked);
                return true;
            } else {
                VaLog.logIfEnabled(TAG, "not the correct preferenceKey , so nothing to do", new Object[0]);
            }
        }
        return false;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (preference == null) {
            VaLog.logError(TAG, "preference is null");
            return false;
        }
        String preferenceKey = preference.getKey();
        VaLog.logInfoOrError(TAG, "preference key:" + preferenceKey);
        if (TextUtils.equals(preferenceKey, "multi_device_voice_broadcast")) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.huawei.hiassistantoversea",
                "com.huawei.vassistant.voiceui.setting.voicebroadcast.VassistantIncomingCallBroadcastActivity"));
            ActivityUtils.startActivitySafely(activity, intent);
            return false;
        }
        return false;
    }

    @Override
    public void onResume() {
        // Every stored state is read again on resume, before super.onResume, so switches and
        // summaries reflect changes made on other screens or by the broadcast activity.
        VaLog.logIfEnabled(TAG, "onResume", new Object[0]);
        refreshIncomingCallControlState();
        refreshIncomingCallBroadcastSetting();
        refreshLockScreenDialCallState();
        refreshSmartCallState();
        refreshMeetimePriorityState();
        if (mOneShotSettingPreference != null) {
            // The one-shot summary is refreshed only while that entry exists, that is in car-mode
            // entry on the older SDK with voice wakeup supported.
            mOneShotSettingPreference.setSummary(WakeupUtils.getOneShotSettingText(activity));
        }
        refreshMultiDeviceSummary();
        super.onResume();
    }

    @Override
    public void refreshIncomingCallBroadcastSetting() {
        boolean broadcastSettingState = getIncomingCallBroadcastState();
        VaLog.logIfEnabled(TAG, "refreshIncomingCallBroadcastSetting:{}", Boolean.valueOf(broadcastSettingState));
        if (mIncomingCallBroadcastSwitchPreference != null) {
            mIncomingCallBroadcastSwitchPreference.setChecked(broadcastSettingState);
        }
    }

    /**
     * Removes only from the voice_call_control_settings group; when that group is missing this
     * does nothing.
     */
    public final void removePreferenceFromGroup(Preference preference) {
        PreferenceGroup callControlPreferenceGroup = (PreferenceGroup) findPreference("voice_call_control_settings");
        if (callControlPreferenceGroup != null) {
            callControlPreferenceGroup.removePreference(preference);
        }
    }

    /**
     * Stores "1" or "0" as a string, unlike incoming-call control, which stores an int, so readers
     * of smart_call_switch must read a string. The report's last argument is "2" when turning on
     * and "1" when turning off.
     */
    public final void setSmartCallEnabled(boolean isSmartCallSwitchOn) {
        int smartCallSwitchInt;
        if (isSmartCallSwitchOn) {
            smartCallSwitchInt = 1;
            OtherOperationReport.reportTypeStateEvent("2", "26", "2");
        } else {
            smartCallSwitchInt = 0;
            OtherOperationReport.reportTypeStateEvent("2", "26", "1");
        }
        if (mSmartCallSwitch != null) {
            mSmartCallSwitch.setChecked(isSmartCallSwitchOn);
        }
        AppManager.BaseStorage.appShareKv.set("smart_call_switch", String.valueOf(smartCallSwitchInt));
    }

    /**
     * Turning on defers to handleIncomingCallControlEnable and returns its result; turning off
     * always succeeds, storing int 0, unchecking the switch and reporting "1".
     */
    public final boolean setIncomingCallControl(boolean isChecked) {
        if (isChecked) {
            return handleIncomingCallControlEnable();
        }
        AppManager.BaseStorage.appShareKv.set("incoming_call_voice_control_switch", 0);
        if (mIncomingCallControlSwitchPreference != null) {
            mIncomingCallControlSwitchPreference.setChecked(false);
        }
        OtherOperationReport.reportTypeStateEvent("2", "5", "1");
        return true;
    }

    /**
     * Turning off always stores 0 and reports "1"; turning on stores 1 and reports "2" only with
     * privacy agreement, and otherwise just unchecks the switch.
     */
    public final void setIncomingCallBroadcastEnabled(boolean isChecked) {
        if (!isChecked) {
            AppManager.BaseStorage.appShareKv.set("incoming_call_voice_broadcast_switch", 0);
            if (mIncomingCallBroadcastSwitchPreference != null) {
                mIncomingCallBroadcastSwitchPreference.setChecked(false);
            }
            OtherOperationReport.reportTypeStateEvent("2", "6", "1");
        } else if (!PrivacyHelper.isCurrentRegionPrivacyAgreed()) {
            mIncomingCallBroadcastSwitchPreference.setChecked(false);
        } else {
            AppManager.BaseStorage.appShareKv.set("incoming_call_voice_broadcast_switch", 1);
            if (mIncomingCallBroadcastSwitchPreference != null) {
                mIncomingCallBroadcastSwitchPreference.setChecked(true);
            }
            OtherOperationReport.reportTypeStateEvent("2", "6", "2");
        }
    }

    /**
     * Stores the boolean as is, with no report and no explicit setChecked; the switch takes the
     * new value because onPreferenceChange returns true.
     */
    public final void setMeetimePriorityEnabled(boolean isChecked) {
        AppManager.BaseStorage.appShareKv.set("meetime_priority_switch", isChecked);
    }

    /**
     * Has effect only if called before setupPreferences runs.
     */
    public void setFromCarModeSetting(boolean isFromCarModeSetting) {
        mIsFromCarModeSetting = isFromCarModeSetting;
    }

    /**
     * Same pattern as setSmartCallEnabled with report code "4": "1" or "0" is stored as a string
     * and the switch is set to match.
     */
    public final void setLockScreenDialCallEnabled(boolean isChecked) {
        int switchInt;
        if (isChecked) {
            switchInt = 1;
            OtherOperationReport.reportTypeStateEvent("2", "4", "2");
        } else {
            switchInt = 0;
            OtherOperationReport.reportTypeStateEvent("2", "4", "1");
        }
        if (mLockScreenDialCallSwitch != null) {
            mLockScreenDialCallSwitch.setChecked(isChecked);
        }
        AppManager.BaseStorage.appShareKv.set("lock_screen_dial_call_switch", String.valueOf(switchInt));
    }

    /**
     * With voice wakeup supported, the entry gets summary decorate mode 0 and a multi-click
     * listener; otherwise it is removed from the group.
     */
    public final void bindOneShotSetting(BasePreference preference) {
        if (RegionWakeupSettings.isVoiceWakeupSupported()) {
            preference.setSummaryDecorateMode(0);
            preference.setOnPreferenceClickListener(new AbstractBasePreference.VoiceSettingMultiClickListener(activity) {
                @Override
                public void process(boolean isFastDoubleClick) {
                    VaLog.logInfoOrError(TAG, "start VaOneShotSettings");
                    // Acts only when the listener passes true. The report's last argument is "2"
                    // when the secure setting hw_soundtrigger_enabled is 1 and "1" otherwise, with
                    // a missing setting read as 0; then the one-shot settings activity starts.
                    if (isFastDoubleClick) {
                        String callSwitchReportSwitch = "1";
                        boolean isOn = AppManager.BaseStorage.secureKv.getInt("hw_soundtrigger_enabled", 0) == 1;
                        if (isOn) {
                            callSwitchReportSwitch = "2";
                        }
                        OtherOperationReport.reportTypeStateEvent("2", "20", callSwitchReportSwitch);
                        Intent intent = new Intent(VaVoiceCallControlSettingsFragment.this.activity,
                            VaOneShotSettings.class);
                        ActivityUtils.startActivitySafely(VaVoiceCallControlSettingsFragment.this.activity, intent);
                    }
                }
            });
            return;
        }
        removePreferenceFromGroup((Preference) preference);
    }
}
