/*
 * RecyclerView adapter that shows itemCount placeholder rows, all inflated from one layout. Only
 * the first row shows its title view. The second row's title is INVISIBLE, keeping its space, when
 * useInvisibleSecondItem is true, and GONE when it is false. All later rows hide the title.
 */
package com.huawei.vassistant.platform.ui.common.skeleton;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.platform.ui.R;

public class SkeletonAdapter extends RecyclerView.Adapter<SkeletonAdapter.SkeletonViewHolder>  {
    public int layoutId;

    public int itemCount;

    public boolean useInvisibleSecondItem;

    public SkeletonAdapter(int layoutId, int itemCount, boolean useInvisibleSecondItem){
        this.layoutId = layoutId;
        this.itemCount = itemCount;
        this.useInvisibleSecondItem = useInvisibleSecondItem;
    }
    @Override
    public SkeletonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return  new SkeletonViewHolder(inflater.inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(SkeletonViewHolder holder, int position) {
        // A layout without a skeleton_title view is bound unchanged.
        if (holder.getTitleView() == null) {
            return;
        }
        if (position == 0) {
            holder.getTitleView().setVisibility(View.VISIBLE);
        } else if (position == 1) {
            holder.getTitleView().setVisibility(useInvisibleSecondItem ? View.INVISIBLE : View.GONE);
        } else {
            holder.getTitleView().setVisibility(View.GONE);
        }
    }

    /**
     * Each position gets its own view type, so a holder bound for one position is never recycled
     * into another.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    public static class SkeletonViewHolder extends RecyclerView.ViewHolder {
        public View titleView;

        public SkeletonViewHolder(@NonNull View itemView) {
            super(itemView);
            // Null when the inflated layout has no skeleton_title view.
            titleView = itemView.findViewById(R.id.skeleton_title);
        }

        private View getTitleView() {
            return titleView;
        }
    }
}
