/*
 * Holds voice-session state for the process. Most flags live in MemoryCache under string keys,
 * while the session and float-ball flags are AtomicBooleans kept in this class. Each getter
 * supplies the value returned when its key is unset, usually false, "" or an empty JSON container.
 * Several keys, three of them written as literals, have only a getter here, so they return their
 * default until a value is stored under exactly the same key string. Screen-off state is not
 * cached and is read live on each call.
 */
package com.huawei.vassistant.phonebase.storage;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.IaUtils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 语音会话相关数据内存缓存
 *
 */
public class VoiceSession {
    private static final String IS_HALF_SCREEN_SHOWING = "isHalfScreenShowing";
    private static final String VISIBLE_RECOGNITION = "visibleRecognition";
    private static final String VISIBLE_HOT_WORDS = "visibleHotWords";
    private static final String IS_VISION_MODE = "isVisionMode";
    private static final String ASR_CONTENT = "asrContent";
    private static final String VISIBLE_ID = "visibleId";

    /**
     * 录音机双工多轮会话状态
     */
    private static final String IS_FS_RESUMED = "isFsResumed";

    /**
     * 教育模式
     */
    private static final String EDUCATION_MODE = "educationMode";

    /**
     * 单轮多轮会话状态标志
     */
    public static AtomicBoolean sessionActive = new AtomicBoolean();

    private static final String IS_CAPTION_RUNNING = "isCaptionRunning";

    /**
     * 朗读
     */
    private static final String IS_READING = "isReading";

    /**
     * 用来标识悬浮球是否激活
     */
    public static AtomicBoolean floatBallActive = new AtomicBoolean();

    private static final String IS_SUPPORT_VOICE_WAKEUP = "isSupportVoiceWakeup";

    /**
     * 设置是否进入视觉
     */
    public static void setVisionMode(boolean isVisionMode) {
        MemoryCache.putCached(IS_VISION_MODE, isVisionMode);
    }

    /**
     * 查询是否处于字幕行状态
     */
    public static boolean isCaptionRunning() {
        return MemoryCache.getCached(IS_CAPTION_RUNNING, false);
    }

    /**
     * 是否是教育模式
     */
    public static boolean isEducationMode() {
        return MemoryCache.getCached(EDUCATION_MODE, false);
    }

    /**
     * 获取悬浮球激活状态
     */
    public static boolean isFloatBallActive() {
        // Logs on every read, so polling adds one log line per call.
        VaLog.logInfoOrError("VoiceSession", "isFloatBallActive: " + floatBallActive.get());
        return floatBallActive.get();
    }

    /**
     * 是否处于单轮或多轮会话状态
     */
    public static boolean isSessionActive() {
        return sessionActive.get();
    }

    /**
     * 查询朗读状态
     */
    public static boolean isReading() {
        return MemoryCache.getCached(IS_READING, false);
    }

    /**
     * 查询是否使能VOICE_WAKEUP
     */
    public static boolean isSupportVoiceWakeup() {
        return MemoryCache.getCached(IS_SUPPORT_VOICE_WAKEUP, false);
    }

    /**
     * 是否处于简易模式（悬浮窗底部按钮保持不变）
     */
    public static boolean isSimpleMode() {
        return MemoryCache.getCached("isSimpleMode", false);
    }

    /**
     * 连续对话是否被阻止
     */
    public static boolean isDialogBlocked() {
        // The key is read as a literal rather than a constant, so any writer must use the
        // identical string.
        return MemoryCache.getCached("cancelContiuousDialog", false);
    }

    /**
     * 是否处于文字输入模式
     */
    public static boolean isInInputMode() {
        return MemoryCache.getCached("isInInputMode", false);
    }

    /**
     * 是否处于视觉模式
     */
    public static boolean isVisionMode() {
        return MemoryCache.getCached(IS_VISION_MODE, false);
    }

    /**
     * 暂存单元识别信息
     */
    public static void setVisibleRecognition(JsonObject visibleRecognition) {
        // A null argument stores an empty JsonObject, so this setter never leaves null for
        // getVisibleRecognition.
        MemoryCache.putCached(VISIBLE_RECOGNITION, visibleRecognition == null ? new JsonObject() : visibleRecognition);
    }

    /**
     * 设置半屏是否显示
     */
    public static void setHalfScreenShowing(boolean isShowing) {
        MemoryCache.putCached(IS_HALF_SCREEN_SHOWING, isShowing);
    }

    /**
     * 半屏是否显示
     */
    public static boolean isHalfScreen() {
        return MemoryCache.getCached(IS_HALF_SCREEN_SHOWING, false);
    }

    /**
     * 设置优化录音机双工多轮会话状态
     */
    public static void setFsResumed(boolean isFsResumed) {
        MemoryCache.putCached(IS_FS_RESUMED, isFsResumed);
    }

    /**
     * 设置单轮多轮会话状态
     *
     */
    public static void setSessionActive(boolean sessionStatus) {
        // This flag is kept outside MemoryCache; the setter and isSessionActive share the same
        // AtomicBoolean without any locking.
        sessionActive.set(sessionStatus);
    }

    /**
     * 设置是否使能VOICE_WAKEUP
     */
    public static void setSupportVoiceWakeup(boolean isSupportVoiceWakeup) {
        MemoryCache.putCached(IS_SUPPORT_VOICE_WAKEUP, isSupportVoiceWakeup);
    }

    public static String getAsrContent() {
        return MemoryCache.getCached(ASR_CONTENT, "");
    }

    /**
     * 获取当前会话所有单元识别信息
     */
    public static JsonObject getVisibleRecognition() {
        // When nothing is stored, the default is a new JsonObject built on each call.
        return MemoryCache.getCached(VISIBLE_RECOGNITION, new JsonObject());
    }

    /**
     * 查询优化录音机双工多轮会话状态
     */
    public static boolean isFsResumed() {
        return MemoryCache.getCached(IS_FS_RESUMED, false);
    }

    /**
     * 获取单元热词
     */
    public static JsonArray getVisibleHotWords() {
        return MemoryCache.getCached(VISIBLE_HOT_WORDS, new JsonArray());
    }

    /**
     * 获取当前会话id
     */
    public static String getVisibleId() {
        return MemoryCache.getCached(VISIBLE_ID, "");
    }

    /**
     * 暂存单元热词
     */
    public static void setVisibleHotWords(JsonArray visibleHotWords) {
        // Null is replaced by an empty JsonArray, the same kind of default that getVisibleHotWords
        // uses.
        MemoryCache.putCached(VISIBLE_HOT_WORDS, visibleHotWords == null ? new JsonArray() : visibleHotWords);
    }

    /**
     * 设置悬浮球激活状态
     */
    public static void setFloatBallActive(boolean isExistFloatBall) {
        // The log shows the value read back after the set, not the argument.
        floatBallActive.set(isExistFloatBall);
        VaLog.logInfoOrError("VoiceSession", "setFloatBallActive: " + floatBallActive.get());
    }

    /**
     * 获取Int值
     *
     * @param key 键
     * @return 值
     */
    public static int getIntValue(String key) {
        // An unset key returns -1, so it cannot be told apart from a stored -1.
        return MemoryCache.getCached(key, -1);
    }

    /**
     * 设置int值
     *
     * @param key 键
     * @param value 值
     */
    public static void setIntValue(String key, int value) {
        // Uses the same MemoryCache key space as every constant here, so passing one of those key
        // strings overwrites that flag.
        MemoryCache.putCached(key, value);
    }

    /**
     * 是否为熄屏会话：会话在屏幕关闭时进行
     */
    public static boolean isScreenOffSession() {
        // True when IaUtils reports the screen as not interactive; the value is computed on every
        // call, not stored.
        return !IaUtils.isScreenInteractive();
    }
}
