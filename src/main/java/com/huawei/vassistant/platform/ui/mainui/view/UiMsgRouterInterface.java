package com.huawei.vassistant.platform.ui.mainui.view;

import com.huawei.vassistant.platform.ui.common.entity.params.ParamsToUiMsg;

/**
 * uimsg router interface
 *
 */
public interface UiMsgRouterInterface {
    /**
     * message route
     *
     * @param uiMsg uiMsg
     */
    void route(ParamsToUiMsg uiMsg);

    /**
     * get name
     *
     * @return name
     */
    String getName();
}
