/*
 * Abstract RecyclerView holder for one card. The constructor makes the item background 80% opaque.
 * bindEntry stores the entry on the view and then hands it to the subclass's bind. calculateHeight
 * measures the item for a given width, and enableChildViewBlur walks the view tree to switch blur
 * on or off. setFloatViewMode sets a flag that subclasses can read.
 */
package com.huawei.vassistant.platform.ui.mainui.view.adapter.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.entry.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.view.customview.WindowBlurView;

import huawei.android.widget.effect.engine.HwBlurEngine;

/**
 * Base ViewHolder, Card.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    public static final String TAG = "BaseViewHolder";

    /**
     * Blur type given to every WindowBlurView that enableChildViewBlur reaches.
     */
    public static final HwBlurEngine.BlurType DEFAULT_BLUR_TYPE = HwBlurEngine.BlurType.LightBlur;
    /**
     * Reason values that bindEntry passes on unchanged to bind.
     */
    public static final String REASON_BIND_ITEM = "bind_item";
    public static final String REASON_CALC_HEIGHT = "clac_height";
    public static final String REASON_UPDATE_ITEM = "update_item";

    public Context mContext;
    public View mView;

    public boolean mIsFloatViewMode = false;

    public BaseViewHolder(Context context, View itemView) {
        super(itemView);
        mContext = context;
        mView = itemView;
        Drawable background = mView.getBackground();
        if (null != background) {
            // mutate() gives this view its own drawable state, so the alpha change does not reach
            // other views that share the same resource drawable. 204 of 255 is 80% opacity.
            background.mutate().setAlpha(204);
            mView.setBackground(background);
        }
    }

    /**
     * bindEntry
     *
     * @param entry  entry
     * @param reason reason
     */
    public void bindEntry(ViewEntry entry, String reason) {
        // The entry is stored as a tag under baseviewholder_view_tag before bind runs, so code
        // that holds only the view can get the entry back.
        mView.setTag(R.id.baseviewholder_view_tag, entry);

        bind(entry, reason);
    }

    /**
     * calculateHeight
     *
     * @param parentWidth parentWidth
     * @return height
     */
    public int calculateHeight(int parentWidth) {
        VaLog.debug(TAG, "calculateHeight parentWidth = {}", parentWidth);

        // AT_MOST caps the width at parentWidth; for example, 1080 lets the view be at most 1080
        // px wide. A height spec of 0 is UNSPECIFIED mode, so the view takes whatever height its
        // content needs.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.AT_MOST);
        int heightMeasureSpec = 0;
        try {
            mView.measure(widthMeasureSpec, heightMeasureSpec);
            // From here the variable holds the measured height in pixels, not a spec. If measure
            // throws IllegalStateException it stays 0, and 0 is returned.
            heightMeasureSpec = mView.getMeasuredHeight();
        } catch (IllegalStateException e) {
            VaLog.error(TAG, "calculateHeight measure fail mView = " + mView);
        }
        VaLog.debug(TAG, "calculateHeight height = {}", heightMeasureSpec);
        return heightMeasureSpec;
    }

    /**
     * Recursive: handles parent, then every descendant. A WindowBlurView gets the default blur
     * type, a corner radius from blur_corner and the enable flag. Any other non-null view gets a
     * transparent background only when enabling; disabling leaves its background as it is.
     */
    public void enableChildViewBlur(View parent, boolean enable) {
        if (parent != null) {
            VaLog.debug(TAG, "parent = {}", parent.getClass().getSimpleName());
        }

        if (parent instanceof WindowBlurView) {
            VaLog.debug(TAG, "enableChildViewBlur");
            WindowBlurView blurView = (WindowBlurView) parent;
            blurView.setBlurType(DEFAULT_BLUR_TYPE);
            blurView.setRadius(mContext.getResources().getDimensionPixelSize(R.dimen.blur_corner));
            blurView.setTargetViewBlurEnable(enable);
        } else {
            if (enable && parent != null) {
                parent.setBackgroundColor(Color.TRANSPARENT);
            } else {
                VaLog.debug(TAG, "enableChildViewBlur do nothing");
            }
        }

        // Only a ViewGroup has children to descend into, so null and leaf views end the recursion
        // here.
        if (!(parent instanceof ViewGroup)) {
            return;
        }

        ViewGroup vieGroup = (ViewGroup) parent;
        int childCount = vieGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            enableChildViewBlur(vieGroup.getChildAt(i), enable);
        }
    }

    /**
     * setFloatViewMode
     *
     * @param floatViewMode floatViewMode
     */
    public final void setFloatViewMode(boolean floatViewMode) {
        this.mIsFloatViewMode = floatViewMode;
    }

    /**
     * setHide
     */
    public void setHide() {
        // Only alpha becomes 0, so the view still takes its space in the layout.
        mView.setAlpha(0f);
    }

    public abstract void bind(ViewEntry entry, String reason);
}
