/*
 * Card holder base that looks up a title row (layout, icon, text) once in its constructor. It
 * offers helpers to fill that title, pad it to the card margins, and attach an
 * AnimationTouchListen to a view with the whole card as its target. Subclasses still implement
 * bind.
 */
package com.huawei.vassistant.platform.ui.mainui.view.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.mainui.view.AnimationTouchListen;

/**
 * 本地卡片基类
 */
public abstract class LocalBaseViewHolder extends BaseViewHolder {
    public LinearLayout mTitleLayout;

    public ImageView titleIconIv;

    public TextView titleTv;

    public LocalBaseViewHolder(Context context, View itemView) {
        super(context, itemView);
        initTitle(itemView);
    }

    private void initTitle(View itemView) {
        // findViewById returns null when the item layout lacks these ids, so each title field may
        // be null. setCardTitle and setTitlePadding check for that.
        mTitleLayout = itemView.findViewById(R.id.title_layout);
        titleIconIv = itemView.findViewById(R.id.title_icon_iv);
        titleTv = itemView.findViewById(R.id.title_tv);
    }

    public LinearLayout getTitleLayout() {
        return mTitleLayout;
    }

    public void setAnimationTouchListen (View view) {
        if (view != null) {
            // The listener is built with mView, the card root, and a null action listener.
            view.setOnTouchListener(new AnimationTouchListen(mView, null));
        }
    }

    public void setCardTitle(int imageResId, String text) {
        if (titleIconIv == null || titleTv == null) {
            return;
        }

        titleIconIv.setImageResource(imageResId);
        titleTv.setText(text);
    }

    public void setCardTitle(int imageResId, int strId) {
        // Resolves the string resource and defers to the text overload, including its null checks.
        setCardTitle(imageResId, mContext.getString(strId));
    }
    /**
     * 给标题栏套上padding
     */
    public void setTitlePadding() {
        if (mTitleLayout!= null) {
            // getDimension returns a float in pixels and the cast truncates it. Only start and end
            // padding change; top and bottom are kept.
            int paddingStart = (int)mContext.getResources().getDimension(R.dimen.card_margin_start);
            int paddingEnd = (int)mContext.getResources().getDimension(R.dimen.card_margin_end);
            mTitleLayout.setPadding(paddingStart,mTitleLayout.getPaddingTop(),paddingEnd,mTitleLayout.getPaddingBottom());
        }
    }

    public void setAnimationTouchListen (View view, AnimationTouchListen.ActionEventListen listener) {
        // Unlike the single-argument overload, nothing is attached when listener is null.
        if (view != null && listener != null) {
            view.setOnTouchListener(new AnimationTouchListen(mView, listener));
        }
    }
}
