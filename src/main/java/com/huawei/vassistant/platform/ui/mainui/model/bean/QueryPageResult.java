/*
 * Top-level response of a page query: a version number and the list of pages.
 */
package com.huawei.vassistant.platform.ui.mainui.model.bean;

import java.util.ArrayList;
import java.util.List;

public class QueryPageResult {
    public int version;

    public List<PageData> pages;

    /**
     * Null pages becomes a fresh empty list, so a response without pages is handled as zero pages.
     */
    public List<PageData> getPages() {
        if (pages == null) {
            return new ArrayList<>(0);
        }
        return pages;
    }

    public int getVersion() {
        return version;
    }

    public void setPages(List<PageData> pages) {
        this.pages = pages;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
