/*
 * Binds a list of sub cards into a RecyclerView, one row per sub card, where each row holds a
 * title and a vertical container filled with one item view for every item of every operation card
 * in that sub card. Binding walks sub card, then card, then item, and keeps the card being bound
 * in the cardData field, which createItemView and adjustDetailLayout read. Row margins and item
 * backgrounds depend on the row's place in the list and on whether there is only one sub card.
 * Button taps go to the presenter with the three indexes and are then reported, and
 * reportHolderShowing caches the titles of items on screen.
 */
package com.huawei.vassistant.platform.ui.operation.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.GlideUtils;
import com.huawei.vassistant.platform.ui.mainui.data.OperationCardData;
import com.huawei.vassistant.platform.ui.mainui.data.OperationItemData;
import com.huawei.vassistant.platform.ui.mainui.data.SubListCardData;
import com.huawei.vassistant.platform.ui.mainui.model.bean.ClickAction;
import com.huawei.vassistant.platform.ui.mainui.presenter.operationpage.OperationContract;
import com.huawei.vassistant.platform.ui.report.OperationClickEventReportBean;
import com.huawei.vassistant.platform.ui.report.OperationPageReportUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * 活动详情适配器
 */
public class OperationDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "OperationDetailAdapter";

    /**
     * Never null once the constructor has run with a non-null context, because a null list is
     * replaced by an empty one.
     */
    public List<SubListCardData> subCards;

    public Context context;

    /**
     * Card currently being bound; onBindViewHolder sets it before each createItemView call, which
     * reads it instead of taking it as an argument, so after a bind it holds the last card of the
     * last row bound.
     */
    public OperationCardData cardData;

    public OperationContract.Presenter presenter;

    /**
     * 构造方法
     *
     * @param context 当前上下文
     * @param subCards 子卡片数据
     * @param presenter 当前代理类
     */
    public OperationDetailAdapter(Context context, List<SubListCardData> subCards, OperationContract.Presenter presenter) {
        // A null context leaves every field unset, subCards included, so the adapter is only
        // usable when built with a non-null context.
        if (context == null) {
            return;
        }
        this.context = context;
        if (subCards == null) {
            this.subCards = new ArrayList<>();
        } else {
            this.subCards = subCards;
        }
        this.presenter = presenter;
    }

    /**
     * 上报当前展示的holder
     *
     * @param cardSet 当前界面
     * @param holder 当前界面holder
     */
    public void reportHolderShowing(int cardSet, RecyclerView.ViewHolder holder) {
        // Only holders made by this adapter carry the item container that reportShowingItems
        // walks; other holders are ignored.
        if (holder instanceof OperationDetailHolder) {
            reportShowingItems(cardSet, (OperationDetailHolder) holder);
        }
    }

    @Override
    public int getItemCount() {
        return subCards.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder.itemView != null) {
            holder.itemView.setTag(position);
        }
        VaLog.d(TAG, "operationCardData position : {}", subCards.get(position));
        if (position < 0 || position > subCards.size() - 1) {
            return;
        }
        if (!(holder instanceof OperationDetailHolder)) {
            return;
        }
        OperationDetailHolder operationDetailholder = (OperationDetailHolder) holder;
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewGroup.LayoutParams layoutParams = operationDetailholder.itemLayout.getLayoutParams();
        // Margins are set on every bind because holders are recycled: row 0 gets the cs_4_dp top
        // margin and other rows the top margin read from the layout; with three rows, row 2 gets
        // the cs_24_dp bottom margin while rows 0 and 1 keep the layout's, and a list of one row
        // keeps its default bottom margin.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutParams;
            if (position == 0) {
                params.topMargin = context.getResources().getDimensionPixelSize(R.dimen.cs_4_dp);
            } else {
                params.topMargin = operationDetailholder.defaultTopMargin;
            }
            if (position == subCards.size() - 1 && subCards.size() != 1) {
                params.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.cs_24_dp);
            } else {
                params.bottomMargin = operationDetailholder.defaultBottomMargin;
            }
            operationDetailholder.itemLayout.setLayoutParams(params);
        }
        // A recycled holder still contains the previous row's item views, so the container is
        // emptied before new ones are added.
        operationDetailholder.detailContainer.removeAllViews();
        for (int secondPosition = 0; secondPosition < subCards.get(position).getCards().size(); secondPosition++) {
            // Must be assigned before createItemView runs, since that method reads the card from
            // this field.
            cardData = (OperationCardData) subCards.get(position).getCards().get(secondPosition);
            operationDetailholder.titleText.setText(subCards.get(position).getCardTitle());
            // A null card or a card with a null item list adds no item views.
            int size = 0;
            if (cardData != null && cardData.getItems() != null) {
                size = cardData.getItems().size();
            }
            for (int itemPosition = 0; itemPosition < size; itemPosition++) {
                View view = createItemView(operationDetailholder, inflater, itemPosition, position, secondPosition);
                operationDetailholder.detailContainer.addView(view);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.items_operation_detail, parent, false);
        return new OperationDetailHolder(view);
    }

    /**
     * Caches the row's views and the margins its layout defines, so onBindViewHolder can restore
     * them after changing them for the first or last row.
     */
    private static class OperationDetailHolder extends RecyclerView.ViewHolder {
        public LinearLayout detailContainer;

        public LinearLayout itemLayout;

        public TextView titleText;

        public int defaultTopMargin;

        public int defaultBottomMargin;

        public OperationDetailHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.title_left);
            detailContainer = itemView.findViewById(R.id.operation_detail_ll);
            itemLayout = itemView.findViewById(R.id.item_operation_detail);
            // Both defaults stay 0 when the row's layout params carry no margins.
            ViewGroup.LayoutParams params = itemLayout.getLayoutParams();
            if (params instanceof ViewGroup.MarginLayoutParams) {
                defaultTopMargin = ((ViewGroup.MarginLayoutParams) params).topMargin;
                defaultBottomMargin = ((ViewGroup.MarginLayoutParams) params).bottomMargin;
            }
        }
    }

    /**
     * Walks the item views of one row and, for each that OperationPageReportUtils considers on
     * screen, passes its top title text to the content id cache; a null holder or container gives
     * a count of zero and nothing is cached.
     */
    public final void reportShowingItems(int cardSet, OperationDetailHolder holder) {
        int count = holder == null || holder.detailContainer == null ? 0 : holder.detailContainer.getChildCount();
        for (int itemIndex = 0; itemIndex < count; itemIndex++) {
            View itemView = holder.detailContainer.getChildAt(itemIndex);
            if (OperationPageReportUtils.isViewShowing(itemView)) {
                VaLog.d(TAG, "item is showing, cardset: {}, index: {}", cardSet, itemIndex);
                TextView textView = itemView.findViewById(R.id.home_card_item_info_top_tv);
                if (textView != null) {
                    String title = String.valueOf(textView.getText());
                    OperationPageReportUtils.cacheContentId(title);
                }
            }
        }
    }

    /**
     * Inflates one item view from the item at itemPosition of the current cardData; the icon,
     * subtitle, thumbnail and button are hidden when their data is missing, and the button only
     * appears when the item has a description. Visibility is settled before applyMinHeight runs,
     * because that method decides the height from it.
     */
    public final View createItemView(@NonNull OperationDetailHolder operationDetailHolder, LayoutInflater inflater, int itemPosition, int position, int secondPosition) {
        View view = inflater.inflate(R.layout.home_operation_detail_card_item__info, operationDetailHolder.detailContainer, false);
        OperationItemData itemData = (OperationItemData) cardData.getItems().get(itemPosition);
        ImageView startIv = view.findViewById(R.id.home_card_item_info_start_iv);
        TextView topTv = view.findViewById(R.id.home_card_item_info_top_tv);
        TextView bottomTv = view.findViewById(R.id.home_card_item_info_bottom_tv);
        ImageView endIv = view.findViewById(R.id.home_card_item_info_end_iv);
        View viewLine = view.findViewById(R.id.line);
        String icon = null;
        if (itemData.getIcon() != null) {
            icon = itemData.getIcon().getUrl();
        }
        if (TextUtils.isEmpty(icon)) {
            startIv.setVisibility(View.GONE);
        } else {
            GlideUtils.displayUrlImage(context, icon, startIv);
        }
        topTv.setText(itemData.getCardTitle());
        if (TextUtils.isEmpty(itemData.getSubTitle())) {
            bottomTv.setVisibility(View.GONE);
        } else {
            bottomTv.setText(itemData.getSubTitle());
        }
        if (itemData.getThumbnail() != null) {
            GlideUtils.displayUrlImage(context, itemData.getThumbnail().getUrl(), endIv);
        } else {
            endIv.setVisibility(View.GONE);
        }
        Button button = view.findViewById(R.id.home_card_item_info_button);
        if (TextUtils.isEmpty(itemData.getDescription())) {
            button.setVisibility(View.GONE);
        } else {
            button.setText(itemData.getDescription());
            // The lambda captures the three indexes at bind time, so the click reports this item
            // even if cardData later points at another card.
            button.setOnClickListener(clickedView -> reportButtonClick(itemPosition, position, secondPosition, itemData.getCardTitle()));
        }
        // Hides the divider under the last item; with three items only index 2 loses its line.
        if (cardData.getItems().size() - 1 == itemPosition) {
            viewLine.setVisibility(View.GONE);
        } else if (cardData.getItems().size() == 1) {
            viewLine.setVisibility(View.GONE);
        }
        RelativeLayout relativeLayout = view.findViewById(R.id.home_card_item_info_rl);
        RelativeLayout relativeLayoutDetail = view.findViewById(R.id.home_detail_card_item_info_rl);
        applyMinHeight(relativeLayout, startIv, bottomTv);
        adjustDetailLayout(operationDetailHolder, relativeLayoutDetail, itemPosition);
        return view;
    }

    /**
     * With a single sub card, each item view gets its own rounded background and padding, and the
     * container loses its side margins, plus a bottom margin when the card has one item; with
     * several sub cards the background goes on the whole container instead. Reads cardData, so it
     * must run while that field holds this item's card.
     */
    public final void adjustDetailLayout(@NonNull OperationDetailHolder operationDetailHolder, RelativeLayout relativeLayoutDetail, int itemPosition) {
        int paddingTop = context.getResources().getDimensionPixelSize(R.dimen.home_card_detail_item_padding_top);
        int paddingBottom = context.getResources().getDimensionPixelSize(R.dimen.home_card_detail_item_padding_bottom);
        int paddingStart = context.getResources().getDimensionPixelSize(R.dimen.home_card_detail_item_padding_start);
        int paddingEnd = context.getResources().getDimensionPixelSize(R.dimen.home_card_detail_item_padding_end);
        if (subCards.size() == 1) {
            relativeLayoutDetail.setBackground(context.getDrawable(R.drawable.operation_detail_card_item_bg));
            relativeLayoutDetail.setPadding(paddingStart, paddingTop, paddingEnd, paddingBottom);
            ViewGroup.LayoutParams params = operationDetailHolder.detailContainer.getLayoutParams();
            if (params instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) params;
                linearLayoutParams.setMarginStart(0);
                linearLayoutParams.setMarginEnd(0);
                if (cardData.getItems().size() == 1) {
                    linearLayoutParams.setMargins(0, 0, 0, context.getResources().getDimensionPixelSize(R.dimen.home_card_detail_item_margin_bottom));
                }
                operationDetailHolder.detailContainer.setLayoutParams(params);
            }
        } else {
            operationDetailHolder.detailContainer.setBackground(context.getDrawable(R.drawable.operation_detail_card_item_bg));
        }
    }

    /**
     * Picks a minimum height from what is visible: no icon and no subtitle gives the 48 size, a
     * subtitle without an icon gives the 64 size, and a visible icon gives the 72 size, since that
     * check runs last and overrides the others.
     */
    public final void applyMinHeight(RelativeLayout relativeLayout, ImageView startIv, TextView bottomTv) {
        if (startIv.getVisibility() == View.GONE && bottomTv.getVisibility() == View.GONE) {
            relativeLayout.setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.home_card_list_height_48));
        }
        if (startIv.getVisibility() == View.GONE && bottomTv.getVisibility() == View.VISIBLE) {
            relativeLayout.setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.home_card_list_height_64));
        }
        if (startIv.getVisibility() == View.VISIBLE) {
            relativeLayout.setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.home_card_list_height_72));
        }
    }

    /**
     * The presenter handles the tap first; the report's action type is derived from the
     * ClickAction it returns, and its position is the card index within the sub card.
     */
    public final void reportButtonClick(int itemPosition, int position, int secondPosition, String cardTitle) {
        Optional<ClickAction> clickAction = presenter.onCardButtonClick(position, secondPosition, itemPosition);
        OperationClickEventReportBean clickEventReportBean = new OperationClickEventReportBean("2", "", "", "1", cardTitle);
        clickEventReportBean.setPosition(secondPosition);
        String clickName = OperationPageReportUtils.getActionType(clickAction);
        clickEventReportBean.setActionType(clickName);
        VaLog.d(TAG, "tryButtonClick:{}", clickName);
        OperationPageReportUtils.reportClickEvent(clickEventReportBean);
    }
}
