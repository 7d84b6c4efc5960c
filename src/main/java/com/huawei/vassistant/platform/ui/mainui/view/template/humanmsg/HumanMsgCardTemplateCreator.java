/*
 * Builds the view holder for the user message card, registered as template id 1 under the name
 * "HumanMsgCard". The row is inflated from the human message layout without attaching it to the
 * parent. On phone portrait screens the message container's start margin is narrowed, and when the
 * blur feature is off the container gets the non-blur background. Only then is the holder
 * constructed, so the margin it records as its default is the one set here.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.humanmsg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;
import com.huawei.vassistant.service.api.emui.EmuiService;

/**
 * HumanMsg卡片创建类
 */
public class HumanMsgCardTemplateCreator implements CardTemplateCreatorInterface {
    @Override
    public int getTemplateId() {
        return 1;
    }

    @Override
    public String getTemplateName() {
        return "HumanMsgCard";
    }

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.va_listitem_message_human_default,
                viewGroup, false);
        // The start margin is the message inset minus the standard start dimension. It is applied
        // only on screens that are not tablet, square or landscape.
        int marginStart = context.getResources().getDimensionPixelSize(R.dimen.message_human_margin_start)
                - context.getResources().getDimensionPixelSize(R.dimen.emui_dimens_default_start);
        View humanMsgLayout = view.findViewById(R.id.message_human_ll);
        if (!IaUtils.isTablet() && !IaUtils.isSquareScreen() && !IaUtils.isLandscape()) {
            ViewGroup.LayoutParams params = humanMsgLayout.getLayoutParams();
            // Only RelativeLayout params take the new margin. With any other params the layout
            // keeps its inflated margin, and the holder records that margin instead.
            if (params instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) params).setMarginStart(marginStart);
                humanMsgLayout.setLayoutParams(params);
            }
        }
        EmuiService emuiService = VoiceRouter.getService(EmuiService.class);
        if (!emuiService.getBlurFeatureEnabled()) {
            humanMsgLayout.setBackground(context.getDrawable(R.drawable.chatrecord_noblur_item_bg));
        }
        return new HumanMsgViewHolder(view, context);
    }
}
