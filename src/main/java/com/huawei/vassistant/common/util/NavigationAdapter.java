/*
 * Builds the two pages of the bottom navigation, the main translation fragment and the
 * face-to-face fragment, and adds menu entries in the same order. Because both lists use the same
 * order, a position means the same page in each.
 */
package com.huawei.vassistant.common.util;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.huawei.uikit.hwbottomnavigationview.widget.HwBottomNavigationView;
import com.huawei.vassistant.translation.R;
import com.huawei.vassistant.translation.fragment.TranslationFaceToFaceFragment;
import com.huawei.vassistant.translation.fragment.TranslationMainFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Navigation adapter for create navigation menu.
 */
public class NavigationAdapter {

    public static List<Fragment> createFragmentList(@NonNull TranslationMainFragment translationMainFragment,
            @NonNull TranslationFaceToFaceFragment translationFaceToFaceFragment) {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(translationMainFragment);
        fragments.add(translationFaceToFaceFragment);
        return fragments;
    }

    public static void addNavigationMenus(Context context, HwBottomNavigationView hwBottomNavigationView) {
        // With a missing context or view, no menu entries are added.
        if (context == null || hwBottomNavigationView == null) {
            return;
        }
        hwBottomNavigationView.addMenu(R.string.content_description_trans_activity,
                context.getResources().
                        getDrawable(R.drawable.navigation_trans, null));
        hwBottomNavigationView.addMenu(R.string.translation_faceToface,
                context.getResources().
                        getDrawable(R.drawable.navigation_f2f, null));
    }

    /**
     * 1 selects the face-to-face page and 0 selects the main translation page, matching the order
     * used by createFragmentList and addNavigationMenus.
     */
    public static int normalizeIndex(int index) {
        // Only positions 0 and 1 exist; anything else falls back to 0.
        int currentSelectedPosition;
        switch (index) {
            case 1:
                currentSelectedPosition = 1;
                break;
            case 0:
            default:
                currentSelectedPosition = 0;
                break;
        }
        return currentSelectedPosition;
    }
}
