// Stand-in for Huawei's framework extension com.huawei.android.immersion.ImmersionStyle, which no
// registry serves: picks the foreground style that reads on a background colour.
package com.huawei.android.immersion;

import android.graphics.Color;

/**
 * Immersive status bar styles.
 */
public class ImmersionStyle {
    /**
     * Style for a light background: dark foreground.
     */
    public static final int DARK_FOREGROUND = 0;

    /**
     * Style for a dark background: light foreground.
     */
    public static final int LIGHT_FOREGROUND = 1;

    /**
     * The foreground style suggested for the background colour.
     */
    public static int getSuggestionForgroundColorStyle(int backgroundColor) {
        return Color.luminance(backgroundColor) > 0.5f ? DARK_FOREGROUND : LIGHT_FOREGROUND;
    }
}
