/*
 * Computes pixel sizes for cards laid out in a row, starting from the display width, a column
 * count and dimension resources. A single card's width is the display width, minus the start
 * padding, the per-column spacing and the edge margin, divided by the column count. A card
 * spanning several columns adds the gaps between them, and its height follows from the width by a
 * ratio. Callers set the public fields before asking for a size; -1 in visibleCardCount or
 * cardExposure means unset, so the column system or a padding resource is used instead.
 */
package com.huawei.vassistant.voiceui.mainui.view.customview;

import android.content.Context;

import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.ScreenUtil;
import com.huawei.vassistant.voiceui.R;

public class CustomCardSizeCalc {
    public float heightToWidthRatio = 1.0f;
    public float widthAndHeightRatio = 1.0f;
    public int cardSizeTimes = 1;
    public int visibleCardCount = -1;
    public int cardExposure = -1;
    public boolean hasNavigationBar = true;
    public Context context;

    public CustomCardSizeCalc(Context context) {
        this.context = context;
    }

    public int getCardHeight() {
        float height = 0.0F;
        // A non-positive widthAndHeightRatio selects the fallback, which scales the single-card
        // width, not the spanned width, by heightToWidthRatio. Example: a width of 504 with ratio
        // 2 gives a height of 252.
        if (widthAndHeightRatio > 0) {
            height = getCardWidth() / widthAndHeightRatio;
        } else {
            height = getSingleCardWidth() * heightToWidthRatio;
        }
        return (int) height;
    }

    public int getCardWidth() {
        int singleCardWidth = getSingleCardWidth();
        if (cardSizeTimes <= 1) {
            return singleCardWidth;
        }
        singleCardWidth *= cardSizeTimes;
        // Each extra span also takes in one gap. Example: single width 300, cardSizeTimes 2 and
        // spacing 16 give 600 + 16 = 616.
        return singleCardWidth + (cardSizeTimes - 1) * getCardStartSpacing();
    }

    public final int getEdgeMargin() {
        int edgeSize = getExposurePadding();
        if (ScreenUtil.isLioBuild() && IaUtils.isPortrait()) {
            edgeSize += context.getResources().getDimensionPixelSize(R.dimen.margin_m);
        }
        return edgeSize;
    }

    public final int getCardStartSpacing() {
        return context.getResources().getDimensionPixelSize(R.dimen.emui_dimens_card_start);
    }

    public final int getColumnCount() {
        if (visibleCardCount > 0) {
            return visibleCardCount;
        }
        // Four stays as the result for an 8-column grid and for any total the switch does not
        // list.
        int columnCount = 4;
        int totalColumnCount = new HwColumnSystem(context).getTotalColumnCount();
        switch (totalColumnCount) {
            case 4:
                columnCount = 2;
                break;
            case 8:
                break;
            case 12:
                columnCount = 5;
                break;
            default:
                VaLog.logIfEnabled("CustomCardSizeCalc", "there is no suitable columnCount, "
                        + "current columnCount is{}", totalColumnCount);
                break;
        }
        return columnCount;
    }

    public final int getSingleCardWidth() {
        int screenWidth = IaUtils.getDisplayWidth();
        int startPadding = getStartPaddingWithNavBar();
        int columnCount = getColumnCount();
        // One spacing is subtracted per column. Example: display 1080, start padding 16, two
        // columns with spacing 16 and edge margin 24 leave 1008, so each card is 504. The cast
        // truncates any fraction.
        screenWidth = screenWidth - startPadding - (getCardStartSpacing() * columnCount) - getEdgeMargin();
        return (int) (((float)screenWidth) / columnCount);
    }

    public final int getStartPaddingWithNavBar() {
        int startPadding = context.getResources().getDimensionPixelSize(R.dimen.emui_dimens_card_start);
        if (IaUtils.isLandscape() && (IaUtils.isTablet() && hasNavigationBar)) {
            startPadding += context.getResources().getDimensionPixelSize(R.dimen.home_card_list_height_72);
        }
        return startPadding;
    }

    public final int getExposurePadding() {
        return cardExposure >= 0 ? cardExposure : context.getResources().getDimensionPixelSize(R.dimen.card_list_padding_buttom);
    }
}
