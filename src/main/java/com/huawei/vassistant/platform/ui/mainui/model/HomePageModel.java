/*
 * Page model for the operation home page. Incoming data is accepted when at least one card set
 * passes isCardSetValid. Card sets that are intelligence cards, invalid or have a hidden column
 * name are then pruned. Each remaining set becomes a SceneData card. Cached data is stored per
 * current voice language, so a language change reads and writes a separate entry.
 */
package com.huawei.vassistant.platform.ui.mainui.model;

import android.text.TextUtils;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.JsonUtil;
import com.huawei.vassistant.phonebase.util.FriendlyDate;
import com.huawei.vassistant.phonebase.util.RegionVassistantConfig;
import com.huawei.vassistant.platform.ui.mainui.data.CardData;
import com.huawei.vassistant.platform.ui.mainui.data.SceneData;
import com.huawei.vassistant.platform.ui.mainui.model.bean.CardSet;
import com.huawei.vassistant.platform.ui.mainui.model.bean.PageData;
import com.huawei.vassistant.platform.ui.mainui.model.bean.QueryPageRequest;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

/**
 * 运营首页管理类
 */
public class HomePageModel extends PageDataModel {

    /**
     * Card types isCardSetValid accepts; any other type makes a card set invalid.
     */
    public static final Set<String> supportedCardTypes = new HashSet<>();

    static {
        supportedCardTypes.add("SCENE");
        supportedCardTypes.add("COMMAND");
        supportedCardTypes.add("BANNER");
        supportedCardTypes.add("EMOTIONAL_TITLE");
    }

    @Override
    public boolean checkRequestPageData(PageData pageData) {
        // Skips the base class check. Empty columns give false; once one set is valid,
        // short-circuit evaluation stops calling isCardSetValid.
        boolean needSave = false;
        for (CardSet col : pageData.getColumns()) {
            // 只要至少有一个有效卡片集即可
            needSave = needSave || isCardSetValid(col);
        }
        return needSave;
    }

    @Override
    public QueryPageRequest createQueryPageRequest() {
        QueryPageRequest request = super.createQueryPageRequest();
        request.setPageType("HOMEPAGE");
        return request;
    }

    /**
     * Copies name, type and raw contents without looking at the type.
     */
    public final CardData toSceneCardData(CardSet cardSet) {
        SceneData sceneData = new SceneData();
        sceneData.setSceneName(cardSet.getColumnName());
        sceneData.setType(cardSet.getType());
        sceneData.setJsonItems(cardSet.getContents());
        return sceneData;
    }

    public final boolean hasValidTitle(CardSet column) {
        // Takes the "title" of the first content item. Falls back to the column name when the
        // contents are null or empty, or that item or the lookup result is null.
        String titleText = Optional.of(column).map(CardSet::getContents).filter(contents -> !contents.isEmpty())
            .map(contents -> contents.get(0))
            .map(first -> JsonUtil.getString(first, "title")).orElse(column.getColumnName());
        // A non-null empty title from the first item is kept by the Optional chain, so the column
        // name is not tried and the check fails.
        return !TextUtils.isEmpty(titleText);
    }

    public final boolean isCardSetValid(CardSet column) {
        if (column == null) {
            return false;
        }
        if (!supportedCardTypes.contains(column.getType())) {
            return false;
        }
        switch (column.getType()) {
            case "SCENE":
                // 场景卡
            case "COMMAND":
                // 常用指令卡
            case "BANNER":
                // banner卡
                return column.getContents() != null && !column.getContents().isEmpty();
            case "EMOTIONAL_TITLE":
                // 心情栏卡
                return hasValidTitle(column);
            default:
                return false;
        }
    }

    @Override
    public List<CardData> getCardData(PageData pageData) {
        List<CardData> cardDataList = new ArrayList<>();
        getCardSetList(pageData).forEach(col -> {
            cardDataList.add(toSceneCardData(col));
        });
        return cardDataList;
    }

    @Override
    public String getTimestamp() {
        // Stamps the current time as rendered by FriendlyDate, not a time taken from the page
        // data.
        return new FriendlyDate(AppConfig.getAppContext()).getFriendlyDateTime(System.currentTimeMillis());
    }

    // 获取首页缓存数据
    @Override
    public Optional<PageData> loadPageData() {
        return getPageDataByKey("HomePage_" + RegionVassistantConfig.getCurrentVoiceLang());
    }

    @Override
    public void removeEmptyCardSet(PageData pageData) {
        List<CardSet> columns = getCardSetList(pageData);
        // Removes in place from the list getCardSetList returns. A set is dropped when it is an
        // INTELLIGENCE card, fails isCardSetValid, or its column name visibility is anything but
        // "VISIBLE", null included.
        columns.removeIf(col -> {
            return "INTELLIGENCE".equals(col.getType()) || !isCardSetValid(col)
                || !TextUtils.equals(col.getColumnNameVisible(), "VISIBLE");
        });
    }

    @Override
    public void savePageData(PageData pageData) {
        if (pageData == null) {
            return;
        }
        // Same key as loadPageData: "HomePage_" followed by the current voice language.
        savePageDataByKey("HomePage_" + RegionVassistantConfig.getCurrentVoiceLang(), pageData);
    }

    @Override
    public String getPageType() {
        return "HOMEPAGE";
    }
}
