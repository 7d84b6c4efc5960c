/*
 * Controls the visibility of a row's divider view. loadAttributes reads dividerShow from XML with
 * a default of true. bind applies that flag to the list_division view, then hides the divider on
 * rows that end their category. Null inputs and layouts without that view are left alone.
 */
package com.huawei.vassistant.platform.ui.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.R;

/**
 * PreferenceDividerDecorate，设置分隔符
 */
public class PreferenceDividerDecorate {

    public boolean dividerShow = true;

    /**
     * 加载配置属性,用于从资源文件中加载
     *
     * @param context context
     * @param attrs attrs
     * @param resId resId
     * @param additionalFlag 标识
     */
    public void loadAttributes(Context context, AttributeSet attrs, int resId, int additionalFlag) {
        if (context == null) {
            VaLog.logWarning("DividerDecorate", "context null");
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Preference);
        // A missing attribute yields true, the same as the field default.
        dividerShow = typedArray.getBoolean(R.styleable.Preference_dividerShow, true);
        VaLog.logIfEnabled("DividerDecorate", "dividerShow {}", dividerShow);
        // recycle for reuse
        typedArray.recycle();
    }

    /**
     * 绑定preference和view
     *
     * @param preference preference
     * @param holder view holder
     */
    public void bind(Preference preference, PreferenceViewHolder holder) {
        if (preference == null || holder == null) {
            VaLog.logWarning("DividerDecorate", "onBindViewHolder null");
            return;
        }
        View view = holder.findViewById(R.id.list_division);
        if (view == null) {
            return;
        }
        // The stored flag is applied first, so a reused holder gets the current state before the
        // last-item check can override it.
        applyVisibility(dividerShow, view);
        int preferenceType = PreferenceDecorateUtil.getPreferenceType(preference);
        // 分组中的末项不显示分隔符
        if (preferenceType == 5 || preferenceType == 7) {
            VaLog.logInfoOrError("DividerDecorate", "not show divider " + preference);
            // This clears the stored flag as well as the view, so later binds through this
            // decorator apply false at the first step unless setDividerShow or loadAttributes sets
            // the flag again.
            dividerShow = false;
            applyVisibility(false, view);
        }
    }

    /**
     * 设置分隔符view隐藏/可见属性
     *
     * @param visible boolean
     * @param view View
     */
    public final void applyVisibility(boolean visible, View view) {
        // GONE rather than INVISIBLE, so a hidden divider takes no layout space.
        if (visible) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }


    /**
     * Takes effect at the next bind; views already bound are not updated.
     */
    public void setDividerShow(boolean dividerShow) {
        this.dividerShow = dividerShow;
    }
}
