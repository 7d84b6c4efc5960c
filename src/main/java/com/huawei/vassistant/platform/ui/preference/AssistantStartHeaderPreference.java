/*
 * Header row for the Start settings screen that inflates its own layout and fills it each time it
 * is bound. The bind callback null-checks the holder and hands the row view to setupHeaderViews.
 * That method hides the summary, sets a fixed greeting on the title and hides it outside supported
 * regions. It then sizes the banner background and avatar image through ViewUtil.
 */
package com.huawei.vassistant.platform.ui.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.CountryUtil;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.ViewUtil;

/**
 * Header of Start settings.
 *
 */
public class AssistantStartHeaderPreference extends Preference {
    /**
     * Every shorter constructor chains here, so the custom layout is set no matter how the
     * preference is created.
     */
    public AssistantStartHeaderPreference(Context context, AttributeSet attrs, int defStyleAttr,
        int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setLayoutResource(R.layout.layout_assistant_start_header);
    }

    public AssistantStartHeaderPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public AssistantStartHeaderPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AssistantStartHeaderPreference(Context context) {
        this(context, null);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // A missing holder or row view is logged and skipped, leaving the row unconfigured.
        if (holder == null || holder.itemView == null) {
            VaLog.logWarning("AssistantStartHeaderPreference", "holder null");
            return;
        }
        View itemView = holder.itemView;
        setupHeaderViews(itemView);
    }

    /**
     * Expects a row inflated from the header layout; a missing header_text or tv_summary view
     * makes the casts or setters fail.
     */
    public final void setupHeaderViews(View itemView) {
        TextView headerText = (TextView) itemView.findViewById(R.id.header_text);
        TextView tvSummary = (TextView) itemView.findViewById(R.id.tv_summary);
        tvSummary.setVisibility(View.GONE);
        headerText.setText("Hey, Celia");
        // Region check runs on every bind, so the greeting stays hidden while the region is
        // unsupported.
        if (!CountryUtil.isSupportedRegion()) {
            headerText.setVisibility(View.GONE);
        }
        // 适配banner布局
        ViewGroup backgroundLayout = itemView.findViewById(R.id.assistant_background);
        // The false flag is passed through unchanged to the shared width helper.
        ViewUtil.adaptBannerWidth(getContext(), backgroundLayout, false);
        // 适配img大小
        ImageView imgAvatar = itemView.findViewById(R.id.img_avatar);
        ViewUtil.adaptBannerImageSize(getContext(), imgAvatar);
    }
}
