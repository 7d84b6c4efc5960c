/*
 * On each bind, shows or hides two optional child views of a preference row. The summary container
 * shows according to whether the preference has summary text, and the dot view shows according to
 * a flag set through setDotVisible. Each update looks its view up by id and does nothing when the
 * layout lacks it, so the handler works with any row layout.
 */
package com.huawei.vassistant.platform.ui.preference;

import android.text.TextUtils;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.R;

/**
 * 处理一些子view
 */
public class PreferenceChildViewHandler {
    /**
     * Read on every bind; a change takes effect only at the next bind, since setDotVisible does
     * not touch views.
     */
    public boolean dotVisible;

    /**
     * 绑定view holder
     *
     * @param preference preference
     * @param holder view holder
     */
    public void bind(Preference preference, PreferenceViewHolder holder) {
        if (preference == null) {
            VaLog.logWarning("PreferenceChildViewHandler", "preference null");
            return;
        }
        if (holder == null) {
            VaLog.logWarning("PreferenceChildViewHandler", "holder null");
            return;
        }
        updateSummaryVisibility(preference, holder);
        updateDotVisibility(holder);
    }

    public final void updateSummaryVisibility(Preference preference, PreferenceViewHolder holder) {
        View summaryParent = holder.findViewById(R.id.ll_summary_parent);
        if (summaryParent == null) {
            return;
        }
        // TextUtils.isEmpty treats both null and "" as empty, so a preference without a summary
        // collapses the whole container with GONE and leaves no blank gap.
        if (TextUtils.isEmpty(preference.getSummary())) {
            summaryParent.setVisibility(View.GONE);
        } else {
            summaryParent.setVisibility(View.VISIBLE);
        }
    }

    public final void updateDotVisibility(PreferenceViewHolder holder) {
        View dotView = holder.findViewById(R.id.settings_dot);
        if (dotView == null) {
            return;
        }
        // GONE, not INVISIBLE, so a hidden dot takes no layout space.
        if (dotVisible) {
            dotView.setVisibility(View.VISIBLE);
        } else {
            dotView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置dot是否显示,默认不显示
     *
     * @param dotVisible dotVisible
     */
    public void setDotVisible(boolean dotVisible) {
        this.dotVisible = dotVisible;
    }
}
