package com.huawei.vassistant.platform.ui.mainui.model.bean;

import com.huawei.vassistant.platform.ui.mainui.data.OperationCardData;

import java.util.List;

/**
 * One content of a column (CardSet): a SCENE card or a COMMAND item, parsed from the column's JSON
 * by its type.
 */
public abstract class Content {
    /**
     * The column type that this content is parsed from (a key of CardSet's type map).
     *
     * @return content type
     */
    public abstract String getContentType();

    /**
     * 获取内容的指令列表
     *
     * @return 指令列表
     */
    public abstract List<CommandContent> getCommandList();

    /**
     * 转换成运营卡片数据
     *
     * @return 运营卡片数据
     */
    public abstract OperationCardData getOperationCardData();
}
