/*
 * Describes an image on a card: its URL and whether it should be shown. visible defaults to false
 * until set.
 */
package com.huawei.vassistant.platform.ui.mainui.data;

/**
 * 卡片中图片的数据类<br>
 *
 */
public class CardImage {
    public String url;

    public boolean visible;

    public String getUrl() {
        return url;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
