/*
 * Attaches spans to substrings of a TextView's text or of a plain string. Each target is found
 * with lastIndexOf, so only its last occurrence gets a span, and targets are paired with spans by
 * list position. The TextView variants then install LinkMovementMethod through
 * setTextViewInteraction so that ClickableSpans receive taps, while buildSpannableText only
 * returns the spanned text.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Optional;

/**
 * 设置 clickable text帮助类
 *
 */
public class SetClickableHelper {
    /**
     * textView设置单条clickableSpan
     *
     * @param textView span 存在的textView
     * @param clickableText 需要设置span的文本内容
     * @param clickableSpan 需要设置的span
     */
    public static void setClickableSpan(TextView textView, String clickableText, ClickableSpan clickableSpan) {
        if (TextUtils.isEmpty(clickableText)) {
            return;
        }
        if (textView == null) {
            return;
        }
        CharSequence text = textView.getText();
        SpannableString spannableString = new SpannableString(text);
        // The last match wins: in "Read the terms and terms", the target "terms" spans 19 to 24. A
        // missing target gives startIndex -1 and no span, yet the text is still re-set and the
        // movement method installed, which also happens for a null span.
        int startIndex = spannableString.toString().lastIndexOf(clickableText);
        int endIndex = startIndex + clickableText.length();
        boolean indexLegal = startIndex >= 0 && startIndex < endIndex;
        boolean endIndexLegal = endIndex <= text.length();
        if (indexLegal && endIndexLegal) {
            if (clickableSpan != null) {
                spannableString.setSpan(clickableSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(spannableString);
        setTextViewInteraction(textView, LinkMovementMethod.getInstance(), false, false, false);
    }

    /**
     * textView设置多个span
     *
     * @param textView span 存在的textView
     * @param clickableText span 的文本内容集合
     * @param clickableSpan span 的内容集合
     */
    public static void setClickableSpans(TextView textView,
                                         ArrayList<String> clickableText,
                                         ArrayList<? extends CharacterStyle> clickableSpan) {
        if (textView == null) {
            return;
        }
        if (clickableText == null || clickableText.isEmpty()
                || clickableSpan == null || clickableSpan.isEmpty()) {
            return;
        }
        CharSequence text = textView.getText();
        SpannableString spannableString = new SpannableString(text);
        int index = -1;
        // index advances even for skipped empty entries, which keeps each text aligned with the
        // span at the same position. Worked case: texts [a, "", b] with spans [s0, s1] give a the
        // span s0, skip the empty entry, and leave b unspanned because index 2 exceeds the last
        // span index 1.
        for (String s : clickableText) {
            index++;
            if (TextUtils.isEmpty(s)) {
                continue;
            }
            int startIndex = spannableString.toString().lastIndexOf(s);
            int endIndex = startIndex + s.length();
            boolean indexLegal = startIndex >= 0 && startIndex < endIndex;
            boolean endIndexLegal = endIndex <= text.length();
            if (indexLegal && endIndexLegal && index <= clickableSpan.size() - 1) {
                spannableString.setSpan(clickableSpan.get(index), startIndex, endIndex,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(spannableString);
        // Only the first span's type decides whether a movement method is installed; style-only
        // spans need none.
        if (clickableSpan.get(0) instanceof ClickableSpan) {
            setTextViewInteraction(textView, LinkMovementMethod.getInstance(), false, false, false);
        }
    }

    public static void setTextViewInteraction(TextView textView, MovementMethod movementMethod, boolean focusable,
                                               boolean clickable, boolean longClickable) {
        // The flag setters run after setMovementMethod because TextView turns focus and click
        // flags on when a movement method is set; reversing the order would leave them on.
        textView.setMovementMethod(movementMethod);
        textView.setFocusable(focusable);
        textView.setClickable(clickable);
        textView.setLongClickable(longClickable);
    }

    /**
     * 富文本转换, 将传入的文本转换为富文本Optional<CharSequence>实例
     *
     * @param basicText 原数据
     * @param clickableText clickable文本
     * @param clickableSpan clickableSpan对象
     * @return Optional<CharSequence> - 转换后的富文本
     */
    public static Optional<CharSequence> buildSpannableText(String basicText,
                                                            ArrayList<String> clickableText,
                                                            ArrayList<? extends CharacterStyle> clickableSpan) {
        // Null text or an empty list gives an empty Optional. Otherwise a SpannableString is
        // returned even when no target was found.
        if (basicText == null) {
            return Optional.empty();
        }
        if (clickableText == null || clickableText.isEmpty()
                || clickableSpan == null || clickableSpan.isEmpty()) {
            return Optional.empty();
        }
        SpannableString spannableString = new SpannableString(basicText);
        int index = -1;
        for (String s : clickableText) {
            index++;
            if (TextUtils.isEmpty(s)) {
                continue;
            }
            int startIndex = spannableString.toString().lastIndexOf(s);
            int endIndex = startIndex + s.length();
            boolean indexLegal = startIndex >= 0 && startIndex < endIndex;
            boolean endIndexLegal = endIndex <= basicText.length();
            if (indexLegal && endIndexLegal && index <= clickableSpan.size() - 1) {
                spannableString.setSpan(clickableSpan.get(index), startIndex, endIndex,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return Optional.of(spannableString);
    }
}
