/*
 * Registers the timer card. createTemplateViewEntry wraps each incoming card in a TimerViewEntry,
 * which owns the countdown state and its executor. createViewHolder inflates va_card_timer into a
 * TimerCardViewHolder that reads and displays that state. The holder only drives a countdown when
 * the bound entry is a TimerViewEntry, so the entry must come from this creator for the timer to
 * run.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.timer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.util.VoiceUiUtil;

public class TimerCardTemplateCreator implements CardTemplateCreatorInterface {

    @Override
    public ViewEntry createTemplateViewEntry(UiConversationCard card) {
        // The entry is tagged with this template's id and name as its view type and name.
        ViewEntry viewEntry = new TimerViewEntry(getTemplateId(), getTemplateName());
        viewEntry.setCard(card);
        return viewEntry;
    }

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup cardView) {
        LayoutInflater inflater = VoiceUiUtil.createEmuiInflater(context);
        View cardItemView = inflater.inflate(
                R.layout.va_card_timer, cardView, false);
        return new TimerCardViewHolder(cardItemView, context);
    }

    @Override
    public int getTemplateId() {
        return 107;
    }

    @Override
    public String getTemplateName() {
        return "TimerCard";
    }
}
