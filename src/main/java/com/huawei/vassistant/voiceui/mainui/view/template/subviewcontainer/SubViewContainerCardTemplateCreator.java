/*
 * Creates entries and view holders for the sub-view container card, template id 60. Each non-null
 * card is wrapped in a SubViewContainerCardViewEntry that uses the same id and name. The view
 * holder is inflated through the EMUI-themed inflater, and a separate larger-font layout is chosen
 * when super font size is on.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.subviewcontainer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.util.VoiceUiUtil;

public class SubViewContainerCardTemplateCreator implements CardTemplateCreatorInterface {

    @Override
    public ViewEntry createTemplateViewEntry(UiConversationCard card) {
        // A null card yields a null entry rather than an empty one.
        if (card == null) {
            return null;
        }
        // The view type given to the entry matches getTemplateId, so entries and holders of this
        // template share id 60.
        ViewEntry entry = new SubViewContainerCardViewEntry(60, "SubViewContainerCard");
        entry.setCard(card);
        return entry;
    }

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent) {
        int resId = R.layout.va_card_subviewcontainercard;

        // Both layouts must contain the ids that SubViewContainerCardViewHolder looks up, because
        // either one may be inflated.
        if (SuperFontSizeUtil.isSuperFontSize()) {
            resId = R.layout.va_card_subviewcontainercard_super_font;
        }
        View itemView = VoiceUiUtil.createEmuiInflater(context)
                .inflate(resId, parent, false);
        return new SubViewContainerCardViewHolder(itemView, context);
    }

    @Override
    public int getTemplateId() {
        return 60;
    }

    @Override
    public String getTemplateName() {
        return "SubViewContainerCard";
    }
}
