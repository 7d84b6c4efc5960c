/*
 * Two URLSpan subclasses for agreement links. Both draw the text in the theme's link color without
 * an underline, and on click both run the base URLSpan click and then set the operation exit type
 * to "9". The second one also applies a medium typeface. Each reads its public context field when
 * drawing, so that field must be set before the span is rendered.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.util.VaConstants;
import com.huawei.vassistant.platform.ui.R;

/**
 * 用户协议URL标签
 *
 */
public class UserAgreementSettings {
    /**
     * 用户协议URL标签
     */
    public static class PrivacyPolicyUrlSpan extends URLSpan {
        public Context context;
        protected PrivacyPolicyUrlSpan() {
            super((String) null);
        }

        @Override
        public void onClick(View widget) {
            // The base click handling runs first, so the exit type is set after it.
            super.onClick(widget);
            CommonOperationReport.setExitType("9");
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // A null paint is skipped, so no color or underline change is applied.
            if (null == ds) {
                return;
            }
            ds.setColor(VaUtils.getThemeColor(context, R.color.attr_text_color_link));
            ds.setUnderlineText(false);
        }
    }

    /**
     * 用户协议超链接（中粗字体）
     */
    public static class PrivacyPolicyUrlSpanNormal extends URLSpan {
        public Context context;
        protected PrivacyPolicyUrlSpanNormal() {
            super((String) null);
        }

        @Override
        public void onClick(View widget) {
            super.onClick(widget);
            CommonOperationReport.setExitType("9");
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Same null-paint rule as PrivacyPolicyUrlSpan; the typeface is set before the link
            // color.
            if (ds != null) {
                ds.setTypeface(VaConstants.TYPEFACE_HWCHINESE_MEDIUM);
                ds.setColor(VaUtils.getThemeColor(context, R.color.attr_text_color_link));
                ds.setUnderlineText(false);
            }
        }
    }
}
