/*
 * Gives its owner one background decorator, one divider decorator and one child-view handler, and
 * forwards calls to them. loadAttributes passes the XML attributes to the two decorators, and bind
 * runs all three against the same view holder. The getters let callers change the divider or dot
 * flags between binds.
 */
package com.huawei.vassistant.platform.ui.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

/**
 * PreferenceDecorateManager，统一管理背景、分隔符和子view的处理
 */
public class PreferenceDecorateManager {

    public PreferenceBackgroundDecorate backgroundDecorate = new PreferenceBackgroundDecorate();

    public PreferenceDividerDecorate dividerDecorate = new PreferenceDividerDecorate();

    public PreferenceChildViewHandler childViewHandler = new PreferenceChildViewHandler();

    /**
     * 加载配置属性,主要是从资源文件中加载
     *
     * @param context context
     * @param attrs attrs
     * @param resId resId
     * @param additionalFlag 标识
     */
    public void loadAttributes(Context context, AttributeSet attrs, int resId, int additionalFlag) {
        // The child view handler reads no XML attributes, so only the two decorators load here.
        backgroundDecorate.loadAttributes(context, attrs, resId, additionalFlag);
        dividerDecorate.loadAttributes(context, attrs, resId, additionalFlag);
    }

    /**
     * getDividerDecorate
     *
     * @return divider decorate
     */
    public PreferenceDividerDecorate getDividerDecorate() {
        return dividerDecorate;
    }

    public void bind(Preference preference, PreferenceViewHolder holder) {
        // BaseSwitchPreference rows get showDivider false and every other preference gets true.
        // The background step runs first, then the divider step, which may also clear its stored
        // dividerShow flag, then the child views.
        backgroundDecorate.decorateBackground(preference, holder, !(preference instanceof BaseSwitchPreference));
        dividerDecorate.bind(preference, holder);
        childViewHandler.bind(preference, holder);
    }

    public PreferenceChildViewHandler getChildViewHandler() {
        return childViewHandler;
    }
}
