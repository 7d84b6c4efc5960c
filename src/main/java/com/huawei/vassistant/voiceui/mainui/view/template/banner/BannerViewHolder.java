/*
 * Shows a banner card in one of two modes, fixed at construction. When VaUtils.isPhoneVertical
 * holds, it uses an auto-playing HwViewPager with a dot indicator; otherwise a horizontal
 * NestRecyclerView. bindEntry parses the card's template data into BannerContent items and stores
 * them in bannerContents. It then calls refreshData, which pushes them to whichever adapter the
 * chosen mode created. Binding the same ViewEntry object again leaves the current banners as they
 * are.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.banner;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.uikit.hwviewpager.widget.HwViewPager;
import com.huawei.uikit.phone.hwdotspageindicator.widget.HwDotsPageIndicator;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.data.SceneData;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.mainui.view.customview.NestRecyclerView;
import com.huawei.vassistant.voiceui.mainui.view.template.banner.data.BannerContent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BannerViewHolder extends BaseViewHolder {

    public HwViewPager viewPager;

    public HwDotsPageIndicator pageIndicator;
    public NestRecyclerView recyclerView;
    public MainBannerViewPagerAdapter viewPagerAdapter;
    public MainBannerRecyclerViewAdapter recyclerAdapter;
    public ViewEntry viewEntry;

    /**
     * This same list object is given to the recycler adapter at construction, so it is only
     * cleared and refilled, never replaced.
     */
    public List<BannerContent> bannerContents = new ArrayList<>();

    public BannerViewHolder(@NonNull View itemView, Context context) {
        super(itemView, context);
        initLayout();
    }

    public final void initLayout() {
        if (VaUtils.isPhoneVertical()) {
            initViewPager();
        } else {
            initRecyclerView();
        }
    }

    @Override
    public void bindEntry(ViewEntry viewEntry) {
        UiConversationCard conversationCard = viewEntry.getCard();

        if (conversationCard == null || conversationCard.getTemplateData() == null) {
            VaLog.logIfEnabled("OverSeaBannerViewHolder", "card properties are null", new Object[0]);
            return;
        }
        // A reference comparison: rebinding the identical entry returns here, so neither adapter
        // is refreshed again.
        if (this.viewEntry == viewEntry) {
            VaLog.logInfoOrError("OverSeaBannerViewHolder", "bindEntry: this: " + this
                    + ", viewEntry: " + viewEntry);
            return;
        }
        // Stored before parsing, so an entry that fails any check below is also skipped when it is
        // bound again.
        this.viewEntry = viewEntry;

        List<Map<String, String>> cardDataList = conversationCard.getTemplateData().getDataList();

        if (cardDataList.isEmpty()) {
            VaLog.logIfEnabled("OverSeaBannerViewHolder", "card data is null", new Object[0]);
            return;
        }

        // Only the first map is read; its cardData string holds the JSON for SceneData.
        Map<String, String> cardDataMap = cardDataList.get(0);
        if (cardDataMap == null) {
            VaLog.logIfEnabled("OverSeaBannerViewHolder", "cardDataMap is null", new Object[0]);
            return;
        }
        String cardData = cardDataMap.get("cardData");
        SceneData sceneData = GsonUtils.fromJsonString(cardData, SceneData.class);

        if (sceneData == null) {
            VaLog.logIfEnabled("OverSeaBannerViewHolder", "sceneData is null", new Object[0]);
            return;
        }

        List<JsonObject> jsonObjects = sceneData.getJsonItems();
        if (jsonObjects == null || jsonObjects.isEmpty()) {
            VaLog.logIfEnabled("OverSeaBannerViewHolder", "contents are null", new Object[0]);
            return;
        }

        List<BannerContent> contentList = new ArrayList<>();
        // Null items, and items that do not parse into a BannerContent, are dropped, so
        // contentList may be shorter than jsonObjects or even empty.
        for (JsonObject jsonObject : jsonObjects) {
            if (jsonObject == null) {
                continue;
            }
            BannerContent bannerContent = GsonUtils.fromJsonString(jsonObject.toString(), BannerContent.class);
            if (bannerContent != null) {
                contentList.add(bannerContent);
            }
        }
        bannerContents.clear();
        bannerContents.addAll(contentList);
        refreshData();
    }

    public final void initViewPager() {
        viewPager = itemView.findViewById(R.id.viewpager);
        viewPager.setSupportLoop(true);
        viewPagerAdapter = new MainBannerViewPagerAdapter(context, viewPager);
        pageIndicator = itemView.findViewById(R.id.page_indicator);
        pageIndicator.setDotColor(context.getColor(R.color.banner_dot_color));
        pageIndicator.setFocusDotColor(context.getColor(R.color.banner_focus_dot_color));
        pageIndicator.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new HwViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                VaLog.logIfEnabled("OverSeaBannerViewHolder", "[onPageSelected] position = {}", position);
            }

            @Override
            public void onPageSelected(int position) {
                VaLog.logIfEnabled("OverSeaBannerViewHolder", "[onPageSelected] position = {}", position);
                // Each newly selected page restarts the indicator's auto-play. The state handling
                // below stops it while the user drags and restarts it at idle.
                pageIndicator.startAutoPlay();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case 1: // dragging
                        pageIndicator.stopAutoPlay();
                        break;
                    case 0: // idle
                        pageIndicator.startAutoPlay();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Phone mode replaces the pager adapter's data and restarts auto-play. List mode only calls
     * refresh, because its adapter was given bannerContents itself.
     */
    public final void refreshData() {
        if (VaUtils.isPhoneVertical()) {
            if (viewPagerAdapter != null) {
                viewPagerAdapter.setData(bannerContents);
                pageIndicator.startAutoPlay();
            }
        } else {
            if (recyclerAdapter != null) {
                recyclerAdapter.refresh();
            }
        }
    }

    public final void initRecyclerView() {
        // The pad layout's root must itself be a NestRecyclerView; otherwise no recycler adapter
        // is made and refreshData shows nothing.
        if (itemView instanceof NestRecyclerView) {
            this.recyclerView = (NestRecyclerView)itemView;
        } else {
            return;
        }
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerAdapter = new MainBannerRecyclerViewAdapter(context, bannerContents);
        recyclerView.setAdapter(recyclerAdapter);
    }
}
