/*
 * Registers template 63, named "OperationCardCreator", and inflates the home_operation_card layout
 * to build its view holder.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.operationcard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;

public class OperationCardCreator implements CardTemplateCreatorInterface {
    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent) {
        // attachToRoot is false because the RecyclerView attaches the returned item view itself.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.home_operation_card, parent, false);
        return new OperationCardViewHolder(view, context);
    }

    @Override
    public String getTemplateName() {
        return "OperationCardCreator";
    }

    @Override
    public int getTemplateId() {
        return 63;
    }
}
