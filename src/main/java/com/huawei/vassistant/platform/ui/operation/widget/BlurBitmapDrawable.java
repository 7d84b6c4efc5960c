/*
 * Marks a bitmap drawable as a blurred image so that BlurImageView can tell it apart from the
 * original.
 */
package com.huawei.vassistant.platform.ui.operation.widget;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class BlurBitmapDrawable extends BitmapDrawable {
    public BlurBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }
}
