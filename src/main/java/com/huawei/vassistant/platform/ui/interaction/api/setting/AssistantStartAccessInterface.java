package com.huawei.vassistant.platform.ui.interaction.api.setting;

/**
 * Supplies the title and package name for an accessibility start setting entry.
 */
public interface AssistantStartAccessInterface {

    /**
     * 无障碍设置Title
     *
     * @return 返回标题文字描述
     */
    String getTitle();

    /**
     * 获取包名
     *
     * @return 包名
     */
    String getPackageName();
}
