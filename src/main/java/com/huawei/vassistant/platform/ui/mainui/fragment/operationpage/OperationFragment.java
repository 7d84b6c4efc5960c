/*
 * Concrete home-page fragment created by MainPage. It turns each SceneData card into a view entry
 * through a UiConversationCard template. A scene of type EMOTIONAL_TITLE is not shown as a card;
 * instead it sets the locked activity's title text. The fragment also clears the page background,
 * keeps the network hint below the status bar outside phone landscape, and swaps in a fresh
 * adapter on configuration change so the card width is recomputed. Unlike the base class, it
 * leaves the column type alone.
 */
package com.huawei.vassistant.platform.ui.mainui.fragment.operationpage;

import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.uikit.hwcolumnlayout.widget.HwColumnFrameLayout;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.JsonUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.ScreenSizeUtil;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.interaction.api.template.AnimateStatusInfo;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.activity.main.IassistantFsActivity;
import com.huawei.vassistant.platform.ui.mainui.activity.manager.IaActivityManager;
import com.huawei.vassistant.platform.ui.mainui.data.CardData;
import com.huawei.vassistant.platform.ui.mainui.data.SceneData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Operation fragment
 *
 */
public class OperationFragment extends BaseOperationFragment {

    private static final String TAG = "OperationFragmentOversea";

    /**
     * create fragment instance
     *
     * @return OperationFragment
     */
    public static OperationFragment newInstance() {
        return new OperationFragment();
    }


    @Override
    public void initView() {
        super.initView();
        View phonePageRootView = findView(R.id.ll_home_page);
        // 移除背景色
        phonePageRootView.setBackgroundColor(Color.TRANSPARENT);
        // Also called on every configuration change so the margin follows the orientation.
        adjustNetworkLayoutMargin();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        adjustNetworkLayoutMargin();
        getPresenter().onConfigurationChanged();
        // 通知adapter更新
        adapter = new OperationPageAdapter(getContext(), viewEntries, calculateCardWidth(), templateFactory);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public List<ViewEntry> convertCardData(List<CardData> cardDataList) {
        // The list must be non-null, since its size is read right away.
        VaLog.debug(TAG, "cardDataList size : {} ", cardDataList.size());
        List<ViewEntry> entryList = new ArrayList<>();
        for (int i = 0; i < cardDataList.size(); i++) {
            CardData cardData = cardDataList.get(i);
            // Entries that are not SceneData are skipped and produce no view entry.
            if (cardData instanceof SceneData) {
                SceneData sceneData = (SceneData) cardData;
                UiConversationCard card  = new UiConversationCard();
                card.setTemplateName(sceneData.getType());
                UiConversationCard.TemplateData templateData = new UiConversationCard.TemplateData();
                Map<String, String> dataMap = new HashMap<>();
                // The whole scene is serialised to JSON under the "cardData" key, and its type
                // serves as the template name.
                dataMap.put("cardData", GsonUtils.toJson(sceneData));
                // A title scene adds no entry. The activity title comes from the "title" field of
                // the first JSON item, or from the scene name when the item list is empty. It is
                // applied only if the locked activity is an IassistantFsActivity. For example,
                // items [{"title":"Hi"}] give "Hi".
                if (sceneData != null && "EMOTIONAL_TITLE".equals(sceneData.getType())) {
                    IaActivityManager.getInstance().findLockActivity().ifPresent(activity -> {
                        if (activity instanceof IassistantFsActivity) {
                            ((IassistantFsActivity) activity).setTitleText(Optional.of(sceneData)
                                    .map(data -> data.getJsonItems())
                                    .filter(jsonObjectList -> !jsonObjectList.isEmpty())
                                    .map(jsonObjectList -> jsonObjectList.get(0))
                                    .map(json -> JsonUtil.getString(json, "title"))
                                    .orElse(sceneData.getSceneName()));

                        }
                    });
                } else {
                    templateData.setDataList(dataMap);
                    card.setTemplateData(templateData);
                    // Scenes the factory cannot build are dropped. Each entry that is built gets
                    // animate status 2 before it is added.
                    templateFactory.createViewEntry(card).ifPresent(viewEntry -> {
                        AnimateStatusInfo info = new AnimateStatusInfo();
                        info.setAnimateStatus(2);
                        viewEntry.setAnimateStatusInfo(info);
                        entryList.add(viewEntry);
                    });
                }
            }
        }
        VaLog.debug(TAG, "transform DataList size : {} ", entryList.size());
        return entryList;

    }

    /**
     * This override deliberately leaves the layout's column type unchanged.
     */
    @Override
    public void applyColumnType(HwColumnFrameLayout columnFrameLayout) {
        // column type is not applied here
    }

    /**
     * 调整网络提示的位置
     */
    public final void adjustNetworkLayoutMargin() {
        View networkRootView = findView(R.id.layout_network);
        ViewGroup.LayoutParams layoutParams = networkRootView.getLayoutParams();
        // Layout params without margins leave the network view untouched.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            // Outside phone landscape, the top margin equals the status bar height; in phone
            // landscape it is 0.
            if (!VaUtils.isPhoneLandscape()) {
                marginLayoutParams.topMargin = ScreenSizeUtil.getStatusBarHeight(getContext());
            } else {
                marginLayoutParams.topMargin = 0;
            }
            networkRootView.setLayoutParams(marginLayoutParams);
        }
    }

}
