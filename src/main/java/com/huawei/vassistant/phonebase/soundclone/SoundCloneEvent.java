package com.huawei.vassistant.phonebase.soundclone;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.messagebus.api.VaEventInterface;

/**
 * 关于语音克隆的topic，都是这里面的事件
 *
 */
public enum SoundCloneEvent implements VaEventInterface {
    /**
     * 空事件
     */
    NONE,
    /**
     * soundClone init
     */
    SOUND_CLONE_INIT,
    /**
     * 初始化SDK
     */
    INIT_SDK,

    // 录音阶段
    /**
     * 开始录制噪音
     */
    START_NOISE_RECORD,
    /**
     * 开始正常录音
     */
    START_NORMAL_RECORD,
    /**
     * 停止录制噪音
     */
    STOP_NOISE_RECORD,
    /**
     * 停止正常录音
     */
    STOP_NORMAL_RECORD,
    /**
     * 播放录音
     */
    PLAY_RECORDING_PCM,
    /**
     * 暂停播放录音
     */
    PAUSE_RECORDING_PCM,

    // 模型制作阶段
    /**
     * 创建任务
     */
    TASK_CREATE,
    /**
     * 获取语料
     */
    GET_CORPUS,
    /**
     * 查询录音模型状态
     */
    MODEL_QUERY,
    /**
     * 提交录音
     */
    TASK_COMMIT,
    /**
     * 提交增强任务
     */
    ENHANCE_TASK_COMMIT,

    // 音色库阶段
    /**
     * 邀请链接
     */
    INVITE_URL,
    /**
     * 模型删除
     */
    MODEL_DELETE,
    /**
     * 模型更新
     */
    MODEL_UPDATE,
    /**
     * 模型加载
     */
    MODEL_LOAD,

    /**
     * 释放
     */
    RELEASE,

    /**
     * 销毁
     */
    DESTROY;

    /**
     * 附加一个方法，用来通过类型查找对应的事件
     *
     * @param type 事件类型
     * @return 事件
     */
    public static SoundCloneEvent findEvent(String type) {
        // Linear scan over all constants. The match is exact and case-sensitive: "MODEL_LOAD"
        // finds MODEL_LOAD, while "model_load" or null yields NONE.
        for (SoundCloneEvent event : values()) {
            if (event.type().equals(type)) {
                return event;
            }
        }
        return NONE;
    }

    @NonNull
    @Override
    public String type() {
        // The type string is the constant's name, so renaming a constant changes the string that
        // findEvent and event subscribers match.
        return name();
    }
}
