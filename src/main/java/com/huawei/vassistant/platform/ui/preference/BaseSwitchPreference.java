/*
 * Switch preference that shares BasePreference's decoration and large-font handling. The
 * constructor loads decoration attributes and runs font adaptation. Each bind clears the row's
 * click listener so only the switch widget reacts to taps, then applies decorations and font
 * sizing. setSummary reruns font adaptation after each text change.
 */
package com.huawei.vassistant.platform.ui.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.res.TypedArrayUtils;
import androidx.preference.PreferenceViewHolder;
import androidx.preference.SwitchPreference;

import com.huawei.vassistant.platform.ui.R;

/**
 * Custom {@link androidx.preference.SwitchPreference}.
 *
 */
public class BaseSwitchPreference extends SwitchPreference {

    public PreferenceDecorateManager decorateManager = new PreferenceDecorateManager();

    public PreferenceSuperFontAdapter superFontAdapter;

    public BaseSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr,
        int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // Decoration attributes are loaded before the font adapter is created and run.
        decorateManager.loadAttributes(context, attrs, defStyleAttr, defStyleRes);

        superFontAdapter = new PreferenceSuperFontAdapter(this);
        superFontAdapter.adaptSuperFontSize();
    }

    public BaseSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public BaseSwitchPreference(Context context, AttributeSet attrs) {
        // Resolves switchPreferenceStyle from the theme as the default style; the same attribute
        // serves as the fallback, so the one style is used either way.
        this(context, attrs,
            TypedArrayUtils.getAttr(context, R.attr.switchPreferenceStyle,
                R.attr.switchPreferenceStyle));
    }

    public BaseSwitchPreference(Context context) {
        this(context, null);
    }

    /**
     * Mode 0 shows the divider and any other value hides it; notifyChanged triggers a rebind to
     * draw the change.
     */
    public void setSwitchDecorateMode(int mode) {
        if (mode == 0) {
            decorateManager.getDividerDecorate().setDividerShow(true);
        } else {
            decorateManager.getDividerDecorate().setDividerShow(false);
        }
        this.notifyChanged();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Removing the row's click listener stops taps on the row from toggling the switch.
        holder.itemView.setOnClickListener(null);
        View switchWidget = holder.findViewById(android.R.id.switch_widget);
        if (switchWidget != null) {
            // The switch widget is made clickable so it can still be toggled directly.
            switchWidget.setClickable(true);
        }

        decorateManager.bind(this, holder);
        superFontAdapter.adaptViewHolder(holder);
    }

    @Override
    public void setSummary(CharSequence summary) {
        super.setSummary(summary);
        superFontAdapter.adaptSuperFontSize();
    }
}
