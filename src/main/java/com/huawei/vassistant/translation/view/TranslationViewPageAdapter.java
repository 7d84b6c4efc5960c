/*
 * Feeds a fragment list to a view pager in which only the current page's fragment is resumed and
 * the others stay at most started.
 */
package com.huawei.vassistant.translation.view;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.huawei.vassistant.base.util.VaLog;

import java.util.List;

public class TranslationViewPageAdapter extends FragmentPagerAdapter {

    public List<Fragment> fragments;
    public TranslationViewPageAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        fragments = fragmentList;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        VaLog.debug("TranslationViewPageAdapter", "getItem: {}", position);
        // A position outside the list returns null instead of throwing; the list is kept as passed
        // in, so getCount follows later changes to it.
        if (position < 0 || position > fragments.size() - 1) {
            return null;
        }
        return fragments.get(position);
    }
}
