package com.huawei.android.view.inputmethod;

import android.view.inputmethod.InputMethodManager;

/**
 * Stand-in for the Huawei framework extension
 * com.huawei.android.view.inputmethod.InputMethodManagerEx (not served by any registry): hands on
 * to Android's own (hidden) InputMethodManager call.
 */
public class InputMethodManagerEx {
    public static int getInputMethodWindowVisibleHeight(InputMethodManager imm) {
        return imm.getInputMethodWindowVisibleHeight();
    }
}
