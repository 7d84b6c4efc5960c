/*
 * An EditText that changes no behaviour. Its four constructors and its pre-IME key, key dispatch
 * and window focus overrides all pass straight to the superclass.
 */
package com.huawei.vassistant.platform.ui.mainui.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * Silences the lint warning about extending the platform EditText instead of its AppCompat
 * variant.
 */
@SuppressLint("AppCompatCustomView")
public class CustomEditText extends EditText {
    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Returning super's result keeps back-key and other pre-IME handling the same as in a plain
     * EditText.
     */
    @Override
    public boolean dispatchKeyEventPreIme(final KeyEvent event) {
        return super.dispatchKeyEventPreIme(event);
    }

    @Override
    public boolean onKeyPreIme(final int keyCode, final KeyEvent event) {
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }
}
