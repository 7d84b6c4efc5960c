/*
 * Creates robot message holders by inflating the default robot message layout. When the blur
 * feature is reported off, the message text view gets a non-blur background drawable before the
 * layout is wrapped in a RobotMessageViewHolder.
 */
package com.huawei.vassistant.platform.ui.mainui.view.adapter.viewholder.robotmessage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.viewholder.AbstractViewHolderFactory;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.viewholder.FactoryViewTypeAnotation;
import com.huawei.vassistant.platform.ui.mainui.view.widget.CustomHyperLinkTextView;
import com.huawei.vassistant.service.api.emui.EmuiService;

@FactoryViewTypeAnotation(viewType = 2)
public class RobotMessageViewHolderFactory extends AbstractViewHolderFactory {
    @Override
    public RecyclerView.ViewHolder createHolder(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.va_listitem_message_robot_default, parent, false);
        // With blur enabled the background from the layout stays; only the disabled case replaces
        // it, on the same tv_robot_text view that RobotMessageViewHolder later binds.
        if (!VoiceRouter.getService(EmuiService.class).getBlurFeatureEnabled()) {
            CustomHyperLinkTextView tvTextView = view.findViewById(R.id.tv_robot_text);
            tvTextView.setBackground(context.getDrawable(R.drawable.chatrecord_robot_noblur_item_bg));
        }
        return new RobotMessageViewHolder(context, view);
    }
}
