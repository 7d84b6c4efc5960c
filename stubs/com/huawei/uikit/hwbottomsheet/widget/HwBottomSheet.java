package com.huawei.uikit.hwbottomsheet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for HwBottomSheet of the Huawei UI kit (com.huawei.uikit.hwbottomsheet.widget.HwBottomSheet),
 * which no registry serves: a plain FrameLayout holding the sheet's state (collapsed, anchored at a
 * fraction of its height, expanded) and telling its listeners when the state changes. It does not
 * animate or drag.
 */
public class HwBottomSheet extends FrameLayout {
    /**
     * Where the sheet rests.
     */
    public enum SheetState {
        EXPANDED, COLLAPSED, ANCHORED, HIDDEN, DRAGGING
    }

    /**
     * Told of the sheet's moves and state changes.
     */
    public interface SheetSlideListener {
        void onSheetSlide(android.view.View sheet, float slideOffset);

        void onSheetStateChanged(android.view.View sheet, SheetState oldState, SheetState newState);
    }

    private final List<SheetSlideListener> listeners = new ArrayList<>();
    private SheetState sheetState = SheetState.COLLAPSED;
    private float anchorPoint = 1.0F;
    private int sheetHeight;
    private boolean isTouchEnabled = true;
    private boolean isForceShowIndicate;
    private boolean isDisallowIntercept;

    public HwBottomSheet(Context context) {
        super(context);
    }

    public HwBottomSheet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addSheetSlideListener(SheetSlideListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setSheetState(SheetState state) {
        if (state == null || state == sheetState) {
            return;
        }
        SheetState oldState = sheetState;
        sheetState = state;
        float offset = state == SheetState.EXPANDED ? 1.0F : state == SheetState.ANCHORED ? anchorPoint : 0.0F;
        for (SheetSlideListener listener : new ArrayList<>(listeners)) {
            listener.onSheetSlide(this, offset);
            listener.onSheetStateChanged(this, oldState, state);
        }
    }

    public float getAnchorPoint() {
        return anchorPoint;
    }

    public void setAnchorPoint(float anchorPoint) {
        this.anchorPoint = anchorPoint;
    }

    public void setSheetHeight(int sheetHeight) {
        this.sheetHeight = sheetHeight;
    }

    public void setForceShowIndicateEnabled(boolean enabled) {
        isForceShowIndicate = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        isTouchEnabled = enabled;
    }

    public void setDisallowInterceptTouchEvent(boolean disallow) {
        isDisallowIntercept = disallow;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isTouchEnabled || isDisallowIntercept) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
