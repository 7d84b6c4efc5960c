/*
 * Builds view holders for the switch-list card by inflating its layout through
 * VoiceUiUtil.createEmuiInflater and wrapping it in a SwitchListCardViewHolder. getTemplateId and
 * getTemplateName pair a fixed numeric id with the name "SwitchListCard".
 */
package com.huawei.vassistant.voiceui.mainui.view.template.swtichlist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.util.VoiceUiUtil;

public class SwitchListCardTemplateCreator implements CardTemplateCreatorInterface {
    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup viewGroup) {
        // Passing false gives the view the parent's layout params without adding it to the parent.
        View view = VoiceUiUtil.createEmuiInflater(context).inflate(R.layout.va_card_switchlist, viewGroup, false);
        return new SwitchListCardViewHolder(view, context);
    }

    @Override
    public int getTemplateId() {
        return 106;
    }

    @Override
    public String getTemplateName() {
        return "SwitchListCard";
    }
}
