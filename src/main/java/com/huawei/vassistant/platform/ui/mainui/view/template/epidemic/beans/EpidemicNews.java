/*
 * Holds one news entry from the timeLine list, which Gson fills by field name. EpidemicNewsLayout
 * shows title and pubDate; infoSource is kept but not displayed there.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.epidemic.beans;

import androidx.annotation.Keep;

/**
 * 接收到的疫情新闻标题数据
 *
 */
@Keep
public class EpidemicNews {
    public String infoSource;
    /**
     * Shown as received, with no date parsing or formatting.
     */
    public String pubDate;
    public String title;

    public String getInfoSource() {
        return infoSource;
    }

    public String getPubDate() {
        return pubDate;
    }

    public String getTitle() {
        return title;
    }

    public void setInfoSource(String infoSource) {
        this.infoSource = infoSource;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
