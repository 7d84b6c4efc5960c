/*
 * Supplies the music card template to the card framework. It inflates va_card_single_music with
 * the inflater from VoiceUiUtil.createEmuiInflater and wraps the view in a
 * MusicSingleCardViewHolder. Id 109 and name "MusicCard" identify the template.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.music;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.util.VoiceUiUtil;

public class MusicCardTemplateCreator implements CardTemplateCreatorInterface {
    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup viewGroup) {
        LayoutInflater layoutInflater = VoiceUiUtil.createEmuiInflater(context);
        // Passing viewGroup with attachToRoot false lets the root's layout params resolve against
        // the parent while leaving the view unattached.
        View itemView = layoutInflater.inflate(R.layout.va_card_single_music, viewGroup, false);
        return new MusicSingleCardViewHolder(itemView, context);
    }

    @Override
    public int getTemplateId() {
        return 109;
    }

    @Override
    public String getTemplateName() {
        // Same name the holder puts on the click responses it submits.
        return "MusicCard";
    }
}
