/*
 * Registers the single-text card template: it inflates the va_card_singletext layout into a
 * SingleTextCardViewHolder and identifies the template by id 111 and the name "SingleTextCard".
 */
package com.huawei.vassistant.voiceui.mainui.view.template.singletext;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;
import com.huawei.vassistant.voiceui.R;

public class SingleTextCardTemplateCreator implements CardTemplateCreatorInterface {
    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent) {
        // attachToRoot is false, so the list adds the item view itself; passing true would make
        // inflate return the parent instead of the item.
        View itemView = LayoutInflater.from(context).inflate(
                R.layout.va_card_singletext, parent, false);
        return new SingleTextCardViewHolder(itemView,context);
    }

    @Override
    public int getTemplateId() {
        return 111;
    }

    @Override
    public String getTemplateName() {
        return "SingleTextCard";
    }
}
