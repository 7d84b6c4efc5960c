package com.huawei.uikit.hwcolumnsystem.widget;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Stand-in for HwColumnSystem of the Huawei UI kit (com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem),
 * which no registry serves: the responsive column grid. The width is split into 4 columns below
 * 600dp, 8 below 840dp and 12 above, between two 24dp margins with 12dp gutters; a column type
 * other than 0 suggests a narrower span (6 of 8, 8 of 12 columns) on wide screens.
 */
public class HwColumnSystem {
    private static final int MARGIN_DP = 24;
    private static final int GUTTER_DP = 12;

    private int columnType;
    private int widthPixels;
    private float density;

    public HwColumnSystem(Context context) {
        this(context, 0);
    }

    public HwColumnSystem(Context context, int columnType) {
        this.columnType = columnType;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        widthPixels = dm.widthPixels;
        density = dm.density;
    }

    public void setColumnType(int columnType) {
        this.columnType = columnType;
    }

    /**
     * Lays the grid over the given width (pixels at the given density) and returns the suggested
     * width.
     *
     * @param activity activity
     * @param width width in pixels
     * @param height height in pixels
     * @param density display density
     * @return suggested width in pixels
     */
    public int updateConfigation(Activity activity, int width, int height, float density) {
        this.widthPixels = width;
        this.density = density;
        return getSuggestWidth();
    }

    public int getTotalColumnCount() {
        float widthDp = widthPixels / density;
        if (widthDp < 600) {
            return 4;
        }
        return widthDp < 840 ? 8 : 12;
    }

    public int getMargin() {
        return (int) (MARGIN_DP * density);
    }

    public int getGutter() {
        return (int) (GUTTER_DP * density);
    }

    public float getSingleColumnWidth() {
        int count = getTotalColumnCount();
        return (widthPixels - 2.0F * getMargin() - (count - 1) * getGutter()) / count;
    }

    public float getColumnWidth(int columns) {
        return columns * getSingleColumnWidth() + Math.max(0, columns - 1) * getGutter();
    }

    public int getSuggestWidth() {
        int total = getTotalColumnCount();
        int span = total;
        if (columnType != 0 && total > 4) {
            span = total == 8 ? 6 : 8;
        }
        return (int) getColumnWidth(span);
    }
}
