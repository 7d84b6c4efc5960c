/*
 * RecyclerView adapter for a horizontal set of operation cards, taken from an
 * OperationCardViewEntry's SubListCardData. Each bind fills a card's header image, title and
 * subtitle, and builds one row per item inside infoLayout. Because holders are recycled, every
 * bind first clears the rows, titles and layout listener from the previous position. Card and
 * button clicks go to the presenter, when the conversation view provides one, to get an action
 * type. Each click is then reported. A layout-change listener on each card reports an exposure
 * whenever the card is laid out and showing.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.operationcard;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;
import com.huawei.uikit.phone.hwadvancedcardview.widget.HwAdvancedCardView;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.GlideUtils;
import com.huawei.vassistant.platform.ui.interaction.api.template.ConversationViewInterface;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.data.OperationCardData;
import com.huawei.vassistant.platform.ui.mainui.data.OperationItemData;
import com.huawei.vassistant.platform.ui.mainui.data.SubListCardData;
import com.huawei.vassistant.platform.ui.mainui.presenter.operationpage.OperationContract;
import com.huawei.vassistant.platform.ui.report.OperationClickEventReportBean;
import com.huawei.vassistant.platform.ui.report.OperationPageReportUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * OperationCardViewAdapter
 *
 */
public class OperationCardViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "OperationCardViewAdapter";

    public Context context;
    public ViewEntry viewEntry;
    public SubListCardData subListCardData;
    public List<OperationCardData> cardDataList;
    /**
     * Empty when the conversation view is not an OperationContract.View or has no presenter; click
     * reports then use the default action type "2".
     */
    public Optional<OperationContract.Presenter> presenter;
    /**
     * Refreshed from the view entry on each click before it is passed to the presenter.
     */
    public int cardSetIndex;

    public OperationCardViewAdapter(Context context, OperationCardViewEntry viewEntry,
                                    ConversationViewInterface conversationViewInterface) {
        this.context = context;
        this.viewEntry = viewEntry;
        this.subListCardData = viewEntry.getSubListCardData();
        this.cardDataList = viewEntry.getOperationCardDataList();
        if (conversationViewInterface instanceof OperationContract.View) {
            this.presenter = Optional.ofNullable(((OperationContract.View) conversationViewInterface).getPresenter());
        } else {
            this.presenter = Optional.empty();
        }
    }

    @Override
    public int getItemCount() {
        return cardDataList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Skips positions outside the list and binds nothing when there is no sublist data,
        // because the report calls need its title.
        if (position < 0 || position > cardDataList.size() - 1 || subListCardData == null) {
            return;
        }

        if (viewHolder instanceof OperationCardViewHolder) {
            OperationCardViewHolder holder = (OperationCardViewHolder) viewHolder;
            String imageUrl = cardDataList.get(position).getImage() != null
                    ? cardDataList.get(position).getImage().getUrl() : null;
            loadCardImage(holder, imageUrl);
            holder.titleView.setText(cardDataList.get(position).getCardTitle());
            holder.subTitleView.setText(cardDataList.get(position).getSubTitle());
            setTextSizes(holder.titleView, holder.subTitleView);
            holder.cardView.setTag(position);
            // The listener captures this bind's position, so a recycled holder gets a new listener
            // on each bind. Clicks that IaUtils reports as quick repeats are dropped before
            // anything is reported.
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (IaUtils.isQuickRepeatClick()) {
                        VaLog.logW(TAG, "click skill item too fast");
                        return;
                    }
                    VaLog.logIfEnabled(TAG, "itemClick");
                    reportCardClick(position);
                }
            });

            List<OperationItemData> operationItemDataList = cardDataList.get(position).getItems();
            // A recycled holder may still show rows, titles and a layout listener from another
            // card. Clearing them here stops stale exposure reports, and this card then gets no
            // layout-driven exposure report.
            if (operationItemDataList.size() == 0) {
                VaLog.logIfEnabled(TAG, "operationItemDataList size is 0");
                holder.infoLayout.removeAllViews();
                holder.itemTitles = new ArrayList<>();
                holder.cardView.removeOnLayoutChangeListener(holder.layoutChangeListener);
                holder.layoutChangeListener = null;
                return;
            }
            bindOperationItems(holder, operationItemDataList, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(getItemLayoutId(), parent, false);
        return createItemViewHolder(itemView);
    }

    public final int getItemLayoutId() {
        return R.layout.home_operation_card_item;
    }

    public final RecyclerView.ViewHolder createItemViewHolder(View itemView) {
        return new OperationCardViewHolder(itemView);
    }

    /**
     * Any scale above 1.0 counts as large. The scale is read from the app context's configuration,
     * not from the adapter's context.
     */
    public final boolean isLargeFontScale() {
        float fontScale = AppConfig.getAppContext().getResources().getConfiguration().fontScale;
        return fontScale > 1.0f;
    }

    /**
     * Large font scales use the fixed operation_home dimensions instead of the body1/body3 text
     * sizes, so the titles use the set size in pixels.
     */
    public final void setTextSizes(TextView titleView, TextView subTitleView) {
        if (isLargeFontScale()) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    AppConfig.getAppContext().getResources().getDimension(R.dimen.operation_home_title));
            subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    AppConfig.getAppContext().getResources().getDimension(R.dimen.operation_home_subtitle));
        } else {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    AppConfig.getAppContext().getResources().getDimension(R.dimen.emui_text_size_body1));
            subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    AppConfig.getAppContext().getResources().getDimension(R.dimen.emui_text_size_body3));
        }
    }

    /**
     * Rows are rebuilt from scratch on every bind. itemTitles gets only the titles of rows that
     * were actually added, in display order, for exposure reports. The old listener is removed
     * before the new one is added, so each card view keeps one listener, tied to the latest
     * position.
     */
    public final void bindOperationItems(
            OperationCardViewHolder holder, List<OperationItemData> operationItemDataList, final int position) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        holder.infoLayout.removeAllViews();
        List<String> itemTitles = new ArrayList<>(operationItemDataList.size());
        for (int i = 0; i < operationItemDataList.size(); i++) {
            View itemView = createItemView(holder, operationItemDataList, layoutInflater, i, position);
            if (itemView != null) {
                holder.infoLayout.addView(itemView);
                itemTitles.add(operationItemDataList.get(i).getCardTitle());
            }
        }
        holder.itemTitles = itemTitles;
        holder.cardView.removeOnLayoutChangeListener(holder.layoutChangeListener);
        holder.layoutChangeListener = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            VaLog.logIfEnabled(TAG, "onLayoutChange: {}", position);
            reportShowIfVisible(position, holder);
        };
        holder.cardView.addOnLayoutChangeListener(holder.layoutChangeListener);
    }

    public void reportCardShown(int position, RecyclerView.ViewHolder holder) {
        if (holder instanceof OperationCardViewHolder) {
            reportShowIfVisible(position, (OperationCardViewHolder) holder);
        }
    }

    /**
     * Reports nothing for positions outside the list or for cards that OperationPageReportUtils
     * says are not showing. Otherwise it caches the card, then reports it, with the sublist title,
     * position, card title and item titles.
     */
    public final void reportShowIfVisible(int position, OperationCardViewHolder holder) {
        if (position >= 0 && (position < cardDataList.size())) {
            if (OperationPageReportUtils.isViewShowing(holder.cardView)) {
                VaLog.logIfEnabled(TAG, "is showing: {}", position);
                OperationPageReportUtils.cacheDisplayedCard(
                    subListCardData.getCardTitle(), position, cardDataList.get(position).getCardTitle(), holder.itemTitles);
                OperationPageReportUtils.reportDisplayedCard(
                    subListCardData.getCardTitle(), position, cardDataList.get(position).getCardTitle(), holder.itemTitles);
            }
        }
    }

    /**
     * Returns null, and the row is skipped, when the inflated root is not a RelativeLayout. Each
     * row is inflated fresh, so views are hidden with GONE and never need to be set back to
     * VISIBLE. The divider line is hidden on the first row so lines only separate rows.
     */
    public final View createItemView(OperationCardViewHolder holder,
                                List<OperationItemData> operationItemDataList,
                                LayoutInflater layoutInflater, int index, int position) {
        View itemView = layoutInflater.inflate(R.layout.home_operation_card_item__info, holder.infoLayout, false);
        if (!(itemView instanceof RelativeLayout)) {
            return null;
        }
        OperationItemData operationItemData = operationItemDataList.get(index);
        VaLog.logIfEnabled(TAG, "operationItemData : {}", operationItemData);
        ImageView iconImg = itemView.findViewById(R.id.home_card_item_info_start_iv);
        TextView titleView = itemView.findViewById(R.id.home_card_item_info_top_tv);
        TextView contentView = itemView.findViewById(R.id.home_card_item_info_bottom_tv);
        ImageView imgEnd = itemView.findViewById(R.id.home_card_item_info_end_iv);
        View line = itemView.findViewById(R.id.line);

        String iconUrl = operationItemData.getIcon() != null ? operationItemData.getIcon().getUrl() : null;
        if (TextUtils.isEmpty(iconUrl)) {
            iconImg.setVisibility(View.GONE);
        } else {
            GlideUtils.displayUrlImage(context, iconUrl, iconImg);
        }

        titleView.setText(operationItemData.getCardTitle());
        if (TextUtils.isEmpty(operationItemData.getSubTitle())) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setText(operationItemData.getSubTitle());
        }

        if (operationItemData.getThumbnail() != null) {
            GlideUtils.displayUrlImage(context, operationItemData.getThumbnail().getUrl(), imgEnd);
        } else {
            imgEnd.setVisibility(View.GONE);
        }

        Button button = itemView.findViewById(R.id.home_card_item_info_button);
        // Only a null description hides the button; an empty string still shows an empty button.
        if (operationItemData.getDescription() == null) {
            button.setVisibility(View.GONE);
        } else {
            button.setText(operationItemData.getDescription());
            button.setOnClickListener(tempView -> reportButtonClick(position, index, operationItemData.getCardTitle()));
        }

        if (index == 0) {
            line.setVisibility(View.GONE);
        }
        RelativeLayout relativeLayout = itemView.findViewById(R.id.home_card_item_info_rl);
        setItemMinHeight(relativeLayout, iconImg, contentView);
        return itemView;
    }

    /**
     * The minimum row height follows what is shown. No icon and no subtitle gives 48, no icon with
     * a subtitle gives 64, and an icon gives 72 whether or not a subtitle is shown. The checks run
     * in order, and a later match overrides an earlier one.
     */
    public final void setItemMinHeight(RelativeLayout rlLayout, ImageView iconImg, TextView description) {
        if (iconImg.getVisibility() == View.GONE && description.getVisibility() == View.GONE) {
            rlLayout.setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.home_card_list_height_48));
        }
        if (iconImg.getVisibility() == View.GONE && description.getVisibility() == View.VISIBLE) {
            rlLayout.setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.home_card_list_height_64));
        }
        if (iconImg.getVisibility() == View.VISIBLE) {
            rlLayout.setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.home_card_list_height_72));
        }
    }

    /**
     * The action type defaults to "2". It changes only when the entry is an OperationCardViewEntry
     * and a presenter exists. In that case, the presenter's button-click result is mapped through
     * getActionType, and a null mapping falls back to "2". The click event, carrying the item
     * index and item title, is reported only for an in-range card, followed by a page-end report.
     */
    public final void reportButtonClick(int cardIdx, int itemIdx, String itemTitle) {
        VaLog.logIfEnabled(TAG, "tryButtonClick");
        String traceId = "2";
        if (viewEntry instanceof OperationCardViewEntry) {
            cardSetIndex = ((OperationCardViewEntry) viewEntry).getCardSetIndex();
            traceId = presenter.map(cardPresenter -> OperationPageReportUtils.getActionType(
                    cardPresenter.onCardButtonClick(cardSetIndex, cardIdx, itemIdx)))
                    .orElse("2");
        }
        if (cardIdx < cardDataList.size()) {
            OperationClickEventReportBean clickBean = new OperationClickEventReportBean("1",
                    subListCardData.getCardTitle(), cardDataList.get(cardIdx).getCardTitle(),
                    "1", itemTitle);
            clickBean.setIndex(itemIdx);
            clickBean.setActionType(traceId);
            OperationPageReportUtils.reportClickEvent(clickBean);
            OperationPageReportUtils.reportPageEnd("2");
        }
    }

    /**
     * Works like reportButtonClick, but asks the presenter about a card click and reports the card
     * index with an empty item title.
     */
    public final void reportCardClick(int cardIdx) {
        String traceId = "2";
        if (viewEntry instanceof OperationCardViewEntry) {
            cardSetIndex = ((OperationCardViewEntry) viewEntry).getCardSetIndex();
            traceId = presenter.map(cardPresenter -> OperationPageReportUtils.getActionType(
                    cardPresenter.onCardClick(cardSetIndex, cardIdx))).orElse("2");
        }
        if (cardIdx < cardDataList.size()) {
            OperationClickEventReportBean clickBean = new OperationClickEventReportBean(
                    "1",
                    subListCardData.getCardTitle(), cardDataList.get(cardIdx).getCardTitle(),
                    "2", "");
            clickBean.setIndex(cardIdx);
            clickBean.setActionType(traceId);
            OperationPageReportUtils.reportClickEvent(clickBean);
            OperationPageReportUtils.reportPageEnd("2");
        }
    }

    /**
     * With a URL, the image height is set to width / 2.3333333 once the view is measured; for
     * example, a 700 px width gives 300 px. The image is then loaded with 16 dp top corners and
     * square bottom corners. Without a URL, any pending Glide load and the old drawable are
     * cleared, so a recycled holder shows no stale image.
     */
    public final void loadCardImage(OperationCardViewHolder holder, String imageUrl) {
        if (imageUrl != null) {
            holder.operationImage.setVisibility(View.VISIBLE);
            // The pre-draw listener waits for a measured width, removes itself so the resize runs
            // once per load, and returns true so drawing continues.
            holder.operationImage.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    int imageWidth = holder.operationImage.getMeasuredWidth();
                    ViewGroup.LayoutParams lp = holder.operationImage.getLayoutParams();
                    lp.height = (int) (imageWidth / 2.3333333f);
                    holder.operationImage.setLayoutParams(lp);
                    holder.operationImage.getViewTreeObserver().removeOnPreDrawListener(this);
                    float topLeftRadius = IaUtils.dpToPx(context, 16.0f);
                    float topRightRadius = IaUtils.dpToPx(context, 16.0f);
                    float bottomRightRadius = 0;
                    float bottomLeftRadius = 0;
                    GranularRoundedCorners corners = new GranularRoundedCorners(
                            topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius);
                    GlideUtils.displayRoundCornerImage(
                        context, imageUrl, holder.operationImage, corners);
                    return true;
                }
            });
        } else {
            Glide.with(holder.operationImage).clear(holder.operationImage);
            holder.operationImage.setImageDrawable(null);
            holder.operationImage.setVisibility(View.GONE);
        }
    }

    /**
     * itemTitles and layoutChangeListener start as null and are filled by bindOperationItems; the
     * empty-items path replaces them with an empty list and null.
     */
    private static class OperationCardViewHolder extends RecyclerView.ViewHolder {
        public HwAdvancedCardView cardView;
        public ImageView operationImage;
        public TextView titleView;
        public TextView subTitleView;
        public List<String> itemTitles;
        public LinearLayout infoLayout;
        public View.OnLayoutChangeListener layoutChangeListener;

        public OperationCardViewHolder(@NonNull View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.home_operation_card_view);
            operationImage = itemView.findViewById(R.id.item_operation_iv);
            titleView = itemView.findViewById(R.id.card_title);
            subTitleView = itemView.findViewById(R.id.sub_title);
            infoLayout = itemView.findViewById(R.id.item_operation_info_ll);
        }
    }
}
