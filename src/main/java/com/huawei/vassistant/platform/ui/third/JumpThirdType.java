/*
 * Type codes that JumpThirdActivity uses to choose its launch branch.
 */
package com.huawei.vassistant.platform.ui.third;

public interface JumpThirdType {
    // 跳转美时
    int TYPE_MEET_TIME = 0;

    // 启动登录
    int TYPE_HMS_LOGIN = 1;

    // 创建闹钟
    int TYPE_CREATE_CLOCK = 2;
}
