/*
 * Sets up and drives a block of voice-assistant settings rows inside a preference fragment: a
 * one-shot wake entry, a power-key config entry, a user experience switch, a lab entry, and
 * wire-control and Bluetooth wake switches. onInit registers a permission-result broadcast
 * receiver, finds each row by key, attaches click and change listeners, and subscribes to the
 * message bus; onDestroy undoes these steps. A click goes through a
 * VoiceSettingMultiClickListener, which runs the privacy and permission check and passes the
 * outcome to process. The listener is kept in MemoryCache so that PermissionResultReceiver can
 * later send a broadcast permission result back to it. onResume refreshes row summaries and the
 * divider lines of the startup group; iaPreferenceFragment must be set before onInit because the
 * init steps use it without a null check.
 */
package com.huawei.vassistant.voiceui.setting;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.ActivityUtils;
import com.huawei.vassistant.phonebase.util.PrivacyBaseUtil;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.BasePrivacyUtil;
import com.huawei.vassistant.platform.ui.common.util.MultiClickListener;
import com.huawei.vassistant.platform.ui.common.util.PowerKeyUtils;
import com.huawei.vassistant.platform.ui.common.util.PreferenceUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;
import com.huawei.vassistant.platform.ui.preference.BasePreference;
import com.huawei.vassistant.platform.ui.preference.BaseSwitchPreference;
import com.huawei.vassistant.platform.ui.report.OtherOperationReport;
import com.huawei.vassistant.platform.ui.setting.RegionWakeupSettings;
import com.huawei.vassistant.platform.ui.setting.SubPreferenceInterface;
import com.huawei.vassistant.platform.ui.setting.VaAssistantPreferenceActivity;
import com.huawei.vassistant.platform.ui.setting.VaAssistantPreferenceFragment;
import com.huawei.vassistant.voiceui.setting.lab.VassistantLabPreferenceActivity;
import com.huawei.vassistant.voiceui.setting.oneshot.VaOneShotSettings;
import com.huawei.vassistant.voiceui.util.WakeupUtils;

import java.util.ArrayList;

/**
 * Base for a settings sub-page whose lifecycle calls come from SubPreferenceInterface; subclasses
 * can override initLayout and the public fields are shared with them.
 */
public abstract class AbstractBasePreference implements SubPreferenceInterface {
    public static final String AI_KEY_CONFIG = "ai_key_config";
    public static final String BASIC_SETTING_CATEGORY_BROADCAST = "voice_basic_setting_category_broadcast";
    public static final String BLUETOOTH_WAKEUP = "key_bluetooth_wakeup";
    /**
     * MemoryCache key for the listener that handled the most recent click;
     * PermissionResultReceiver reads it back to deliver an asynchronous permission result.
     */
    public static final String CURRENT_LISTENER = "currentClickListener";
    public static final String LABORATORY_MANAGER = "laboratory_manager";
    /**
     * Permission a broadcaster must hold to reach PermissionResultReceiver; initRegister passes
     * the same string as a literal.
     */
    public static final String SENDER_PERMISSION = "com.huawei.hiassistant.permission.SEND_VASSISTANT_PERMISSION_PERMITTED";
    public static final String START_ONE_SHOT_SETTING = "start_one_shot_setting";
    public static final String TAG = "AbstractBasePreference";
    public static final String USER_CHARACTERISTICS_SETTING = "key_user_characteristics";
    public static final String WIRE_CONTROL_WAKEUP_SETTING = "key_wire_control_wakeup";
    public VaAssistantPreferenceActivity activity;
    public BasePreference aiKeyConfig;
    public BasePreference labManagerPref;
    /**
     * Group whose children get their divider modes reset by refreshLineViewVisibility on every
     * resume.
     */
    public PreferenceGroup startupGroup = null;
    public BasePreference startOneShotSetting = null;
    public VaAssistantPreferenceFragment iaPreferenceFragment = null;
    public BaseSwitchPreference wireControlWakeup = null;
    public BaseSwitchPreference bluetoothWakeup = null;
    /**
     * Only used as the default value when the receiver reads the cached listener; cleared in
     * onDestroy.
     */
    public VoiceSettingMultiClickListener voiceSettingMultiClickListener;
    public VoiceSettingMultiClickListener wireControlSettingMultiClickListener;
    public BaseSwitchPreference userExperienceSwitchPre = null;
    /**
     * Non-null while a receiver is registered; initRegister and unregisterReceiver test it to
     * avoid registering twice or unregistering nothing.
     */
    public PermissionResultReceiver permissionResultReceiver = null;
    public VoiceSettingMultiClickListener bluetoothSettingMultiClickListener;

    /**
     * Each lookup assigns its field only when the row exists and has the expected type; otherwise
     * the field keeps its previous value, which starts as null for startOneShotSetting and
     * startupGroup.
     */
    public void initActivityPreference() {
        VaLog.d(TAG, "initActivityPreference");
        Preference oneShotSettingPreference = this.iaPreferenceFragment.findPreference(START_ONE_SHOT_SETTING);
        if (oneShotSettingPreference instanceof BasePreference) {
            this.startOneShotSetting = (BasePreference) oneShotSettingPreference;
        }
        Preference aiKeyConfigPreference = this.iaPreferenceFragment.findPreference(AI_KEY_CONFIG);
        if (aiKeyConfigPreference instanceof BasePreference) {
            this.aiKeyConfig = (BasePreference) aiKeyConfigPreference;
        }
        Preference startupGroupPreference = this.iaPreferenceFragment.findPreference(BASIC_SETTING_CATEGORY_BROADCAST);
        if (startupGroupPreference instanceof PreferenceGroup) {
            this.startupGroup = (PreferenceGroup) startupGroupPreference;
        }
    }

    /**
     * Empty hook that onResume calls every time, before the summaries are refreshed.
     */
    public void initLayout() {
    }

    /**
     * Detaches the fragment as change listener from each switch that was found; switches missing
     * from the screen stay null and are skipped.
     */
    public void removePreferenceChangeListener() {
        BaseSwitchPreference userExperienceSwitch = this.userExperienceSwitchPre;
        if (userExperienceSwitch != null) {
            userExperienceSwitch.setOnPreferenceChangeListener(null);
        }
        BaseSwitchPreference wireControlSwitch = this.wireControlWakeup;
        if (wireControlSwitch != null) {
            wireControlSwitch.setOnPreferenceChangeListener(null);
        }
        BaseSwitchPreference bluetoothSwitch = this.bluetoothWakeup;
        if (bluetoothSwitch != null) {
            bluetoothSwitch.setOnPreferenceChangeListener(null);
        }
    }

    /**
     * Base for the click handlers of these rows: subclasses implement process, which receives true
     * only when the access checks pass, and then act or roll back.
     */
    public abstract static class VoiceSettingMultiClickListener extends MultiClickListener {
        public Activity baseActivity;

        public abstract void process(boolean isSuccess);

        public VoiceSettingMultiClickListener(Activity activity) {
            this.baseActivity = activity;
        }

        /**
         * Called by PermissionResultReceiver with the broadcast result; even a granted result
         * re-runs the privacy and permission check, so process(true) needs both.
         */
        public void onPermissionPermitted(boolean isPermitted) {
            if (isPermitted) {
                if (ZiriUtil.isPassPrivacyAndPermissions(this.baseActivity, 10010, null)) {
                    process(true);
                } else {
                    process(false);
                }
            } else {
                process(false);
            }
        }

        @Override
        public boolean onPreferenceNoMultiClick(Preference preference) {
            VaLog.d(AbstractBasePreference.TAG, "onPreferenceNoMultiClick");
            // Stored before the check so that a later permission_permitted broadcast reaches this
            // exact listener through PermissionResultReceiver.
            MemoryCache.putCached(AbstractBasePreference.CURRENT_LISTENER, this);
            if (preference != null) {
                String key = preference.getKey();
                // Shortcut for the user-experience and user-characteristics rows: if the stored
                // value for that key is true and the current region's privacy is not agreed,
                // process(true) runs without the permission check.
                if (("user_experience_plan_switch".equals(key) || AbstractBasePreference.USER_CHARACTERISTICS_SETTING.equals(key)) && AppManager.BaseStorage.appSharePrefsKv.getBoolean(key, false) && !PrivacyHelper.isCurrentRegionPrivacyAgreed()) {
                    process(true);
                    return true;
                }
            }
            // For all other cases the check result decides. Every path returns true, so the click
            // counts as handled.
            if (ZiriUtil.isPassPrivacyAndPermissions(this.baseActivity, 10010, null)) {
                process(true);
                return true;
            }
            process(false);
            return true;
        }
    }

    /**
     * Receives permission results broadcast by other screens and forwards them to the last cached
     * click listener.
     */
    private class PermissionResultReceiver extends BroadcastReceiver {
        private PermissionResultReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Drops broadcasts when no listener is cached, for example before any click or after
            // onDestroy removed the entry.
            if (intent == null || !MemoryCache.hasCached(AbstractBasePreference.CURRENT_LISTENER)) {
                return;
            }
            VoiceSettingMultiClickListener voiceSettingMultiClickListener = MemoryCache.getCached(AbstractBasePreference.CURRENT_LISTENER, AbstractBasePreference.this.voiceSettingMultiClickListener);
            String action = intent.getAction();
            VaLog.d(AbstractBasePreference.TAG, "PermissionResultReceiver {}", action);
            if ("com.huawei.hiassistant.action.permission_permitted".equals(action)) {
                // A missing permitted extra reads as false, so the listener then gets
                // process(false).
                boolean booleanExtra = SecureIntentUtil.getBooleanExtra(intent, "permission_permitted", false);
                String stringExtra = SecureIntentUtil.getStringExtra(intent, "permission_caller_name");
                // Only results tagged with the fragment's caller name are forwarded; others, and
                // results with no listener, are dropped.
                if (voiceSettingMultiClickListener != null && "VaAssistantPreferenceFragment".equals(stringExtra)) {
                    voiceSettingMultiClickListener.onPermissionPermitted(booleanExtra);
                    return;
                }
                return;
            }
            // Only the permission_permitted action is in the filter, so other actions just reach
            // this log.
            VaLog.d(AbstractBasePreference.TAG, "unprocess {}", action);
        }
    }

    /**
     * Message bus listener: on UPDATE_VOICE_SET_UI it re-reads the key-press type and refreshes
     * the power-key summary, unless that row was removed and aiKeyConfig set to null.
     */
    public VaEventListener listener = new VaEventListener() {
        @Override
        public void onReceive(VaMessage vaMessage) {
            if (vaMessage.getEvent() == PhoneEvent.UPDATE_VOICE_SET_UI) {
                VaLog.d(AbstractBasePreference.TAG, "UPDATE_VOICE_SET_UI");
                if (AbstractBasePreference.this.aiKeyConfig != null) {
                    AbstractBasePreference.this.aiKeyConfig.setSummary(AbstractBasePreference.this.refreshAiKeyShowState());
                }
            }
        }
    };

    /**
     * Removes the row and nulls the field when the row is missing or the device lacks AI key
     * support, so later summary refreshes skip it. The click handler overrides
     * onPreferenceNoMultiClick and calls process(true) directly: no privacy check and no caching
     * of the listener.
     */
    private void initAiKeyConfig() {
        VaLog.d(TAG, "initAiKeyConfig");
        if (this.aiKeyConfig == null || !PowerKeyUtils.isSupportAiKey()) {
            PreferenceUtil.removePreference(this.aiKeyConfig);
            this.aiKeyConfig = null;
            return;
        }
        VaLog.d(TAG, "nonsupport homo.");
        this.aiKeyConfig.setTitle(this.activity.getString(R.string.power_key_config_title));
        this.aiKeyConfig.setSummary(refreshAiKeyShowState());
        this.aiKeyConfig.setOnPreferenceClickListener(new VoiceSettingMultiClickListener(this.activity) {
            @Override
            public boolean onPreferenceNoMultiClick(Preference preference) {
                VaLog.d(AbstractBasePreference.TAG, "onPreferenceNoMultiClick");
                process(true);
                return true;
            }

            @Override
            public void process(boolean isSuccess) {
                VaLog.d(AbstractBasePreference.TAG, "startAiKeyConfigActivity");
                if (isSuccess) {
                    // The reported state is taken before the config screen opens: "2" when the
                    // key-press type is "power", otherwise "1".
                    OtherOperationReport.reportTypeStateEvent("2", "21", "power".equals(PowerKeyUtils.getKeypressType()) ? "2" : "1");
                    AbstractBasePreference.this.startAiKeyConfigActivity();
                }
            }
        });
    }

    /**
     * Returns the "on" text only when the key-press type equals "power"; any other value,
     * including null, gives "off", since TextUtils.equals accepts nulls.
     */
    private String refreshAiKeyShowState() {
        int i = R.string.switch_off_text;
        String keypressType = PowerKeyUtils.getKeypressType();
        if (TextUtils.equals(keypressType, "power")) {
            i = R.string.switch_on_text;
        }
        VaLog.d(TAG, "refreshAiKeyShowState, state = {}", keypressType);
        return this.iaPreferenceFragment.getString(i);
    }

    private void startAiKeyConfigActivity() {
        VaLog.d(TAG, "startAiKeyConfigActivity.");
        // Opens the config screen only when the given package has an activity handling the wakeup
        // action; otherwise it only logs.
        if (VaUtils.hasActionInSpecialActivity("com.huawei.vassistant.action.ACTION_WAKEUP", "com.huawei.hiassistantoversea")) {
            PowerKeyUtils.startAiKeyConfigActivity(this.activity);
        } else {
            VaLog.d(TAG, "with out wake up settings.");
        }
    }

    /**
     * When voice wakeup is supported this uses startOneShotSetting directly, so
     * initActivityPreference must have found that row first; otherwise the row is removed.
     */
    private void initOneShotSetting() {
        VaLog.d(TAG, "initOneShotSetting");
        if (RegionWakeupSettings.isVoiceWakeupSupported()) {
            this.startOneShotSetting.setSummaryDecorateMode(0);
            this.startOneShotSetting.setOnPreferenceClickListener(new VoiceSettingMultiClickListener(this.activity) {
                @Override
                public void process(boolean isSuccess) {
                    VaLog.i(AbstractBasePreference.TAG, "start VaOneShotSettings");
                    if (isSuccess) {
                        // Reports "2" when the secure setting hw_soundtrigger_enabled is 1 and "1"
                        // for any other value, with 0 when unset.
                        OtherOperationReport.reportTypeStateEvent("2", "20", (AppManager.BaseStorage.secureKv.getInt("hw_soundtrigger_enabled", 0) == 1) ? "2" : "1");
                        Intent intent = new Intent(AbstractBasePreference.this.activity, VaOneShotSettings.class);
                        ActivityUtils.startActivitySafely(AbstractBasePreference.this.activity, intent);
                    }
                }
            });
            return;
        }
        PreferenceUtil.removePreference(this.startOneShotSetting);
    }

    /**
     * The new switch value is ignored: process toggles the stored state, and the listener ignores
     * the null preference.
     */
    private void onPreferenceClickWireControlWakeupSwitch(boolean isOpen) {
        this.wireControlSettingMultiClickListener.onPreferenceNoMultiClick(null);
    }

    private void onPreferenceClickBluetoothWakeupSwitch(boolean isOpen) {
        this.bluetoothSettingMultiClickListener.onPreferenceNoMultiClick(null);
    }

    /**
     * The switch starts from the privacy helper's stored plan state, and its changes go to the
     * fragment as change listener.
     */
    private void initUserExperienceSwitch() {
        VaLog.d(TAG, "initUserExperienceSwitch");
        Preference findPreference = this.iaPreferenceFragment.findPreference("user_experience_plan_switch");
        if (findPreference instanceof BaseSwitchPreference) {
            this.userExperienceSwitchPre = (BaseSwitchPreference) findPreference;
            this.userExperienceSwitchPre.setChecked(PrivacyHelper.isUserExperiencePlanOn());
            this.userExperienceSwitchPre.setOnPreferenceChangeListener(this.iaPreferenceFragment);
        }
    }

    private void initLaboratory() {
        Preference findPreference = this.iaPreferenceFragment.findPreference(LABORATORY_MANAGER);
        if (findPreference instanceof BasePreference) {
            this.labManagerPref = (BasePreference) findPreference;
            // Mode 8 is also the mode refreshLineViewVisibility gives the last visible row.
            this.labManagerPref.setSummaryDecorateMode(8);
            this.labManagerPref.setOnPreferenceClickListener(new VoiceSettingMultiClickListener(this.activity) {
                @Override
                public void process(boolean isSuccess) {
                    VaLog.d(AbstractBasePreference.TAG, "startLaboratoryActivity");
                    if (isSuccess) {
                        OtherOperationReport.reportTypeStateEvent("2", "15", "2");
                        Intent intent = new Intent(AbstractBasePreference.this.activity, VassistantLabPreferenceActivity.class);
                        ActivityUtils.startActivitySafely(AbstractBasePreference.this.activity, intent);
                    }
                }
            });
        }
    }

    /**
     * The click listener is built even when the row is missing, so it is non-null from onInit
     * until onDestroy and onPreferenceChange can always call it.
     */
    private void initWireControlWakeup() {
        Preference findPreference = this.iaPreferenceFragment.findPreference("key_wire_control_wakeup");
        if (findPreference instanceof BaseSwitchPreference) {
            this.wireControlWakeup = (BaseSwitchPreference) findPreference;
            this.wireControlWakeup.setSwitchDecorateMode(0);
            this.wireControlWakeup.setChecked(BasePrivacyUtil.isWireControlWakeupSwitchOn());
            this.wireControlWakeup.setOnPreferenceChangeListener(this.iaPreferenceFragment);
        }
        this.wireControlSettingMultiClickListener = new VoiceSettingMultiClickListener(this.activity) {
            @Override
            public boolean onPreferenceNoMultiClick(Preference preference) {
                VaLog.d(AbstractBasePreference.TAG, "onPreferenceNoMultiClick wire control");
                MemoryCache.putCached(AbstractBasePreference.CURRENT_LISTENER, this);
                // When the switch is already on, process(true) runs with no privacy check, so
                // switching off is never blocked; switching on needs the check to pass.
                if (BasePrivacyUtil.isWireControlWakeupSwitchOn()) {
                    process(true);
                } else if (ZiriUtil.isPassPrivacyAndPermissions(AbstractBasePreference.this.activity, 10010, null)) {
                    process(true);
                } else {
                    process(false);
                }
                return true;
            }

            @Override
            public void process(boolean isSuccess) {
                // Toggles the stored value as read at call time. Example: stored false and
                // isSuccess true sets the switch to checked, stores true and reports "2";
                // isSuccess false instead sets the switch back to false, undoing the UI change.
                boolean isWireControlWakeupSwitchOn = BasePrivacyUtil.isWireControlWakeupSwitchOn();
                if (!isSuccess) {
                    VaLog.w(AbstractBasePreference.TAG, "wireControlWakeup isSuccess false");
                    if (AbstractBasePreference.this.wireControlWakeup != null) {
                        AbstractBasePreference.this.wireControlWakeup.setChecked(isWireControlWakeupSwitchOn);
                        return;
                    }
                    return;
                }
                VaLog.i(AbstractBasePreference.TAG, "wireControlWakeup isOpen：" + (!isWireControlWakeupSwitchOn));
                if (AbstractBasePreference.this.wireControlWakeup != null) {
                    AbstractBasePreference.this.wireControlWakeup.setChecked(!isWireControlWakeupSwitchOn);
                }
                AppManager.BaseStorage.appShareKv.set("wire_control_wakeup_switch", !isWireControlWakeupSwitchOn);
                // "2" means it was just turned on (previous value false); "1" means it was turned
                // off.
                OtherOperationReport.reportTypeStateEvent("2", "13", isWireControlWakeupSwitchOn ? "1" : "2");
            }
        };
    }

    private void initBluetoothWakeup() {
        Preference findPreference = this.iaPreferenceFragment.findPreference(BLUETOOTH_WAKEUP);
        if (findPreference instanceof BaseSwitchPreference) {
            this.bluetoothWakeup = (BaseSwitchPreference) findPreference;
            this.bluetoothWakeup.setSwitchDecorateMode(0);
            this.bluetoothWakeup.setChecked(PrivacyBaseUtil.isBluetoothWakeupSwitchOn());
            this.bluetoothWakeup.setOnPreferenceChangeListener(this.iaPreferenceFragment);
        }
        // Same toggle rules as the wire-control listener: on can always be turned off, off needs
        // the check, and failure restores the stored value. The result is stored under
        // key_bluetooth_wakeup_switch and not reported.
        this.bluetoothSettingMultiClickListener = new VoiceSettingMultiClickListener(this.activity) {
            @Override
            public boolean onPreferenceNoMultiClick(Preference preference) {
                VaLog.d(AbstractBasePreference.TAG, "onPreferenceNoMultiClick Bluetooth");
                MemoryCache.putCached(AbstractBasePreference.CURRENT_LISTENER, this);
                if (PrivacyBaseUtil.isBluetoothWakeupSwitchOn()) {
                    process(true);
                } else if (ZiriUtil.isPassPrivacyAndPermissions(AbstractBasePreference.this.activity, 10010, null)) {
                    process(true);
                } else {
                    process(false);
                }
                return true;
            }

            @Override
            public void process(boolean isSuccess) {
                boolean isBluetoothWakeupSwitchOn = PrivacyBaseUtil.isBluetoothWakeupSwitchOn();
                if (!isSuccess) {
                    VaLog.w(AbstractBasePreference.TAG, "bluetoothWakeup isSuccess false");
                    if (AbstractBasePreference.this.bluetoothWakeup != null) {
                        AbstractBasePreference.this.bluetoothWakeup.setChecked(isBluetoothWakeupSwitchOn);
                        return;
                    }
                    return;
                }
                VaLog.i(AbstractBasePreference.TAG, "bluetoothWakeup isOpen：" + (!isBluetoothWakeupSwitchOn));
                if (AbstractBasePreference.this.bluetoothWakeup != null) {
                    AbstractBasePreference.this.bluetoothWakeup.setChecked(!isBluetoothWakeupSwitchOn);
                }
                AppManager.BaseStorage.appShareKv.set("key_bluetooth_wakeup_switch", !isBluetoothWakeupSwitchOn);
            }
        };
    }

    /**
     * Catches the IllegalArgumentException that Context.unregisterReceiver throws for a receiver
     * that is not registered. The field is cleared afterwards so a later initRegister can register
     * again.
     */
    private void unregisterReceiver() {
        VaLog.d(TAG, "unregisterReceiver");
        VaAssistantPreferenceActivity vaAssistantPreferenceActivity = this.activity;
        if (!(vaAssistantPreferenceActivity == null || this.permissionResultReceiver == null)) {
            try {
                vaAssistantPreferenceActivity.unregisterReceiver(this.permissionResultReceiver);
            } catch (IllegalArgumentException unused) {
                VaLog.w(TAG, "unregisterReceiver exception");
            }
            this.permissionResultReceiver = null;
        }
    }

    private void initRegister() {
        VaLog.d(TAG, "registerReceiver");
        // The null test on the field stops a second onInit from registering a second receiver.
        if (this.activity != null && this.permissionResultReceiver == null) {
            this.permissionResultReceiver = new PermissionResultReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.huawei.hiassistant.action.permission_permitted");
            try {
                // Passing the permission means only broadcasters holding it can deliver to this
                // receiver.
                this.activity.registerReceiver(this.permissionResultReceiver, intentFilter, "com.huawei.hiassistant.permission.SEND_VASSISTANT_PERMISSION_PERMITTED", null);
            } catch (IllegalArgumentException unused) {
                VaLog.w(TAG, "registerReceiver exception");
            }
        }
    }

    /**
     * No dialogs are owned here, so there is nothing to dismiss.
     */
    @Override
    public void doDismissDialog() {
    }

    @Override
    public void onDestroy() {
        // Reverses onInit: change listeners, click listeners, cached current listener, receiver
        // and message bus registration.
        removePreferenceChangeListener();
        // With the cache entry gone, PermissionResultReceiver ignores any result that arrives
        // while the receiver is still registered.
        MemoryCache.removeCached(CURRENT_LISTENER);
        this.voiceSettingMultiClickListener = null;
        this.wireControlSettingMultiClickListener = null;
        this.bluetoothSettingMultiClickListener = null;
        unregisterReceiver();
        VaMessageBus.unregister(PhoneUnitName.VOICE_UI, this.listener);
    }

    /**
     * initActivityPreference must run before initOneShotSetting and initAiKeyConfig, which read
     * the fields it sets. Bus registration comes last, after aiKeyConfig has been kept or nulled.
     */
    @Override
    public void onInit() {
        initRegister();
        initActivityPreference();
        initOneShotSetting();
        initAiKeyConfig();
        initUserExperienceSwitch();
        initLaboratory();
        initWireControlWakeup();
        initBluetoothWakeup();
        VaMessageBus.register(PhoneUnitName.VOICE_UI, this.listener);
    }

    /**
     * Routes fragment-forwarded changes to the wire-control and Bluetooth handlers; null
     * preferences and non-Boolean values are logged and ignored.
     */
    @Override
    public void onPreferenceChange(Preference preference, Object newValue) {
        VaLog.d(TAG, " Abstract onPreferenceChange");
        if (preference == null) {
            VaLog.e(TAG, "onPreferenceChange preference is null");
        } else if (!(newValue instanceof Boolean)) {
            VaLog.e(TAG, "onPreferenceChange newValue not instanceof Boolean");
        } else {
            String key = preference.getKey();
            boolean booleanValue = ((Boolean) newValue).booleanValue();
            // The two key tests are independent. Example: key_wire_control_wakeup runs the wire
            // handler, then fails the Bluetooth test and reaches the final log;
            // key_bluetooth_wakeup logs here first, then runs the Bluetooth handler.
            if (TextUtils.equals(WIRE_CONTROL_WAKEUP_SETTING, key)) {
                VaLog.i(TAG, "WIRE_CONTROL_WAKEUP_SETTING change");
                onPreferenceClickWireControlWakeupSwitch(booleanValue);
            } else {
                VaLog.e(TAG, "preferenceKey: " + key + ", isOpen: " + booleanValue);
            }
            if (TextUtils.equals(BLUETOOTH_WAKEUP, key)) {
                VaLog.i(TAG, "WIRE_CONTROL_WAKEUP_SETTING change");
                onPreferenceClickBluetoothWakeupSwitch(booleanValue);
                return;
            }
            VaLog.e(TAG, "preferenceKey: " + key + ", isOpen: " + booleanValue);
        }
    }

    /**
     * Re-reads the one-shot text and the power-key state on each resume, then redraws the startup
     * group's dividers.
     */
    @Override
    public void onResume() {
        VaLog.i(TAG, "onResume");
        initLayout();
        BasePreference oneShotSetting = this.startOneShotSetting;
        if (oneShotSetting != null) {
            oneShotSetting.setSummary(WakeupUtils.getOneShotSettingText(this.activity));
        }
        BasePreference aiKeyConfigPreference = this.aiKeyConfig;
        if (aiKeyConfigPreference != null) {
            aiKeyConfigPreference.setSummary(refreshAiKeyShowState());
        }
        refreshLineViewVisibility(this.startupGroup);
    }

    /**
     * Hides the group when it has no children or none of them is visible. Otherwise it shows the
     * group and sets mode 0 on each visible row and 8 on the last one; hidden rows are left alone.
     * Example: three children with the middle one hidden gives the first mode 0 and the third mode
     * 8.
     */
    public void refreshLineViewVisibility(PreferenceGroup preferenceGroup) {
        if (preferenceGroup != null) {
            int preferenceCount = preferenceGroup.getPreferenceCount();
            if (preferenceCount <= 0) {
                preferenceGroup.setVisible(false);
                return;
            }
            // Visible rows are collected first so that the last visible row gets the end mode, not
            // simply the last child.
            ArrayList visiblePreferences = new ArrayList(preferenceCount);
            for (int i = 0; i < preferenceCount; i++) {
                Preference preference = preferenceGroup.getPreference(i);
                if (preference != null && preference.isVisible()) {
                    visiblePreferences.add(preference);
                }
            }
            int size = visiblePreferences.size();
            if (size <= 0) {
                preferenceGroup.setVisible(false);
                return;
            }
            preferenceGroup.setVisible(true);
            for (int i = 0; i < size; i++) {
                Preference preference = (Preference) visiblePreferences.get(i);
                // the last visible item hides its divider line
                int decorateMode = 0;
                if (i == size - 1) {
                    decorateMode = 8;
                }
                // The two preference types use different setters for the same mode; any other type
                // is only logged.
                if (preference instanceof BasePreference) {
                    ((BasePreference) preference).setSummaryDecorateMode(decorateMode);
                } else if (preference instanceof BaseSwitchPreference) {
                    ((BaseSwitchPreference) preference).setSwitchDecorateMode(decorateMode);
                } else {
                    VaLog.w(TAG, "preference error");
                }
            }
        }
    }
}
