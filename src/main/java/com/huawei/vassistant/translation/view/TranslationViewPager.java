package com.huawei.vassistant.translation.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of the translation screen: the text page and the face-to-face page, switched by the
 * bottom navigation of TranslationActivity.
 */
public class TranslationViewPager extends ViewPager {
    public TranslationViewPager(Context context) {
        super(context);
    }

    public TranslationViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
