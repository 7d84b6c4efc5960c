package com.huawei.vassistant.phonebase.util;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Remembers that the user tapped a chip, until the next dialogue context reports it once.
 */
public class ChipsUtil {
    private static final AtomicBoolean CHIPS_CLICKED = new AtomicBoolean(false);

    /**
     * 记录用户点击了推荐语
     */
    public static void onChipsClick() {
        CHIPS_CLICKED.set(true);
    }

    /**
     * 读取并清除推荐语点击标记
     *
     * @return 上次读取后是否点击过推荐语
     */
    public static boolean consumeChipsClicked() {
        return CHIPS_CLICKED.getAndSet(false);
    }
}
