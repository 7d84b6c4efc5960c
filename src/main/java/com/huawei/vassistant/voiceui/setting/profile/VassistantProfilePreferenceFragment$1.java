package com.huawei.vassistant.voiceui.setting.profile;

import com.huawei.uikit.hwdatepicker.widget.HwDatePickerDialog;

/**
 * This class declares no members; it only adds the date picker callback type.
 */
public class VassistantProfilePreferenceFragment$1 implements HwDatePickerDialog.OnButtonClickCallback {}
