package com.huawei.hiassistant.platform.base.hiaiplugin.nlu;

import com.huawei.hiassistant.platform.base.module.ability.AbilityInterface;

/**
 * 语义理解接口
 *
 */
public interface HiaiNluAbilityInterface extends AbilityInterface {
    /**
     * 初始化NLU
     */
    void initNluEngine();

    /**
     * 执行语义理解
     *
     * @param text 输入的文字
     */
    void analyzeAssistant(String text);

    /**
     * 导入名称词典
     *
     * @param contacts  名称列表字符串
     */
    void importUserData(String contacts);
}
