/*
 * One page of a query result: its identifiers, display name with a visibility flag, presentation,
 * background, and the CardSet columns that make up its content. QueryPageResult holds a list of
 * these, and each column converts itself for the UI through CardSet.getSubListCardData.
 */
package com.huawei.vassistant.platform.ui.mainui.model.bean;

import java.util.ArrayList;
import java.util.List;

public class PageData {
    public String pageId;

    public String pageType;

    public List<CardSet> columns;

    public BackgroundImage backgroundImage;

    public String pageName;

    public String pageNameVisible;

    public String presentation;

    public BackgroundImage getBackgroundImage() {
        return backgroundImage;
    }

    /**
     * A null columns list yields a new empty list, so callers can loop without null checks.
     * Anything added to that returned list is lost, not stored in the page.
     */
    public List<CardSet> getColumns() {
        if (columns == null) {
            return new ArrayList<>(0);
        }
        return columns;
    }

    public String getPageId() {
        return pageId;
    }

    public String getPageName() {
        return pageName;
    }

    public String getPageNameVisible() {
        return pageNameVisible;
    }

    public String getPageType() {
        return pageType;
    }

    public String getPresentation() {
        return presentation;
    }

    public void setBackgroundImage(BackgroundImage backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public void setColumns(List<CardSet> columns) {
        this.columns = columns;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setPageNameVisible(String pageNameVisible) {
        this.pageNameVisible = pageNameVisible;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public void setPresentation(String presentation) {
        this.presentation = presentation;
    }
}
