/*
 * Registers the chips card template under the name "ChipsCard" and the id 104. For each card it
 * inflates the va_card_chips layout with the EMUI inflater and wraps the view in a
 * ChipsCardViewHolder.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.chips;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.util.VoiceUiUtil;

/**
 * Template Chips Card Creator.
 *
 */
public class ChipsCardTemplateCreator implements CardTemplateCreatorInterface {

    @Override
    public String getTemplateName() {
        return "ChipsCard";
    }

    @Override
    public int getTemplateId() {
        return 104;
    }

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent) {
        LayoutInflater inflater = VoiceUiUtil.createEmuiInflater(context);
        // Passing parent with attachToRoot false gives the view layout params from the parent
        // without adding it to the parent.
        View view = inflater.inflate(R.layout.va_card_chips, parent, false);
        return new ChipsCardViewHolder(view, context);
    }
}
