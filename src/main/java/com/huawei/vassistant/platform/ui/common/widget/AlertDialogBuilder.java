package com.huawei.vassistant.platform.ui.common.widget;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The app's dialog builder: an {@link AlertDialog.Builder}, with the dialog theme given or the
 * context's default one.
 */
public class AlertDialogBuilder extends AlertDialog.Builder {
    public AlertDialogBuilder(Context context) {
        super(context);
    }

    public AlertDialogBuilder(Context context, int themeResId) {
        super(context, themeResId);
    }
}
