/*
 * Clickable text span that compares the clicked TextView's trimmed text with the trimmed
 * robot_help_can_do string: a match is reported to the action listener, and any other text opens
 * the system wireless settings screen. It also draws the span in the theme link color, without an
 * underline.
 */
package com.huawei.vassistant.platform.ui.mainui.view.adapter;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.entry.RobotMessageViewEntry;

/**
 * General setting
 *
 */
public class ClickableSpanImpl extends ClickableSpan {
    public Context context;
    public RobotMessageViewEntry.OnActionListener actionListener;

    public ClickableSpanImpl(Context context) {
        this.context = context;
    }

    /**
     * Set this before a matching click reaches onClick, which calls the listener directly.
     */
    public void setActionListener(RobotMessageViewEntry.OnActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public void onClick(View widget) {
        if (widget == null) {
            return;
        }
        // Clicks on views other than TextView are ignored, because only a TextView's text decides
        // the branch.
        if (widget instanceof TextView) {
            final String text = (((TextView) widget).getText()).toString().trim();
            if (AppConfig.getAppContext().getString(R.string.robot_help_can_do).trim().equals(text)) {
                actionListener.onClick(R.string.robot_help_can_do);
            } else { // to settings wirelessSettingsActivity
                try {
                    Intent intent = new Intent();
                    // NEW_TASK is needed because the stored context may not be an Activity, and
                    // Android requires this flag to start an activity from a non-Activity context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    ComponentName cn = new ComponentName("com.android.settings",
                            "com.android.settings.Settings$WirelessSettingsActivity");
                    intent.setComponent(cn);
                    context.startActivity(intent);
                } catch (ActivityNotFoundException anf) {
                    VaLog.logIfEnabled("ClickableSpanImpl",
                            "ActivityNotFoundException : Settings$WirelessSettingsActivity");
                }
            }
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        if (ds == null) {
            VaLog.logIfEnabled("ClickableSpanImpl", "ds is null");
            return;

        }

        ds.setColor(VaUtils.getThemeColor(AppConfig.getAppContext(), R.color.attr_text_color_link));
        ds.setUnderlineText(false);
    }
}
