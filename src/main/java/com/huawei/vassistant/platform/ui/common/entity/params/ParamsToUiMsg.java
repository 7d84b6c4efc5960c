/*
 * Pairs an int type code with optional display content of a UiDisplayParams subtype.
 */
package com.huawei.vassistant.platform.ui.common.entity.params;

import com.huawei.vassistant.phonebase.bean.common.UiDisplayParams;

public class ParamsToUiMsg<T extends UiDisplayParams> {

    public  int type; //消息类型
    public T displayContent;  //显示内容

    /**
     * displayContent stays null here, so readers must check getDisplayContent before use.
     */
    public ParamsToUiMsg(int type) {
        this.type = type;
    }

    public ParamsToUiMsg(int type, T displayContent) {
        this.type = type;
        this.displayContent = displayContent;
    }

    public T getDisplayContent() {
        return displayContent;
    }

    public int getType() {
        return type;
    }
}
