/*
 * Switch preference whose bound summary text can carry links that respond to taps.
 */
package com.huawei.vassistant.voiceui.setting;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

import com.huawei.vassistant.platform.ui.preference.BaseSwitchPreference;

public class ImproveAiVoiceSummaryPreference extends BaseSwitchPreference {
    public ImproveAiVoiceSummaryPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public ImproveAiVoiceSummaryPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ImproveAiVoiceSummaryPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImproveAiVoiceSummaryPreference(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        TextView summaryView = (TextView) holder.itemView.findViewById(android.R.id.summary);
        // LinkMovementMethod lets ClickableSpans in the summary receive taps. setMovementMethod
        // also makes the TextView focusable and clickable, so the next three lines turn those
        // flags back off, and the summary no longer takes focus or clicks as a whole.
        summaryView.setMovementMethod(LinkMovementMethod.getInstance());
        summaryView.setFocusable(false);
        summaryView.setClickable(false);
        summaryView.setLongClickable(false);
    }
}
