/*
 * Shows an operation card as a list of items inside the card view. bindEntry finds the list view,
 * gives it a new OperationCardViewAdapter built from the entry, and calls configureLayout.
 * configureLayout picks a two-column grid on tablets and expanded foldables and a vertical list
 * elsewhere, then makes the list background partly transparent. A chain animation helper is then
 * attached to the list and stored on the entry. refreshItemViews reads the adapter from the stored
 * list, so it does nothing until bindEntry has bound one.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.operationcard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.uikit.hwrecyclerview.widget.HwChainAnimationHelper;
import com.huawei.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.view.widget.OperationCardSpaceItemDecoration;

import java.util.Optional;

/**
 * OperationCardViewHolder
 */
public class OperationCardViewHolder extends BaseViewHolder {
    /**
     * Set by bindEntry. It is null before the first bind or when the layout has no
     * operation_card_rl view, and configureLayout and refreshItemViews return early in that case.
     */
    public HwRecyclerView recyclerView;

    public LinearLayout cardLayout;

    /**
     * Created only once, the first time grid mode is configured, and reused afterwards, so later
     * grid binds re-add the same instance.
     */
    public RecyclerView.ItemDecoration spaceItemDecoration;

    /**
     * constructor of OperationCardViewHolder
     *
     * @param itemView view of the holder
     * @param context context to use
     */
    public OperationCardViewHolder(@NonNull View itemView, Context context) {
        super(itemView, context);
    }

    /**
     * Empty when no list is bound, when it has no adapter, or when its adapter is of another type,
     * so callers need no cast or null check.
     */
    public final Optional<OperationCardViewAdapter> getOperationAdapter() {
        return Optional.ofNullable(this.recyclerView)
                .map(HwRecyclerView::getAdapter)
                .filter(OperationCardViewAdapter.class::isInstance)
                .map(OperationCardViewAdapter.class::cast);
    }

    /**
     * Passes every adapter position, with the view holder the list currently has for it, to
     * reportCardShown. A position that is not laid out gets a null holder from
     * findViewHolderForAdapterPosition.
     */
    public void refreshItemViews() {
        // refresh the item views so they match the adapter's data
        OperationCardViewAdapter operationAdapter = getOperationAdapter().orElse(null);
        if (operationAdapter == null) {
            return;
        }
        for (int i = 0, count = operationAdapter.getItemCount(); i < count; ++i) {
            operationAdapter.reportCardShown(i, recyclerView.findViewHolderForAdapterPosition(i));
        }
    }

    @Override
    public void bindEntry(ViewEntry viewEntry) {
        // Entries of any other type are ignored, and the previous binding stays in place.
        if (viewEntry instanceof OperationCardViewEntry) {
            OperationCardViewEntry viewEntryCard = (OperationCardViewEntry)viewEntry;

            // get reference of the sub views
            View view = this.itemView;
            if (view != null) {
                this.recyclerView = view.findViewById(R.id.operation_card_rl);
            }

            // Without the list view, the adapter, layout and animation setup are all skipped.
            if (recyclerView == null) {
                return;
            }

            // create and binding the adapter
            OperationCardViewAdapter adapter =
                new OperationCardViewAdapter(context, viewEntryCard, viewInterface);
            // A new adapter is built on every bind, so nothing from an earlier entry's adapter
            // carries over.
            recyclerView.setAdapter(adapter);
            // disable the overscroll effect
            recyclerView.enableOverScroll(false);

            // Must run before the layout manager is read below, because configureLayout replaces
            // the layout manager.
            configureLayout(viewEntryCard);

            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // GridLayoutManager extends LinearLayoutManager, so this branch runs for both layouts
            // that configureLayout can set.
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                int spaceDefault = AppConfig.getAppContext().getResources()
                        .getDimensionPixelOffset(R.dimen.margin_18dp);
                // The spacing is read from the margin_18dp dimension through the application
                // context, not through the holder's context.
                HwChainAnimationHelper helper = new HwChainAnimationHelper(spaceDefault, 0);
                helper.attachToRecyclerView(recyclerView, linearLayoutManager);
                // Kept on the entry so that code holding the entry can reach the helper attached
                // to this list.
                viewEntryCard.setHelper(helper);
            }
        }
    }

    public final void configureLayout(OperationCardViewEntry viewEntryCard) {
        // Looked up on every call, even when the list is null, because the grid decoration is
        // built from it.
        cardLayout = itemView.findViewById(R.id.home_operation_card_ll);
        if (recyclerView == null) {
            return;
        }
        // set layout according to different form
        if (IaUtils.isTablet() || IaUtils.isFoldableExpanded()) {
            // these forms use grid layout
            final int columnSize = 2;
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, columnSize);
            recyclerView.setLayoutManager(gridLayoutManager);
            if (spaceItemDecoration == null) {
                spaceItemDecoration = new OperationCardSpaceItemDecoration(context, cardLayout);
            }

            // add space item decoration to each grid item, if necessary
            removeFirstItemDecoration(recyclerView);
            // The decoration at index 0 was removed just above, so repeated grid binds keep one
            // spacing decoration instead of adding one per bind.
            recyclerView.addItemDecoration(spaceItemDecoration);
        } else {
            // linear layout for each form not in the list above
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context,
                    LinearLayoutManager.VERTICAL, false);
            // The first decoration is removed next, which drops the grid spacing when a list that
            // was in grid mode switches back to vertical.
            recyclerView.setLayoutManager(linearLayoutManager);

            // remove space item decorations from recyclerview, if necessary
            removeFirstItemDecoration(recyclerView);
        }
        Drawable drawable = recyclerView.getBackground();
        if (drawable != null) {
            // 204 of 255 is about 80% opacity. mutate() gives this view its own drawable state, so
            // the alpha change does not reach other views that share the same resource.
            drawable.mutate().setAlpha(204); // 0XCC 80%
            recyclerView.setBackground(drawable);
        }
    }

    /**
     * Removes only the decoration at index 0, and does nothing when the list has none. Any further
     * decorations stay.
     */
    public final void removeFirstItemDecoration(RecyclerView recyclerView) {
        if (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(0);
        }
    }
}
