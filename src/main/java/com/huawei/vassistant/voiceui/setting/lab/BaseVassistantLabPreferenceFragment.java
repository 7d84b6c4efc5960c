/*
 * Lab settings page that loads R.xml.lab_set. On every resume it wires the continue-dialog entry.
 * initView finds that preference, sets its summary to on or off text from the stored setting, and
 * attaches a multi-click listener. The listener opens ContinueDialogActivity when its check
 * succeeds. hostActivity, captured in onCreate, serves as the context for both the listener and
 * the launch intent.
 */
package com.huawei.vassistant.voiceui.setting.lab;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.preference.Preference;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.ActivityUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.VaSettingUtil;
import com.huawei.vassistant.platform.ui.preference.BasePreference;
import com.huawei.vassistant.platform.ui.preference.BasePreferenceFragment;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.setting.AbstractBasePreference;
import com.huawei.vassistant.voiceui.setting.continuedialog.ContinueDialogActivity;

/**
 * Xiaoyi Lab page
 *
 */
public class BaseVassistantLabPreferenceFragment extends BasePreferenceFragment
implements Preference.OnPreferenceChangeListener{
    private static final String CONTINUE_DIALOG_SETTINGS = "continue_dialog_settings";
    private static final String TAG = "BaseVassistantLabPreferenceFragment";
    /**
     * Set in onCreate and used later as the context when the click listener is built and the
     * activity is started.
     */
    public Activity hostActivity = null;

    /**
     * Stays null until initContinueDialogPreference finds a BasePreference under
     * CONTINUE_DIALOG_SETTINGS.
     */
    public BasePreference continueDialogPreference;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VaLog.info(TAG, "onCreate");
        hostActivity = this.getActivity();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.lab_set);
    }

    public final void initContinueDialogPreference() {
        Preference pref = findPreference(CONTINUE_DIALOG_SETTINGS);
        // If the key is missing or holds another type, the method returns and leaves any earlier
        // field value in place.
        if (!(pref instanceof BasePreference)) {
            return;
        }
        continueDialogPreference = (BasePreference) pref;
        // The summary decorate mode depends on whether the app is in the foreground: 0 if it is, 8
        // if not.
        if (IaUtils.isAppInForeground()) {
            continueDialogPreference.setSummaryDecorateMode(0);
        } else {
            continueDialogPreference.setSummaryDecorateMode(8);
        }

        continueDialogPreference.setSummary(getContinueDialogSummary());

        // The base class calls process with the result of its own click handling. Only a true
        // result starts ContinueDialogActivity, through startActivitySafely.
        AbstractBasePreference.VoiceSettingMultiClickListener listener = new AbstractBasePreference.VoiceSettingMultiClickListener(hostActivity) {
            @Override
            public void process(boolean isSuccess) {
                VaLog.debug(TAG, "onPreferenceClickContinueDialog : isSuccess {}", isSuccess);
                if (isSuccess){
                    VaLog.debug(TAG, "start continue dialog", new Object[0]);
                    Intent intent = new Intent(hostActivity, ContinueDialogActivity.class);
                    ActivityUtils.startActivitySafely(hostActivity, intent);
                }
            }
        };
        continueDialogPreference.setOnPreferenceClickListener(listener);
    }

    public final String getContinueDialogSummary() {
        // Defaults to the off text and switches to the on text only when the stored setting is
        // enabled.
        int on_off = R.string.switch_off_text;
        if (VaSettingUtil.isContinueDialogEnabled()){
            on_off = R.string.switch_on_text;
        }
        return getString(on_off);
    }

    public final void initView() {
        initContinueDialogPreference();
        // The null check covers the case where the preference was never found.
        if (continueDialogPreference != null){
            continueDialogPreference.setSummary(getContinueDialogSummary());
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Returning false tells the preference framework to reject the new value.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VaLog.info(TAG, "onDestroy()");
    }

    @Override
    public void onPause() {
        super.onPause();
        VaLog.info(TAG, "onPause()");
    }

    @Override
    public void onResume() {
        super.onResume();
        VaLog.info(TAG, "onResume");
        // Rebuilds the entry on each resume, so the summary shows any change made in
        // ContinueDialogActivity.
        initView();
    }
}
