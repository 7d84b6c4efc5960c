/*
 * Subclass of the base lab fragment that loads the same lab_set preferences. Like the base, it
 * rejects every preference change by returning false.
 */
package com.huawei.vassistant.voiceui.setting.lab;

import android.os.Bundle;

import androidx.preference.Preference;

import com.huawei.vassistant.voiceui.R;

/**
 * Xiaoyi Lab页面Fragment
 *
 */
public class VassistantLabPreferenceFragment extends BaseVassistantLabPreferenceFragment
implements Preference.OnPreferenceChangeListener{

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.lab_set);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        return false;
    }
}
