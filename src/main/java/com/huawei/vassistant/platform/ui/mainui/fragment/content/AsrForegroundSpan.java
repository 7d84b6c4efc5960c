package com.huawei.vassistant.platform.ui.mainui.fragment.content;

import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

/**
 * Fades the recognised text that it covers: its alpha (0 to 255, set by the fade animation) scales
 * the alpha of the text colour.
 */
public class AsrForegroundSpan extends CharacterStyle implements UpdateAppearance {
    private static final int MAX_ALPHA = 255;

    private int alpha = MAX_ALPHA;

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        textPaint.setAlpha(textPaint.getAlpha() * alpha / MAX_ALPHA);
    }
}
