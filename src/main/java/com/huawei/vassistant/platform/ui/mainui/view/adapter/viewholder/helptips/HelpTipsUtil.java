package com.huawei.vassistant.platform.ui.mainui.view.adapter.viewholder.helptips;

import com.huawei.vassistant.phonebase.bean.common.OperateChips;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.entry.HelpTipsEntry;

import java.util.List;
import java.util.Map;

/**
 * 卡片胶囊帮助提示工具类
 */
public class HelpTipsUtil extends BaseHelpTipsUtil {
    /**
     * 显示策略
     *
     * @param helpTipsEntry helpTipsEntry
     * @param statusMap need show params
     * @return isShow
     */
    public static boolean shouldShowTips(HelpTipsEntry helpTipsEntry, final Map<String, List<OperateChips>> statusMap) {
        // Always returns false. Neither the entry nor the status map is read, so tips are never
        // shown through this check.
        return false;
    }

    /**
     * applyTips
     *
     * @param helpTipsEntry helpTipsEntry
     * @param statusMap statusMap
     */
    public static void applyTips(HelpTipsEntry helpTipsEntry, final Map<String, List<OperateChips>> statusMap) {
    }
}
