/*
 * Adapts one preference to the system's extra-large font setting in two steps. adaptSuperFontSize
 * swaps the preference's layout resource for a super-font variant when that setting is on, and it
 * must run before the row view is created for the new layout to be used. adaptViewHolder runs on
 * bind and sets title and summary margins through SuperFontSizeUtil, choosing the target views by
 * the layout in use. Any layout not listed keeps its resource and only gets vertical margins on
 * the standard title view.
 */
package com.huawei.vassistant.platform.ui.preference;

import android.text.TextUtils;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;

/**
 * PreferenceSuperFontAdapter
 */
public class PreferenceSuperFontAdapter {
    /**
     * The adapter both reads and rewrites this preference's layout resource.
     */
    public Preference preference;

    public PreferenceSuperFontAdapter(Preference preference) {
        this.preference = preference;
    }

    /**
     * 根据当前布局适配超大字体下的标题和摘要view
     *
     * @param holder PreferenceViewHolder
     */
    public void adaptViewHolder(PreferenceViewHolder holder) {
        if (holder == null) {
            return;
        }
        // Only the one-line super-font layout passes both the title parent and the summary parent
        // to applySuperFontMargins.
        if (preference.getLayoutResource() == R.layout.preference_one_line_super_font) {
            View textSummaryParent = holder.findViewById(R.id.ll_summary_parent);
            SuperFontSizeUtil.applySuperFontMargins(holder.findViewById(R.id.ll_title_parent), textSummaryParent);
        } else {
            // These layouts get vertical margins on their ll_title_parent container rather than on
            // the bare title.
            if (preference.getLayoutResource() == R.layout.preference_two_line_with_switch
                    || preference.getLayoutResource() == R.layout.preference_two_line
                    || preference.getLayoutResource() == R.layout.preference_two_line_with_text_super_font) {
                SuperFontSizeUtil.applySuperFontVerticalMargins(holder.findViewById(R.id.ll_title_parent));
            } else {
                // Any other layout falls back to the framework title view, android.R.id.title.
                SuperFontSizeUtil.applySuperFontVerticalMargins(holder.findViewById(android.R.id.title));
            }
        }
    }

    /**
     * adaptSuperFontSize
     */
    public void adaptSuperFontSize() {
        VaLog.logIfEnabled("PreferenceSuperFontAdapter", "adaptSuperFontSize");
        if (preference == null) {
            return;
        }
        // At normal font sizes the layout resource is left unchanged.
        if (!SuperFontSizeUtil.isSuperFontSize()) {
            return;
        }
        // One-line layouts switch only when a summary exists and keep their layout when it is
        // empty. For example, preference_one_line with a non-empty summary becomes
        // preference_one_line_super_font. No target layout matches any branch, so repeated calls
        // leave it as it is.
        if ((preference.getLayoutResource() == R.layout.preference_one_line
                || preference.getLayoutResource() == R.layout.preference_oneshot_setting)
                && !TextUtils.isEmpty(preference.getSummary())) {
            VaLog.logIfEnabled("PreferenceSuperFontAdapter", "adaptSuperFontSize update layout");
            preference.setLayoutResource(R.layout.preference_one_line_super_font);
        } else if (preference.getLayoutResource() == R.layout.preference_two_line) {
            VaLog.logIfEnabled("PreferenceSuperFontAdapter", "adaptSuperFontSize update layout two line");
            preference.setLayoutResource(R.layout.preference_one_line_super_font);
        } else if (preference.getLayoutResource() == R.layout.preference_two_line_with_text) {
            VaLog.logIfEnabled("PreferenceSuperFontAdapter", "adaptSuperFontSize update layout two line with text");
            preference.setLayoutResource(R.layout.preference_two_line_with_text_super_font);
        } else if (preference.getLayoutResource() == R.layout.preference_single_choice_layout) {
            VaLog.logIfEnabled("PreferenceSuperFontAdapter", "adaptSuperFontSize update single choice layout");
            preference.setLayoutResource(R.layout.preference_single_super_layout);
        } else if (preference.getLayoutResource() == R.layout.preference_oneshot_record) {
            VaLog.logIfEnabled("PreferenceSuperFontAdapter", "adaptSuperFontSize update single choice layout");
            preference.setLayoutResource(R.layout.preference_oneshot_record_super_font);
        }
    }
}
