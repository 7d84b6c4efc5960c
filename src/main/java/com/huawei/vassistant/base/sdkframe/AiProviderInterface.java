package com.huawei.vassistant.base.sdkframe;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.northinterface.idsdata.BaseDataServiceListener;
import com.huawei.hiassistant.platform.base.northinterface.postoperation.VoicekitCallback;
import com.huawei.hiassistant.platform.base.northinterface.recognize.BaseRecognizeListener;
import com.huawei.hiassistant.platform.base.northinterface.recognize.RealMachineTestListener;
import com.huawei.hiassistant.platform.base.northinterface.tts.BaseTtsListener;
import com.huawei.hiassistant.platform.base.northinterface.wakeup.BaseWakeupListener;

import java.util.Map;
import java.util.Optional;

/**
 * 对VAssistant提供统一的接口
 *
 */
public interface AiProviderInterface {
    /**
     * 云侧识别初始化
     *
     * @param sdkParams sdk params
     * @param listener recognize result listener
     */
    void initRecognizeEngine(Intent sdkParams, BaseRecognizeListener listener);

    /**
     * Tts engine initialization
     *
     * @param ttsInitParams Set the conversion text needed for synthesizing the audio stream.
     * @param ttsListener Voice synthesis process listening information
     */
    void initTtsEngine(Intent ttsInitParams, BaseTtsListener ttsListener);

    /**
     * 唤醒引擎初始化
     *
     * @param sdkParams sdk params
     * @param baseWakeupListener wakeup binder
     */
    void initWakeupEngine(Intent sdkParams, BaseWakeupListener baseWakeupListener);

    /**
     * update wakeup words
     *
     * @param wakeupWords wakeup words
     * @param location location
     */
    void uploadWakeupWords(String wakeupWords, String location);

    /**
     * prepare Https Connect
     */
    void prepareHttpsConnect(Intent sdkParams);

    /**
     * 提交意图行为
     *
     * @param message intention message
     */
    void submitIntentionAction(VoiceKitMessage message);

    /**
     * release the sdk
     *
     */
    void release();

    /**
     * recycle the wakeup engine if needed
     */
    void recycleWakeupEngine();

    /**
     * release ai engine
     *
     */
    void releaseAiEngine();

    /**
     * 开始语音识别
     * @param params identify params
     */
    void recognizeVoice(Intent params);

    /**
     * the interface of start full duplex voice recognition
     * @param params identify params
     */
    void recognizeVoiceFullDuplex(Intent params);

    /**
     * 更新场景名称
     * @param eventArgs event args
     */
    void updateEvent(String eventArgs);

    /**
     * 更新多轮object与eventcode
     * @param multiObjectEventCode multi object event code
     */
    void updateVoiceEvent(String multiObjectEventCode);

    /**
     * 更新用户数据
     * @param sdkParams sdk params
     * @param scene scene
     * @param voiceKitCallback callback
     */
    void updateUserData(Intent sdkParams, String scene, VoicekitCallback voiceKitCallback);

    /**
     * 更新当前手机所在场景
     * @param context voice context
     */
    void updateVoiceContext(String context);

    /**
     * 开始语音合成
     * @param text the text is synthesized to Voice
     * @param params ttsParams
     */
    void textToSpeak(String text, Intent params);

    /**
     * recognize text from client
     *
     * @param sdkParams sdk params
     */
    void recognizeText(Intent sdkParams);

    /**
     * 写入录音流
     * @param speexData 录音流
     */
    void writeAudio(byte[] speexData);

    /**
     * 取消播放
     */
    void cancelSpeak();

    /**
     * 停止播放
     */
    void stopSpeak();

    /**
     * cancel recognize
     */
    void cancelRecognize();

    /**
     * cancel recognize and business
     */
    void cancelRecognizeAndBusiness();

    /**
     * 音频录音结束
     */
    void stopRecognize();

    /**
     * To query the data in the NLU system.
     *
     * @param condition query condition
     * @return query result
     */
    Optional<Bundle> queryData(Bundle condition);

    /**
     * Delete the data in the NLU system.
     *
     * @param params deleteParams condition
     * @param baseDataServiceListener listener
     */
    void deleteData(Bundle params, BaseDataServiceListener baseDataServiceListener);

    /**
     * 是否正在语音识别
     *
     * @return true：识别中false：未识别中
     */
    boolean isRecognizing();

    /**
     * 检查当前语音助手是否支持对应的功能
     *
     * @param featureName 要检查的功能的名称
     * @param featureParams 功能的参数
     * @return 功能支持情况
     */
    Bundle checkFeature(String featureName, Intent featureParams);

    /**
     * 是否正在语音合成播放
     *
     * @return true：正在播放false：未播放
     */
    boolean isSpeaking();

    /**
     * 创建新的会话id
     *
     * @param sdkParams asr intent
     */
    void renewSession(Intent sdkParams);

    /**
     * 更新switch
     *
     * @param params switch params
     */
    void updateSwitch(Intent params);

    /**
     * 跨组件消息
     *
     * @param params 消息结构体
     * @param voiceKitCallback 消息回调
     */
    void postCrossComponent(Intent params, VoicekitCallback voiceKitCallback);

    /**
     * 获取Obs鉴权等信息的请求地址
     *
     * @return 获取Obs鉴权等信息的请求地址
     */
    String getHiVoiceAddress();

    /**
     * 上传数据至obs后发出指令
     *
     * @param dataFilePath 数据文件路径
     * @param callbackDataMap 请求参数，用于下发指令
     * @param apiPredator 请求api名称
     * @param voicekitCallback 指令回调
     */
    void uploadDataToObs(String dataFilePath, Map<String, String> callbackDataMap, String apiPredator,
        VoicekitCallback voicekitCallback);

    /**
     * 停止当前任务
     *
     * @param sdkParams sdk params
     */
    void stopBusiness(Intent sdkParams);

    /**
     * to switch real machine test mode
     * @param enable enable/disable real machine test mode
     * @param extraParams extra params
     * @param realMachineTestListener callback listener
     */
    void switchRealMachineTestMode(boolean enable, Bundle extraParams,
        RealMachineTestListener realMachineTestListener);

    /**
     * sync data to vassistant
     *
     * @param syncParams sync data params
     * @param baseDataServiceListener BaseDataServiceListener
     */
    void syncData(Bundle syncParams, BaseDataServiceListener baseDataServiceListener);

    /**
     * update data to vassistant
     *
     * @param syncParams update parameter params is needed to update data
     * @param baseDataServiceListener BaseDataServiceListener
     */
    void updateData(Bundle syncParams, BaseDataServiceListener baseDataServiceListener);

    /**
     * get version info
     *
     * @param currentVersion currentVersion
     * @return version name
     */
    String getVersionInfo(String currentVersion);
}
