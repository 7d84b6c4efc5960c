/*
 * Notification settings page with a master switch, a push switch and a tip entry. Both switch
 * values live in appSharePrefsKv under their preference keys. On each resume, initPreferences
 * loads the stored values into the switches and registers this fragment as their change listener.
 * A master toggle stores its value and its inverse under the dialog-disable key, then sets the
 * push switch to match. A push toggle turns push on or off and then realigns the master switch via
 * syncAllNoticeSwitch.
 */
package com.huawei.vassistant.voiceui.setting.notice;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.platform.ui.preference.BasePreference;
import com.huawei.vassistant.platform.ui.preference.BasePreferenceFragment;
import com.huawei.vassistant.platform.ui.preference.BaseSwitchPreference;
import com.huawei.vassistant.platform.ui.report.OtherOperationReport;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.util.PushUtil;

/**
 * Notification page Fragment
 *
 */
public class NotificationSettingFragment extends BasePreferenceFragment
    implements Preference.OnPreferenceChangeListener {
    /**
     * Used both to pick the plural form and as the number formatted into the tip title.
     */
    private static final int CHANGE_NOTICE_EFFECT_TIPS_NUMBER = 5;
    private static final String KEY_ALL_NOTICE_SWITCH = "key_all_notice_switch";
    private static final String KEY_NOTICE_PUSH_SWITCH = "key_notice_push_switch";
    /**
     * Always written as the inverse of the master switch value.
     */
    private static final String KEY_NOTICE_DIALOG_DISABLE_BY_USER = "key_notice_dialog_disable_by_user";
    private static final String KEY_CHANGE_NOTICE_EFFECT_TIPS = "key_change_notice_effect_tips";
    private static final String NOTIFICATION_SETTINGS = "notification_settings";
    public PreferenceScreen noticeScreen;
    public BaseSwitchPreference allNoticeSwitch;
    public BaseSwitchPreference pushSwitch;
    public BasePreference changeEffectTipsPreference;
    /**
     * Captured in onCreate and passed to PushUtil when push is turned on or off.
     */
    public Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        VaLog.info("NotificationSettingFragment", "onViewCreated");
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.fragment_notification_setting, rootKey);
    }

    @Override
    public RecyclerView onCreateRecyclerView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        RecyclerView recyclerView = super.onCreateRecyclerView(inflater, parent, savedInstanceState);
        // Disable item animations
        recyclerView.setItemAnimator(null);
        return recyclerView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        noticeScreen = null;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object objValue) {
        // Returning false rejects the change, so the switch keeps its current state.
        if (preference == null || objValue == null) {
            return false;
        }
        if (!(objValue instanceof Boolean)) {
            VaLog.warn("NotificationSettingFragment", "onPreferenceChange newValue not instanceof Boolean");
            return false;
        }
        boolean isOpen = (boolean) objValue;
        VaLog.debug("NotificationSettingFragment", "preference change key:"
            + preference.getKey() + "  new value:" + isOpen, new Object[0]);
        String key = preference.getKey();
        // The master branch returns early, so syncAllNoticeSwitch is never called for it.
        if (KEY_ALL_NOTICE_SWITCH.endsWith(key)) {
            reportAllNoticeSwitch(isOpen);
            AppManager.BaseStorage.appSharePrefsKv.set(KEY_ALL_NOTICE_SWITCH, isOpen);

            AppManager.BaseStorage.appSharePrefsKv.set(KEY_NOTICE_DIALOG_DISABLE_BY_USER, !isOpen);
            // Moves the push switch to the master value. setChecked from code does not call the
            // change listener, so this does not re-enter onPreferenceChange.
            setPushEnabled(isOpen);
            return true;
        } else if (KEY_NOTICE_PUSH_SWITCH.equals(key)) {
            updatePushSwitch(isOpen);
        }
        // This runs while the push preference still holds its old state, because the framework
        // applies the new value only after the listener returns true. Example: push is off and the
        // user turns it on, so isChecked() is still false, isPushSwitchOff is true, and master
        // becomes checked, matching the new push value.
        syncAllNoticeSwitch();
        return true;
    }

    public final void updatePushSwitch(boolean isOpen) {
        // Reports "2" for on and "1" for off under event type "33".
        OtherOperationReport.reportTypeStateEvent("2", "33", isOpen ? "2" : "1");
        AppManager.BaseStorage.appSharePrefsKv.set(KEY_NOTICE_PUSH_SWITCH, isOpen);
        if (isOpen) {
            PushUtil.turnOnPush(context);
        } else {
            PushUtil.turnOffPush(context);
        }
    }

    public final void reportAllNoticeSwitch(boolean isOpen) {
        // Same on/off report convention under event type "32".
        OtherOperationReport.reportTypeStateEvent("2", "32", isOpen ? "2" : "1");
    }

    @Override
    public void onResume() {
        super.onResume();
        initPreferences();
    }

    public final boolean isPushSwitchOn() {
        // A missing push preference counts as on.
        return pushSwitch == null || pushSwitch.isChecked();
    }

    public final void syncAllNoticeSwitch() {
        if (allNoticeSwitch == null) {
            return;
        }

        // The two checks are exclusive: "on" means null or checked, "off" means non-null and
        // unchecked. Exactly one runs once pushSwitch is known, and each sets, stores and reports
        // the master value.
        if (isPushSwitchOn()) {
            allNoticeSwitch.setChecked(false);
            AppManager.BaseStorage.appSharePrefsKv.set(KEY_ALL_NOTICE_SWITCH, false);
            reportAllNoticeSwitch(false);
        }

        if (isPushSwitchOff()) {
            allNoticeSwitch.setChecked(true);
            AppManager.BaseStorage.appSharePrefsKv.set(KEY_ALL_NOTICE_SWITCH, true);
            reportAllNoticeSwitch(true);
        }
    }

    public final boolean isPushSwitchOff() {
        return pushSwitch != null && !pushSwitch.isChecked();
    }

    public final void initAllNoticeSwitch() {
        allNoticeSwitch = (BaseSwitchPreference) findPreference(KEY_ALL_NOTICE_SWITCH);
        if (allNoticeSwitch == null) {
            return;
        }
        // Defaults to false when nothing has been stored yet.
        boolean allNoticeOpen = AppManager.BaseStorage.appSharePrefsKv.getBoolean(KEY_ALL_NOTICE_SWITCH, false);
        allNoticeSwitch.setSwitchDecorateMode(8);
        allNoticeSwitch.setChecked(allNoticeOpen);
        allNoticeSwitch.setOnPreferenceChangeListener(this);
    }

    public final void initPushSwitch() {
        pushSwitch = (BaseSwitchPreference) findPreference(KEY_NOTICE_PUSH_SWITCH);
        if (pushSwitch == null) {
            return;
        }
        boolean isOpen = AppManager.BaseStorage.appSharePrefsKv.getBoolean(KEY_NOTICE_PUSH_SWITCH, false);
        pushSwitch.setSwitchDecorateMode(8);
        pushSwitch.setOnPreferenceChangeListener(this);
        // Ticking from code does not go through the change listener, so loading the stored state
        // neither writes it again nor reports it.
        pushSwitch.setChecked(isOpen);
    }

    public final void initChangeEffectTips() {
        changeEffectTipsPreference = (BasePreference) findPreference(KEY_CHANGE_NOTICE_EFFECT_TIPS);
        if (changeEffectTipsPreference != null) {
            // The count 5 picks the plural form and also fills the title's format argument.
            changeEffectTipsPreference.setTitle(getResources().getQuantityString(
                R.plurals.change_notification_effect_tips, CHANGE_NOTICE_EFFECT_TIPS_NUMBER, CHANGE_NOTICE_EFFECT_TIPS_NUMBER));
        }
    }

    public final void initPreferences() {
        Preference pref = findPreference(NOTIFICATION_SETTINGS);
        if (pref instanceof PreferenceScreen) {
            noticeScreen = (PreferenceScreen)pref;
        }
        // If the screen is not found, none of the three entries is set up.
        if (noticeScreen == null) {
            return;
        }
        initAllNoticeSwitch();
        initPushSwitch();
        initChangeEffectTips();
    }

    public final void setPushEnabled(boolean isSet) {
        updatePushSwitch(isSet);
        if (pushSwitch != null) {
            // The null check covers a page where the push preference is absent; the push setting
            // is still stored and applied above.
            pushSwitch.setChecked(isSet);
        }
    }
}
