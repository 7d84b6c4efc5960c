package com.huawei.vassistant.voiceui.setting.oneshot;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A TextWatcher that does nothing, so that a watcher overrides only the callbacks it needs.
 */
public class TextWatcherAdapter implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
