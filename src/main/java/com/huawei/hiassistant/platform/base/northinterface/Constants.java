/*
 * Holds the version text, integer codes and string keys that host apps put in intents and bundles
 * to configure SDK creation, TTS and user data. Most members are compile-time constants, so
 * classes that use them get the values copied in at build time. Tts.DEFAULT_TONE_COLOR is the
 * exception: its value comes from calling getToneColor when the nested Tts class is first
 * initialized. Tone color values below MIN_CUSTOM_TONE_COLOR_RANGE are the predefined voices
 * listed in Tts. VoiceKitSdk.create logs VERSION and records it in the lifecycle record on every
 * creation attempt.
 */
package com.huawei.hiassistant.platform.base.northinterface;

import com.huawei.hiassistant.platform.base.util.DeviceUtil;

/**
 * 外发接口常量定义
 *
 */
public class Constants {
    /**
     * 当前SDK版本
     */
    public static final String VERSION = "11.0.22.302";

    /**
     * 当前SDK发布版本
     */
    public static final String DISPLAY_VERSION = "11.0.22.302";

    /**
     * TTS初始化失败
     */
    public static final int INIT_TTS_FAIL = 1;

    /**
     * 识别初始化失败
     */
    public static final int INIT_RECOGNIZE_FAIL = 7;

    /**
     * 请求类型的key
     */
    public static final String REQUEST_TYPE = "requestType";

    /**
     * kids模式的key
     */
    public static final String KIDS_MODE = "kidsMode";

    /**
     * 是否需要开启ASR的AEC算法
     */
    public static final String IS_NEED_OPEN_ASR_AEC = "isOpenAsrAec";

    /**
     * 删除用户体验音的常量
     */
    public static final String DELETE_EXPERIENCE_VOICE = "DeleteUserExperienceVoice";

    /**
     * TTS相关常量
     *
     */
    public static final class Tts {
        /**
         * 实例ID
         */
        public static final String EXT_INSTANCE_ID = "instanceId";

        /**
         * 包名
         */
        public static final String EXT_PACKAGE_NAME = "packageName";

        /**
         * ttsMode
         */
        public static final String EXT_TTS_MODE = "ttsMode";

        /**
         * xiaoyi
         */
        public static final int TONE_COLOR_XIAOYI = 0;

        /**
         * yoyo
         */
        public static final int TONE_COLOR_YOYO = 1;

        /**
         * 女童音
         */
        public static final int TONE_COLOR_CHILD = 2;

        /**
         * 大叔
         */
        public static final int TONE_COLOR_MAN = 3;

        /**
         * 新女童音
         */
        public static final int TONE_COLOR_NEW_CHILD = 4;

        /**
         * HMS女生
         */
        public static final int TONE_COLOR_HMS_WOMAN = 6;

        /**
         * 阅读音色
         */
        public static final int TONE_COLOR_READER = 101;
        /**
         * 自定义音色
         */
        public static final int TONE_COLOR_CUSTOM = 10;

        /**
         * anytime请求是否转url
         */
        public static final String INTENT_AS_URL = "asUrl";

        /**
         * anytime传入的是否为文字的key
         */
        public static final String IS_TTS = "isTts";
        /**
         * 是否支持多实例的key
         */
        public static final String IS_SUPPORT_MULTI_INSTANCE = "isSupportMultiInstance";

        /**
         * 是否需要保存TTS结果的字段
         */
        public static final String IS_SAVE_TTS_DATA = "isSaveTtsData";

        /**
         * 是否需要TTS与其他源混音播报
         */
        public static final String IS_NEED_TTS_MIX_PLAY = "isNeedTtsMixPlay";

        /**
         * 合成播放，表示合成之后就进行播放
         */
        public static final int SYNTHESIS_AND_PLAY = 0;

        /**
         * 合成模式key
         */
        public static final String SYNTHESIS_MODE = "synthesisMode";

        /**
         * 仅合成，表示合成之后不启动播放
         */
        public static final int SYNTHESIS_ONLY = 1;

        /**
         * 只对音素进行处理
         */
        public static final int SYNTHESIS_PHONEME = 2;

        /**
         * hiai只走云引擎合成
         */
        public static final int TTS_MODE_HIAI_CLOUD_ONLY = 0;

        /**
         * hiai云混合合成
         */
        public static final int TTS_MODE_HIAI_MIX = 1;

        /**
         * hiai只走离线引擎合成
         */
        public static final int TTS_MODE_HIAI_OFFLINE_ONLY = 2;

        /**
         * sdk云合成
         */
        public static final int TTS_MODE_SDK_CLOUD = 3;

        /**
         * ttsMode的默认值
         */
        public static final int DEFAULT_TTS_MODE = -1;

        /**
         * 无效的音色值
         */
        public static final int INVALID_TONE_COLOR = -1;

        /**
         * 自定义音色的最小值，小于该值为系统预定义音色、大于等于该值(且非-1)为自定义音色
         */
        public static final long MIN_CUSTOM_TONE_COLOR_RANGE = 1000000;
        /**
         * 设备类别key
         */
        public static final String DEVICE_CATEGORY_KEY = "deviceCategory";

        /**
         * 音色key
         */
        public static final String TONE_COLOR = "toneColor";

        /**
         * TTS音量key
         */
        public static final String TTS_VOLUME = "volume";

        /**
         * TTS语速key
         */
        public static final String TTS_SPEED = "speed";

        /**
         * TTS音调key
         */
        public static final String TTS_PITCH = "pitch";

        /**
         * 音频输出设备类型key
         */
        public static final String AUDIO_DEVICE_TYPE = "audioDeviceType";


        /**
         * 默认音色
         */
        public static final int DEFAULT_TONE_COLOR = getToneColor();
    }

    /**
     * 用户授权数据（通过intent传入，建议放在Bundle对象中）
     *
     */
    public static final class UserData {
        /**
         * 华为体验计划Key（Bundle对象参数类型：boolean）
         */
        public static final String EXPERIENCE_PLAN = "Constants.UserData.ExperiencePlan";

        /**
         * 隐私声明Key（Bundle对象参数类型：boolean）
         */
        public static final String PRIVACY_AGREEMENT = "Constants.UserData.PrivacyAgreement";

        /**
         * 昵称同步Key
         */
        public static final String IDS_SYNC_PROPERTIES = "ids_sync_properties";

        /**
         * hms uuid
         */
        public static final String HUASHAN_VOICE_STORE_UUID = "Constants.UserData.HuaShanVoiceStoreUuid";

        /**
         * 用户特征默认推荐字段
         */
        public static final String USER_CHARACTERISTICS_RECOMMEND = "userCharacteristicsRecommend";

        /**
         * 广告开关字段
         */
        public static final String ADVERTISEMENT_SWITCH = "advertisementSwitch";

        /**
         * kit需要上传applist接口
         */
        public static final String KIT_UPLOAD_APP_INFO = "Constants.UserData.UploadAppInfo";

        /**
         * 上报埋点操作类型
         */
        public static final String OPERATION = "Constants.UserData.Operation";
    }

    /**
     * Picks the default tone color from the device theme: an Honor-themed device gets
     * TONE_COLOR_YOYO (1), and any other device gets TONE_COLOR_XIAOYI (0). Tts.DEFAULT_TONE_COLOR
     * is filled from this call only once, when Tts is first loaded, so reading that field gives
     * the result from load time. Calling this method checks the theme again on every call.
     */
    public static int getToneColor() {
        // The theme check is the only branch here, so no other device property affects the default
        // color.
        if (DeviceUtil.isHonorTheme()) {
            // Honor theme, so the result is 1.
            return Tts.TONE_COLOR_YOYO;
        }
        // This is the result whenever isHonorTheme reports false: 0.
        return Tts.TONE_COLOR_XIAOYI;
    }
}
