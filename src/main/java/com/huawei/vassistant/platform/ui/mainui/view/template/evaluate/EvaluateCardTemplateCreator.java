/*
 * Supplies the like/dislike evaluation card template. It reports a fixed template id and name,
 * wraps each incoming conversation card in a new EvaluateViewEntry carrying that id and name, and
 * inflates the card layout into an EvaluateCardViewHolder. The click state lives on the entry, and
 * the holder only renders it.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.evaluate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.service.api.emui.EmuiService;

/**
 * 赞踩卡片模板创建器
 *
 */
public class EvaluateCardTemplateCreator implements CardTemplateCreatorInterface {
    @Override
    public int getTemplateId() {
        return 64;
    }

    @Override
    public String getTemplateName() {
        return "EvaluateCard";
    }

    @Override
    public ViewEntry createTemplateViewEntry(UiConversationCard card) {
        // Each card gets a new entry, so its like and dislike flags start false.
        ViewEntry viewEntry = new EvaluateViewEntry(getTemplateId(), getTemplateName());
        viewEntry.setCard(card);
        return viewEntry;
    }

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.va_card_evaluate, parent, false);
        // When the blur feature is off, both button rows get the non-blurred background before the
        // holder is built.
        if (!VoiceRouter.getService(EmuiService.class).getBlurFeatureEnabled()) {
            LinearLayout likeLayout = view.findViewById(R.id.evaluate_like_layout);
            likeLayout.setBackground(context.getDrawable(R.drawable.evaluate_img_noblur_bg));
            LinearLayout stepLayout = view.findViewById(R.id.evaluate_step_layout);
            stepLayout.setBackground(context.getDrawable(R.drawable.evaluate_img_noblur_bg));
        }
        return new EvaluateCardViewHolder(view, context);
    }
}
