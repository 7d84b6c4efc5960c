/*
 * Builds the paged variant of the text select list. It inflates va_card_textselectlist_scroll and
 * hands it to the same TextSelectListCardViewHolder with page mode on. In that mode the holder
 * uses PageTextSelectAdapter, caps the list height and scrolls to the card's selected page.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.textselectlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;
import com.huawei.vassistant.voiceui.R;

/**
 * 带分页的列表能力
 *
 */
public class TextSelectPageListCardTemplateCreator implements CardTemplateCreatorInterface {
    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup cardView) {
        View cardItemView = LayoutInflater.from(context).inflate(
            R.layout.va_card_textselectlist_scroll, cardView, false);
        // The true flag is what switches the shared holder into page mode.
        return new TextSelectListCardViewHolder(cardItemView, context, true);
    }

    @Override
    public int getTemplateId() {
        return 48;
    }

    @Override
    public String getTemplateName() {
        return "TextSelectListScroll";
    }
}
