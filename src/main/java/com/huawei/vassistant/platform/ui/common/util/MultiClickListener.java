/*
 * Drops clicks that arrive less than one second after the last accepted one and passes the rest to
 * overridable hooks, for both plain views and preference entries. Both paths share mLastClickTime,
 * so a view click and a preference click within the same second block each other.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.view.View;

import androidx.preference.Preference;

import com.huawei.vassistant.base.util.VaLog;

public class MultiClickListener implements View.OnClickListener, Preference.OnPreferenceClickListener {
    public static final String TAG = MultiClickListener.class.getSimpleName();
    public static final long MIN_CLICK_DELAY_TIME = 1000;
    public long mLastClickTime;
    public long mCurrentClickTime;

    @Override
    public void onClick(View view) {
        if (view != null) {
            VaLog.debug(TAG, "onClick view id = {}", view.getId());
        } else {
            return;
        }
        // Only accepted clicks move mLastClickTime, so the window counts from the last delivered
        // click. For example, after a click accepted at 5000 ms, a tap at 5600 is dropped and one
        // at 6000 passes.
        mCurrentClickTime = System.currentTimeMillis();
        if (mCurrentClickTime - mLastClickTime >= MIN_CLICK_DELAY_TIME) {
            mLastClickTime = mCurrentClickTime;
            onNoMultiClick(view);
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (preference != null) {
            VaLog.debug(TAG, " onPreferenceClick preference key = {}", preference.getKey());
            mCurrentClickTime = System.currentTimeMillis();
            if (mCurrentClickTime - mLastClickTime >= MIN_CLICK_DELAY_TIME) {
                mLastClickTime = mCurrentClickTime;
                return onPreferenceNoMultiClick(preference);
            }
        } else {
            VaLog.error(TAG, " onPreferenceClick preference is null " );
        }
        // A null preference and a throttled click both return false, leaving the click unconsumed.
        return false;
    }

    /**
     * 点击事件逻辑
     *
     * @param view 被点击的控件
     */
    public void onNoMultiClick(View view) {
    }

    /**
     * 设置项点击事件
     *
     * @param preference 被点击的控件
     * @return 事件消费标记
     */
    public boolean onPreferenceNoMultiClick(Preference preference) {
        return true;
    }
}
