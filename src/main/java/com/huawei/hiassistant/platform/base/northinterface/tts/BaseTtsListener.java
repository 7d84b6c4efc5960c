package com.huawei.hiassistant.platform.base.northinterface.tts;

import android.content.Intent;

import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.Locale;

/**
 * TTS回调函数
 */
public class BaseTtsListener {
    /**
     * Every callback has a default that only logs or does nothing, so a subclass overrides just
     * the events it needs.
     */
    public static final String TAG = "BaseTtsListener";

    /**
     * TTS初始化成功
     */
    public void onInit() {
        KitLog.debug(TAG, "onInit success");
    }

    /**
     * TTS初始化失败
     */
    public void onInitFail() {
        KitLog.debug(TAG, "onInit fail");
    }

    /**
     * 音频头信息写入完毕
     *
     * @param sessionId 标识合成文本的唯一标识
     */
    public void onTtsStart(String sessionId) {
        // Overloaded with onTtsStart(Intent); a bare null argument won't compile because it
        // matches both.
        KitLog.debug(TAG, "onTtsStart");
    }

    /**
     * 播放结束回调
     *
     * @param sessionId 标识合成文本的唯一标识
     */
    public void onTtsComplete(String sessionId) {
        KitLog.debug(TAG, "onTtsComplete");
    }

    /**
     * 播放过程中出错
     *
     * @param ret       合成错误码
     * @param sessionId 标识合成文本的唯一标识
     * @param info      错误信息
     */
    public void onTtsError(int ret, String sessionId, String info) {
        // ret is logged as given; info passes through getSecurityString before logging.
        KitLog.error(TAG, String.format(Locale.ROOT, "onTtsError::%s#%s", ret, KitLog.getSecurityString(info)));
    }

    /**
     * TTS合成进度回调
     *
     * @param sessionId      标识合成文本的唯一标识
     * @param beginPosition  合成进度位置
     */
    public void onTtsProgressChanged(String sessionId, int beginPosition) {
    }

    /**
     * 单句合成音素完成回调
     *
     * @param sessionId 标识合成文本的唯一标识
     * @param jsonText  音素字段的回调信息
     */
    public void onPhonemeFinish(String sessionId, String jsonText) {
        // Only the masked session id is logged; jsonText is not written.
        KitLog.debug(TAG, String.format(Locale.ROOT, "onPhonemeFinish::%s", KitLog.getSecurityString(sessionId)));
    }

    /**
     * 单句合成音素进度回调
     *
     * @param sessionId 标识合成文本的唯一标识
     * @param jsonText  音素字段的回调信息
     * @param length    音频数据长度
     * @param data      音频数据
     */
    public void onPhonemeProgress(String sessionId, String jsonText, int length, String data) {
    }

    /**
     * 返回音频数据
     *
     * @param buffer 标识
     * @param data   音频数据
     * @param length 音频数据长度
     */
    public void onTtsDataProgress(String buffer, byte[] data, int length) {
    }

    /**
     * 音频数据合成完毕
     *
     * @param sessionId  标识合成文本的唯一标识
     */
    public void onTtsDataFinish(String sessionId) {
        KitLog.debug(TAG, String.format(Locale.ROOT, "onTtsDataFinish::%s", KitLog.getSecurityString(sessionId)));
    }

    /**
     * 音频头信息写入完毕
     *
     * @param intent 开始信息
     */
    public void onTtsStart(Intent intent) {
        // Intent overload of the start event; the default logs the same message as the String one.
        KitLog.debug(TAG, "onTtsStart");
    }

    /**
     * 语音合成-下载音色成功
     *
     * @param status  音色类型
     * @param speaker 音色名称
     */
    public void onDownloadTtsToneEngine(int status, String speaker) {
        // status is logged as given; speaker is masked.
        KitLog.debug(TAG, String.format(Locale.ROOT, "onDownloadTtsToneEngine::%s#%s", status,
                KitLog.getSecurityString(speaker)));
    }
}
