/*
 * Routes text-to-speech calls to one of several TtsAbilityProxy instances: an app-wide proxy keyed
 * by package name plus process id, a separate cloud SDK proxy, and per-caller proxies keyed by
 * task name. Calls without caller data go to the app or cloud proxy depending on currentTtsMode,
 * which is refreshed from the "ttsMode" intent extra. Calls with a DsEventCallerAppinfo go to the
 * proxy registered for its task name. A per-caller proxy exists only after
 * registerCallback(callback, type, data) has created it, and it is dropped from the map when its
 * timeout listener fires. Most operations hold TTS_RESOURCE_LOCK while selecting and calling a
 * proxy.
 */
package com.huawei.hiassistant.voice.abilityconnector.tts;

import android.content.Intent;
import android.os.Process;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.hiassistant.platform.base.bean.decision.DsEventCallerAppinfo;
import com.huawei.hiassistant.platform.base.module.ability.TtsAbilityInterface;
import com.huawei.hiassistant.platform.base.util.AbilityConnectorThread;
import com.huawei.hiassistant.platform.base.util.FixedLinkedHashMap;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

/**
 * tts ability for text translation speech
 */
public class TtsAbilityProxyWrapper implements TtsAbilityInterface {
    public static final String TAG = "TtsAbilityProxyWrapper";
    public static final String TASK_NAME = "taskName";
    public static final String PACKAGE_NAME = "packageName";
    /**
     * Shared across all wrapper instances because it is static, so every wrapper serializes its
     * proxy selection and calls on this one monitor.
     */
    public static final Object TTS_RESOURCE_LOCK = new Object();
    // 最大tts链接数 20
    public static final int MAX_TTS_BUNDLE_COUNT = 20;
    /**
     * Cloud SDK proxy, chosen for calls without caller data when currentTtsMode is 3; it is never
     * stored in the task-name map.
     */
    public TtsAbilityProxy ttsSdkCloudAbility;
    /**
     * Maps task names to proxies; the constructor seeds it with the app entry, and
     * registerCallback adds per-caller entries.
     */
    public volatile LinkedHashMap<String, TtsAbilityProxy> taskName2TtsAbility = new FixedLinkedHashMap<>(MAX_TTS_BUNDLE_COUNT);
    /**
     * Starts at -1, which selects the app proxy; it is overwritten only by calls that carry no
     * caller data or by destroyEngine.
     */
    public int currentTtsMode = -1;
    /**
     * app的taskName
     */
    public String appTtsTaskName;

    /**
     * 构造函数 app的tts以pkg+pid为taskName，默认tts为默认tts
     */
    public TtsAbilityProxyWrapper() {
        // The app task name is the package name with the pid appended, so a package "com.example"
        // running as pid 1234 gives "com.example1234"; getDefaultIntent builds the same value.
        appTtsTaskName = IAssistantConfig.getInstance().getAppContext().getPackageName()
                + Process.myPid();
        taskName2TtsAbility.put(appTtsTaskName, new TtsAbilityProxy(null));
        ttsSdkCloudAbility = new TtsAbilityProxy(null);
    }

    @Override
    public void initConnector() {
        KitLog.debug(TAG, "initConnector start");
    }

    /**
     * 初始化方法，默认走的应用的tts
     * @param intent        传递的参数
     */
    @Override
    public void initTtsEngine(Intent intent) {
        initTtsEngine(intent, null);
    }

    /**
     * Returns "" for null or for anything other than DsEventCallerAppinfo, and an empty name never
     * matches a registered per-caller proxy.
     */
    public <T> String getTaskName(T data) {
        String taskName = "";
        if (data instanceof DsEventCallerAppinfo) {
            DsEventCallerAppinfo appinfo = (DsEventCallerAppinfo) data;
            taskName = appinfo.getTaskName();
        }
        return taskName;
    }

    public <T> String getPackageName(T data) {
        String packageName = "";
        if (data instanceof DsEventCallerAppinfo) {
            DsEventCallerAppinfo appinfo = (DsEventCallerAppinfo) data;
            packageName = appinfo.getPackageName();
        }
        return packageName;
    }

    /**
     * Uses the app proxy for null data and the caller's proxy otherwise; only null data falls back
     * to the cloud proxy's id, and "" means no id was found.
     */
    private <T> String getSpeakingUtteranceId(T data) {
        TtsAbilityProxy proxy;
        if (data == null) {
            proxy = taskName2TtsAbility.get(appTtsTaskName);
        } else {
            proxy = getCurrentAbilityProxy(data);
        }
        if (proxy != null) {
            String utteranceId = proxy.getSpeakingUtteranceId();
            if (!TextUtils.isEmpty(utteranceId)) {
                return utteranceId;
            }
        }
        // 获取云端sdk tts的Id
        if (data == null && ttsSdkCloudAbility != null) {
            String defaultUtteranceId = ttsSdkCloudAbility.getSpeakingUtteranceId();
            if (!TextUtils.isEmpty(defaultUtteranceId)) {
                return defaultUtteranceId;
            }
        }
        return "";
    }

    @Override
    public void initTtsEngine(Intent intent, Object data) {
        // Runs asynchronously on the TTS connector thread, so the engine may not be initialized
        // when this method returns; poll isInitEngineFinished or isTtsEngineInitFinished.
        AbilityConnectorThread.Tts.THREAD.post(() -> {
            KitLog.debug(TAG, "initTtsEngine start");
            synchronized (TTS_RESOURCE_LOCK) {
                if (intent == null) {
                    return;
                }
                if (data == null) {
                    // Only calls without data switch the mode, so initializing a per-caller engine
                    // leaves the app/cloud choice untouched.
                    currentTtsMode = intent.getIntExtra("ttsMode", -1);
                }
                KitLog.debug(TAG, "initTtsEngine ttsMode " + currentTtsMode);
                Optional.ofNullable(getCurrentAbilityProxy(data)).ifPresent(tts -> {
                    // Merges taskName and packageName extras into the caller's intent, overwriting
                    // any extras with those keys before the proxy sees it.
                    intent.putExtras(getDefaultIntent(data));
                    KitLog.debug(TAG, "initTtsEngine tts " + tts.hashCode());
                    if (data == null) {
                        tts.initTtsEngine(intent);
                    } else {
                        tts.initTtsEngine(intent, data);
                    }
                });
            }
        });
    }

    private <T> Intent getDefaultIntent(T data) {
        String packageName = getPackageName(data);
        String taskName = getTaskName(data);
        KitLog.info(TAG, "input pkg name:" + packageName + "; taskname:" + taskName);
        // When data is null or not a DsEventCallerAppinfo, both values fall back to the app's own
        // package and the pid-based task name.
        if (TextUtils.isEmpty(taskName)) {
            packageName = IAssistantConfig.getInstance().getAppContext().getPackageName();
            taskName = packageName + Process.myPid();
        }
        Intent intent = new Intent();
        intent.putExtra(TASK_NAME, taskName);
        intent.putExtra(PACKAGE_NAME, packageName);
        return intent;
    }

    @Override
    public void prepare() {
        prepare(null);
    }

    @Override
    public void prepare(Object data) {
        synchronized (TTS_RESOURCE_LOCK) {
            Optional.ofNullable(getCurrentAbilityProxy(data)).ifPresent(TtsAbilityProxy::prepare);
        }
    }

    @Override
    public boolean isInitEngineFinished() {
        synchronized (TTS_RESOURCE_LOCK) {
            TtsAbilityProxy ttsAbilityProxy = getCurrentAbilityProxy();
            if (ttsAbilityProxy != null) {
                return ttsAbilityProxy.isInitEngineFinished();
            }
        }
        return false;
    }

    @Override
    public boolean isTtsEngineInitFinished(Object data) {
        synchronized (TTS_RESOURCE_LOCK) {
            String taskName = getTaskName(data);
            // Looks up the task name directly, so null or unrecognized data gives "" and the
            // method returns false.
            TtsAbilityProxy ttsAbilityProxy = taskName2TtsAbility.get(taskName);
            if (ttsAbilityProxy != null) {
                return ttsAbilityProxy.isInitEngineFinished();
            }
        }
        return false;
    }

    @Override
    public void textToSpeak(String text, String utteranceId, @Nullable Intent intent) {
        textToSpeak(text, utteranceId, intent, null);
    }

    @Override
    public void textToSpeak(String text, String utteranceId, @Nullable Intent intent, Object data) {
        synchronized (TTS_RESOURCE_LOCK) {
            // Mode is refreshed only when data is null and an intent is given; a null intent keeps
            // the previous mode.
            if (data == null && intent != null) {
                currentTtsMode = intent.getIntExtra("ttsMode", -1);
            }
            KitLog.debug(TAG, "textToSpeak ttsMode " + currentTtsMode);
            TtsAbilityProxy ttsAbilityProxy = getCurrentAbilityProxy(data);
            if (ttsAbilityProxy == null) {
                KitLog.warn(TAG, "ttsAbilityProxy is null");
                return;
            }
            // For null data, isSpeaking also counts the cloud proxy, so cloud playback blocks an
            // app-mode request too.
            if (isSpeaking(data)) {
                // An utterance that arrives during playback is not queued; the proxy is handed the
                // active utterance id so it can report the rejection.
                ttsAbilityProxy.rejectWhileSpeaking(utteranceId, intent, getSpeakingUtteranceId(data));
                return;
            }
            ttsAbilityProxy.textToSpeak(text, utteranceId, intent);
        }
    }

    @Override
    public void registerCallback(Callback callback, String type, Object data) {
        String taskName = getTaskName(data);
        KitLog.info(TAG, "registerCallback clientId:" + type + "; taskName:" + taskName);
        // Duplicate registration for an existing task name is ignored entirely, so a second
        // callback for that task is not attached.
        if (TextUtils.isEmpty(taskName) || taskName2TtsAbility.containsKey(taskName)) {
            return;
        }
        // Each per-caller proxy gets a timeout listener that later removes this task name from the
        // map.
        TtsAbilityProxy ttsAbilityProxy = new TtsAbilityProxy(new MultiInstanceTimeOutImpl());
        ttsAbilityProxy.registerCallback(callback, type, data);
        TtsAbilityProxy appTtsAbility = taskName2TtsAbility.get(appTtsTaskName);
        taskName2TtsAbility.put(taskName, ttsAbilityProxy);
        // If inserting the new entry removed the app entry from the map, the previously held app
        // proxy is put back.
        if (appTtsAbility != null && !taskName2TtsAbility.containsKey(appTtsTaskName)) {
            taskName2TtsAbility.put(appTtsTaskName, appTtsAbility);
        }
    }

    @Override
    public void registerCallback(Callback callback, String clientId) {
        TtsAbilityProxy ttsAbilityProxy = taskName2TtsAbility.get(appTtsTaskName);
        // "NORTH_INTERFACE" reaches only the app proxy and the cloud client id only the cloud
        // proxy; any other id is registered on both.
        if ("NORTH_INTERFACE".equals(clientId)) {
            if (ttsAbilityProxy != null) {
                ttsAbilityProxy.registerCallback(callback, clientId);
            }
        } else if ("NORTH_INTERFACE_TTS_SDK_CLOUD".equals(clientId)) {
            if (ttsSdkCloudAbility != null) {
                ttsSdkCloudAbility.registerCallback(callback, clientId);
            }
        } else {
            if (ttsAbilityProxy != null) {
                ttsAbilityProxy.registerCallback(callback, clientId);
            }
            if (ttsSdkCloudAbility != null) {
                ttsSdkCloudAbility.registerCallback(callback, clientId);
            }
        }
    }

    @Override
    public void stopSpeak() {
        stopSpeak(null);
    }

    @Override
    public void cancelSpeak() {
        cancelSpeak(null);
    }

    @Override
    public boolean isSpeaking() {
        return isSpeaking(null);
    }

    @Override
    public boolean isSpeaking(Object data) {
        boolean isSpeaking = false;
        // With null data the result is true if either the app or the cloud proxy is speaking,
        // regardless of currentTtsMode.
        if (data == null) {
            TtsAbilityProxy ttsAbilityProxy = taskName2TtsAbility.get(appTtsTaskName);
            if (ttsAbilityProxy != null && ttsAbilityProxy.isSpeaking()) {
                isSpeaking = true;
            }
            if (ttsSdkCloudAbility != null) {
                isSpeaking = isSpeaking || ttsSdkCloudAbility.isSpeaking();
            }
        } else {
            TtsAbilityProxy ttsAbilityProxy = getCurrentAbilityProxy(data);
            if (ttsAbilityProxy == null) {
                isSpeaking = false;
            } else {
                isSpeaking = ttsAbilityProxy.isSpeaking();
            }
        }
        KitLog.debug(TAG, "isSpeaking : " + isSpeaking);
        return isSpeaking;
    }

    @Override
    public void destroy() {
        synchronized (TTS_RESOURCE_LOCK) {
            KitLog.info(TAG, "destroy");
            for (Map.Entry<String, TtsAbilityProxy> entry : taskName2TtsAbility.entrySet()) {
                if (entry.getValue() != null) {
                    entry.getValue().destroy();
                }
            }
            // Clearing also removes the app entry, so afterwards app-mode calls find no proxy and
            // do nothing; the cloud proxy is destroyed but the field still holds it.
            taskName2TtsAbility.clear();
            if (ttsSdkCloudAbility != null) {
                ttsSdkCloudAbility.destroy();
            }
        }
    }

    @Override
    public void cancelSpeak(Object data) {
        synchronized (TTS_RESOURCE_LOCK) {
            KitLog.info(TAG, "cancelSpeak");
            TtsAbilityProxy ttsAbilityProxy = getCurrentAbilityProxy(data);
            if (ttsAbilityProxy != null) {
                ttsAbilityProxy.cancelSpeak();
            }
        }
    }

    @Override
    public void stopSpeak(Object data) {
        synchronized (TTS_RESOURCE_LOCK) {
            KitLog.info(TAG, "stopSpeak");
            TtsAbilityProxy ttsAbilityProxy = getCurrentAbilityProxy(data);
            if (ttsAbilityProxy != null) {
                ttsAbilityProxy.stopSpeak();
            }
        }
    }

    @Override
    public void destroyEngine(Intent intent) {
        synchronized (TTS_RESOURCE_LOCK) {
            KitLog.info(TAG, "destroyEngine");
            if (intent != null) {
                // The mode taken from the intent stays in effect for later calls, not just this
                // one; a missing extra resets it to -1, the app proxy.
                currentTtsMode = intent.getIntExtra("ttsMode", -1);
                TtsAbilityProxy ttsAbilityProxy = getCurrentAbilityProxy();
                if (ttsAbilityProxy != null) {
                    ttsAbilityProxy.destroyEngine(intent);
                }
            }
        }
    }

    @Override
    public void downloadTtsToneEngine(int[] toneIndex) {
        synchronized (TTS_RESOURCE_LOCK) {
            KitLog.info(TAG, "downloadTtsToneEngine");
            // Tone download and the existence check act on the proxy chosen by the current mode
            // only, never on a per-caller proxy.
            TtsAbilityProxy ttsAbilityProxy = getCurrentAbilityProxy();
            if (ttsAbilityProxy != null) {
                ttsAbilityProxy.downloadTtsToneEngine(toneIndex);
            }
        }
    }

    @Override
    public boolean isTtsToneEngineExist(int toneId) {
        boolean exist = false;
        synchronized (TTS_RESOURCE_LOCK) {
            KitLog.info(TAG, "isTtsToneEngineExist");
            TtsAbilityProxy ttsAbilityProxy = getCurrentAbilityProxy();
            if (ttsAbilityProxy != null) {
                exist = ttsAbilityProxy.isTtsToneEngineExist(toneId);
            }
        }
        KitLog.debug(TAG, "isTtsToneEngineExist : " + exist);
        return exist;
    }

    private TtsAbilityProxy getCurrentAbilityProxy() {
        return getCurrentAbilityProxy(null);
    }

    private <T> TtsAbilityProxy getCurrentAbilityProxy(T data) {
        if (data == null) {
            // ttsMode 3 selects the cloud sdk tts
            if (currentTtsMode == 3) {
                return ttsSdkCloudAbility;
            }
            return taskName2TtsAbility.get(appTtsTaskName);
        } else {
            return taskName2TtsAbility.get(getTaskName(data));
        }
    }

    /**
     * 多实例超时回调
     */
    class MultiInstanceTimeOutImpl implements TtsAbilityProxy.MultiInstanceTimeoutListener {
        /**
         * An inner class, so it reads the outer wrapper's map directly.
         */
        public MultiInstanceTimeOutImpl() {
        }

        @Override
        public void onTimeout(String taskName) {
            KitLog.info(TAG, "time out ; taskName:" + taskName);
            // Removes only the map entry and does not call destroy on the proxy; after that, calls
            // carrying this task name find no proxy until registerCallback adds a new one.
            if (taskName2TtsAbility.containsKey(taskName)) {
                taskName2TtsAbility.remove(taskName);
            }
        }
    }
}
