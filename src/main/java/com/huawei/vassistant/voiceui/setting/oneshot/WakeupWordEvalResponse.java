package com.huawei.vassistant.voiceui.setting.oneshot;

import android.graphics.drawable.Drawable;

/**
 * Result of one wake-up word evaluation: tip text, color resource id, edit background and whether
 * the word is accepted.
 */
public class WakeupWordEvalResponse {
    /**
     * Invalid resource id
     */
    public static final int INVALID_RESOURCE_ID = -1;

    private Drawable mDrawable;

    private String mTip;

    private boolean isValidated;

    private int mColor;

    /**
     * get the color
     *
     * @return Color
     */
    public int getColor() {
        return mColor;
    }

    /**
     * get the drawable
     *
     * @return Drawable object
     */
    public Drawable getDrawable() {
        return mDrawable;
    }

    /**
     * get the tips
     *
     * @return String for tips
     */
    public String getTip() {
        return mTip;
    }

    /**
     * get the validation status
     *
     * @return Is true if input word is matched with all the rules
     */
    public boolean isValidated() {
        return isValidated;
    }

    /**
     * set the color
     *
     * @param color color for wake up words
     */
    public void setColor(int color) {
        this.mColor = color;
    }

    /**
     * set the response and all params
     *
     * @param tips         the tips
     * @param resColor     the resource color
     * @param drawable     the drawable
     * @param isValidating flag whether the word passes validation
     */
    public void setResponseAllParams(String tips, int resColor, Drawable drawable, boolean isValidating) {
        // Skipping INVALID_RESOURCE_ID lets callers leave the color unchanged while still
        // replacing the tip, drawable and flag.
        if (resColor != INVALID_RESOURCE_ID) {
            setColor(resColor);
        }
        setTip(tips);
        setDrawable(drawable);
        setValidated(isValidating);
    }

    /**
     * set the drawable
     *
     * @param drawable Drawable resource
     */
    public void setDrawable(Drawable drawable) {
        this.mDrawable = drawable;
    }

    /**
     * set the tip
     *
     * @param tip the tip string
     */
    public void setTip(String tip) {
        this.mTip = tip;
    }

    /**
     * set the validation
     *
     * @param validated Is true if input word is matched with all the rules
     */
    public void setValidated(boolean validated) {
        isValidated = validated;
    }

    /**
     * set the response params, leaving the validation unchanged
     *
     * @param tips     the tips string
     * @param color    the color resource
     * @param drawable the drawable
     */
    public void setResponseAllParams(String tips, int color, Drawable drawable) {
        // Same color rule as the four-argument form, but the validated flag is left as it was.
        if (color != INVALID_RESOURCE_ID) {
            setColor(color);
        }
        setTip(tips);
        setDrawable(drawable);
    }
}
