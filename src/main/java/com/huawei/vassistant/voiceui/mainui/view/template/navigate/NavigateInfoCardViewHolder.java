/*
 * Fills a navigation information card from a UiConversationCard with five text lines, an optional
 * rating row and an optional tag, and reports taps through AppManager.SDK. All binding happens in
 * bindEntry, which resolves each slot name through the template's field map to a template data
 * key. It shows or hides the rating row and the tag depending on whether their values are empty.
 * It then installs one click listener shared by the fifth text and the whole card, which calls
 * sendClickResponse with "clickEntry" when the entry is enabled.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.navigate;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardOperationResponse;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.voiceui.R;

import java.util.Map;

public class NavigateInfoCardViewHolder extends BaseViewHolder {
    public TextView primaryText;
    public TextView secondaryText;
    public TextView ratingText;
    public TextView fourthText;
    public TextView fifthText;
    public TextView tagText;
    public View cardView;
    public RatingBar ratingBar;
    public View ratingLayout;

    public NavigateInfoCardViewHolder(@NonNull View itemView, Context context) {
        super(itemView, context);
        initViews();
    }

    /**
     * Resolves widgets from mItemView; it runs from the constructor because bindEntry uses them
     * without null checks.
     */
    public final void initViews(){
        primaryText = mItemView.findViewById(R.id.textview1);
        secondaryText = mItemView.findViewById(R.id.textview2);
        ratingText = mItemView.findViewById(R.id.textview3);
        fourthText = mItemView.findViewById(R.id.textview4);
        fifthText = mItemView.findViewById(R.id.textview5);
        ratingBar = mItemView.findViewById(R.id.rating_bar);
        cardView = mItemView.findViewById(R.id.card_view);
        ratingLayout = mItemView.findViewById(R.id.ll_rating);
        tagText = mItemView.findViewById(R.id.tag);
    }

    @Override
    public void bindEntry(ViewEntry entry) {
        if (checkCardInvalid(entry)) {
            return;
        }
        UiConversationCard card = entry.getCard();
        UiConversationCard.TemplateAttrs templateAttrs = card.getTemplateAttrs();
        setTitle(templateAttrs.getCardTitle(), templateAttrs.getCardTitleImg());

        UiConversationCard.TemplateData templateData = card.getTemplateData();
        Map<String, String> fieldsMap = templateAttrs.getFields();
        // Texts one, two, four and five are set unconditionally, so a missing value clears text
        // left from a previous bind.
        primaryText.setText(templateData.getValue(fieldsMap.get("textView1")));
        secondaryText.setText(templateData.getValue(fieldsMap.get("textView2")));

        // A non-empty rating shows the row, and a value like "4.5" sets the bar to 4.5. An
        // unparsable value like "N/A" only logs and leaves the bar at its earlier rating, while
        // the text still shows the raw string.
        String rateStr = templateData.getValue(fieldsMap.get("textView3"));
        if (!TextUtils.isEmpty(rateStr)) {
            ratingLayout.setVisibility(View.VISIBLE);
            try {
                Float rate = Float.valueOf(rateStr);
                ratingBar.setRating(rate);
            } catch (NumberFormatException e) {
                VaLog.logIfEnabled("NavigateInfoCardViewHolder", "rate format fail");
            }
            ratingText.setText(templateData.getValue(fieldsMap.get("textView3")));
        } else {
            ratingLayout.setVisibility(View.GONE);
        }
        // The tag shows only when non-empty; otherwise GONE removes its space.
        String tag = templateData.getValue(fieldsMap.get("tag"));
        if (!TextUtils.isEmpty(tag)) {
            tagText.setVisibility(View.VISIBLE);
            tagText.setText(tag);
        } else {
            tagText.setVisibility(View.GONE);
        }

        fourthText.setText(templateData.getValue(fieldsMap.get("textView4")));
        fifthText.setText(templateData.getValue(fieldsMap.get("textView5")));

        // The listener captures this bind's entry and templateAttrs and checks isEnabled at click
        // time, so a card disabled after binding stops reporting.
        View.OnClickListener clickListener = v -> {
            if (entry.isEnabled()) {
                VaLog.logIfEnabled("NavigateInfoCardViewHolder", "click img and notifyUiManipulation");
                sendClickResponse(templateAttrs.getCardTitleId(), "clickEntry");
            } else {
                VaLog.logIfEnabled("NavigateInfoCardViewHolder", "click entry which is disable");
            }
        };
        fifthText.setOnClickListener(clickListener);
        cardView.setOnClickListener(clickListener);
    }

    /**
     * Submits a response named "NavigateInfoCard" with the click value under "clickResult"; no
     * list index is added.
     */
    public final void sendClickResponse(String cardTitleId, String clickValue) {
        CardOperationResponse wrapper = new CardOperationResponse("NavigateInfoCard",
                cardTitleId);
        wrapper.addPayloadProperty("clickResult", clickValue);
        AppManager.SDK.submitUiAction(wrapper);
    }
}
