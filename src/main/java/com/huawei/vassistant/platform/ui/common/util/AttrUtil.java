/*
 * Resolves theme attributes to resource ids and reads their dimensions or colors, and formats an
 * ARGB int as a CSS-style rgba() string. A null context gives 0 for dimensions and white for
 * colors.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

/**
 * 属性集工具
 */
public class AttrUtil {
    public static int getDimensionPixelSizeFromAttr(Context context, int attrs) {
        if (context != null) {
            return context.getResources().getDimensionPixelSize(resolveAttrResourceId(context, attrs));
        }
        return 0;
    }

    public static String toRgbaString(int color) {
        // Pulls out red, green and blue as 0–255 and alpha as a 0.0–1.0 fraction. For example,
        // 0x80FF0000 gives "rgba(255,0,0,0.5019607843137255)", because 128 / 255.0 = 0.50196.
        return new StringBuilder("rgba(")
            .append((color & 0xFF0000) >> 16)
            .append(',')
            .append((color & 0xFF00) >> 8)
            .append(',')
            .append((color & 0xFF))
            .append(',')
            .append(((color & 0xFF000000) >>> 24) / 255.0)
            .append(')')
            .toString();
    }

    /**
     * 获取相应attr属性的值
     * @param context 上下文
     * @param attrs 属性ID
     * @return attr属性的值
     * */
    public static int resolveAttrResourceId(Context context, int attrs) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        // Resolves the attribute through the context's theme, following references. The returned
        // resourceId is 0 when the attribute does not resolve to a resource.
        theme.resolveAttribute(attrs, typedValue, true);
        return typedValue.resourceId;
    }

    public static int getColorFromAttr(Context context, int attrs) {
        if (context != null) {
            return context.getColor(resolveAttrResourceId(context, attrs));
        } else {
            return android.graphics.Color.WHITE;
        }
    }
}
