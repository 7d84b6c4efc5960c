/*
 * Builds JS card entries and their view holders under template id 100 and the name "JsCard", the
 * same id and name given to each JsViewEntry it creates. createTemplateViewEntry wraps a card in a
 * JsViewEntry, whose setCard pulls the script fields out of the template data. createViewHolder
 * inflates the JS row layout into a JsCardViewHolder.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.jscard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.service.api.emui.EmuiService;

/**
 * 端侧JSCard卡片模板创建类
 */
public class JsCardTemplateCreator implements CardTemplateCreatorInterface {
    @Override
    public ViewEntry createTemplateViewEntry(UiConversationCard card) {
        // A null card returns null before setCard is reached, since setCard dereferences the card.
        if (card == null) {
            return null;
        }
        ViewEntry viewEntry = new JsViewEntry(100, "JsCard");
        viewEntry.setCard(card);
        return viewEntry;
    }

    @Override
    public int getTemplateId() {
        return 100;
    }

    @Override
    public String getTemplateName() {
        return "JsCard";
    }

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.va_listitem_js_view, viewGroup, false);
        EmuiService emuiService = VoiceRouter.getService(EmuiService.class);
        // With the blur feature off, the card container gets the non-blur background drawable.
        if (!emuiService.getBlurFeatureEnabled()) {
            // 卡片容器背景非模糊处理
            FrameLayout container = view.findViewById(R.id.container_ll);
            container.setBackground(context.getDrawable(R.drawable.skill_card_noblur_bg));
        }
        return new JsCardViewHolder(view, context);
    }
}
