/*
 * Carries the result of one history load: the entries built for that page and whether it was the
 * first page. HistoryViewEntry sets the first-page flag when no records had been counted before
 * the load.
 */
package com.huawei.vassistant.platform.ui.common.chatrecord.util;

import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;

import java.util.List;

/**
 * This class is adapted to provide the loading view entry type.
 *
 */
public class LoadEntrys {
    public boolean firstPage = false;
    public List<ViewEntry> viewEntries;

    public List<ViewEntry> getViewEntries() {
        return viewEntries;
    }

    public boolean isFirstPage() {
        return firstPage;
    }

    public void setViewEntries(List<ViewEntry> viewEntries) {
        this.viewEntries = viewEntries;
    }

    public void setFirstPage(boolean firstPage) {
        this.firstPage = firstPage;
    }
}
