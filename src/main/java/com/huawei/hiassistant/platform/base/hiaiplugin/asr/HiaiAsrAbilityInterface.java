package com.huawei.hiassistant.platform.base.hiaiplugin.asr;

import android.content.Intent;

import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.module.ability.AbilityInterface;
import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.List;

/**
 * 语音识别接口
 *
 */
public interface HiaiAsrAbilityInterface extends AbilityInterface {
    /**
     * 初始化ASR
     */
    void initAsrEngine();

    /**
     * 开始ASR
     *
     * @param session 会话
     * @param intent 启动参数
     */
    void startRecognize(Session session, Intent intent);

    /**
     * 写入音频数据
     *  @param audioData 音频数据
     */
    void writeAudio(byte[] audioData);

    /**
     * 停止ASR
     */
    void stopRecognize();

    /**
     * 取消ASR
     */
    void cancelRecognize();

    /**
     * 更新名称词典
     *
     * @param contacts  名称列表
     */
    void updateLexicon(List<String> contacts);

    /**
     * 更新热词
     *
     * @param session 会话
     * @param word 热词
     */
    default void updateHotWords(Session session, String word){
        // The default only logs and ignores the session and word. Implementations that support hot
        // words must override it, or updates are dropped without error.
        KitLog.info("HiaiAsrAbilityInterface", "updateHotWords");
    }
}
