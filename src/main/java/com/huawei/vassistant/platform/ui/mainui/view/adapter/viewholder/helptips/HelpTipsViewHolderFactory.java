/*
 * Creates the holder for help tip cards by inflating va_help_recommend and wrapping it in a
 * HelpTipsViewHolder.
 */
package com.huawei.vassistant.platform.ui.mainui.view.adapter.viewholder.helptips;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.viewholder.AbstractViewHolderFactory;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.viewholder.FactoryViewTypeAnotation;

@FactoryViewTypeAnotation(viewType = 32)
public class HelpTipsViewHolderFactory extends AbstractViewHolderFactory {
    @Override
    public RecyclerView.ViewHolder createHolder(Context context, ViewGroup parent) {
        // attachToRoot is false, so parent only supplies layout params; the holder then searches
        // this view for recycler_view.
        View view = LayoutInflater.from(context).inflate(R.layout.va_help_recommend, parent, false);
        return new HelpTipsViewHolder(context, view);
    }
}
