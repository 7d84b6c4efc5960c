/*
 * Mutable holder for a chip card's look: icon and skin URLs for normal and dark display, plus sign
 * and id strings. Each field is public and also has a plain getter and setter. No checks are made,
 * so unset fields read back as null. LocalChipsView extends it with int resource ids.
 */
package com.huawei.vassistant.phonebase.bean.common;

/**
 * chipsView卡片数据
 */
public class ChipsView {

    /**
     * This is the dark-display counterpart of iconUrl. getDarkIconUrl returns this field as is,
     * with no fallback to iconUrl when it is null.
     */
    public String darkIconUrl;

    /**
     * This is the dark counterpart of skinUrl. As with the icon pair, a null here is returned
     * unchanged.
     */
    public String darkSkinUrl;

    public String iconSign;

    public String iconUrl;

    public String skinId;

    public String skinSign;

    public String skinUrl;

    public String getDarkIconUrl() {
        return darkIconUrl;
    }

    public String getDarkSkinUrl() {
        return darkSkinUrl;
    }

    public String getIconSign() {
        return iconSign;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getSkinId() {
        return skinId;
    }

    public String getSkinSign() {
        return skinSign;
    }

    public String getSkinUrl() {
        return skinUrl;
    }

    public void setDarkIconUrl(String darkIconUrl) {
        this.darkIconUrl = darkIconUrl;
    }

    public void setDarkSkinUrl(String darkSkinUrl) {
        this.darkSkinUrl = darkSkinUrl;
    }

    public void setIconSign(String iconSign) {
        this.iconSign = iconSign;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setSkinId(String skinId) {
        this.skinId = skinId;
    }

    public void setSkinSign(String skinSign) {
        this.skinSign = skinSign;
    }

    public void setSkinUrl(String skinUrl) {
        this.skinUrl = skinUrl;
    }
}
