/*
 * A radio-group row that offers a default choice, labelled with the assistant name, and a custom
 * choice, and stores the selected button id in checkedId. Binding finds the group and both
 * buttons, applies right-to-left alignment, checks the button for the stored id and installs a
 * group listener. That listener updates checkedId and notifies the outer OnCheckedChangeListener
 * only when the id really changes. setCheckedId works before or after binding: it stores the id
 * and, once buttons are bound, checks the matching one.
 */
package com.huawei.vassistant.voiceui.setting.oneshot.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.preference.PreferenceViewHolder;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.util.RegionEngineUtils;
import com.huawei.vassistant.platform.ui.preference.BasePreference;
import com.huawei.vassistant.voiceui.R;

import java.util.Objects;

/**
 * 单选偏好设置
 *
 */
public class SingleChoicePreference extends BasePreference {
    /**
     * When true, the custom button is set to GONE on each bind.
     */
    public boolean hideCustom;
    /**
     * setCheckedId treats any id other than btn_default as the custom choice.
     */
    public int checkedId = R.id.btn_default;
    public RadioGroup radioGroup;
    public RadioButton defaultButton;
    public RadioButton customButton;
    public OnCheckedChangeListener checkedChangeListener;

    public SingleChoicePreference(Context context) {
        this(context, null);
    }

    public SingleChoicePreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleChoicePreference(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public SingleChoicePreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 设置选中id
     *
     * @param checkedId id
     */
    public void setCheckedId(int checkedId) {
        // The id is stored before the button is checked. The group listener then sees equal ids
        // and returns, so a programmatic selection never reaches checkedChangeListener.
        this.checkedId = checkedId;
        if (R.id.btn_default == checkedId) {
            if (Objects.nonNull(defaultButton)) {
                defaultButton.setChecked(true);
            }
        } else if (Objects.nonNull(customButton)) {
            customButton.setChecked(true);
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        VaLog.logInfoOrError("SingleChoicePreference","onBindViewHolder");
        if (Objects.isNull(holder)) {
            return;
        }
        View group = holder.findViewById(R.id.btn_group);
        View defaultView = holder.findViewById(R.id.btn_default);
        View customView = holder.findViewById(R.id.btn_custom);
        if (group instanceof RadioGroup) {
            radioGroup = (RadioGroup) group;
        }
        if (defaultView instanceof RadioButton) {
            defaultButton = (RadioButton) defaultView;
        }
        if (customView instanceof RadioButton) {
            customButton = (RadioButton) customView;
        }
        // Only the group is null-checked. The buttons are used directly after this, so the layout
        // must provide both ids as RadioButtons.
        if (Objects.nonNull(radioGroup)) {
            alignButton(defaultButton);
            alignButton(customButton);
            // Applies the stored choice again to the newly bound views.
            setCheckedId(checkedId);
            String name = RegionEngineUtils.getAssistantName();
            defaultButton.setText(getContext().getString(R.string.oneshot_trigger_quot, name));
            customButton.setVisibility(hideCustom ? View.GONE : View.VISIBLE);

            // The equality check drops repeat events for the current id, including those caused by
            // setCheckedId, so the outer listener hears only real user changes.
            radioGroup.setOnCheckedChangeListener((changedGroup, newCheckedId) -> {
                VaLog.logIfEnabled("SingleChoicePreference", "checked id:{} {}", this.checkedId, newCheckedId);
                if (this.checkedId == newCheckedId) {
                    return;
                }
                this.checkedId = newCheckedId;
                if (Objects.nonNull(checkedChangeListener)) {
                    checkedChangeListener.onCheckedChanged(changedGroup, newCheckedId);
                }
            });
        }
    }

    /**
     * Sets right gravity only in RTL layouts. Nothing here resets the gravity for LTR.
     */
    public final void alignButton(RadioButton button) {
        if (IaUtils.isRtlLayout()) {
            button.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }
    }

    /**
     * set check listener
     *
     * @param listener listener
     */
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        checkedChangeListener = listener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(RadioGroup group, int checkedId);
    }
}
