/*
 * Shows a card's data list as selectable text rows in a ListView. bindEntry checks the card and
 * sets the title. It then builds a TextSelectListAdapter, or a PageTextSelectAdapter in page mode,
 * over the data list and field map, and attaches it to the list. Page mode also caps the list
 * height with fitListHeight and scrolls to the card's selected page. For cards whose title id is
 * "querycontact", tapping the title submits a CardOperationResponse through AppManager.SDK. The
 * page mode flag is fixed at construction by the creator that builds the holder.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.textselectlist;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardOperationResponse;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.view.widget.TouchListView;
import com.huawei.vassistant.voiceui.R;

/**
 * 卡片能力列表，分页模式下超出行数时滚动显示
 *
 */
public class TextSelectListCardViewHolder extends BaseViewHolder {
    /**
     * Filled by findViews from R.id.lst_panel during construction, so it is set before any
     * bindEntry call.
     */
    public TouchListView mLvPanel;

    public boolean mPageMode;

    public TextSelectListCardViewHolder(@NonNull View itemView, Context context, boolean pageMode) {
        super(itemView, context);
        mPageMode = pageMode;
        findViews();
    }

    @Override
    public void bindEntry(final ViewEntry entry) {
        UiConversationCard card = entry.getCard();
        // A card missing its attrs or data is only logged and left unbound, so the list keeps
        // whatever adapter it already had.
        if (card == null || card.getTemplateAttrs() == null || card.getTemplateData() == null) {
            VaLog.debug("TextSelectListCardViewHolder", "card property is null");
            return;
        }
        final UiConversationCard.TemplateAttrs templateAttrs = card.getTemplateAttrs();
        UiConversationCard.TemplateData templateData = card.getTemplateData();
        setTitle(templateAttrs.getCardTitle(), templateAttrs.getCardTitleImg());
        final TextSelectListAdapter adapter;
        if (mPageMode) {
            adapter = new PageTextSelectAdapter(entry, templateData.getDataList(),
                templateAttrs.getFields(), templateAttrs);
        } else {
            adapter = new TextSelectListAdapter(entry, templateData.getDataList(),
                templateAttrs.getFields(), templateAttrs);
        }

        // Only "querycontact" cards get a title listener here; other cards install none in this
        // method.
        if("querycontact".equals(templateAttrs.getCardTitleId())) {
            setTitleClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The scene type is recorded before the title response is submitted.
                    CommonOperationReport.setSceneType(entry.getViewType());
                    notifyTitleClick(TextSelectListCardViewHolder.this, adapter.getTemplateName(), templateAttrs.getCardTitleId());
                }
            });
        }


        mLvPanel.setAdapter(adapter);
        // Height fitting must follow setAdapter, because fitListHeight reads the adapter back from
        // the list and returns early when there is none.
        if (mPageMode) {
            fitListHeight(mLvPanel);
            // Scrolls the list to the row whose position equals the card's select page value.
            mLvPanel.setSelection(card.getTemplateAttrs().getSelectPage());
        }
        adapter.notifyDataSetChanged();
    }

    public final void findViews() {
        mLvPanel = itemView.findViewById(R.id.lst_panel);
    }

    /**
     * 设置滚动列表高度
     * @param myListView 滚动列表
     */
    public final void fitListHeight(ListView myListView) {
        // Sizes the list to at most a fixed number of rows. The first item that measures a
        // non-zero height sets the height used for every row. That height is multiplied by the
        // smaller of the item count and the row limit from IaUtils.getOrientationCode(). For
        // example, 120 px items with a limit of 3 give 360 for five items, 240 for two items, and
        // 0 for an empty adapter.
        ListAdapter myListAdapter = myListView.getAdapter();
        if (myListAdapter == null) {
            return;
        }

        int totalHeight;
        int itemHeight = 0;
        int itemCount = myListAdapter.getCount();
        // The loop stops at the first non-zero height; measure(0, 0) measures the item
        // unconstrained, since 0 is MeasureSpec.UNSPECIFIED.
        for (int i = 0; i < itemCount && itemHeight == 0; i++) {
            View listItem = myListAdapter.getView(i, null, myListView);
            if (listItem != null) {
                listItem.measure(0, 0);
                itemHeight = listItem.getMeasuredHeight();
            }
        }
        int rowCount = IaUtils.getOrientationCode();
        if (itemCount <= rowCount) {
            totalHeight = itemHeight * itemCount;
        } else {
            totalHeight = itemHeight * rowCount;
        }
        ViewGroup.LayoutParams params = myListView.getLayoutParams();
        params.height = totalHeight;
        myListView.setLayoutParams(params);
    }

    public final void sendTitleResponse(String cardName, String cardTitleId)
    {
        // The response carries the card name and title id, marks clickResult as "title", and goes
        // to the SDK as a UI action.
        CardOperationResponse response = new CardOperationResponse(cardName, cardTitleId);
        response.addPayloadProperty("clickResult", "title");
        AppManager.SDK.submitUiAction(response);
    }

    /**
     * Static wrapper that forwards to the given holder's sendTitleResponse; the title listener
     * passes TextSelectListCardViewHolder.this.
     */
    public static void notifyTitleClick(TextSelectListCardViewHolder curCardPageScrollViewHolder, String cardName, String cardTitleId) {
        curCardPageScrollViewHolder.sendTitleResponse(cardName, cardTitleId);
    }
}
