/*
 * Builds the view holder for robot message cards, which is registered as template 2 under the name
 * "RobotMsgCard". It inflates one of two layouts depending on IP mode and narrows the end margin
 * of the message text on portrait phones. When blur is off outside IP mode, it sets a no-blur
 * background on the message text. The prepared view is then wrapped in a RobotMsgViewHolder.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.robotmsg;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
 * RobotMsgCardTemplateCreator
 *
 */
public class RobotMsgCardTemplateCreator implements CardTemplateCreatorInterface {

    /**
     * create the view holder instance
     *
     * @param context the context to use
     * @param parent the view which is to be parent of the view holder
     * @return view holder for robot message card
     */
    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent) {
        // Read once so the layout choice and the background choice below rest on the same IP mode
        // state.
        boolean isIpMode = IaUtils.isInIpMode();
        View view;
        if (isIpMode) {
            view = LayoutInflater.from(context).inflate(R.layout.va_listitem_message_robot_ip, parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.va_listitem_message_robot_default, parent, false);
        }

        int marginEnd = context.getResources().getDimensionPixelSize(R.dimen.message_robot_margin_end);
        int marginEndRemove = context.getResources().getDimensionPixelSize(R.dimen.emui_dimens_default_end);
        View textView = view.findViewById(R.id.tv_robot_text);
        // Applies only when the device is not an expanded foldable, not a tablet and not in
        // landscape. The end margin becomes message_robot_margin_end minus
        // emui_dimens_default_end; for example, 48px and 16px give 32px.
        if (!IaUtils.isFoldableExpanded() && !IaUtils.isTablet() && !IaUtils.isLandscape()) {
            ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
            // If the text's layout params are not RelativeLayout params, the margin stays as
            // inflated.
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) layoutParams).setMarginEnd(marginEnd - marginEndRemove);
                textView.setLayoutParams(layoutParams);
            }
        }

        EmuiService emuiService = VoiceRouter.getService(EmuiService.class);
        boolean blurFeatureEnabled = emuiService.getBlurFeatureEnabled();
        // In IP mode the layout's own background is kept even with blur off, because
        // RobotMsgViewHolder recolors that background when it binds.
        if (!blurFeatureEnabled && !isIpMode) {
            Drawable drawable = context.getDrawable(R.drawable.chatrecord_robot_noblur_item_bg);
            textView.setBackground(drawable);
        }

        return new RobotMsgViewHolder(view, context);
    }

    @Override
    public int getTemplateId() {
        // The id and the name below together identify this template, and they stay paired with the
        // robot message layouts inflated above.
        return 2;
    }

    @Override
    public String getTemplateName() {
        return "RobotMsgCard";
    }
}
