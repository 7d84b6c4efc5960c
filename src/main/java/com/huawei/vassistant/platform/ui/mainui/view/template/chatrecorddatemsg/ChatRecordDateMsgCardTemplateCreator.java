/*
 * Registers the "ChatRecordDateMsgCard" template under id 3 and inflates the date-row layout into
 * a ChatRecordDateViewHolder.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.chatrecorddatemsg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;

/**
 * chatRecordDateMsg卡片Creator
 *
 */
public class ChatRecordDateMsgCardTemplateCreator implements CardTemplateCreatorInterface {
    @Override
    public int getTemplateId() {
        // Id 3 is not one of the ids that createViewEntry checks for empty text. A card with no
        // data therefore still gets an entry, and its holder simply skips binding.
        return 3;
    }

    @Override
    public String getTemplateName() {
        return "ChatRecordDateMsgCard";
    }

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.va_listitem_chatrecord_date_view,
                parent, false);
        return new ChatRecordDateViewHolder(view, context);
    }

}
