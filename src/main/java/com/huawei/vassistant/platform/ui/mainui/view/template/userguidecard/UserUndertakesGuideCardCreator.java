/*
 * Builds the instruction-recommend card template. createViewHolder inflates the card layout and
 * wraps it in the view holder that parses and binds the card data. The returned name and id label
 * this template.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.userguidecard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;

/**
 * 支持用户指令提示卡片
 *
 */
public class UserUndertakesGuideCardCreator implements CardTemplateCreatorInterface {
    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup viewGroup) {
        // Passing the parent with attachToRoot false gives the view the parent's layout params but
        // leaves adding it to the caller.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.user_guide_card_item, viewGroup, false);
        return new UserUndertakesGuideCardViewHolder(view, context);
    }

    @Override
    public String getTemplateName() {
        return "instructionRecommend";
    }

    @Override
    public int getTemplateId() {
        return 67;
    }
}
