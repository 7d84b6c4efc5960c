/*
 * Hosts two child fragments, a top and a bottom half, inside one outer LinearLayout with a divider
 * view between them. The owner must call setChildFragments before the view is created, because
 * onCreateView embeds only the fragments already set. On phones, adjustLayoutOrientation places
 * the halves side by side in landscape and stacks them in portrait. It runs once when the view is
 * created and again on every configuration change. onPause passes Lifecycle.State.STARTED for each
 * child, and onResume resumes the children and refreshes their hint text.
 */
package com.huawei.vassistant.translation.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.common.util.TranslationUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.util.ActivityUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.translation.R;
import com.huawei.vassistant.translation.activity.TranslationActivity;

/**
 * 同声传译面对面（上下翻） 父fragment. 包含上下两个部分
 *
 */
public class TranslationFaceToFaceFragment extends Fragment {

    /**
     * 当前fragment上下的中间距离
     */
    public static final int cardMiddleOffset =
            AppConfig.getAppContext().getResources().getDimensionPixelOffset(R.dimen.emui_dimens_card_middle);

    /**
     * 最外层布局
     */
    public LinearLayout columnLayout;

    /**
     * 上部fragment
     */
    public TranslationFaceToFaceTopFragment topFragment = null;

    /**
     * 下部fragment
     */
    public TranslationFaceToFaceBottomFragment bottomFragment = null;

    /**
     * The three views below are looked up in onCreateView and stay null until then.
     */
    public RelativeLayout topLayout;

    public View lineView;

    public RelativeLayout bottomLayout;

    /**
     * 初始化子fragment
     *
     * @param topFragment top
     * @param bottomFragment bottom
     */
    public void setChildFragments(TranslationFaceToFaceTopFragment topFragment,
        TranslationFaceToFaceBottomFragment bottomFragment) {
        // Only stores the references; the fragments are added to containers later, in
        // onCreateView, so calling this after the view exists does not embed them.
        this.topFragment = topFragment;
        this.bottomFragment = bottomFragment;
    }

    /**
     * 自动适配横竖屏，并自动调整
     */
    public final void adjustLayoutOrientation() {
        // Tablets keep the arrangement from the inflated layout and are never reoriented here.
        if (IaUtils.isTablet()) {
            return;
        }

        // Before onCreateView these views are null, so a configuration change that arrives early
        // is ignored.
        if (getContext() == null || columnLayout == null || lineView == null) {
            return;
        }

        // In landscape the row runs horizontally, so each half gets width 0 and full height, and
        // the divider becomes a vertical strip cardMiddleOffset wide; portrait swaps width and
        // height for all three views.
        if (VaUtils.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            columnLayout.setOrientation(LinearLayout.HORIZONTAL);
            // 设置各个控件高和宽重新计算
            setViewSize(topLayout, 0, ViewGroup.LayoutParams.MATCH_PARENT);
            setViewSize(bottomLayout, 0, ViewGroup.LayoutParams.MATCH_PARENT);

            setViewSize(lineView, cardMiddleOffset, ViewGroup.LayoutParams.MATCH_PARENT);

        } else { // 竖屏
            columnLayout.setOrientation(LinearLayout.VERTICAL);

            // 设置各个控件高和宽重新计算
            setViewSize(topLayout, ViewGroup.LayoutParams.MATCH_PARENT, 0);
            setViewSize(bottomLayout, ViewGroup.LayoutParams.MATCH_PARENT, 0);

            setViewSize(lineView, ViewGroup.LayoutParams.MATCH_PARENT, cardMiddleOffset);
        }

        // Shown only after both branches have resized it, so it never appears with the sizes of
        // the previous orientation.
        lineView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        VaLog.d("TranslationFaceToFaceFragment", "onConfigurationChanged");
        // The orientation and sizes are set first; the card column adaptation then runs on the
        // rearranged layout.
        adjustLayoutOrientation();
        TranslationUtils.adapterCardColumnLayout(columnLayout);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        Bundle savedInstanceState) {
        VaLog.d("TranslationFaceToFaceFragment", "onCreateView");
        // Not attached here because the fragment manager attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.translation_face_to_face, container, false);
        // 设置最外层布局
        columnLayout = rootView.findViewById(R.id.column_view);
        TranslationUtils.adapterCardColumnLayout(columnLayout);

        topLayout = rootView.findViewById(R.id.fl_top);
        lineView = rootView.findViewById(R.id.id_line);
        bottomLayout = rootView.findViewById(R.id.fl_bottom);

        // 嵌入上半部分
        if (topFragment != null && !topFragment.isAdded()) {
            // A container that already holds a fragment, for example one restored by the child
            // manager, is left alone so a second fragment is not stacked on top.
            if (getChildFragmentManager().findFragmentById(R.id.fl_top_container) == null) {
                ActivityUtil.addFragment(getChildFragmentManager(), topFragment, R.id.fl_top_container);
            }
        }

        // 嵌入下半部分fragment
        if (bottomFragment != null && !bottomFragment.isAdded()) {
            if (getChildFragmentManager().findFragmentById(R.id.fl_bottom_container) == null) {
                ActivityUtil.addFragment(getChildFragmentManager(), bottomFragment, R.id.fl_bottom_container);
            }
        }

        // Applies the current orientation right away, because onConfigurationChanged fires only on
        // later changes.
        adjustLayoutOrientation();

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        VaLog.d("TranslationFaceToFaceFragment", "onPause");
        if (topFragment != null) {
            // Each child is held at STARTED while this parent pauses; a null child is skipped.
            ActivityUtil.setFragmentLifeCycle(getChildFragmentManager(), topFragment, Lifecycle.State.STARTED);
        }
        if (bottomFragment != null) {
            ActivityUtil.setFragmentLifeCycle(getChildFragmentManager(), bottomFragment, Lifecycle.State.STARTED);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        VaLog.d("TranslationFaceToFaceFragment", "onResume");
        if (topFragment != null) {
            // The hint is refreshed after the child is resumed.
            ActivityUtil.resumeFragment(getChildFragmentManager(), topFragment);
            topFragment.setTextHint();
        }
        if (bottomFragment != null) {
            ActivityUtil.resumeFragment(getChildFragmentManager(), bottomFragment);
            bottomFragment.setTextHint();
        }

        // Only a TranslationActivity host has its action bar set up again; any other host, or no
        // host, is skipped.
        ClassUtil.castOptional(getActivity(), TranslationActivity.class).ifPresent(TranslationActivity::setupActionBar);
    }

    /**
     * Mutates the view's existing layout params in place, so the view must already carry params
     * from its parent; setLayoutParams is what makes the new size take effect.
     */
    public final void setViewSize(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }
}
