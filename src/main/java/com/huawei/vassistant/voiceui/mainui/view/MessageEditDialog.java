/*
 * Full-screen dialog with a text field prefilled from the initial text and two buttons; both
 * buttons use the same onClick, which hands the clicked view and the current text to the
 * registered OnEditClickListener, so the listener tells the buttons apart by the view. show
 * displays the dialog as an application overlay only when overlay permission is granted, and
 * otherwise opens the permission settings without showing it.
 */
package com.huawei.vassistant.voiceui.mainui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.ActivityUtils;
import com.huawei.vassistant.phonebase.util.InputMethodUtil;
import com.huawei.vassistant.platform.ui.common.util.ActivityUtil;
import com.huawei.vassistant.voiceui.R;

/**
 * edit vcontent dialog
 */
public class MessageEditDialog extends Dialog implements View.OnClickListener {
    public OnEditClickListener clickListener;

    public String initialText;
    public EditText editText;

    /**
     * construct function
     *
     * @param context context
     * @param initialText initialText
     */
    public MessageEditDialog(Context context, String initialText) {
        super(context, R.style.fullScreen);
        this.initialText = initialText;
    }

    /**
     * Must run after setContentView, which onCreate ensures; each lookup is null-checked, so a
     * layout lacking an id just skips that part. With initial text "abc" the cursor is placed at
     * 3, the end of the text.
     */
    public final void initViews() {
        editText = (EditText) findViewById(R.id.et_edit);
        if (editText != null) {
            if (!TextUtils.isEmpty(initialText)) {
                editText.setText(initialText);
            }
            editText.requestFocus();
            editText.setSelection(editText.getText().toString().length());
            InputMethodUtil.showSoftInput(editText, 2);
        }

        Button button = (Button) findViewById(R.id.btn_edit_yes);
        if (button != null) {
            button.setOnClickListener(this);
        }

        Button noButton = (Button) findViewById(R.id.btn_edit_no);
        if (noButton != null) {
            noButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // With no listener or no text field the click does nothing, and nothing here dismisses the
        // dialog.
        if (editText != null) {
            String text = editText.getText().toString();
            if (clickListener != null) {
                clickListener.onClick(view, text);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.va_edit_stub);
        Window window = getWindow();
        // The status bar colour is set only when setLowStatusBarWindow returns false.
        if (!ActivityUtils.setLowStatusBarWindow(window, 256)) {
            window.setStatusBarColor(ContextCompat.getColor(getContext(), R.color.emui_black_color_alpha_5));
        }
        initViews();
    }

    @Override
    public void show() {
        // Without overlay permission the dialog is not shown, so onCreate and initViews do not
        // run.
        if (!Settings.canDrawOverlays(getContext())) {
            VaLog.debug("MessageEditDialog", "can not DrawOverlays");
            ActivityUtil.openOverlayPermissionSettings();
        } else {
            getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            super.show();
        }
    }

    /**
     * set edit listener
     *
     * @param clickListener clickListener
     */
    public void setOnEditClickListener(OnEditClickListener clickListener) {
        // Passing null clears the listener, after which button clicks are ignored.
        this.clickListener = clickListener;
    }

    /**
     * interface of on edit click listener
     *
     */
    public interface OnEditClickListener {
        /**
         * on click
         *
         * @param view view
         * @param editMessage editMessage
         */
        void onClick(View view, String editMessage);
    }
}
