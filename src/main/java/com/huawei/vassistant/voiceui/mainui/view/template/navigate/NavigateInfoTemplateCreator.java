/*
 * Supplies the navigation info card template to the card framework. It inflates
 * va_card_navigate_info unattached, using the inflater from VoiceUiUtil.createEmuiInflater, and
 * wraps the view in a NavigateInfoCardViewHolder. Id 112 and name "NavigateInfoCard" identify the
 * template.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.navigate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.util.VoiceUiUtil;

public class NavigateInfoTemplateCreator implements CardTemplateCreatorInterface {
    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup viewGroup) {
        LayoutInflater layoutInflater = VoiceUiUtil.createEmuiInflater(context);
        View itemView = layoutInflater.inflate(R.layout.va_card_navigate_info, viewGroup, false);
        return new NavigateInfoCardViewHolder(itemView, context);
    }

    @Override
    public int getTemplateId() {
        return 112;
    }

    @Override
    public String getTemplateName() {
        // Same name the holder puts on the click responses it submits.
        return "NavigateInfoCard";
    }
}
