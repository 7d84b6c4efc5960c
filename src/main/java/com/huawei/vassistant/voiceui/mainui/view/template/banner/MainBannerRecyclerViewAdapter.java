/*
 * Feeds banner cards to a RecyclerView. Each item view is inflated from a layout, and its image is
 * loaded from the content's small image URL through GlideUtils. A click on the image goes to a
 * shared BannerItemClickHandler along with the content and its position. The adapter keeps the
 * caller's list by reference, so after that list changes, refresh must be called to rebind every
 * item.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.banner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.platform.ui.common.util.GlideUtils;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.mainui.view.template.banner.data.BannerContent;
import com.huawei.vassistant.voiceui.mainui.view.template.banner.util.BannerUtil;

import java.util.List;

/**
 * The operator of the card in the carousel map of the main page.
 */
public class MainBannerRecyclerViewAdapter extends RecyclerView.Adapter<MainBannerRecyclerViewAdapter.MyViewHolder> {
    private static final int DEFAULT_MARGIN_START = 0;
    public Context context;
    /**
     * May be null, in which case getItemCount reports zero items and nothing is bound.
     */
    public List<BannerContent> bannerContents;
    public BannerItemClickHandler itemClickHandler = new BannerItemClickHandler();

    public MainBannerRecyclerViewAdapter(Context context, List<BannerContent> bannerContents) {
        this.context = context;
        this.bannerContents = bannerContents;
    }

    @Override
    public MainBannerRecyclerViewAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_item, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * Set the image resource view.
     *
     * @param holder   item view holder.
     * @param position get item position.
     */
    @Override
    public void onBindViewHolder(MainBannerRecyclerViewAdapter.MyViewHolder holder, int position) {
        // Stops binding for a position outside the list, leaving the recycled view as it was.
        if (position < 0 || position >= bannerContents.size()) {
            return;
        }
        // Both branches must set the margin because holders are recycled. A view first bound at
        // position 0 and later reused at position 3 would otherwise keep the larger start margin.
        if (position == 0) {
            int defaultMarginStart = context.getResources()
                    .getDimensionPixelOffset(R.dimen.emui_dimens_default_start);
            BannerUtil.setViewMarginStart(holder.itemView, defaultMarginStart);
        } else {
            BannerUtil.setViewMarginStart(holder.itemView, DEFAULT_MARGIN_START);
        }

        BannerContent bannerContent = bannerContents.get(position);
        String url = BannerUtil.getImageUrl(bannerContent);
        GlideUtils.displayUrlImage(context, url, MyViewHolder.getImageView(holder));
        // The listener is replaced on each bind, so it always carries the content and position of
        // the current binding.
        MyViewHolder.getImageView(holder).setOnClickListener(v ->
                itemClickHandler.handleItemClick(context, bannerContent, position));
    }

    @Override
    public int getItemCount() {
        return bannerContents == null ? 0 : bannerContents.size();
    }

    /**
     * to support custom UI for recyclerview.
     * where to layout xml for item view.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public MyViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.banner_image);
        }

        public static ImageView getImageView(MyViewHolder holder) {
            return holder.imageView;
        }
    }

    /**
     * Rebinds all items at once, without per-item change animations.
     */
    public void refresh() {
        notifyDataSetChanged();
    }
}
