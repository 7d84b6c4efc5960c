package com.huawei.vassistant.platform.ui.common.widget;

import android.content.Context;
import android.graphics.drawable.DrawableWrapper;

import androidx.core.content.ContextCompat;

/**
 * An action bar icon in its disabled look: the icon untinted, drawn with the disabled alpha.
 */
public class CustomVectorDrawable extends DrawableWrapper {
    private static final int DISABLED_ALPHA = 97;

    public CustomVectorDrawable(Context context, int iconResId) {
        super(ContextCompat.getDrawable(context, iconResId));
        setAlpha(DISABLED_ALPHA);
    }
}
