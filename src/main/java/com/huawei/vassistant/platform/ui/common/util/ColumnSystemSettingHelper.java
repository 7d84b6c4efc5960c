/*
 * Computes a pixel width of one or two layout columns plus their gutters for an activity, using
 * the column system widget set to column type 3. The result is 0 whenever no column margin
 * applies: a null activity, split mode, or, outside the single-column case, no column-margin
 * support or at most four total columns. Otherwise the IaUtils flags choose one column or two.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.app.Activity;

import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.IaUtils;

public class ColumnSystemSettingHelper {
    private static final String TAG = "ColumnSystemSettingHelper";

    public static int getColumnSystemWidth(Activity activity) {
        if (activity == null) {
            VaLog.error(TAG, "activity null");
            return 0;
        }
        if (VaUtils.isSplitMode(activity)) {
            return 0;
        }
        HwColumnSystem hwColumnSystem = new HwColumnSystem(activity);
        hwColumnSystem.setColumnType(3);
        int gutter = hwColumnSystem.getGutter();
        float singleColumnWidth = hwColumnSystem.getSingleColumnWidth();
        float columnsWidth;
        int columnCount;
        if (IaUtils.useSingleColumnMargin()) {
            columnsWidth = singleColumnWidth * 1;
            columnCount = 1;
        } else {
            int totalColumnCount = hwColumnSystem.getTotalColumnCount();
            // Checked only when the single-column flag is off; for example, a total of 4 columns
            // returns 0 here even if margins are supported.
            if (!IaUtils.supportsColumnMargin() || totalColumnCount <= 4) {
                return 0;
            }
            if (IaUtils.useDoubleColumnMargin()) {
                columnsWidth = singleColumnWidth * 2;
                columnCount = 2;
            } else {
                columnsWidth = singleColumnWidth * 1;
                columnCount = 1;
            }
        }
        // Width of the columns plus one gutter per column
        return (int) (columnsWidth + (gutter * columnCount));
    }
}
