/*
 * One image from the server with its type, URL and pixel size, convertible into the UI's
 * CardImage.
 */
package com.huawei.vassistant.platform.ui.mainui.model.bean;

import com.huawei.vassistant.platform.ui.mainui.data.CardImage;

public class Image {
    public String type;

    public String url;

    public int widthPixels;

    public int heightPixels;

    /**
     * Only the URL and type carry over; width and height are not copied. The image is visible only
     * when type is exactly REAL_SCENE, so a type of ICON or null gives an invisible CardImage that
     * still has its URL.
     */
    public CardImage getCardImage() {
        CardImage cardImage = new CardImage();
        cardImage.setUrl(getUrl());
        // REAL_SCENE 真实场景
        cardImage.setVisible("REAL_SCENE".equals(getType()));
        return cardImage;
    }

    public int getHeightPixels() {
        return heightPixels;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public int getWidthPixels() {
        return widthPixels;
    }

    public void setHeightPixels(int heightPixels) {
        this.heightPixels = heightPixels;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWidthPixels(int widthPixels) {
        this.widthPixels = widthPixels;
    }
}
