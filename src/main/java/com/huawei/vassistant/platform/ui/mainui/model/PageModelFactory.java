/*
 * Chooses a page model from the page type: HOMEPAGE gives HomePageModel and DETAIL gives
 * DetailPageModel, while null, empty or any other string gives PseudoPageModel, so callers always
 * receive a model.
 */
package com.huawei.vassistant.platform.ui.mainui.model;

import android.text.TextUtils;

/**
 * model工厂
 *
 */
public class PageModelFactory {
    /**
     * 根据页类型创造数据model
     *
     * @param pageType 页面类型
     * @return PageDataModel
     */
    public static PageDataModel createPageModel(String pageType) {
        if (TextUtils.isEmpty(pageType)) {
            return new PseudoPageModel();
        }
        switch (pageType) {
            case PageDataModel.PAGE_TYPE_HOME_PAGE:
                return new HomePageModel();
            case PageDataModel.PAGE_TYPE_DETAIL_PAGE:
                return new DetailPageModel();
            default:
                return new PseudoPageModel();
        }
    }
}
