/*
 * Holds IP mode colors and alpha in a light and a dark variant. IpModeUiInfoHelper reads it from a
 * memory cache and picks a variant by the current theme. Color strings are hex values, with or
 * without a leading "#".
 */
package com.huawei.vassistant.platform.ui.mainui.ipmode;

public class IpModeUiInfo {
    //背景色
    public String lightTopColor;
    public String lightBottomColor;
    /**
     * Read as a percentage from 0 to 100; any other value makes the message alpha fully opaque.
     */
    public int lightAlpha;
    public String darkTopColor;
    public String darkBottomColor;
    public int darkAlpha;

    //字体色
    public String lightTextColor;
    /**
     * Text colors are handed out raw by getTextColorString, without adding "#" or parsing.
     */
    public String darkTextColor;

    /**
     * Without a leading "#", the helper puts the alpha byte in front of this color, so six hex
     * digits such as "1A2B3C" fit; with "#" the value is parsed as given.
     */
    public String lightMessageColor;
    public String darkMessageColor;

    public String getLightBottomColor() {
        return lightBottomColor;
    }

    public String getDarkBottomColor() {
        return darkBottomColor;
    }

    public String getLightTopColor() {
        return lightTopColor;
    }

    public String getDarkTopColor() {
        return darkTopColor;
    }

    public String getLightMessageColor() {
        return lightMessageColor;
    }

    public void setLightMessageColor(String lightMessageColor) {
        this.lightMessageColor = lightMessageColor;
    }

    public void setDarkMessageColor(String darkMessageColor) {
        this.darkMessageColor = darkMessageColor;
    }

    public String getDarkMessageColor() {
        return darkMessageColor;
    }

    public String getLightTextColor() {
        return lightTextColor;
    }

    public String getDarkTextColor() {
        return darkTextColor;
    }

    public void setLightBottomColor(String lightBottomColor) {
        this.lightBottomColor = lightBottomColor;
    }

    public void setDarkBottomColor(String darkBottomColor) {
        this.darkBottomColor = darkBottomColor;
    }

    public void setLightTopColor(String lightTopColor) {
        this.lightTopColor = lightTopColor;
    }

    public void setDarkTopColor(String darkTopColor) {
        this.darkTopColor = darkTopColor;
    }

    public int getLightAlpha() {
        return lightAlpha;
    }

    public int getDarkAlpha() {
        return darkAlpha;
    }

    public void setLightTextColor(String lightTextColor) {
        this.lightTextColor = lightTextColor;
    }

    public void setDarkTextColor(String darkTextColor) {
        this.darkTextColor = darkTextColor;
    }

    public void setLightAlpha(int lightAlpha) {
        this.lightAlpha = lightAlpha;
    }

    public void setDarkAlpha(int darkAlpha) {
        this.darkAlpha = darkAlpha;
    }
}
