/*
 * Page model for a single detail page, keyed by the page id of the latest non-empty request. The
 * id is stored before the base request runs, so the query, the cache lookup and the response check
 * all use it. A response becomes one detail card with the page header and one sub list per card
 * set.
 */
package com.huawei.vassistant.platform.ui.mainui.model;

import android.text.TextUtils;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.mainui.data.CardData;
import com.huawei.vassistant.platform.ui.mainui.data.PageDetailCardData;
import com.huawei.vassistant.platform.ui.mainui.data.SubListCardData;
import com.huawei.vassistant.platform.ui.mainui.model.bean.PageData;
import com.huawei.vassistant.platform.ui.mainui.model.bean.QueryPageRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * 详情页专用
 */
public class DetailPageModel extends PageDataModel {
    public String pageId = "";

    @Override
    public boolean checkRequestPageData(PageData pageData) {
        // Besides the base checks, rejects page data whose id differs from the current one.
        return super.checkRequestPageData(pageData) && TextUtils.equals(this.pageId, pageData.getPageId());
    }

    @Override
    public QueryPageRequest createQueryPageRequest() {
        QueryPageRequest request = super.createQueryPageRequest();
        request.setPageId(pageId);
        return request;
    }

    @Override
    public List<CardData> getCardData(PageData pageData) {
        if (pageData == null) {
            return new ArrayList<>(0);
        }
        PageDetailCardData resultCardData = new PageDetailCardData();
        // The title is set only when the visibility flag is exactly "VISIBLE"; otherwise it stays
        // unset.
        if ("VISIBLE".equals(pageData.getPageNameVisible())) {
            resultCardData.setCardTitle(pageData.getPageName());
        }
        resultCardData.setSubTitle(pageData.getPresentation());
        if (pageData.getBackgroundImage() != null) {
            resultCardData.setImage(pageData.getBackgroundImage().getCardImage());
        }
        List<SubListCardData> subCardData = new ArrayList<>();
        getCardSetList(pageData).forEach(col -> {
            subCardData.add(col.getSubListCardData());
        });
        resultCardData.setSubLists(subCardData);
        List<CardData> cardDataList = new ArrayList<>(1);
        cardDataList.add(resultCardData);
        return cardDataList;
    }

    @Override
    public Optional<PageData> loadPageData() {
        // The key is the prefix plus the id with no separator, e.g. "DetailPage42" for id "42".
        // Saving uses the id inside the page data, so the two must match for a cached page to be
        // found.
        return getPageDataByKey("DetailPage" + pageId);
    }

    @Override
    public void requestPageData(String pageId, RequestDataCallback callback) {
        if (!TextUtils.isEmpty(pageId)) {
            // An empty id keeps the previous one for the query and cache key, while the raw
            // argument still goes to the base request.
            this.pageId = pageId;
        }
        VaLog.i("DetailPageModel", "pageId: " + pageId);
        super.requestPageData(pageId, callback);
    }

    @Override
    public void savePageData(PageData pageData) {
        if (pageData == null) {
            return;
        }
        savePageDataByKey("DetailPage" + pageData.getPageId(), pageData);
    }

    @Override
    public String getPageType() {
        return "DETAIL";
    }
}
