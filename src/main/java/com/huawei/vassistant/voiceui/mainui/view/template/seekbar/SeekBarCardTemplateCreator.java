/*
 * Registers the seek bar card template under id 108 and the name SeekBarCard. It inflates the
 * va_card_seekbar layout with the inflater from VoiceUiUtil and wraps it in a
 * SeekBarCardViewHolder.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.seekbar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.util.VoiceUiUtil;

public class SeekBarCardTemplateCreator implements CardTemplateCreatorInterface {
    private static final int SEEK_BAR_TEMPLATE_ID = 108;
    /**
     * SeekBarCardViewHolder uses the same name as the response type when it reports taps and
     * slider changes.
     */
    private static final String SEEK_BAR_TEMPLATE = "SeekBarCard";

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent) {
        View itemView = VoiceUiUtil.createEmuiInflater(context).inflate(
            R.layout.va_card_seekbar, parent, false);
        return new SeekBarCardViewHolder(itemView, context);
    }

    @Override
    public int getTemplateId() {
        return SEEK_BAR_TEMPLATE_ID;
    }

    @Override
    public String getTemplateName() {
        return SEEK_BAR_TEMPLATE;
    }
}
