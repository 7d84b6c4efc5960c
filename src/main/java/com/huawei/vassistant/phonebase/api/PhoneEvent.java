package com.huawei.vassistant.phonebase.api;

import com.huawei.vassistant.base.messagebus.api.VaEventInterface;

/**
 * PhoneEvent
 *
 */
public enum PhoneEvent implements VaEventInterface {
    /**
     * findEvent returns this for a null or unknown type string.
     */
    NONE,

    /**
     * enter drivemode
     */
    ENTER_DRIVEMODE,

    /**
     * exit drivemode
     */
    EXIT_DRIVEMODE,

    /**
     * start translation tts
     */
    START_TRANSLATION_TTS,

    /**
     * cancel translation tts
     */
    CANCEL_TRANSLATION_TTS,

    /**
     * destroy translation engine
     */
    DESTROY_TRANSLATION_ENGINE,

    /**
     * recognize voice
     */
    RECOGNIZE_VOICE,

    /**
     * start outgoing call
     */
    OUTGOING_CALL,

    /**
     * end outgoing call
     */
    OUTGOING_CALL_END,

    /**
     * ASR初始化
     */
    ASR_ENGINE_INIT,

    /**
     * real machine test
     */
    REAL_MACHINE_TEST,

    /**
     * hwid remove account
     */
    HW_ID_REMOVE_ACCOUNT,

    /**
     * login account success
     */
    HW_ID_LOGIN_ACCOUNT_SUCCESS,

    /**
     * destroy clock service
     */
    DESTROY_CLOCK_SERVICE,

    /**
     * mute alarm
     */
    MUTE_ALARM,

    /**
     * disable alarm when no input
     */
    DISABLE_ALARM_ON_NO_INPUT,

    /**
     * sync learning skill
     */
    SYNC_LEARNING_SKILL,

    /**
     * simulate skill learning
     */
    SIMULATION_LEARN_SKILL,

    /**
     * request push token
     */
    REQUEST_PUSH_TOKEN,

    /**
     * received directives
     */
    RECEIVED_DIRECTIVES,

    /**
     * base activity create
     */
    BASE_ACTIVITY_CREATE,

    /**
     * talkback play sound
     */
    TALKBACK_PLAYSOUND,

    /**
     * ASR Correct
     */
    ASR_CORRECT,

    /**
     * vassistant newsession
     */
    NEW_SESSION,

    /**
     * system flow state change
     */
    SYS_FLOW_STATE,

    /**
     * start sco
     */
    START_SCO,

    /**
     * Start Model
     */
    START_MODEL,

    /**
     * FsActivity Resumed
     */
    FS_ACTIVITY_RESUMED,

    /**
     * is the fastapp connection open ?
     */
    IS_FASTAPP_CHANNEL_OPEN,

    /**
     * jump to dial package with number
     */
    JUMP_TO_DIAL_PACKAGE_WITH_NUMBER,

    /**
     * on tts data finish
     */
    ON_TTS_DATA_FINISH,

    /**
     * 退出全屏或悬浮窗
     */
    EXIT_FULL_SCREEN_OR_FLOAT_VIEW,

    /**
     * 退出阅读器
     */
    EXIT_READER_VIEW,

    /**
     * 打开隐私声明
     */
    SHOW_PRIVACY,

    /**
     * 停止服务
     */
    STOP_SERVICE,

    /**
     * 取消协同唤醒
     */
    CANCEL_COORDINATE_WAKEUP,

    /**
     * 检查关键权限
     */
    CHECK_CRITICAL_PERMISSION,

    /**
     * 向JS卡片发送消息
     */
    SEND_MSG_TO_JSCARD,

    /**
     * 可视化上下文工作流生成上下文
     */
    VISIBLE_GENERATE_CONTEXT,

    /**
     * 可视化上下文工作流交互浮窗初始化
     */
    VISIBLE_INIT_FLOAT,

    /**
     * 可视化上下文工作流交互浮窗重置
     */
    VISIBLE_RESET_FLOAT,

    /**
     * 可视化上下文工作流忽略返回事件
     */
    VISIBLE_IGNORE_BACK_EVENT,

    /**
     * 可视化上下文工作流交互浮窗动画播放
     */
    VISIBLE_ANIMATION,

    /**
     * 可视化上下文工作流交互浮窗释放
     */
    VISIBLE_RELEASE,

    /**
     * 执行下一步
     */
    EXE_NEXT_COMMAND,

    /**
     * 启动浮窗，移除fullactivity
     */
    START_FLOAT_AND_REMOVE_FULLACTIVITY,

    /**
     * 立刻退出浮窗
     */
    EXIT_FLOAT_WINDOW_VIEW_IMME,

    /**
     * 显示快捷方式
     */
    DO_SHOW_CHIPS,

    /**
     * 显示卡片
     */
    DO_SHOW_CARD,

    /**
     * 隐藏实时识别框
     */
    HIDE_ASR_TEXT,

    /**
     * 恢复闹钟处理
     */
    RESUME_PROCESS_CLOCK,

    /**
     * 对话结束
     */
    DIALOG_FINISHED,

    /**
     * 恢复方言处理
     */
    RESUME_PROCESS_DIALECT,

    /**
     * 释放资源
     */
    RELEASE_APP,

    /**
     * 显示下方所有按钮
     */
    SHOW_ALL_BOTTOM_BUTTON,

    /**
     * 更新grs
     */
    UPDATE_GRS,

    /**
     * 判断隐私权限
     */
    JUDGE_PRIVACY_PERMISSION,

    /**
     * 隐藏下方所有按钮
     */
    HIDE_ALL_BOTTOM_BUTTON,

    /**
     * 跳转到技能学习的界面
     */
    JUMP_SKILL_LEARN_VIEW,

    /**
     * 结束技能学习录音
     */
    SKILL_LEARN_RECORDED,

    /**
     * 结束技能学习录音后保存技能
     */
    SAVE_SKILL_LEARN,

    /**
     * 修改技能学习
     */
    MODIFY_SKILL_LEARN,

    /**
     * 删除技能或者删除技能内容
     */
    DELETE_SKILL_LEARN,

    /**
     * 中断免唤醒词
     * */
    NOWAKEUP_INTERRUPT,

    /**
     * 关闭正在响铃的闹钟
     */
    ALARM_ALERT_RINGOFF,

    /**
     * 查询技能
     */
    QUERY_SKILL_LEARN,

    /**
     * 判断隐私条款是否已经同意了
     */
    PRIVACY_IS_AGREED,

    /**
     * reader模块更新或删除tone色
     */
    READER_UPDATE_TONE,

    /**
     * 加载自定义音色唤醒音频
     */
    LOAD_CUSTOM_TONE_WAKEUP_AUDIO,

    /**
     * boot finish completed
     */
    BOOT_IS_FINISH,

    /**
     * display skill homepage
     */
    DISPLAY_SKILL_HOMEPAGE,

    /**
     * jump to skill view list
     */
    DISPLAY_OPERATE_LISTPAGE,

    /**
     * 通知技能应用语音状态发生变化
     */
    UPDATE_STATE_CHANGED,

    /**
     * change sound tone type
     */
    CHANGE_SOUND_TONE_TYPE,

    /**
     * delete sound tone type
     */
    DELETE_SOUND_TONE_TYPE,

    /**
     * close album activity
     */
    CLOSE_ALBUM_ACTIVITY,

    /**
     * close dismiss keyguard activity
     */
    CLOSE_DISMISS_KEYGUARD_ACTIVITY,

    /**
     * one-shot training finished
     */
    ONE_SHOT_TRAINING_FINISH,

    /**
     * agd connect result type
     */
    AGD_CONNECT_RESULT_TYPE,

    /**
     * child account change
     */
    CHILD_ACCOUNT_CHANGE,
    UPDATE_VOICE_SET_UI;

    /**
     * Matches by exact, case-sensitive name, scanning every constant on each call. A null type
     * gives NONE because equals(null) is false.
     */
    public static PhoneEvent findEvent(String type) {
        for (PhoneEvent event : PhoneEvent.values()) {
            if (event.type().equals(type)) {
                return event;
            }
        }
        return NONE;
    }

    /**
     * The type string is the constant name. Renaming a constant breaks handlers registered by its
     * type, such as UPDATE_GRS or CHANGE_SOUND_TONE_TYPE in PhoneBaseUnit.
     */
    @Override
    public String type() {
        return name();
    }
}
