/*
 * Holds paging state for an item list: first and focused item indexes, a page number, a total
 * count and a one-by-one display flag. It is a plain bean with no checks, so nothing keeps the
 * indexes within totalCount or consistent with pageNum.
 */
package com.huawei.vassistant.phoneaction.payload.navigation;

public class PoiPageInfo {
    public int firstItemIdx;
    public int focusItemIdx;
    public boolean oneByOneDisplay;
    public int pageNum;
    public int totalCount;

    public int getFirstItemIdx() { return this.firstItemIdx; }

    public int getFocusItemIdx() { return this.focusItemIdx; }

    public int getPageNum() { return this.pageNum; }

    public int getTotalCount() { return this.totalCount; }

    public boolean isOneByOneDisplay() { return this.oneByOneDisplay; }

    public void setFirstItemIdx(int firstItemIdx) { this.firstItemIdx = firstItemIdx; }

    public void setFocusItemIdx(int focusItemIdx) { this.focusItemIdx = focusItemIdx; }

    public void setOneByOneDisplay(boolean oneByOneDisplay) { this.oneByOneDisplay = oneByOneDisplay; }

    public void setPageNum(int pageNum) { this.pageNum = pageNum; }

    public void setTotalCount(int totalCount) { this.totalCount = totalCount; }
}
