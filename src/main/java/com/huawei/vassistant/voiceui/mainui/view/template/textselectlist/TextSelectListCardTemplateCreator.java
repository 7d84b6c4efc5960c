/*
 * Inflates the va_card_textselectlist layout into a TextSelectListCardViewHolder with page mode
 * off, so the holder lists every row through TextSelectListAdapter. The template id and name
 * returned below identify the cards this creator builds.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.textselectlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;
import com.huawei.vassistant.voiceui.R;

public class TextSelectListCardTemplateCreator implements CardTemplateCreatorInterface {

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup cardView) {
        // Passing false as attachToRoot leaves attaching the inflated view to the caller; cardView
        // only supplies the layout params.
        View cardItemView = LayoutInflater.from(context).inflate(
            R.layout.va_card_textselectlist, cardView, false);
        return new TextSelectListCardViewHolder(cardItemView, context, false);
    }

    @Override
    public int getTemplateId() {
        return 102;
    }

    @Override
    public String getTemplateName() {
        return "TextSelectListCard";
    }
}
