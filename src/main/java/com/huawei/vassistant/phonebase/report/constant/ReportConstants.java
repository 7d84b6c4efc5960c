/*
 * Defines the integer event ids that tag analytics reports, along with a few String payload keys
 * and a text default. The only logic that reads these ids here is in ReportTypeConstants, which
 * groups some of them into sets and compares one directly. Every field is static final and set by
 * a constant expression, so the compiler copies each value into the classes that use it. Changing
 * a value therefore takes effect only after those classes are rebuilt. The class holds no mutable
 * state and needs no call order.
 */
package com.huawei.vassistant.phonebase.report.constant;

/**
 * define constants for report
 *
 */
public class ReportConstants {
    /**
     * Ids are matched only by their numeric value, for example through Set.contains in
     * ReportTypeConstants. If two names shared one number, no report could tell them apart, so a
     * new id must differ from every value already listed here.
     */
    public static final int START_TONE_EVENT_ID = 65549;

    /**
     * 依从度打点
     */
    public static final int HMS_LOGIN_STATISTIC = 65996;
    /**
     * This id and the two after it form a run, 65992 to 65994, but none of them is in either set
     * in ReportTypeConstants.
     */
    public static final int CHIPS_LOCATION_STATISTIC = 65992; // 依从度上报-芯片位置：输入法/悬浮条/小艺
    public static final int CHIPS_REQUEST_STATISTIC = 65993; // 依从度上报-芯片请求数：输入法/悬浮条/小艺
    public static final int CHIPS_GET_STATISTIC = 65994; // 依从度上报-芯片点击数：输入法/悬浮条/小艺
    /**
     * This id is listed in commonReportTypes, so isCommonReportType(65788) returns true. Its
     * neighbours 65992 to 65994 give false.
     */
    public static final int CHIPS_SHOW_STATISTIC = 65788; // 依从度上报-芯片展示数：悬浮条
    public static final int BUSINESS_FLOW_STATISTIC = 65989;

    /**
     * 使用量数据打点
     */
    public static final int VOICE_ENTER_STATISTIC = 65688;
    /**
     * VOICE_ENTER_STATISTIC (65688) just above is in both commonReportTypes and
     * sessionReportTypes. This id, 65977, is in neither, so shouldReportWithoutSession(65977) is
     * false whatever the session id.
     */
    public static final int VOICE_START_STATISTIC = 65977; // 直接唤起语音助手
    public static final int VOICE_EXIT_STATISTIC = 65639;
    /**
     * This id is listed in commonReportTypes. VOICE_EXIT_STATISTIC just above is not, so the two
     * exit ids are classified differently.
     */
    public static final int VOICE_FULLSCREEN_EXIT_STATISTIC = 65998; // 语音助手全屏页面退出，包含用户退出或超时退出
    public static final int CLOCK_EVENT_ID = 65880; // 闹钟
    public static final int MUSIC_INTENTION_EVENT_ID = 65997; // 音乐意图
    public static final int DEFAULT_PLAY_SOURCE_STATISTIC = 65906;
    public static final int TRANSLATION_INPUT_EVENT_ID = 65665; // 点击输入法的语音按钮：输入法翻译
    public static final int TRANSLATION_RESULT_EVENT_ID = 65712; // 翻译结果：输入法
    public static final int TRANSLATION_CHANGE_LANGUAGE_EVENT_ID = 65711; // 二次更新语言：输入法
    public static final int TRANSLATION_CLICK_EVENT_ID = 65907;
    public static final int BROWSER_EVENT_ID = 66188; // 浏览器
    /**
     * This is a base value rather than an event id in the 65xxx to 70xxx range used elsewhere in
     * this class.
     */
    public static final int OPERATION_INDICATORS_BEGIN = 1000;
    /**
     * This value is derived from the base and evaluates to 1000. If the base changes, this id
     * moves with it, and the parentheses do not affect the result.
     */
    public static final int SETTINGS_USED_STATISTIC = (OPERATION_INDICATORS_BEGIN);
    public static final int CLICK_INPUT_STATISTIC = 65643; // 语音输入

    /**
     * 上报字段
     */
    public static final String REPORTER_KEY_DIALOG = "dialog";
    /**
     * These keys are String constants, not int ids. They cannot be put into the Integer sets of
     * ReportTypeConstants.
     */
    public static final String REPORTER_KEY_INTERACTION = "interaction";
    public static final String REPORTER_KEY_SESSION = "session";
    public static final String REPORTER_KEY_APP = "app";
    public static final String REPORTER_KEY_DEVICE_ID = "deviceId";

    /**
     * 语音唤醒打点
     */
    public static final int VOICE_WAKEUP_RECOGNITION = 66000; // 语音唤醒信息
    /**
     * 缺省值，0
     */
    public static final String DEFAULT_VALUE = "0";
    /**
     * DEFAULT_VALUE just above is the String "0", not the int 0. It holds text and cannot be
     * compared with any of the int event ids in this class.
     */
    public static final int VOICE_WAKEUP_AUTO_LEARN = 66001; // 语音唤醒自动增训
    public static final int VOICE_WAKEUP_EXTRA_INFO = 66002; // 语音唤醒自动增训辅助信息
    public static final int VOICE_WAKEUP_ENROLL_INFO = 66003; // 上报用户主动训练情况、注册情况以及删除注册信息。
    /**
     * 翻译打点
     */
    public static final int TRANSLATION_COPY_RESULT = 66183; // 翻译拷贝翻译结果
    public static final int TRANSLATION_SAVE_RESULT = 66184; // 翻译保存结果到笔记
    /**
     * 导航状态变化打点
     */
    public static final int REPORT_NAVIGATION_STATE = 66005; // 导航状态变化事件打点
    /**
     * This id, 65557, has no description of its own. The call-control comment that follows applies
     * to REPORT_COMMUNICATION_EVENT_ID (65958), which is a different number.
     */
    public static final int REPORT_CALL_CONTROL_EVENT_ID = 65557;
    /**
     * 通话控制指令下发
     */
    public static final int REPORT_COMMUNICATION_EVENT_ID = 65958; // 通话控制指令下发
    /**
     * 语音助手设置项使用量打点上报
     */
    public static final int REPORT_SETTING_ITEMS_EVENT_ID = 65968; // 语音助手设置项使用量打点上报
    /**
     * 打车目的地上报
     */
    public static final int REPORT_TAXI_DESTINATION_EVENT_ID = 66031; // 打车目的地上报
    /**
     * 联系人查询联系人上报
     * */
    public static final int REPORT_CONTACT_EVENT_ID = 66033;
    /**
     * POI搜索上报
     * */
    public static final int REPORT_POI_SEARCH = 66037;
    /**
     * 首页卡片展示上报
     */
    public static final int REPORT_CARD_SHOW_EVENT_ID = 66062;
    /**
     * 小艺后台可见信息
     */
    public static final int REPORT_VISIBLE_EVENT_ID = 66061;
    /**
     * 语音训练 OOBE 上报
     */
    public static final int REPORT_VOICE_TRAINING_OOBE = 66060;
    /**
     * 点击次数统计打点
     */
    public static final int REPORT_CLICK_COUNT_EVENT_ID = 66054;
    /**
     * ai自动回复上报
     */
    public static final int REPORT_AI_QUICK_REPLYING = 66055;
    /**
     * 导航界面拉起上报
     */
    public static final int REPORT_NAVIGATE_CALL_INTERFACE_EVENT_ID = 66057;

    /**
     * OOBE 打点
     * */
    public static final int REPORT_OOBE_EVENT = 66036;
    /**
     * AI 字幕使用打点
     * */
    public static final int REPORT_AI_SUBTITLE_USE_CASE_INFO = 66035;
    /**
     * AI 字幕引导页面打点
     * */
    public static final int REPORT_AI_SUBTITLE_GUIDE_ID = 66038;
    /**
     * 点击分享标题栏按钮打点
     */
    public static final int REPORT_CLICK_SHARE_TITLE_BUTTON_EVENT_ID = 66040;
    /**
     * 点击分享渠道打点
     */
    public static final int REPORT_CLICK_SHARE_CHANNEL_EVENT_ID = 66041;
    /**
     * 开始听读打点
     */
    public static final int REPORT_START_READER_EVENT_ID = 66042;
    /**
     * 退出听读打点
     */
    public static final int REPORT_EXIT_READER_EVENT_ID = 66043;
    /**
     * 听读播放状态打点
     */
    public static final int REPORT_READER_PLAYER_EVENT_ID = 66044;
    /**
     * 听读播放卡片打点
     */
    public static final int REPORT_READER_PLAY_EVENT_ID = 66045;
    /**
     * AI 字幕进入和退出打点
     */
    public static final int REPORT_AI_SUBTITLE_ENTER = 66012;
    /**
     * The enter and exit ids are consecutive, 66012 and 66013.
     */
    public static final int REPORT_AI_SUBTITLE_EXIT = 66013;
    /**
     * AI 字幕设置和保存打点
     */
    public static final int REPORT_AI_SUBTITLE_SETTING = 66014;
    /**
     * The setting and save ids continue the run at 66014 and 66015. Click-to-speak and error use
     * 66024 and 66027.
     */
    public static final int REPORT_AI_SUBTITLE_SAVE = 66015;
    /**
     * AI 字幕点击播报打点
     */
    public static final int REPORT_AI_SUBTITLE_CLICK_TTS = 66024;
    /**
     * AI 字幕错误上报
     */
    public static final int REPORT_AI_SUBTITLE_ERROR = 66027;
    /**
     * This id, 66039, sits between REPORT_AI_SUBTITLE_GUIDE_ID (66038) and
     * REPORT_CLICK_SHARE_TITLE_BUTTON_EVENT_ID (66040). None of these three numbers may be reused.
     */
    public static final int REPORT_ADD_GUIDE_EVENT_ID = 66039;

    /**
     * 运营文案消息推送
     */
    public static final int REPORT_OPERATION_PUSH_EVENT_ID = 66052;
    /**
     * AI 快捷回复打点
     */
    public static final int REPORT_AI_QUICK_REPLY = 66124;
    /**
     * 翻译同传
     */
    public static final int TRANSLATION_SIMULCAST_BTN_CLICK = 66243;
    /**
     * 常用技能编辑完成
     */
    public static final int COMMON_SKILL_EDIT_COMPLETE = 65805;
    /**
     * 打开 FA 打点
     */
    public static final int OPEN_FA_EVENT_ID = 66073;
    /**
     * FA卡片页面操作
     */
    public static final int REPORT_FA_CARD_EVENT_ID = 66107;
    /**
     * 小艺铃声打点ID
     */
    public static final int XIAOYI_RINGTONE_EVENT_ID = 66108;
    /**
     * 应答开关与应答音打点
     */
    public static final int RESPONSE_SWITCH_EVENT_ID = 66123;
    /**
     * This id is 66125, which is separate from RESPONSE_SWITCH_EVENT_ID (66123) under the same
     * heading.
     */
    public static final int RESPONSE_SOUND_EVENT_ID = 66125;
    /**
     * This id shares the response heading but uses 66119, outside the 66123 to 66125 pair.
     */
    public static final int READER_TONE_EVENT_ID = 66119;
    /**
     * 悬浮窗与个人中心打点
     */
    public static final int ENTER_FLOAT_EVENT_ID = 66067;
    /**
     * Enter and close float use 66067 and 66068. The personal center ids start at 66085.
     */
    public static final int CLOSE_FLOAT_EVENT_ID = 66068;
    public static final int ENTER_PERSONAL_CENTER_EVENT_ID = 66085;
    public static final int PERSONAL_CENTER_CLICK_EVENT_ID = 66086;
    /**
     * 技能中心
     */
    public static final int SKILL_CENTER_TRY_EVENT_ID = 66094;
    /**
     * 技能中心点击打点ID
     */
    public static final int SKILL_CENTER_CLICK_EVENT_ID = 66093;
    /**
     * 私人定制声音打点
     * */
    public static final int CUSTOM_SOUND_ENTER_ID = 66130;

    /**
     * The custom sound ids run consecutively from CUSTOM_SOUND_ENTER_ID (66130) to
     * CUSTOM_SOUND_RESULT_ID (66136).
     */
    public static final int CUSTOM_SOUND_BEFORE_RECORDING_ID = 66131;

    public static final int CUSTOM_SOUND_START_RECORDING_ID = 66132;

    public static final int CUSTOM_SOUND_FINISH_ID = 66133;

    public static final int CUSTOM_SOUND_SELECT_ID = 66134;

    public static final int CUSTOM_SOUND_ERROR_SCENE_ID = 66135;
    /**
     * RESPONSE_WORD_EVENT_ID, FUSION_ENTER_EVENT_ID and XIAOYI_RINGTONE_TTS_EVENT_ID continue the
     * same numbering through 66137 to 66139.
     */
    public static final int CUSTOM_SOUND_RESULT_ID = 66136;

    public static final int RESPONSE_WORD_EVENT_ID = 66137;

    /**
     * This id is listed in sessionReportTypes. When the session id is empty,
     * shouldReportWithoutSession(66138) returns true.
     */
    public static final int FUSION_ENTER_EVENT_ID = 66138;

    public static final int XIAOYI_RINGTONE_TTS_EVENT_ID = 66139;
    public static final int UPDATE_EVENT_ID = 66113;
    /**
     * 系统提示语
     */
    public static final int SYSTEM_TIPS_EVENT_ID = 66112;
    public static final int USER_GUIDE_CARD_EVENT_ID = 66115;
    public static final int USER_GUIDE_CARD_CLICK_EVENT_ID = 66116;
    public static final int CUSTOM_WAKEUP_EVENT_ID = 66104;
    public static final int NOWAKEUP_CLOCK_SWITCH_EVENT_ID = 66111;
    public static final int BUSINESS_CHIPS_DOWNLOAD_EVENT_ID = 66110;
    /**
     * This is the only id in the 70xxx range here. ReportTypeConstants.isCardDownloadCount
     * compares against it by equality alone.
     */
    public static final int CARD_DOWNLOAD_COUNT = 70030;
    /**
     * This id is listed in commonReportTypes.
     */
    public static final int REPORT_AGREEMENT_ID = 66537;

    /**
     * 悬浮窗口统计列表
     */
    public static final int FLOAT_WINDOW_MOTION_STATISTIC = 65691;
    /**
     * This id is listed in commonReportTypes. FLOAT_WINDOW_MOTION_STATISTIC just above is not.
     */
    public static final int INAPP_CHIPS_CLICK_STATISTIC = 65861;
    public static final int ENTER_SKILL_CENTER_EVENT_ID = 66092;
    /**
     * This id and the one after it, 65889 and 65890, are both listed in commonReportTypes. The
     * other skill center ids are not.
     */
    public static final int SKILL_CENTER_RECOMMEND_CARD_EVENT_ID = 65889;
    public static final int SKILL_CENTER_CLICK_RECOMMEND_CARD_EVENT_ID = 65890;
    public static final int SKILL_CENTER_GROUP_EVENT_ID = 66157;
    public static final int SKILL_CENTER_MORE_EVENT_ID = 66158;
    public static final int SKILL_CENTER_DETAIL_EVENT_ID = 66159;
    public static final int SPLASH_PAGE_CLICK_EVENT_ID = 66192;
    public static final int PROFILE_EVENT_ID = 65826;
    /**
     * 滚动卡片打点
     */
    public static final int SCROLL_TO_MORE_TIPS_SHOW_EVENT_ID = 66161;
    public static final int SCROLL_TO_MORE_ACTION_EVENT_ID = 66162;
    /**
     * 视频播放打点
     */
    public static final int VIDEO_START_EVENT_ID = 66163;
    public static final int VIDEO_FINISHED_EVENT_ID = 66164;
    /**
     * 花粉页面及卡片打点
     */
    public static final int HUFEN_PAGE_ENTER_EVENT_ID = 66165;
    public static final int HUFEN_CARD_CLICK_EVENT_ID = 66166;
    /**
     * 广告应用下载打点
     */
    public static final int DOWNLOAD_ADS_APP_EVENT_ID = 66121;
    public static final int CLICK_DOWNLOAD_ADS_APP_EVENT_ID = 66122;
    public static final int DOWNLOAD_APP_EXPOSURE_EVENT_ID = 66167;

    public static final int CHAT_RECORD_EVENT_ID = 65969;
    /**
     * 解除锁屏
     */
    public static final int DISMISS_KEYGUARD_EVENT_ID = 66018;
    public static final int FS_MORE_MENU_CLICK_EVENT_ID = 65888;

    /**
     * Enter and exit IP mode use the consecutive values 66238 and 66239.
     */
    public static final int ENTER_IP_MODE_EVENT_ID = 66238;
    public static final int EXIT_IP_MODE_EVENT_ID = 66239;

    /**
     * 关于页面打点
     * */
    public static final int ABOUT_STOP_SERVICE_CLICK_EVENT_ID = 65987;

    /**
     * 融合页面打点
     * */
    public static final int FUSION_PAGE_ENTER_ID = 66240;
    /**
     * The fusion page exit id, 66241, follows the enter id 66240. UI_OPERATION_ID skips to 66247.
     */
    public static final int FUSION_PAGE_EXIT_ID = 66241;
    public static final int UI_OPERATION_ID = 66247;
    /**
     * 自定义语音训练打点
     */
    public static final int EVENT_ID_VOICE_TRAINING = 65973;
    /**
     * 开关状态
     */
    public static final int SWITCH_STATUS_ID = 66143;
    /**
     * 引导
     */
    public static final int GUIDE_TIMES_EVENT_ID = 65985;

    public static final int MANUAL_VIEW_EVENT_ID = 65986;
    /**
     * 运营及技能中心页面打点
     * */
    public static final int REPORT_DETAIL_PAGE_SHOW_EVENT_ID = 66099;
    /**
     * Only part of this group is in commonReportTypes. These are REPORT_DETAIL_PAGE_SHOW_EVENT_ID
     * (66099), operation page show (66098), operation card click (66097) and enter fullscreen
     * (66095). The new skill center page, card show, page finish and new fullscreen ids are not.
     */
    public static final int REPORT_NEW_SKILL_CENTER_PAGE_SHOW_EVENT_ID = 66101;
    public static final int REPORT_OPERATION_PAGE_SHOW_EVENT_ID = 66098;
    public static final int REPORT_OPERATION_CARD_SHOW_EVENT_ID = 66096;
    public static final int REPORT_OPERATION_CARD_CLICK_EVENT_ID = 66097;
    public static final int REPORT_OPERATION_PAGE_FINISH_EVENT_ID = 66100;
    public static final int REPORT_ENTER_FULLSCREEN_EVENT_ID = 66095;
    public static final int REPORT_ENTER_NEW_FULLSCREEN_EVENT_ID = 66077;

    /**
     * 弹窗打点
     */
    public static final int POP_UP_WINDOW_CLICK_EVENT_ID = 65982;
    /**
     * The exposure id 65983 is in commonReportTypes, but the click id 65982 just above is not.
     */
    public static final int POP_UP_WINDOW_EXPOSURE_EVENT_ID = 65983;
    /**
     * 技能学习与编排打点
     */
    public static final int SKILL_LEARN_OPERATION = 65695;
    public static final int ENTER_SKILL_ORCHESTRATION_EVENT_ID = 65800;
    public static final int ABANDON_ADD_SKILL_EVENT_ID = 65802;
    public static final int SKILL_EDIT_COMPLETE = 65804;
    public static final int LEARNING_SKILL_EDIT_COMPLETE = 65806;
    public static final int TIPS_SKILL_LEARN_EVENT_ID = 65696;
    /**
     * Both guide page ids, 65744 and 65791, are listed in commonReportTypes.
     * TIPS_SKILL_LEARN_EVENT_ID and the other skill ids in this group are not.
     */
    public static final int GUIDE_PAGE_ACTION_EVENT_ID = 65744;
    public static final int GUIDE_PAGE_SHOW_EVENT_ID = 65791;

    /**
     * 进入我的页面打点
     */
    public static final int REPORT_ENTER_ME_EVENT_ID = 66081;
    /**
     * This id is listed in sessionReportTypes, so with an empty session id
     * shouldReportWithoutSession(66236) is true. The matching exit id, 66237, is not listed.
     */
    public static final int ASSISTANT_START_EVENT_ID = 66236; //小艺助手启动
    public static final int ASSISTANT_EXIT_EVENT_ID = 66237; //小艺助手退出

    /**
     * 全屏动画打点
     */
    public static final int FULL_SCREEN_ANIMATION_START_EVENT_ID = 66070;
    public static final int FULL_SCREEN_ANIMATION_END_EVENT_ID = 66071;
    public static final int FULL_SCREEN_ANIMATION_CLICK_EVENT_ID = 66072;

    /**
     * 半屏打点
     */
    public static final int HALF_SCREEN_CLICK_EVENT_ID = 66064;
    public static final int HALF_SCREEN_CLOSE_EVENT_ID = 66066;

    /**
     * 反馈打点
     */
    public static final int REPORT_FEEDBACK_ENTER_EVENT_ID = 66020;
    /**
     * The feedback ids run consecutively from 66020 to 66022.
     */
    public static final int REPORT_FEEDBACK_CLICK_EVENT_ID = 66021;
    public static final int REPORT_FEEDBACK_HISTORY_CLICK_EVENT_ID = 66022;

    /**
     * PAGE_RECORD_EXIT and SCO_CONNECT_EVENT_ID have no heading of their own. They sit after the
     * feedback group but use unrelated numbers.
     */
    public static final int PAGE_RECORD_EXIT = 66189;
    public static final int SCO_CONNECT_EVENT_ID = 65991;

    /**
     * 语音卡片及录音打点
     */
    public static final int VOICE_CARD_OPERATION_STATISTIC = 65965;
    /**
     * None of the voice card or voice record ids is in either set in ReportTypeConstants.
     */
    public static final int VOICE_CARD_SHOW_STATISTIC = 65693;
    public static final int VOICE_RECORD_STATISTIC = 65846;
}
