/*
 * RecyclerView adapter for a row of chips taken from a HelpTipsEntry's needShowList. The
 * constructor reads margins from resources and copies the help type and list from the entry.
 * onCreateViewHolder inflates chips_recycler and installs a click listener that reports the
 * OperateChips stored as the item's tag. onBindViewHolder is empty here, so subclasses bind each
 * position, using applyItemMargins and bindChips, which sets that tag. setSoftShow changes a flag
 * and rebinds all items so the new flag is used.
 */
package com.huawei.vassistant.platform.ui.mainui.view.adapter.viewholder.helptips;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.bean.common.ChipsView;
import com.huawei.vassistant.phonebase.bean.common.LocalChipsView;
import com.huawei.vassistant.phonebase.bean.common.OperateChips;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.GlideUtils;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.entry.HelpTipsEntry;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.entry.ViewEntry;
import com.huawei.vassistant.service.api.emui.EmuiService;

import java.util.List;

/**
 * 胶囊列表的基础Adapter
 */
public class BaseChipsViewAdapter extends RecyclerView.Adapter<BaseChipsViewAdapter.BaseViewHolder> {
    private static final String TAG = "BaseChipsViewAdapter";

    public Context context;

    public OnChipsItemClickListener itemClickListener;

    /**
     * Read by subclasses while binding. Change it through setSoftShow so the list is rebound.
     */
    public boolean softShow;

    public int helpType;

    public List<OperateChips> needShowList;

    /**
     * Margin on the outer edge of the first and last chips; defaultItemMargin is used between
     * chips. Both stay 0 when the constructor gets a null context.
     */
    public int noMarginLeft;

    public int defaultItemMargin;

    public HelpTipsEntry helpTipsEntry;

    /**
     * BaseChipsViewAdapter的构造函数.
     *
     * @param context 所需参数 context
     * @param helpTipsEntry helpTipsEntry
     */
    public BaseChipsViewAdapter(Context context, HelpTipsEntry helpTipsEntry) {
        this.context = context;

        if (context != null) {
            defaultItemMargin = context.getResources().getDimensionPixelSize(R.dimen.default_item_margin);
            noMarginLeft = context.getResources().getDimensionPixelSize(R.dimen.no_margin_left);
        }

        // With a null entry, helpTipsEntry, helpType and needShowList keep their defaults of null,
        // 0 and null.
        if (helpTipsEntry != null) {
            this.helpTipsEntry = helpTipsEntry;
            this.helpType = helpTipsEntry.getHelpType();
            this.needShowList = helpTipsEntry.getNeedShowString();
        }
    }

    /**
     * Picks start and end margins by position. With three chips: position 0 gets noMarginLeft at
     * start and defaultItemMargin at end. Position 1 gets defaultItemMargin on both sides.
     * Position 2 gets defaultItemMargin at start and noMarginLeft at end. A single chip gets
     * noMarginLeft on both sides.
     */
    public void applyItemMargins(BaseViewHolder holder, int position) {
        if (needShowList.size() == 1) { // 如果只有一个item
            // 第一个item,self 和 外边距 设置左margin
            applyStartMargin(holder, noMarginLeft);
            // 最后一个item, self 和 外边距  设置右margin
            applyEndMargin(holder, noMarginLeft);
        } else if (position == 0) {
            // 第一个item, self 和 外边距 设置左margin
            applyStartMargin(holder, noMarginLeft);
            // 缩小间距
            applyEndMargin(holder, defaultItemMargin);
        } else if (position == (needShowList.size() - 1)) {
            // 最后一个item, self 和 外边距  设置右margin
            applyEndMargin(holder, noMarginLeft);
            // 缩小间距
            applyStartMargin(holder, defaultItemMargin);
        } else {
            // 其他item, 恢复余边距
            applyStartMargin(holder, defaultItemMargin);
            applyEndMargin(holder, defaultItemMargin);
        }
    }

    public final void applyStartMargin(BaseViewHolder holder, int margin) {
        ViewGroup.LayoutParams layoutParams = holder.capsuleLayout.getLayoutParams();
        // Only RelativeLayout.LayoutParams are changed; for any other params type the call does
        // nothing. Setting the params back makes the view request a new layout.
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).setMarginStart(margin);
            holder.capsuleLayout.setLayoutParams(layoutParams);
        }
    }

    public final void applyEndMargin(BaseViewHolder holder, int margin) {
        ViewGroup.LayoutParams layoutParams = holder.capsuleLayout.getLayoutParams();
        // Same rule as applyStartMargin, for the end side.
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).setMarginEnd(margin);
            holder.capsuleLayout.setLayoutParams(layoutParams);
        }
    }

    @Override
    public int getItemCount() {
        return needShowList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position returns the same view type, so all holders in one adapter are
        // interchangeable.
        return helpType;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.chips_recycler, parent, false);
        BaseViewHolder baseViewHolder = new BaseViewHolder(inflate);

        // The listener sits on the item root and reads the tag that bindChips set; an item without
        // an OperateChips tag ignores the click. The entry passed on is the adapter's
        // helpTipsEntry.
        inflate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null && view != null && view.getTag() instanceof OperateChips) {
                    itemClickListener.onItemClick(view, (OperateChips) view.getTag(), helpTipsEntry);
                }
            }
        });

        return baseViewHolder;
    }

    /**
     * itemHolder 绑定数据
     *
     * @param operateChips operateChips
     * @param holder holder
     */
    public void bindChips(OperateChips operateChips, BaseChipsViewAdapter.BaseViewHolder holder) {
        // Only the text before the first "##" is shown. For example, "Open camera##x" displays
        // "Open camera", and content without "##" is shown whole.
        String[] split = operateChips.getContent().split("##");
        // A LocalChipsView takes a bundled drawable, and any other ChipsView loads images from
        // URLs. With no view at all, the else branch clears any icon and padding that a recycled
        // holder may still show from an earlier chip.
        if (operateChips.getView() != null) {
            ChipsView chipsView = operateChips.getView();
            if (chipsView instanceof LocalChipsView) {
                bindLocalChips((LocalChipsView) chipsView, holder);
            } else {
                loadChipsImages(chipsView, holder);
            }
        } else {
            holder.capsuleText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
            holder.capsuleText.setCompoundDrawablePadding(0);
        }
        holder.capsuleText.setText(split[0]);
        // This tag is what the click listener from onCreateViewHolder hands to
        // OnChipsItemClickListener.
        holder.itemView.setTag(operateChips);
    }

    /**
     * Binds nothing here; subclasses such as ChipsViewAdapter override it.
     */
    @Override
    public void onBindViewHolder(BaseChipsViewAdapter.BaseViewHolder holder, int position) {
    }


    /**
     * bindLocalChips
     *
     * @param chipsView chipsView
     * @param holder holder
     */
    public void bindLocalChips(LocalChipsView chipsView, BaseChipsViewAdapter.BaseViewHolder holder) {
        int resourceId;
        // The dark or light resource id is picked from the current theme.
        if (IaUtils.isDarkThemeEnabled(context)) {
            resourceId = chipsView.getDarkResourceId();
        } else {
            resourceId = chipsView.getResourceId();
        }

        try {
            Drawable chipsDrawable = context.getResources().getDrawable(resourceId, null);
            // The bounds fix the icon at 16 by 16 dp. setCompoundDrawables uses these bounds
            // rather than the drawable's own size and puts the icon at the start of the text.
            Rect rect = new Rect(0, 0, VaUtils.dp2px(context, 16.0f), VaUtils.dp2px(context, 16.0f));
            chipsDrawable.setBounds(rect);
            holder.capsuleText.setCompoundDrawables(chipsDrawable, null, null, null);
            holder.capsuleText.setCompoundDrawablePadding((int) context.getResources().getDimension(R.dimen.cs_4_dp));
        } catch (Resources.NotFoundException exp) {
            VaLog.error(TAG, "Drawable not found:" + resourceId);
        }

    }

    /**
     * loadChipsImages
     *
     * @param chipsView chipsView
     * @param holder holder
     */
    public final void loadChipsImages(ChipsView chipsView, BaseChipsViewAdapter.BaseViewHolder holder) {
        String skinUrl;
        String iconUrl;
        // Dark-theme URLs are used when the dark theme is on. An empty URL skips that load and
        // leaves the current background or icon in place.
        if (IaUtils.isDarkThemeEnabled(context)) {
            skinUrl = chipsView.getDarkSkinUrl();
            iconUrl = chipsView.getDarkIconUrl();
        } else {
            skinUrl = chipsView.getSkinUrl();
            iconUrl = chipsView.getIconUrl();
        }
        VaLog.debug(TAG, "skinUrl: {}, iconUrl: {}", skinUrl, iconUrl);
        if (!TextUtils.isEmpty(skinUrl)) {
            // The skin goes onto the capsule layout as its background and the icon goes into the
            // text view. Both go through GlideUtils with a local drawable resource passed
            // alongside.
            GlideUtils.setNinePatchBackground(context, Uri.parse(skinUrl), R.drawable.bg_cloud_chips, holder.capsuleLayout);
        }
        if (!TextUtils.isEmpty(iconUrl)) {
            GlideUtils.displayDrawableTextView(context, Uri.parse(iconUrl), R.drawable.ic_cloud, holder.capsuleText);
        }
    }

    /**
     * get ViewHolder Position
     *
     * @param holder holder
     * @return position
     */
    public int getHolderPosition(RecyclerView.ViewHolder holder) {
        // Uses the layout position, which can differ from the adapter position while adapter
        // changes are pending.
        return holder.getLayoutPosition();
    }

    /**
     * 设置胶囊的监听.
     *
     * @param chipsListener chipsListener
     * @see OnChipsItemClickListener 点击胶囊的监听
     */
    public void setItemClickListener(OnChipsItemClickListener chipsListener) {
        this.itemClickListener = chipsListener;
    }

    public HelpTipsEntry getHelpTipsEntry() {
        return helpTipsEntry;
    }

    /**
     * 设置softShow状态并刷新列表.
     *
     * @param isShow 是否使用softShow背景
     */
    public void setSoftShow(boolean isShow) {
        // notifyDataSetChanged rebinds every item, so subclasses apply the new flag.
        this.softShow = isShow;
        notifyDataSetChanged();
    }

    /**
     * item点击事件.
     */
    public interface OnChipsItemClickListener {
        /**
         * 点击事件.
         * @param view view
         * @param operateChips operateChips
         * @param viewEntry viewEntry
         */
        void onItemClick(View view, OperateChips operateChips, ViewEntry viewEntry);
    }

    /**
     * viewHolder.
     */
    class BaseViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout capsuleLayout;

        public TextView capsuleText;

        public BaseViewHolder(View itemView) {
            super(itemView);
            capsuleLayout = itemView.findViewById(R.id.rl_help_recycler_capsule);

            capsuleText = (TextView) itemView.findViewById(R.id.btn_capsule);
            // In a half-screen session with the blur feature on, the capsule gets the half-screen
            // background when the holder is created. A later setBackgroundResource in a subclass's
            // bind replaces it.
            if (VoiceSession.isHalfScreen() && VoiceRouter.getService(EmuiService.class).getBlurFeatureEnabled()) {
                capsuleLayout.setBackgroundResource(R.drawable.bg_chips_capsule_half_screen);
            }
        }
    }
}
