/*
 * Coordinates free wake-up by pairing an ASR proxy with an NLU proxy and reporting wake-ups to the
 * registered Callback. initWakeupEngine builds both proxies around the shared listener and starts
 * their initialisation. The listener's onInit records each engine, and once both have reported it
 * marks the whole engine ready, starts ASR listening and signals success. Audio reaches the ASR
 * proxy only after that point. Text exactly equal to WAKE_UP_WORD wakes in normal mode, while
 * other text goes to NLU, whose intention-bearing results wake in free wake-up mode.
 */
package com.huawei.hiassistant.voice.wakeup;

import android.content.Intent;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.module.ability.WakeupAbilityInterface;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 免唤醒代理类
 */
public class FreeWakeupProxy implements WakeupAbilityInterface {
    public static final String FREE_WAKEUP_INIT_ENGINE_SUCCESS = "freeWakeupInitEngineSuccess";
    public static final String TAG = "FreeWakeupProxy";
    public static final String WAKE_UP_WORD = "小艺小艺";

    public AsrWakeupProxy asrProxy;

    public Callback wakeupCallback;

    /**
     * These two flags record which engine has reported init; recycleWakeupEngine clears both, so a
     * fresh initWakeupEngine needs two new onInit calls.
     */
    public boolean initAsrSucess = false;

    public boolean initNluSucess = false;

    /**
     * Gates writeAudio; becomes true only when both init flags are set.
     */
    public boolean isInitEngineFinished = false;

    public NluWakeupProxy nluProxy;

    public String packageName;

    public FreeWakeupProxy() {
        packageName = IAssistantConfig.getInstance().getAppContext().getPackageName();
    }

    private void processInit() {
        KitLog.debug(TAG, "processInit");
        // Reached only from the listener's onInit once both flags are set; wakeupCallback is used
        // without a null check, so registerCallback must run before initialisation completes.
        Optional.ofNullable(asrProxy)
                .ifPresent(asrProxy -> asrProxy.startRecognize(null, new Intent()));
        wakeupCallback.onInit(FREE_WAKEUP_INIT_ENGINE_SUCCESS);
    }

    @Override
    public void destroy() {
        KitLog.debug(TAG, "destroy");
        recycleWakeupEngine();
    }

    @Override
    public void initConnector() {
    }

    @Override
    public void initWakeupEngine(Intent skillIntent) {
        KitLog.debug(TAG, "initWakeupEngine");
        // Both proxies receive the same listener, so their init and result callbacks all land in
        // this class. The NLU proxy reports init synchronously inside initNluEngine, while the ASR
        // proxy reports later on the WakeupCallback thread.
        asrProxy = new AsrWakeupProxy(listener);
        nluProxy = new NluWakeupProxy(listener);
        asrProxy.initAsrEngine();
        nluProxy.initNluEngine();
    }

    @Override
    public boolean isInitEngineFinished() {
        return isInitEngineFinished;
    }

    @Override
    public void recycleWakeupEngine() {
        KitLog.debug(TAG, "recycleWakeupEngine");
        // Requires registerCallback and initWakeupEngine to have run, since wakeupCallback,
        // asrProxy and nluProxy are dereferenced without checks; the callback is notified before
        // the engines are torn down.
        wakeupCallback.onRecycleWakeupEngine();
        asrProxy.destroy();
        nluProxy.destroy();
        initAsrSucess = false;
        initNluSucess = false;
        isInitEngineFinished = false;
    }

    @Override
    public void registerCallback(Callback callback) {
        wakeupCallback = callback;
    }

    @Override
    public void writeAudio(byte[] audio) {
        KitLog.debug(TAG, "writeAudio");
        // Audio arriving before both engines are ready is dropped, not queued.
        if (!isInitEngineFinished) {
            return;
        }
        Optional.ofNullable(asrProxy).ifPresent(asrProxy -> asrProxy.writeAudio(audio));
    }

    /**
     * 唤醒词监听接口
     */
    public interface WakeupListener {
        int TYPE_ASR = 0;

        int TYPE_NLU = 1;

        /**
         * asr结果回调
         *
         * @param result asr解析结果
         */
        void onAsrResult(String result);

        /**
         * 初始化返回。免唤醒需要asr和nlu都初始化成功。
         *
         * @param type 需要关注的初始化类型。
         */
        void onInit(int type);

        /**
         * nlu结果回调
         *
         * @param result nlu解析结果
         */
        void onNluResult(String result);
    }

    public WakeupListener listener = new WakeupListener() {
        @Override
        public void onAsrResult(String result) {
            KitLog.debug(TAG, "onAsrResult:" + result);
            try {
                // Exact string match; anything else, including null, is passed to NLU for intent
                // analysis.
                if (TextUtils.equals(WAKE_UP_WORD, result)) {
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("package_name", packageName);
                    jsonObj.put("wakeup_mode", "normal_mode");
                    Optional.ofNullable(wakeupCallback)
                            .ifPresent(callback -> callback.onWakeup(true, jsonObj.toString()));
                } else {
                    Optional.ofNullable(nluProxy)
                            .ifPresent(nluProxy -> nluProxy.analyzeAssistant(result));
                }
            } catch (JSONException error) {
                KitLog.error(TAG, "onAsrResult error");
            }
        }

        @Override
        public void onInit(int type) {
            KitLog.debug(TAG, "initWakeupEngine " + type);
            // A type other than TYPE_ASR or TYPE_NLU changes no flag but still reaches the
            // combined check below.
            if (type == TYPE_ASR) {
                initAsrSucess = true;
            }
            if (type == TYPE_NLU) {
                initNluSucess = true;
            }
            if (initAsrSucess && initNluSucess) {
                isInitEngineFinished = true;
                processInit();
            }
        }

        @Override
        public void onNluResult(String result) {
            KitLog.debug(TAG, "onNluResult");
            try {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("package_name", packageName);
                // Unlike the ASR path, this wake-up carries the raw NLU result JSON as data.
                jsonObj.put("wakeup_mode", "free_wakeup_mode");
                jsonObj.put("data", result);
                Optional.ofNullable(wakeupCallback).ifPresent(callback -> {
                    callback.onWakeup(true, jsonObj.toString());
                });

            } catch (JSONException error) {
                KitLog.error(TAG, "onNluResult error");
            }
        }
    };
}
