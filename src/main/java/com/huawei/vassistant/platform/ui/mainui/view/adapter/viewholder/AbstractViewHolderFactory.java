package com.huawei.vassistant.platform.ui.mainui.view.adapter.viewholder;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 抽象view holder factory 每个factory生产一种ViewHolder
 */
public abstract class AbstractViewHolderFactory {
    /**
     * 创建ViewHolder，每个factory生产一种ViewHolder
     *
     * @param context context
     * @param parent parent
     * @return ViewHolder
     */
    public abstract RecyclerView.ViewHolder createHolder(Context context, ViewGroup parent);
}
