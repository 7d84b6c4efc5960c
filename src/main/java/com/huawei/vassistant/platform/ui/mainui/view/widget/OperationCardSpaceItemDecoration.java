/*
 * Gives items of a two-column RecyclerView half the home card margin on the side that faces the
 * other column, flipped for right-to-left layouts. The two half margins together make one full
 * margin between the cards. The layout direction is read from the view passed to the constructor,
 * not from each item.
 */
package com.huawei.vassistant.platform.ui.mainui.view.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.R;

public class OperationCardSpaceItemDecoration extends RecyclerView.ItemDecoration {
    public Context context;

    public View view;

    public OperationCardSpaceItemDecoration(Context context, View view) {
        this.context = context;
        this.view = view;
    }

    /**
     * Applies the left and right spacing of an item.
     *
     * @param rect        outRect
     * @param position    Retrieves the position in the list of objects.
     * @param spaceSize   spaceSize
     * @param isRTLScreen The current layout direction
     */
    public final void applySpacing(@NonNull Rect rect, int position, int spaceSize, boolean isRTLScreen) {
        // Even positions are column 1 and odd positions are column 2; for example, position 5
        // gives 5 % 2 + 1 = 2. In LTR, column 1 gets right spacing and column 2 gets left spacing.
        // RTL swaps them so the gap stays between the cards.
        int currentColumn = position % 2 + 1;
        boolean isOperationalCardRight = currentColumn == 2;
        if (isOperationalCardRight) {
            rect.left = isRTLScreen ? 0 : spaceSize;
            rect.right = isRTLScreen ? spaceSize : 0;
        } else {
            rect.left = isRTLScreen ? spaceSize : 0;
            rect.right = isRTLScreen ? 0 : spaceSize;
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
        @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Without a context or view, the offsets keep the superclass values.
        if (this.view == null || context == null) {
            return;
        }
        // NO_POSITION (-1) gives -1 % 2 + 1 = 0 in Java, which takes the first-column branch.
        int itemPosition = parent.getChildAdapterPosition(view);
        // Each card gets half the margin; for example, a 16 px margin gives 8 px per card and 16
        // px between them.
        int intervals = context.getResources().getDimensionPixelSize(R.dimen.home_card_item_margin) / 2;
        int currentScreenDirection = this.view.getLayoutDirection();
        VaLog.d("OperationCardSpaceItemDecoration",
            "currentScreenDirection : {}", currentScreenDirection);
        // Any direction other than LTR is treated as RTL.
        if (currentScreenDirection == View.LAYOUT_DIRECTION_LTR) {
            applySpacing(outRect, itemPosition, intervals, false);
        } else {
            applySpacing(outRect, itemPosition, intervals, true);
        }
    }
}
