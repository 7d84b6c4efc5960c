/*
 * Creates the view holder for the skill center recommendation card, which is registered as
 * template 58 under the name "SkillCenterRecommendCard". It inflates va_listitem_skillcentercard.
 * When blur is off, it gives the inner list a no-blur background. The view is then wrapped in a
 * SkillCenterRecommendCardViewHolder.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.skillcenter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.widget.TouchRecyclerView;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;
import com.huawei.vassistant.service.api.emui.EmuiService;

/**
 * SkillCenterRecommendCardCreator
 *
 */
public class SkillCenterRecommendCardCreator implements CardTemplateCreatorInterface {

    /**
     * create view holder for recommend card template
     *
     * @param context Context
     * @param parent view group
     * @return base view holder
     */
    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.va_listitem_skillcentercard, parent, false);
        // The blur state is read each time a holder is created, so holders created earlier keep
        // whichever background they got.
        EmuiService emuiService = VoiceRouter.getService(EmuiService.class);
        boolean blurFeatureEnabled = emuiService.getBlurFeatureEnabled();
        if (!blurFeatureEnabled) {
            // Only the recycler_view list gets the no-blur background, not the whole card.
            TouchRecyclerView viewHolder = view.findViewById(R.id.recycler_view);
            Drawable drawable = context.getDrawable(R.drawable.skill_card_noblur_bg);
            viewHolder.setBackground(drawable);
        }
        return new SkillCenterRecommendCardViewHolder(view, context);
    }

    @Override
    public int getTemplateId() {
        // Paired with the name below to identify this template.
        return 58;
    }

    @Override
    public String getTemplateName() {
        return "SkillCenterRecommendCard";
    }
}
