package com.huawei.uikit.hwdatepicker.widget;

/**
 * Stand-in for HwDatePickerDialog of the Huawei UI kit (com.huawei.uikit.hwdatepicker.widget), which no registry
 * serves. Only its button callback type is named by the app, and none of its members are called.
 */
public class HwDatePickerDialog {
    /**
     * Callback of the dialog's buttons.
     */
    public interface OnButtonClickCallback {
    }
}
