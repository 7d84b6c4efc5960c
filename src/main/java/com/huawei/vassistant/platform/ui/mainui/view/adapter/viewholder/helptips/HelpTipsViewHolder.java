/*
 * Binds a HelpTipsEntry into the nested horizontal RecyclerView of its item layout. Each bind
 * builds a fresh layout manager and HelpTipsViewAdapter, then inflates both header layouts for the
 * adapter to choose from by help type.
 */
package com.huawei.vassistant.platform.ui.mainui.view.adapter.viewholder.helptips;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.entry.HelpTipsEntry;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.entry.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.viewholder.BaseViewHolder;

public class HelpTipsViewHolder extends BaseViewHolder {
    public RecyclerView recyclerView;
    public Context mContext;

    /**
     * recyclerView stays null when itemView is null or the recycler_view id does not resolve to a
     * RecyclerView.
     */
    public HelpTipsViewHolder(Context context, View itemView) {
        super(context, itemView);
        if (itemView != null) {
            View childView = itemView.findViewById(R.id.recycler_view);
            if (childView instanceof RecyclerView) {
                this.recyclerView = (RecyclerView) childView;
            }
        }
        mContext = context;
    }

    @Override
    public void bind(ViewEntry entry, String requestId) {
        HelpTipsEntry helpTipsEntry = null;
        if (entry instanceof HelpTipsEntry) {
            helpTipsEntry = (HelpTipsEntry) entry;
        }

        if (helpTipsEntry == null) {
            VaLog.log("HelpTipsViewHolder", "helpTipsEntry is null");
            return;
        }
        // A new adapter per bind keeps no chip state from an entry bound earlier to this recycled
        // holder; headers are inflated with recyclerView as parent only for layout params, not
        // attached.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        HelpTipsViewAdapter adapter = new HelpTipsViewAdapter(mContext, helpTipsEntry);
        adapter.setHeaderViews(LayoutInflater.from(mContext).inflate(R.layout.card_header, recyclerView, false),
                LayoutInflater.from(mContext).inflate(R.layout.capture_header, recyclerView, false));
        recyclerView.setAdapter(adapter);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
    }
}
