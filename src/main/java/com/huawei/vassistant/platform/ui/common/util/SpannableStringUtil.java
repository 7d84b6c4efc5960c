/*
 * Applies styling spans to the first occurrence of a substring inside a SpannableString.
 * setBoldTextSpan attaches a text appearance style, and setLinkSpan attaches a clickable span
 * drawn bold in the theme link color without underline. Both skip when the context, text or target
 * is null or empty, or when the target is not found.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.TextAppearanceSpan;
import android.view.View;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.R;

/**
 * 说明: 富文本处理工具类：可完成加重加黑，链接等功能，基于android.text.TextAppearance样式文件
 */
public class SpannableStringUtil {
    private static final String TAG = "SpannableStringUtil";

    /**
     * 说明:设置文本加重加黑
     *
     * @param context 上下文
     * @param spannableString 可编辑样式文本对象
     * @param heavyStr 需要加重加黑的文本
     * @param textAppearanceId 文本样式R.style.xxx
     */
    public static void setBoldTextSpan(Context context, SpannableString spannableString,
        String heavyStr, int textAppearanceId) {
        if (context == null || TextUtils.isEmpty(spannableString) || TextUtils.isEmpty(heavyStr)) {
            VaLog.logWarning(TAG, "setBoldTextSpan params is null or empty");
            return;
        }

        // Only the first match is styled; for text "abcabc" and target "bc", the span covers
        // indexes 1 to 3, leaving the second match plain.
        int heavyStartIndex = spannableString.toString().indexOf(heavyStr);
        if (heavyStartIndex < 0) {
            return;
        }
        int heavyEndIndex = heavyStartIndex + heavyStr.length();
        if (heavyEndIndex > 0) {
            // INCLUSIVE_EXCLUSIVE means text later inserted at the span start takes the style,
            // while text inserted at its end does not.
            spannableString.setSpan(new TextAppearanceSpan(context, textAppearanceId), heavyStartIndex,
                heavyEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * 说明:设置链接
     *
     * @param context 上下文
     * @param spannableString 可编辑样式文本对象
     * @param linkStr 需要设置链接的文本
     * @param clickListener 外部处理点击事件，一般不重写，使用null
     */
    public static void setLinkSpan(final Context context, SpannableString spannableString,
        String linkStr, final ClickableSpanOnClick clickListener) {
        if (context == null || TextUtils.isEmpty(spannableString) || TextUtils.isEmpty(linkStr)) {
            VaLog.logWarning(TAG, "setLinkSpan params is null or empty");
            return;
        }

        // Same first-match rule as setBoldTextSpan; a missing target leaves the text unchanged.
        int heavyStartIndex = spannableString.toString().indexOf(linkStr);
        if (heavyStartIndex < 0) {
            return;
        }

        int heavyEndIndex = heavyStartIndex + linkStr.length();
        if (heavyEndIndex > 0) {
            // The span is drawn as a link even when clickListener is null, and clicking it then
            // does nothing; EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the
            // link.
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (clickListener != null) {
                        clickListener.onClick(widget);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    if (ds == null) {
                        return;
                    }
                    ds.setFakeBoldText(true);
                    // The color is resolved from the theme through the captured context on each
                    // draw pass.
                    ds.setColor(VaUtils.getThemeColor(context, R.color.attr_text_color_link));
                    ds.setUnderlineText(false);
                }
            }, heavyStartIndex, heavyEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * 说明:定义点击接口
     */
    public interface ClickableSpanOnClick {
        /**
         * 说明:点击事件接口
         *
         * @param widget 指点击事件的View
         */
        void onClick(View widget);
    }
}
