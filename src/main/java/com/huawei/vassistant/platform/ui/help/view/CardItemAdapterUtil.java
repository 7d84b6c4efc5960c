/*
 * Turns a card's position in a list into a style code, turns that code into a background drawable,
 * and gives column and gutter widths from a three-column HwColumnSystem. getCardStyle treats the
 * first two and the last two positions as groups and gives short lists special codes.
 * getSingleColumnStyle marks only the first and the last card. Both return codes that
 * setItemBackground reads. INVALID_STYLE falls to its default case, so the view's background is
 * left unchanged.
 */
package com.huawei.vassistant.platform.ui.help.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.R;

/**
 * 卡片列表样式工具类
 */
public class CardItemAdapterUtil {
    /**
     * Only used in the recordSize < 3 test, so lists of one or two cards take the single-card
     * branch at position 0.
     */
    private static final int MAX_THREE_COLUMN = 3;
    private static final String logTag = "CardItemAdapterUtil";
    private static final int INVALID_STYLE = 8;
    private static final int SINGLE_CARD_STYLE = 5;
    private static final int BOTTOM_CARD_STYLE = 6;
    private static final int OTHER_CARD_STYLE = 7;
    private static final int FIRST_CARD_STYLE = 0;
    private static final int LAST_CARD_STYLE = 1;
    /**
     * 根据列表的长度和当前position获取卡片的样式。
     *
     * @param recordSize 卡片列表的总条数。
     * @param position 当前卡片的position。
     * @return 卡片样式
     */
    public static int getCardStyle(int recordSize, int position) {
        VaLog.logIfEnabled(logTag, "listSize : {} position: {}", recordSize, position);
        // An empty list or a negative position yields INVALID_STYLE, which setItemBackground
        // leaves unstyled.
        if (recordSize < 1 || position < 0) {
            return INVALID_STYLE;
        }

        // Checks run in order, so the first match wins. For a size of 2, position 0 is SINGLE and
        // position 1 is BOTTOM.
        if (recordSize < MAX_THREE_COLUMN && position == 0) {
            return SINGLE_CARD_STYLE;
        } else if (recordSize > 1 && recordSize < 4 && position == 1) {
            return BOTTOM_CARD_STYLE;
        } else if (position == 0 || position == 1) {
            return FIRST_CARD_STYLE;
        } else if (position == recordSize - 1 || position == recordSize - 2) {
            return LAST_CARD_STYLE;
        } else {
            return OTHER_CARD_STYLE;
        }
    }

    /**
     * 获取单列卡片列表的卡片样式。
     *
     * @param totalCardSize 卡片列表的总条数
     * @param position 当前卡片的position
     * @return 卡片样式
     */
    public static int getSingleColumnStyle(int totalCardSize, int position) {
        if (totalCardSize < 1 || position < 0) {
            return INVALID_STYLE;
        }
        if (totalCardSize == 1) {
            return SINGLE_CARD_STYLE;
        } else {
            // Compares against the constant's value 0, meaning the first card.
            if (position == FIRST_CARD_STYLE) {
                return FIRST_CARD_STYLE;
            } else if (position == totalCardSize - 1) {
                return LAST_CARD_STYLE;
            } else {
                return OTHER_CARD_STYLE;
            }
        }
    }

    /**
     * 设置不同卡片的背景。
     *
     * @param context context
     * @param view view
     * @param cardStyle card style
     */
    public static void setItemBackground(Context context, View view, int cardStyle) {
        // Negative codes are ignored. INVALID_STYLE (8) reaches the default case and leaves the
        // background as it was.
        if (context == null || view == null || cardStyle < 0) {
            return;
        }
        Drawable drawable;
        switch (cardStyle) {
            case FIRST_CARD_STYLE:
                drawable = context.getDrawable(R.drawable.top_item_bg);
                view.setBackground(drawable);
                break;
            case LAST_CARD_STYLE:
                drawable = context.getDrawable(R.drawable.bottom_left_item_bg);
                view.setBackground(drawable);
                break;
            // Single and bottom cards share one fully rounded drawable.
            case SINGLE_CARD_STYLE:
            case BOTTOM_CARD_STYLE:
                view.setBackground(context.getDrawable(R.drawable.skill_corner));
                break;
            case OTHER_CARD_STYLE:
                view.setBackground(context.getDrawable(R.drawable.skill_other_item_corner));
                break;
            default:
                break;
        }
    }

    /**
     * 获取一栏的宽度。
     */
    public static int getColumnWidth(Context context) {
        if (context == null) {
            VaLog.logError(logTag, "context is null");
            // Returns 0 width when there is no context, so callers get a harmless size.
            return 0;
        }
        // Three-column grid. The width of one column is cast to int, dropping any fraction.
        HwColumnSystem columnSystem = new HwColumnSystem(context, 3);
        return (int) columnSystem.getColumnWidth(1);
    }

    /**
     * 获取栏间距宽度。
     *
     * @return 栏间距
     */
    public static int getGutterWidth(Context context) {
        if (context == null) {
            VaLog.logError(logTag, "context is null");
            return 0;
        }
        HwColumnSystem columnSystem = new HwColumnSystem(context, 3);
        // Gutter between columns in the same three-column grid that getColumnWidth uses.
        return columnSystem.getGutter();
    }
}
