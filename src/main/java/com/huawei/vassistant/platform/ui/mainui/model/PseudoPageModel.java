/*
 * Placeholder model returned by PageModelFactory for empty or unrecognised page types; it holds no
 * data, loads and saves nothing, and converts every page to an empty card list. Its request method
 * only logs, so no remote request, timeout or network listener is ever started, and its click
 * methods log and return empty results without running any action.
 */
package com.huawei.vassistant.platform.ui.mainui.model;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.mainui.data.CardData;
import com.huawei.vassistant.platform.ui.mainui.model.bean.ClickAction;
import com.huawei.vassistant.platform.ui.mainui.model.bean.PageData;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * 伪造页面
 *
 */
public class PseudoPageModel extends PageDataModel {
    private static final String TAG = "PseudoPageModel";

    @Override
    public List<CardData> getCardData(PageData pageData) {
        return new ArrayList<>(0);
    }

    @Override
    public String getPageType() {
        return PAGE_TYPE_PSEUDO_PAGE;
    }

    @Override
    public Optional<PageData> loadPageData() {
        return Optional.empty();
    }

    @Override
    public void savePageData(PageData pageData) {
        // nothing to do
    }

    @Override
    public void requestPageData(String pageId, RequestDataCallback requestDataCallback) {
        VaLog.i(TAG, "pageId: " + pageId);
    }

    @Override
    public Optional<ClickAction> onCardClick(int cardSetIndex, int cardIndex) {
        VaLog.i(TAG, "onCardClick");
        return Optional.empty();
    }

    @Override
    public Optional<ClickAction> onCardButtonClick(int cardSetIndex, int cardIndex, int commandIndex) {
        VaLog.i(TAG, "onCardButtonClick");
        return Optional.empty();
    }

    @Override
    public void onCardSetButtonClick(int cardSetIndex, int cardIndex) {
        VaLog.i(TAG, "onCardSetButtonClick");
    }
}
