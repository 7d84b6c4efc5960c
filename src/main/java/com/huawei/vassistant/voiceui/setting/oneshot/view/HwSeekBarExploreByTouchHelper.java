/*
 * Exposes each seek bar position as a virtual, checkable radio-button node, one per label, with
 * ids equal to progress values. The bar's width is split evenly into labels.length slots: a touch
 * x maps to a slot index, a node's bounds come from its slot, and a click action sets the bar's
 * progress to the node id. Each node is checked when its id equals the current progress.
 */
package com.huawei.vassistant.voiceui.setting.oneshot.view;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.customview.widget.ExploreByTouchHelper;

import com.huawei.uikit.hwseekbar.widget.HwSeekBar;
import com.huawei.vassistant.base.util.VaLog;

import java.util.List;

/**
 * 帮助类
 *
 */
public class HwSeekBarExploreByTouchHelper extends ExploreByTouchHelper {
    public HwSeekBar seekBar;

    /**
     * Its length sets the number of nodes and the slot width. The label at index i describes
     * progress value i.
     */
    public String[] labels;

    public HwSeekBarExploreByTouchHelper(@NonNull View view, String[] label) {
        super(view);
        labels = label;
        // seekBar is assigned only when the host view is a HwSeekBar.
        if (view instanceof HwSeekBar) {
            seekBar = (HwSeekBar) view;
        } else {
            VaLog.logWarning("HwSeekBarExploreByTouchHelper", "view is not instance of hwSeekBar!!");
        }
    }

    @Override
    public int getVirtualViewAt(float x, float y) {
        return getItemIndexAt(x);
    }

    @Override
    public void getVisibleVirtualViews(List<Integer> virtualViewIds) {
        if (virtualViewIds == null) {
            return;
        }
        for (int i = 0; i < labels.length; i++) {
            virtualViewIds.add(i);
        }
    }

    @Override
    public boolean onPerformActionForVirtualView(int virtualViewId, int action, @Nullable Bundle arguments) {
        if (virtualViewId == HOST_ID) {
            return false;
        }
        switch (action) {
            case AccessibilityNodeInfoCompat.ACTION_CLICK:
                // The click sets progress directly to the virtual id, so ids must match the bar's
                // progress values. The click event is then sent so services can announce the
                // change.
                seekBar.setProgress(virtualViewId);
                sendEventForVirtualView(virtualViewId, AccessibilityEvent.TYPE_VIEW_CLICKED);
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onPopulateNodeForVirtualView(int virtualViewId, AccessibilityNodeInfoCompat node) {
        if (node == null) {
            return;
        }
        node.setClassName(RadioButton.class.getName());
        node.setBoundsInParent(getItemBounds(virtualViewId));
        node.addAction(AccessibilityNodeInfoCompat.ACTION_CLICK);
        // Ids beyond the label array get no content description.
        if (labels.length > virtualViewId) {
            node.setContentDescription(labels[virtualViewId]);
        }
        node.setClickable(true);
        node.setCheckable(true);
        node.setChecked(virtualViewId == seekBar.getProgress());
    }

    public final int getItemWidth() {
        // Integer division: a 302-pixel bar with 3 labels gives slots 100 pixels wide.
        return Math.max(0, seekBar.getWidth() / labels.length);
    }

    public final Rect getItemBounds(int virtualViewId) {
        int x = (virtualViewId * getItemWidth());
        int endX = x + getItemWidth();
        // The first slot starts at 0, and the slot whose id equals the bar's max ends at the full
        // width. With a 302-pixel bar and a max of 2, id 2 spans 200 to 302 and takes the 2 pixels
        // lost to rounding.
        if (virtualViewId == 0) {
            x = 0;
        }
        if (virtualViewId == seekBar.getMax()) {
            endX = seekBar.getWidth();
        }
        Rect rect = new Rect();
        rect.set(x, 0, endX, seekBar.getHeight());
        return rect;
    }

    public final int getItemIndexAt(float x) {
        // With 100-pixel slots, x = 250 gives 2, and x = 350 gives 3, clamped to 2. A negative x
        // clamps to 0, and a zero slot width divides by 1 instead.
        return Math.min(labels.length - 1, Math.max(0, (int) x / (getItemWidth() == 0 ? 1 : getItemWidth())));
    }
}
