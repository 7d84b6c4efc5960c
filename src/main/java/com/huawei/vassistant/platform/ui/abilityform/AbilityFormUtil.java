/*
 * Stubs out card display: showFaCard ignores the card and the context, and only logs a warning
 * that this overseas build does not support it.
 */
package com.huawei.vassistant.platform.ui.abilityform;

import android.content.Context;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.util.VaLog;

public class AbilityFormUtil {
    /**
     * 卡片展示，海外版本不支持
     *
     * @param uiConversationCard 卡片属性
     * @param context 上下文
     */
    public static void showFaCard(UiConversationCard uiConversationCard, Context context) {
        VaLog.warn("AbilityFormUtil", "oversea not support showFaCard");
    }
}
