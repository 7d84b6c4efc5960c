/*
 * Fragment base that inflates a layout chosen through setters and sets up a title bar.
 * onCreateView does work only when layoutResId is non-zero. It then calls initView, initToolbar,
 * onViewInflated and initData in that order, after which contentView holds the inflated view.
 * initToolbar uses an HwToolbar found by toolbarResId in the fragment view or in the host
 * activity, and falls back to the activity's ActionBar when no id is set. titleResId and
 * toolbarVisible apply to whichever bar is used.
 */
package com.huawei.vassistant.platform.ui.common.base;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.ActivityUtils;
import com.huawei.vassistant.platform.ui.R;

import huawei.android.widget.HwToolbar;

/**
 * Fragment基类
 *
 */
public class BaseFragment extends Fragment {
    private static final String TAG = "BaseFragment";
    /**
     * Null until onCreateView inflates a layout. While it is null, findView searches the host
     * activity instead.
     */
    public View contentView;
    // 布局
    @LayoutRes
    public int layoutResId = 0;
    // 标题栏ID
    @IdRes
    public int toolbarResId = 0;
    // 标题ID
    @StringRes
    public int titleResId = 0;
    public HwToolbar toolbar;
    /**
     * Read only inside initToolbar, so changing it later has no effect until initToolbar runs
     * again.
     */
    public boolean toolbarVisible = true;

    /**
     * 设置对Activity的设置
     *
     * @return boolean
     */
    public boolean needsActivityStyle() {
        // When this returns true, onCreateView applies the display cutout mode to the host
        // activity before inflating.
        return true;
    }

    /**
     * 布局加载完成
     *
     * @param savedInstanceState bundle
     */
    public void onViewInflated(@Nullable Bundle savedInstanceState) {
        // 子类实现
    }

    /**
     * 初始化控件
     */
    public void initView() {
        // 子类实现
    }

    /**
     * 初始化数据
     */
    public void initData() {
        // 子类实现
    }

    /**
     * 初始化标题栏
     */
    public final void initToolbar() {
        Activity activity = getActivity();
        ActionBar actionBar = null;
        if (activity != null) {
            actionBar = activity.getActionBar();
            VaLog.debug(TAG, "Origin actionBar:{}", actionBar);
        }

        if (toolbarResId != 0) {
            // findView searches contentView first. If that misses, the activity's view tree is
            // searched directly.
            toolbar = findView(toolbarResId);
            // fragment内未找到toolbar
            if (toolbar == null && activity != null) {
                toolbar = activity.findViewById(toolbarResId);
            }
            if (toolbar == null) {
                VaLog.warn(TAG, "Not find the toolbar");
                // A missing toolbar ends the method without falling back to the ActionBar.
                return;
            }
            if (toolbarVisible) {
                toolbar.setVisibility(View.VISIBLE);
            } else {
                toolbar.setVisibility(View.GONE);
            }
            VaLog.debug(TAG, "toolbar:{}", toolbar);
            // The background is made transparent and the title is set only for a non-zero
            // titleResId before the insets listener is attached.
            toolbar.setBackgroundResource(R.color.transparent);
            if (titleResId != 0) {
                toolbar.setTitle(titleResId);
            }
            ActivityUtils.applyInsetsListener(toolbar, getContext());
        } else {
            // Without a toolbar id, title and visibility go to the ActionBar when the host has
            // one; otherwise the method only logs.
            if (actionBar != null) {
                VaLog.debug(TAG, "Origin actionBar isShowing:{}", actionBar.isShowing());
                // 设置标题
                if (titleResId != 0) {
                    actionBar.setTitle(titleResId);
                }
                // 设置标题栏是否可见
                if (toolbarVisible) {
                    actionBar.show();
                } else {
                    actionBar.hide();
                }
            } else {
                VaLog.warn(TAG, "actionBar is null");
            }
        }
    }

    /**
     * 根据Id查找View
     *
     * @param viewId viewId,int
     * @param <T> T
     * @return View
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(@IdRes int viewId) {
        // The unchecked cast means a wrong T is detected only when the caller assigns the result,
        // as a ClassCastException.
        return contentView != null ?
            (T) contentView.findViewById(viewId) : (T) getActivity().findViewById(viewId);
    }

    /**
     * 设置布局ID
     *
     * @param layoutResId layoutResId,int
     */
    public void setLayoutRes(@LayoutRes int layoutResId) {
        this.layoutResId = layoutResId;
    }

    /**
     * 设置标题栏ID
     *
     * @param toolbarResId toolbarResId,int
     */
    public void setToolbarRes(@IdRes int toolbarResId) {
        this.toolbarResId = toolbarResId;
        // Clearing toolbar makes setTitleRes skip the old bar until initToolbar finds the toolbar
        // for the new id.
        this.toolbar = null;
    }

    /**
     * 设置标题ID
     *
     * @param titleRes titleResId,int
     */
    public void setTitleRes(@StringRes int titleRes) {
        this.titleResId = titleRes;
        // The title is updated immediately only if a toolbar was already found; otherwise it is
        // stored for initToolbar.
        if (toolbar != null) {
            toolbar.setTitle(titleResId);
        }
    }

    /**
     * 当前Fragment界面被创建，子类实现业务管理
     *
     * @param inflater LayoutInflater
     * @param container ViewGroup
     * @param savedInstanceState bundle
     * @return View
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        VaLog.debug(TAG, "onCreateView");
        // With layoutResId 0, no init hooks run and contentView is returned as is, which is null
        // on a first call.
        if (layoutResId != 0) {
            if (needsActivityStyle()) {
                ActivityUtils.setDisplayCutoutMode(getActivity());
            }
            contentView = inflater.inflate(layoutResId, container, false);
            // initView runs before initToolbar, and initData runs last, after onViewInflated has
            // seen the saved state.
            initView();
            initToolbar();
            onViewInflated(savedInstanceState);
            initData();
        }
        return contentView;
    }
}
