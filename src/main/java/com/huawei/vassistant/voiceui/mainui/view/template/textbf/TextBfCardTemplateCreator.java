/*
 * Creates view holders for the TextBf card by inflating its layout with a plain LayoutInflater,
 * detached from the parent, and wrapping it in a TextBfCardViewHolder. The getters pair a fixed id
 * with "TextBfCard".
 */
package com.huawei.vassistant.voiceui.mainui.view.template.textbf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;
import com.huawei.vassistant.voiceui.R;

public class TextBfCardTemplateCreator implements CardTemplateCreatorInterface {
    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.va_card_textbf, viewGroup, false);
        return new TextBfCardViewHolder(view, context);
    }

    @Override
    public int getTemplateId() {
        return 103;
    }

    @Override
    public String getTemplateName() {
        return "TextBfCard";
    }
}
