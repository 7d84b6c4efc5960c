/*
 * Reads the useCardStyle flag from a preference's XML attributes, then on each bind gets the
 * item's position type in its category from PreferenceDecorateUtil and passes it to CardDrawer,
 * which sets the card background on the holder's item view. loadAttributes must run before
 * decorateBackground for the XML value to count; otherwise the default of true applies.
 */
package com.huawei.vassistant.platform.ui.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.R;

/**
 * PreferenceBackgroundDecorate，可根据xml配置设置sp中背景
 */
public class PreferenceBackgroundDecorate {

    /**
     * Defaults to true, so cards are drawn when loadAttributes is never called or returns early on
     * a null context.
     */
    public boolean useCardStyle = true;

    /**
     * 从xml中加载属性
     *
     * @param context context
     * @param attrs attrs
     * @param resId resId
     * @param additionalFlag 标识
     */
    public void loadAttributes(Context context, AttributeSet attrs, int resId, int additionalFlag) {
        if (context == null) {
            VaLog.logWarning("PreferenceBackgroundDecorate", "context null");
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Preference);
        // An absent attribute also yields true, matching the field default.
        useCardStyle = typedArray.getBoolean(R.styleable.Preference_useCardStyle, true);
        VaLog.logIfEnabled("PreferenceBackgroundDecorate", "isUseCardStyle {}", useCardStyle);
        // The TypedArray is recycled right after the read because it is pooled and must not be
        // touched afterwards.
        typedArray.recycle();
    }

    /**
     * 绑定view holder,当preference内容改变后,会回调此方法
     *
     * @param preference preference
     * @param holder view holder
     * @param showDivider 传入!(preference instanceof BaseSwitchPreference)
     */
    public void decorateBackground(Preference preference, PreferenceViewHolder holder, boolean showDivider) {
        // 检查是否需要设置背景
        if (!useCardStyle) {
            // With card style off, CardDrawer is not called and the item view's background is left
            // as it is.
            return;
        }
        // 获取当前preference的表现类型
        int preferenceType = PreferenceDecorateUtil.getPreferenceType(preference);
        VaLog.logIfEnabled("PreferenceBackgroundDecorate", "type {}", preferenceType);
        // 当前类直接配置圆角卡片样式
        CardDrawer.setCardBackground(holder.itemView, preferenceType, showDivider);
    }
}
