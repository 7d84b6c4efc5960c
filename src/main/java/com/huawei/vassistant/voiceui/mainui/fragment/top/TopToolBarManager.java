package com.huawei.vassistant.voiceui.mainui.fragment.top;

import com.huawei.vassistant.platform.ui.mainui.activity.main.IassistantFsActivity;

import huawei.android.widget.HwToolbar;

/**
 * Top tool bar manager that shows neither feedback, intelligent status nor red icon
 *
 */
public class TopToolBarManager extends BaseTopToolBarManager {
    /**
     * 构造函数
     *
     * @param hwToolbar hwToolbar的实例
     * @param activity IassistantFsActivity的实例
     */
    public TopToolBarManager(HwToolbar hwToolbar, IassistantFsActivity activity) {
        // Only forwards. All behaviour comes from BaseTopToolBarManager, except the three flags
        // below, which are fixed to false.
        super(hwToolbar, activity);
    }

    @Override
    public boolean isNeedShowFeedBack() {
        return false;
    }

    @Override
    public boolean isNeedShowIntelligent() {
        return false;
    }

    @Override
    public boolean isNeedShowRedIcon() {
        return false;
    }
}
