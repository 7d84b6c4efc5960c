package com.huawei.uikit.phone.hwscrollbarview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for HwScrollbarView of the Huawei UI kit
 * (com.huawei.uikit.phone.hwscrollbarview.widget.HwScrollbarView), which no registry serves: draws
 * a thumb showing the visible part of the list that it is bound to, redrawn as the list scrolls.
 */
public class HwScrollbarView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RecyclerView recyclerView;

    public HwScrollbarView(Context context) {
        super(context);
        paint.setColor(Color.GRAY);
    }

    public HwScrollbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
    }

    /**
     * Follows the given list.
     *
     * @param list the list whose position is shown
     */
    public void bind(RecyclerView list) {
        recyclerView = list;
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                invalidate();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (recyclerView == null) {
            return;
        }
        int range = recyclerView.computeVerticalScrollRange();
        int extent = recyclerView.computeVerticalScrollExtent();
        if (range <= 0 || extent >= range) {
            return;
        }
        float top = getHeight() * recyclerView.computeVerticalScrollOffset() / (float) range;
        float bottom = top + getHeight() * extent / (float) range;
        canvas.drawRect(0, top, getWidth(), bottom, paint);
    }
}
