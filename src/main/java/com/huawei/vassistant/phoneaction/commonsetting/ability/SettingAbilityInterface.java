package com.huawei.vassistant.phoneaction.commonsetting.ability;

/**
 * 配置功能接口
 *
 */
public interface SettingAbilityInterface {
    /**
     * 开启配置项。 配置项需根据跳转参数有配置对应实现
     *
     * @return boolean 开启结果，true开启成功，false开启失败
     */
    boolean open();

    /**
     * 关闭配置项。 配置项需根据跳转参数有配置对应实现
     *
     * @return boolean 关闭结果，true关闭成功，false关闭失败
     */
    boolean close();

    /**
     * 检查配置项开关是否开启
     *
     * @return boolean 配置项开关是否开启，true开启，false未开启
     */
    boolean isOn();

    /**
     * 执行前初始化调用，传入要执行开启关闭的类型
     *
     * @param itemName SettingsCommonJump 或 配置项
     * @param jumpParam 跳转参数
     */
    void initCfg(String itemName, String jumpParam);

    /**
     * 直接跳转到配置项页面
     *
     * @return 是否成功执行跳转操作
     */
    boolean jump();

    /**
     * 判断配置项当前版本是否支持
     *
     * @return 配置项功能是否支持，true支持，false不支持
     */
    boolean isSupport();

    /**
     * 查询电量信息。
     *
     * @return 查询结果，不支持时为-1
     */
    int check();
}
