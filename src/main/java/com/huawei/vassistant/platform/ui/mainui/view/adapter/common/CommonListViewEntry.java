/*
 * Abstract ViewEntry base for list rows that holds one OnActionListener, set and read through its
 * accessors, so a row can report a click as an integer type passed to onItemClick.
 */
package com.huawei.vassistant.platform.ui.mainui.view.adapter.common;

import com.huawei.vassistant.platform.ui.mainui.view.adapter.entry.ViewEntry;

public abstract class CommonListViewEntry extends ViewEntry {

    public OnActionListener mOnActionListener;

    public CommonListViewEntry(int viewType) {
        super(viewType);
    }

    public OnActionListener getOnActionListener() {
        return mOnActionListener;
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        mOnActionListener = onActionListener;
    }


    /**
     * 回调监听
     */
    public interface OnActionListener {
        /**
         * 点击回调函数
         */
        void onItemClick(int type);
    }
}
