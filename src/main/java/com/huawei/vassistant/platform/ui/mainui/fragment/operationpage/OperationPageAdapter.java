/*
 * Recycler adapter for the home-page cards that adds a button card view type and hands every other
 * type to IaRecyclerViewAdapter.
 */
package com.huawei.vassistant.platform.ui.mainui.fragment.operationpage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.IaRecyclerViewAdapter;
import com.huawei.vassistant.platform.ui.mainui.view.template.CardTemplateFactory;

import java.util.List;

/**
 * 首页卡片适配器
 *
 */
public class OperationPageAdapter extends IaRecyclerViewAdapter {
    public OperationPageAdapter(Context context,
                                List<ViewEntry> cardIds,
                                int maxCardWidth,
                                CardTemplateFactory templateFactory) {
        super(context, cardIds, maxCardWidth, templateFactory);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 65 inflates the button list item and binds it with a ButtonCardViewHolder; all
        // other types use the parent's holders.
        if (viewType == 65) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.va_listitem_button, parent, false);
            return new ButtonCardViewHolder(itemView, parent.getContext());
        }
        return super.onCreateViewHolder(parent, viewType);
    }
}
