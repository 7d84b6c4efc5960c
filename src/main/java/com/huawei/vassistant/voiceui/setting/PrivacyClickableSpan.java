/*
 * Base span for agreement and privacy links: it resolves the link color from the theme once when
 * built and draws the text bold, in that color, without underline; subclasses supply onClick.
 */
package com.huawei.vassistant.voiceui.setting;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.voiceui.R;

/**
 * 隐私声明用户协议跳转抽象类
 */
public abstract class PrivacyClickableSpan extends ClickableSpan {
    public int dsColor;

    public PrivacyClickableSpan(Context context) {
        dsColor = VaUtils.getThemeColor(context, R.color.attr_text_color_link);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        if (paint == null) {
            return;
        }
        paint.setFakeBoldText(true);
        paint.setColor(dsColor);
        paint.setUnderlineText(false);
    }
}
