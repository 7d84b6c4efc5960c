/*
 * Combines a local ability (key 1) and a cloud ability (key 2) behind one
 * RecognizeAbilityInterface, sending most calls to both through the abilities map. Each engine's
 * init progress is tracked in engineStates. Requests that arrive before an engine is ready are
 * held in the pending recognize/text fields, in taskCache, or in the per-type audio lists, and
 * failed engines are re-initialized from the stored initIntent. Both engines report through
 * RecognizeListenerImpl wrappers into decisionEngine. decisionEngine calls back into
 * decisionListener, whose onInit replays held work on the recognize thread.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.module.RecognizeAbilityMessageInterface;
import com.huawei.hiassistant.platform.base.module.ability.RecognizeAbilityInterface;
import com.huawei.hiassistant.platform.base.northinterface.recognize.RealMachineTestListener;
import com.huawei.hiassistant.platform.base.util.AbilityConnectorThread;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.PseudoRecognizeAbility;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.RecognizeListener;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.bean.cache.CachedTaskManager;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.CloudAbilityProxy;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.RecognizeDecisionEngine;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean.RecognizeListenerImpl;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.strategy.StrategyUpdater;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.local.HiaiAbilityProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class CoordinationAbilityProxy implements RecognizeAbilityInterface {
    private static final String TAG = "CoordinationAbilityProxy";

    /**
     * Receives results from both proxies through the type-tagged RecognizeListenerImpl wrappers
     * built in the constructor, and holds the caller's listener together with decisionListener.
     */
    private RecognizeDecisionEngine decisionEngine = new RecognizeDecisionEngine();

    /**
     * Queues full-duplex audio, session and intent tasks for engines that are not ready;
     * handleInit drains them per ability type.
     */
    private CachedTaskManager taskCache = new CachedTaskManager();

    /**
     * Only one pending startRecognize is held, so a later call before init overwrites the earlier
     * session and intent.
     */
    private Session recognizeSession;

    private Intent recognizeIntent;

    /**
     * Pending text/NLU task from startNluAnalyze, replayed by handleInit.
     */
    private Bundle textBundle;

    private Session textSession;

    /**
     * Kept so that requests arriving while an engine is in the failed state can call initAbility
     * again with the same parameters.
     */
    private Intent initIntent;

    // ability type: 1 = local, 2 = cloud
    private Map<Integer, RecognizeAbilityInterface> abilities = new HashMap<Integer, RecognizeAbilityInterface>();

    /**
     * Audio chunks buffered per type while that engine is not in state 3; they are flushed in
     * arrival order ahead of the next chunk written once it is.
     */
    private Map<Integer, List<byte[]>> audioCache = new HashMap<Integer, List<byte[]>>() {
        {
            put(1, new ArrayList<>());
            put(2, new ArrayList<>());
        }
    };

    // engine state: 0 = uninitialized, 1 = initializing, 2 = failed, 3 = initialized
    private Map<Integer, Integer> engineStates = new HashMap<Integer, Integer>() {
        {
            put(1, 0);
            put(2, 0);
        }
    };

    /**
     * Normally aliases abilities.get(2); destroy swaps it for a PseudoRecognizeAbility and
     * initRecognizeEngine restores it from the map.
     */
    private RecognizeAbilityInterface cloudAbility;

    private RecognizeAbilityInterface localAbility;

    /**
     * Both callbacks post to the recognize connector thread, so engineStates and the pending
     * fields change there rather than on the reporting thread.
     */
    private DecisionListenerInterface decisionListener = new DecisionListenerInterface() {
        @Override
        public void onError(int abilityType) {
            AbilityConnectorThread.Recognize.THREAD.post(() -> handleError(abilityType));
        }

        @Override
        public void onInit(int abilityType) {
            AbilityConnectorThread.Recognize.THREAD.post(() -> handleInit(abilityType));
        }

        private void handleError(int abilityType) {
            // Only an engine still at 0 or 1 is marked failed (2); an error from an initialized
            // engine (3) leaves it at 3, so requests keep going to it.
            if (engineStates.get(abilityType) == 0 || engineStates
                .get(abilityType) == 1) {
                engineStates.put(abilityType, 2);
            }
        }

        private void handleInit(int abilityType) {
            // Marking 3 first lets later writeAudio and full-duplex calls reach this engine
            // directly instead of being cached again.
            engineStates.put(abilityType, 3);
            if (taskCache.hasCachedTasks()) {
                taskCache.executeCachedTasks(abilityType);
            }
            // The first engine to finish init consumes the pending recognize task and clears it,
            // so an engine initializing later does not receive it from here.
            if (recognizeIntent != null && recognizeSession != null) {
                KitLog.info(TAG, "consume recognize task by " + abilityType);
                abilities.get(abilityType).startRecognize(recognizeSession, recognizeIntent);
                recognizeIntent = null;
                recognizeSession = null;
            }
            // The pending text task follows the same rule, except that the cloud engine only gets
            // it when the bundle sets isTextRecognize; once consumed it is cleared.
            if (textBundle != null && textSession != null
                && (abilityType == 1 || textBundle.getBoolean("isTextRecognize", false))) {
                KitLog.info(TAG, "consume recognize text task by " + abilityType);
                abilities.get(abilityType).startNluAnalyze(textSession, textBundle);
                textBundle = null;
                textSession = null;
            }
        }
    };

    public CoordinationAbilityProxy(RecognizeListener recognizeListener) {
        KitLog.debug(TAG, "CoordinationAbilityProxy");
        decisionEngine.setListeners(recognizeListener, decisionListener);
        // Each proxy's listener carries its ability type, which lets the decision engine tell
        // which engine produced a result.
        cloudAbility = new CloudAbilityProxy(
            new RecognizeListenerImpl(2, decisionEngine));
        localAbility = new HiaiAbilityProxy(
            new RecognizeListenerImpl(1, decisionEngine));
        abilities.put(1, localAbility);
        abilities.put(2, cloudAbility);
    }

    @Override
    public void cancelRecognize() {
        for (Map.Entry<Integer, RecognizeAbilityInterface> entry : abilities.entrySet()) {
            entry.getValue().cancelRecognize();
        }
    }

    @Override
    public void clearRecognizeState() {
        for (Map.Entry<Integer, RecognizeAbilityInterface> entry : abilities.entrySet()) {
            entry.getValue().clearRecognizeState();
        }
    }

    @Override
    public void destroy() {
        for (Map.Entry<Integer, RecognizeAbilityInterface> entry : abilities.entrySet()) {
            entry.getValue().destroy();
        }
        // These fields normally point at the same proxies the loop just destroyed.
        cloudAbility.destroy();
        localAbility.destroy();
        // Resetting to 0 makes initAbility willing to initialize both engines again on the next
        // initRecognizeEngine.
        engineStates.put(1, 0);
        engineStates.put(2, 0);
        // Calls routed only through these fields, such as onEnergyDetected or updateSwitch, reach
        // the placeholder until initRecognizeEngine reloads them from the abilities map, which
        // still holds the real proxies.
        cloudAbility = new PseudoRecognizeAbility();
        localAbility = new PseudoRecognizeAbility();
        decisionEngine.reset();
        initIntent = null;
        recognizeIntent = null;
        recognizeSession = null;
        textBundle = null;
        taskCache.clearTasks();
        for (Map.Entry<Integer, List<byte[]>> entry : audioCache.entrySet()) {
            entry.getValue().clear();
        }
        StrategyUpdater.registerObserver();
    }

    @Override
    public String getHiVoiceAddress() {
        // Yields "" when cloudAbility is null or its address is null.
        return Optional.ofNullable(cloudAbility)
            .map(RecognizeAbilityInterface::getHiVoiceAddress)
            .orElse("");
    }

    @Override
    public void initRecognizeEngine(Intent intent) {
        // Stored for the retry path in initAbility, used when a later request finds an engine
        // failed.
        initIntent = intent;
        // Restores the aliases that destroy replaced with placeholders.
        localAbility = abilities.get(1);
        cloudAbility = abilities.get(2);
        initAbility(1, intent);
        initAbility(2, intent);
        // The strategy update runs on the shared thread pool so engine init is not held up by it.
        ModuleInstanceFactory.Tools.THREAD_POOL.execute(StrategyUpdater::startUpdating);
    }

    @Override
    public int getAbilityType() {
        // 3 marks the combined proxy, distinct from the local (1) and cloud (2) types used as map
        // keys.
        return 3;
    }

    @Override
    public boolean isInitEngineFinished() {
        // The flags are ORed, so one ready engine is enough: local ready and cloud still
        // initializing gives true.
        boolean isInit = false;
        for (Map.Entry<Integer, RecognizeAbilityInterface> entry : abilities.entrySet()) {
            isInit |= entry.getValue().isInitEngineFinished();
        }
        return isInit;
    }

    @Override
    public void onEnergyDetected(Session session) {
        cloudAbility.onEnergyDetected(session);
    }

    @Override
    public void resendNlu(Session session, String sceneId) {
        for (Map.Entry<Integer, RecognizeAbilityInterface> entry : abilities.entrySet()) {
            entry.getValue().resendNlu(session, sceneId);
        }
    }

    @Override
    public void sendFullDuplexAudioEvent(Session session, boolean isFinish) {
        KitLog.info(TAG, "sendFullDuplexAudioEvent");
        decisionEngine.updateAccent(false);
        for (Map.Entry<Integer, RecognizeAbilityInterface> entry : abilities.entrySet()) {
            // Readiness here comes from the ability itself, while the two full-duplex methods
            // below check engineStates for 3.
            if (entry.getValue().isInitEngineFinished()) {
                entry.getValue().sendFullDuplexAudioEvent(session, isFinish);
            } else {
                KitLog.info(TAG, "sendFullDuplexAudioEvent cache recognize task because of " + entry.getKey());
                taskCache.cacheFullDuplexAudioTask(entry.getValue(), session, isFinish);
                // Only a failed engine (2) is re-initialized; one still initializing (1) just has
                // the task cached.
                if (engineStates.get(entry.getKey()) == 2) {
                    initAbility(entry.getKey(), initIntent);
                }
            }
        }
    }

    @Override
    public void sendFullDuplexRecognizeEvent(Session session) {
        KitLog.info(TAG, "sendFullDuplexRecognizeEvent");
        for (Map.Entry<Integer, RecognizeAbilityInterface> entry : abilities.entrySet()) {
            if (engineStates.get(entry.getKey()) == 3) {
                entry.getValue().sendFullDuplexRecognizeEvent(session);
            } else {
                KitLog.info(TAG, "sendFullDuplexRecognizeEvent cache recognize task because of " + entry.getKey());
                taskCache.cacheSessionTask(entry.getValue(), session);
                if (engineStates.get(entry.getKey()) == 2) {
                    initAbility(entry.getKey(), initIntent);
                }
            }
        }
    }

    @Override
    public void sendFullDuplexStreamRequestBodyEvent(Session session, Intent intent) {
        KitLog.info(TAG, "sendFullDuplexStreamRequestBodyEvent");
        for (Map.Entry<Integer, RecognizeAbilityInterface> entry : abilities.entrySet()) {
            if (engineStates.get(entry.getKey()) == 3) {
                entry.getValue().sendFullDuplexStreamRequestBodyEvent(session, intent);
            } else {
                KitLog.info(TAG,
                    "sendFullDuplexStreamRequestBodyEvent cache recognize task because of " + entry.getKey());
                taskCache.cacheIntentTask(entry.getValue(), session, intent);
                if (engineStates.get(entry.getKey()) == 2) {
                    initAbility(entry.getKey(), initIntent);
                }
            }
        }
    }

    @Override
    public void registerCallback(RecognizeAbilityMessageInterface.CallBack hivoiceCallback) {
    }

    @Override
    public void startDialogProcess(Session session, String processType) {
        // Dialog processing goes to the local engine only.
        localAbility.startDialogProcess(session, processType);
    }

    @Override
    public void startNluAnalyze(Session session, Bundle textBundle) {
        // The local engine always gets the text. The cloud engine gets it only when
        // isTextRecognize is true; with a null bundle the cloud is skipped.
        boolean isCached = false;
        if (localAbility.isInitEngineFinished()) {
            localAbility.startNluAnalyze(session, textBundle);
        } else {
            isCached = true;
        }
        if (textBundle != null && textBundle.getBoolean("isTextRecognize", false)) {
            if (cloudAbility.isInitEngineFinished()) {
                cloudAbility.startNluAnalyze(session, textBundle);
            } else {
                isCached = true;
            }
        }
        // If either target was not ready, the whole task is stored. For example, with local ready
        // and cloud not, local runs now, and cloud gets the task later in handleInit because
        // isTextRecognize is true. No re-init is attempted here.
        if (isCached) {
            textSession = session;
            this.textBundle = textBundle;
        }
    }

    @Override
    public void startRecognize(Session session, Intent params) {
        decisionEngine.updateAccent(false);
        for (Map.Entry<Integer, RecognizeAbilityInterface> entry : abilities.entrySet()) {
            if (entry.getValue().isInitEngineFinished()) {
                entry.getValue().startRecognize(session, params);
            } else {
                KitLog.info(TAG, "cache recognize task because of " + entry.getKey());
                // Every engine that is not ready writes the same session and intent here, so the
                // pair is held once no matter how many engines wait.
                recognizeIntent = params;
                recognizeSession = session;
                if (engineStates.get(entry.getKey()) == 2) {
                    initAbility(entry.getKey(), initIntent);
                }
            }
        }
    }

    @Override
    public void stopRecognize(Session session) {
        for (Map.Entry<Integer, RecognizeAbilityInterface> entry : abilities.entrySet()) {
            entry.getValue().stopRecognize(session);
        }
    }

    @Override
    public void switchRealMachineTestMode(boolean switchOn, Bundle extraSwitch, RealMachineTestListener listener) {
        cloudAbility.switchRealMachineTestMode(switchOn, extraSwitch, listener);
    }

    @Override
    public void updateSwitch(Intent switchIntent) {
        cloudAbility.updateSwitch(switchIntent);
    }

    @Override
    public void updateVoiceContext(Session session, String skillsList) {
        for (Map.Entry<Integer, RecognizeAbilityInterface> entry : abilities.entrySet()) {
            entry.getValue().updateVoiceContext(session, skillsList);
        }
    }

    @Override
    public void updateVoiceEvent(Session session, String eventHeader) {
        KitLog.debug(TAG, "updateVoiceEvent");
        // Headers with any of these three markers go to both engines; every other header,
        // including an empty one, goes to the cloud engine only.
        if (!TextUtils.isEmpty(eventHeader) && (eventHeader.contains("VoiceReadOnly") || eventHeader
            .contains("VoiceNoticeOnly") || eventHeader.contains("ActiveVoiceInteraction"))) {
            for (Map.Entry<Integer, RecognizeAbilityInterface> entry : abilities.entrySet()) {
                entry.getValue().updateVoiceEvent(session, eventHeader);
            }
        } else {
            cloudAbility.updateVoiceEvent(session, eventHeader);
        }
    }

    @Override
    public void uploadWakeupWords(String hivoiceAddress, String wakeupKeywords) {
        cloudAbility.uploadWakeupWords(hivoiceAddress, wakeupKeywords);
    }

    @Override
    public void writeAudio(byte[] audioData) {
        for (Map.Entry<Integer, RecognizeAbilityInterface> entry : abilities.entrySet()) {
            // Example: the cloud engine is at 1 while chunks A and B arrive, so both are buffered.
            // After init, writing C sends A, B, then C. Buffered audio is flushed only by a later
            // writeAudio call, not by handleInit.
            if (engineStates.get(entry.getKey()) == 3) {
                if (!audioCache.get(entry.getKey()).isEmpty()) {
                    List<byte[]> cache;
                    cache = audioCache.get(entry.getKey());
                    for (int i = 0; i < cache.size(); i++) {
                        entry.getValue().writeAudio(cache.get(i));
                    }
                    // Cleared after the flush so the same chunks are not sent twice.
                    audioCache.get(entry.getKey()).clear();
                }
                entry.getValue().writeAudio(audioData);
            }
            else {
                audioCache.get(entry.getKey()).add(audioData);
            }
        }
    }

    private void initAbility(int type, Intent initIntent) {
        // initIntent is null before initRecognizeEngine and after destroy, so no init happens then
        // and the state stays as it was.
        if(initIntent == null) {
            KitLog.error(TAG, "init params is null.");
            return;
        }
        int curState = engineStates.get(type);
        // Only an uninitialized (0) or failed (2) engine is started. Engines at 1 or 3 are
        // skipped, so repeated requests do not start a second init while one is running.
        if (curState == 2
            || curState == 0) {
            abilities.get(type).initRecognizeEngine(initIntent);
            engineStates.put(type, 1);
        }
    }
}
