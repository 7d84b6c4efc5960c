package com.huawei.vassistant.platform.ui.interaction.api.template;

/**
 * conversationView 实现类
 *
 */
public interface ConversationViewInterface {
    /**
     * 添加卡片后刷新转场
     *
     * @param isScroll 一般传true,表示往上或往下滚动
     */
    void refreshFooter(boolean isScroll);
}
