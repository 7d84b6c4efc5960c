/*
 * Base for settings list fragments that swaps in a custom root layout, list view and overscroll
 * behaviour. onCreate writes the id from getMyLayoutId into the superclass's private layout field
 * by reflection before the view is created. onCreateView then builds the list from the custom
 * RecyclerView layout, clears dividers and rounds the root outline. attachOverScrollLayout links
 * an overscroll container to the list, reporting only the top and bottom edges, which it reads
 * from the current LinearLayoutManager.
 */
package com.huawei.vassistant.platform.ui.preference;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.uikit.hwoverscrolllayout.widget.HwOverScrollCheckListener;
import com.huawei.uikit.hwoverscrolllayout.widget.HwOverScrollLayout;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.R;

import java.lang.reflect.Field;
import java.util.Optional;

/**
 * Base preference fragment.
 *
 */
public abstract class BasePreferenceFragment extends PreferenceFragmentCompat {
    public static final String TAG = "BasePreferenceFragment";

    /**
     * Empty when the list view is missing or its layout manager is not linear, so both edge checks
     * then report false.
     */
    private Optional<LinearLayoutManager> getRecyclerViewLayoutManager() {
        RecyclerView recyclerView = getListView();
        if (recyclerView == null) {
            return Optional.empty();
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            return Optional.of((LinearLayoutManager) layoutManager);
        }
        return Optional.empty();
    }

    /**
     * attachOverScrollLayout
     *
     * @param hwOverScrollLayout HwOverScrollLayout
     */
    public void attachOverScrollLayout(HwOverScrollLayout hwOverScrollLayout) {
        // Edge checks are recomputed from the live layout manager each time the listener is
        // queried, so they follow scrolling and data changes.
        hwOverScrollLayout.setHwOverScrollCheckListener(new HwOverScrollCheckListener() {
            @Override
            public int setChildViewScrollDirection() {
                return 1;
            }

            @Override
            public boolean isTopEdgeReached() {
                Optional<LinearLayoutManager> optional = getRecyclerViewLayoutManager();
                return optional.map(layoutManager -> {
                    // An empty list reports NO_POSITION rather than 0, so it never counts as
                    // reaching the top.
                    if (layoutManager.findFirstVisibleItemPosition() == 0) {
                        View childAt = layoutManager.findViewByPosition(0);
                        // Item 0 being visible is not enough; its top must also be at or above the
                        // top padding, meaning it is not partly scrolled away.
                        return childAt != null && childAt.getTop() <= layoutManager.getPaddingTop();
                    }
                    return false;
                }).orElse(false);
            }

            @Override
            public boolean isBottomEdgeReached() {
                Optional<LinearLayoutManager> optional = getRecyclerViewLayoutManager();
                return optional.map(layoutManager -> {
                    int itemCount = layoutManager.getItemCount();
                    // With zero items the check fails early and the bottom edge is reported as not
                    // reached.
                    if (itemCount > 0
                        && layoutManager.findLastVisibleItemPosition() == itemCount - 1) {
                        View childAt = layoutManager.findViewByPosition(itemCount - 1);
                        // The last item must end at or below the list height minus bottom padding
                        // to count as fully scrolled to the end.
                        return childAt != null
                            && childAt.getBottom() >= layoutManager.getHeight() - layoutManager
                            .getPaddingBottom();
                    }
                    return false;
                }).orElse(false);
            }

            @Override
            public boolean isLeftEdgeReached() {
                // Horizontal edges are never reported as reached.
                return false;
            }

            @Override
            public boolean isRightEdgeReached() {
                return false;
            }
        });
    }

    /**
     * Subclasses override this to supply a different root layout; it is read once in onCreate.
     */
    public int getMyLayoutId() {
        return R.layout.preference_list_fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onCreateView, because the superclass inflates its root from the field
        // set here.
        updateLayoutRes(getMyLayoutId());
    }

    @Override
    public RecyclerView onCreateRecyclerView(LayoutInflater inflater, ViewGroup parent,
        Bundle savedInstanceState) {
        // Falls back to the superclass list when the inflated view is not a RecyclerView.
        View view = inflater.inflate(R.layout.preference_hwrecyclerview, parent, false);
        if (view instanceof RecyclerView) {
            RecyclerView result = (RecyclerView) view;
            result.setLayoutManager(onCreateLayoutManager());
            return result;
        }
        return super.onCreateRecyclerView(inflater, parent, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        setDividerHeight(0);
        SettingListRoundHelper.setRoundOutlineToRootView(rootView);
        return rootView;
    }

    /**
     * Uses reflection because the superclass keeps the layout id in a private field.
     */
    private void updateLayoutRes(int newLayoutRes) {
        try {
            Field f = PreferenceFragmentCompat.class.getDeclaredField("mLayoutResId");
            f.setAccessible(true);
            f.setInt(this, newLayoutRes);
        } catch (IllegalAccessException | NoSuchFieldException ex) {
            // If the field is missing or inaccessible, only an error is logged and the default
            // layout is used.
            VaLog.logError(TAG, "updateLayoutRes error");
        }
    }
}
