/*
 * Defines the voice engine's wake-up and enrollment events for the message bus. Each constant
 * reports its own enum name as its event type.
 */
package com.huawei.vassistant.phonebase.api.nuance;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.messagebus.api.VaEventInterface;

/**
 * Nuance引擎事件
 */
public enum NuanceEvent implements VaEventInterface {
    //唤醒指令 事件触发队列
    WAKEUP_EVENT_FIRST,

    //唤醒指令 事件等待、唤醒队列
    WAKEUP_EVENT_SECOND,

    // 创建注册引擎
    CREATE_ENROLL_ENGINE,

    // 创建唤醒引擎
    CREATE_WAKEUP_ENGINE,

    // 创建Nuance引擎
    CREATE_ENGINE_WRAPPER,

    // 生成blob少句
    GENERATEBLOB,

    // 生成blob少句的回复
    GENERATEBLOB_REPLY;

    @NonNull
    @Override
    public String type() {
        // The type string is exactly the constant's name, so renaming a constant changes the type
        // that listeners match on.
        return this.name();
    }
}
