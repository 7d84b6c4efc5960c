/*
 * Connects the app to a remote translation service for both speech and text. Audio given to
 * writeAudio is copied on a thread pool and held in pendingMessages. A flush moves it to a worker
 * HandlerThread, which cuts it into 640-byte chunks, encodes them and writes them to the service.
 * Final speech segments collect in partialResults and are merged into one TranslationInfo only
 * after stopListening. A 7-second main-thread timer either delivers those segments or cancels and
 * reports an error. initEngine must run first: until its onInit callback sets engineReady,
 * requests are skipped and worker messages are dropped.
 */
package com.huawei.vassistant.interaction;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.hiai.translation.ITranslationResponse;
import com.huawei.hiassistant.platform.base.util.UuidUtils;
import com.huawei.sdkhiai.translate.bean.IDesTextBean;
import com.huawei.sdkhiai.translate.bean.OriTextBean;
import com.huawei.sdkhiai.translate.callback.InitCallback;
import com.huawei.sdkhiai.translate.callback.SpeechTranslationCallback;
import com.huawei.sdkhiai.translate.cloud.response.SpeechTranslationResponse;
import com.huawei.sdkhiai.translate2.DesTextBean;
import com.huawei.sdkhiai.translate2.SpeechTranslationRequest;
import com.huawei.sdkhiai.translate2.TextTranslationRequest;
import com.huawei.sdkhiai.translate2.TranslationRemoteService;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.common.bean.TranslationModel;
import com.huawei.vassistant.common.util.TranslationInfo;
import com.huawei.vassistant.common.util.TranslationLanguage;
import com.huawei.vassistant.common.util.TranslationPrefs;
import com.huawei.vassistant.common.util.TranslationUtils;
import com.huawei.vassistant.phonebase.util.AuthUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class TranslationAbilityConnector {

    private static final String TAG = "TranslationAbilityConnector";

    private static final String DATA = "data";

    /**
     * Timer type used by stopListening; a timeout with no results reports error 9.
     */
    private static final int DEFAULT = 0;

    /**
     * Timer type used by text translation; a timeout with no results reports error 25.
     */
    private static final int START_LISTEN = 1;

    // 7s
    private static final int DELAY_TIME = 7 * 1000;

    /**
     * Assigned only in initEngine, so the register methods and destroy, which call it without a
     * null check, need initEngine to have run.
     */
    public TranslationRemoteService remoteService;

    /**
     * Starts as PseudoTranslationInterface, which only logs each call, so callbacks that arrive
     * before setListener or after destroy reach no real receiver.
     */
    public TranslationInterface listener = new PseudoTranslationInterface();

    /**
     * Runs on the main looper. startTimer posts messages with what 0 and the timer type in arg1,
     * and any other arg1 is ignored.
     */
    public Handler timerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            int type = msg.arg1;
            if (type == DEFAULT || type == START_LISTEN) {
                handleTimeout(type);
            }
        }
    };

    /**
     * Guards pendingMessages and pendingHandling so that enqueueing, draining and clearing never
     * interleave; it is also held around the volume callback.
     */
    public final Object queueLock = new Object();

    /**
     * Final speech segments waiting to be merged; cleared by startTranslation and after each
     * merge.
     */
    public final ArrayList<TranslationInfo> partialResults = new ArrayList<>();

    /**
     * Audio messages held back until a flush sends them to workerHandler in arrival order.
     */
    public final LinkedBlockingQueue<Message> pendingMessages;

    /**
     * Set by stopListening and reset by startTranslation. It decides whether handlePartialResults
     * merges, and a second stopListening returns early after restarting the timer.
     */
    public boolean realStopListening;

    public boolean engineReady;

    /**
     * While true, new audio is sent straight to the worker once the queue is empty. It is set by
     * every flush and cleared after a stop flush or by clearPendingTask.
     */
    public boolean pendingHandling;

    public HandlerThread workerThread;

    public Handler workerHandler;

    /**
     * Starts the worker thread that writes audio to the service. If its looper is null,
     * workerHandler stays null and WriteAudioRunnable never posts any audio.
     */
    public TranslationAbilityConnector(Context context) {
        VaLog.debug(TAG, "TranslationAbilityConnector constructor");
        synchronized (queueLock) {
            pendingMessages = new LinkedBlockingQueue<>();
        }
        engineReady = false;

        workerThread = new HandlerThread(TAG);
        workerThread.start();
        Looper looper = workerThread.getLooper();
        if (looper == null) {
            VaLog.error(TAG, "looper is null");
            return;
        }
        // Handles audio messages that enqueueMessage or HandlePendingRunnable send, on the worker
        // thread.
        workerHandler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                if (bundle == null) {
                    VaLog.warn(TAG, "Bundle bundle is null!");
                    return;
                }

                // Audio that arrives before the engine is ready is dropped, not retried.
                if (!engineReady) {
                    VaLog.warn(TAG, "AI Engine is not init success, end request.");
                    return;
                }
                byte[] originalAudio = null;
                try {
                    originalAudio = bundle.getByteArray(DATA);
                } catch (ArrayIndexOutOfBoundsException exception) {
                    VaLog.error(TAG, "ArrayIndexOutOfBoundsException");
                }
                if (originalAudio == null) {
                    return;
                }
                // Each chunk is encoded and written on its own. For example, 1500 bytes become
                // writes of 640, 640 and 220 bytes, in that order.
                List<byte[]> audioList = splitAudio(originalAudio);
                int size = audioList.size();
                if (size > 0) {
                    for (byte[] bytes : audioList) {
                        if (null != remoteService) {
                            byte[] writeAudio = TranslationLanguage.encodeAudio(bytes);
                            remoteService.writeAudio(writeAudio);
                        }
                    }
                }
            }
        };
    }

    /**
     * On code 200 it joins every destination text and every original text of the request into
     * single strings. Any other code is reported as error 25 rather than the service code.
     */
    public final void registerTextCallback() {
        remoteService.setTextCallback(response -> {
            int errorCode = response.getErrorCode();
            StringBuilder sb = new StringBuilder();

            VaLog.info(TAG, "text time: " + response.getDuration() + ", error code: " + errorCode);
            if (errorCode == 200) {
                if (response.getDesTexts() != null) {
                    for (DesTextBean bean : response.getDesTexts()) {
                        sb.append(bean.getDesText());
                    }
                }
                String result = sb.toString();
                VaLog.debug(TAG, "text result: {}", result);
                StringBuilder oriStringBuilder = new StringBuilder();
                if (response.getRequest() != null && response.getRequest().getOriTexts() != null) {
                    for (String string : response.getRequest().getOriTexts()) {
                        oriStringBuilder.append(string);
                    }
                }
                String oriResult = oriStringBuilder.toString();
                // If the response carries no request, the source language comes from the saved
                // source index instead, using the Es fallback.
                onTextTranslationResult(response.getRequest() != null ? response.getRequest().getOriLanguage()
                    : TranslationLanguage.getLanguageCodeFallbackEs(TranslationPrefs.getOriLanguageIndex()),
                    response.getDesLanguage(), oriResult, result);
            } else {
                listener.onError(25);
            }
        });
    }

    /**
     * Code 200 goes to handleSpeechResult, and any other code is passed to the listener unchanged.
     * The TTS callbacks do nothing, and state changes are only logged.
     */
    public final void registerSpeechCallback() {
        remoteService.setSpeechCallback(new SpeechTranslationCallback<SpeechTranslationResponse>() {
            @Override
            public void onResult(SpeechTranslationResponse response) {
                int errorCode = response.getErrorCode();
                VaLog.info(TAG, "VoiceCallback errorCode:" + errorCode
                    + " FinalType:" + response.getFinalType());
                if (errorCode == 200) {
                    handleSpeechResult(response);
                } else {
                    listener.onError(errorCode);
                }
            }

            @Override
            public void onTTSStart(int sessionId) {
            }

            @Override
            public void onTTSFrame(byte[] bytes, int sessionId) {
            }

            @Override
            public void onTTSEnd() {
            }

            @Override
            public void onTranslationState(int state) {
                VaLog.info(TAG, "onTranslationState :" + state);
            }
        });
    }

    /**
     * Only responses whose type is "final" are used; other types are ignored.
     */
    public final void handleSpeechResult(SpeechTranslationResponse response) {
        String type = response.getFinalType();
        if (type != null && TextUtils.equals(type, "final")) {
            StringBuilder sb = new StringBuilder();
            if (response.getDesTexts() != null) {
                for (IDesTextBean desTextBean : response.getDesTexts()) {
                    sb.append(desTextBean.getDesText());
                }
            }
            StringBuilder stringBuilder = new StringBuilder();
            if (response.getRequest() != null && response.getRequest().getOriTexts() != null) {
                for (OriTextBean oriTextBean : response.getRequest().getOriTexts()) {
                    stringBuilder.append(oriTextBean.getOriText());
                }
            }
            ITranslationResponse iTranslationResponse = new ITranslationResponse();
            iTranslationResponse.setOriLanguage(response.getOriLanguage());
            iTranslationResponse.setDesLanguage(response.getDesLanguage());
            // Each final segment stops the pending timeout. A timer started later by stopListening
            // still finds these results and merges them when it fires.
            clearTimer();
            TranslationInfo info = new TranslationInfo();
            info.setOriTxt(stringBuilder.toString());
            info.setDesTxt(sb.toString());
            info.setOriLanguage(TranslationLanguage.indexOfLanguage(response.getOriLanguage()));
            info.setDesLanguage(TranslationLanguage.indexOfLanguage(response.getDesLanguage()));
            info.setTtsRole(response.getDesLanguage());
            // Style 0 marks speech results; onTextTranslationResult uses 1 for text.
            info.setTranslationStyle(0);
            partialResults.add(info);
            VaLog.debug(TAG, "added finalType text:{}", info);
            // Before stopListening this only stores the segment; the merge waits for a later final
            // segment or the timeout.
            handlePartialResults();
        }
    }

    /**
     * Merges only after stopListening. Texts are joined in arrival order, and the languages and
     * TTS role come from the last non-null segment. For example, segments "Hello "/"Hola " and
     * "world"/"mundo" give "Hello world"/"Hola mundo".
     */
    public final void handlePartialResults() {
        VaLog.info(TAG, "handlePartialResults, isRealStopListening = " + realStopListening);
        if (realStopListening) {
            clearTimer();
            VaLog.info(TAG, "handlePartialResults do handle");
            TranslationInfo info = new TranslationInfo();
            info.setOriTxt("");
            info.setDesTxt("");
            info.setTranslationStyle(0);
            for (TranslationInfo infoMidle : partialResults) {
                if (null != infoMidle) {
                    info.setOriTxt(info.getOriTxt() + infoMidle.getOriTxt());
                    info.setDesTxt(info.getDesTxt() + infoMidle.getDesTxt());
                    info.setOriLanguage(infoMidle.getOriLanguage());
                    info.setDesLanguage(infoMidle.getDesLanguage());
                    info.setTtsRole(infoMidle.getTtsRole());
                }
            }
            partialResults.clear();
            listener.onTranslationResult(info);
        }
    }

    /**
     * Clears the state of any earlier session. The request goes out only when the engine is ready,
     * with an En fallback for the source and an Es fallback for the target. Service exceptions are
     * logged and swallowed.
     */
    public void startTranslation(TranslationModel translationModel) {
        if (translationModel == null) {
            VaLog.error(TAG, "TranslationModel is null");
            return;
        }
        VaLog.info(TAG, "startTranslation model:" + translationModel);
        partialResults.clear();
        realStopListening = false;
        clearTimer();
        if (engineReady) {
            try {
                SpeechTranslationRequest request = new SpeechTranslationRequest();
                request.setSrcLang(TranslationLanguage.getLanguageCodeFallbackEn(translationModel.oriIndex));
                request.setDstLang(TranslationLanguage.getLanguageCodeFallbackEs(translationModel.desIndex));
                request.setNeedAudio(true);
                request.setRequestType(0);
                remoteService.startTranslation(request);
            } catch (Exception e) {
                VaLog.error(TAG, "stopTranslation Exception");
            }
        }

        // Runs even when the engine is not ready. With false, pendingHandling stays true after the
        // drain, so later audio goes straight to the worker.
        schedulePendingHandling(false);
    }

    /**
     * The START_LISTEN timer starts before the request is sent, even when the engine is not ready.
     * In that case nothing clears it, and after 7 seconds the session is cancelled with error 25.
     */
    public void startTextTranslationListening(String text) {
        VaLog.debug(TAG, "startTextTranslationListening: input text : {}", text);
        VaLog.info(TAG, "startTextTranslationListening:model=" + TranslationPrefs.getCurrentTranslationModel());

        startTimer(START_LISTEN);
        TextTranslationRequest request = new TextTranslationRequest(
            TranslationLanguage.getLanguageCodeFallbackEs(TranslationPrefs.getOriLanguageIndex()),
            TranslationLanguage.getLanguageCodeFallbackEs(TranslationPrefs.getDesLanguageIndex()));
        request.addOriTexts(text);
        if (engineReady) {
            try {
                remoteService.translation(request);
            } catch (Exception e) {
                VaLog.error(TAG, "startTextTranslationListening Exception");
            }
        }
    }
    /**
     * Restarts the DEFAULT timer on every call, including repeats.
     */
    public void stopListening() {
        VaLog.info(TAG, "stopListening");
        startTimer(DEFAULT);
        if (realStopListening) {
            VaLog.warn(TAG, "is stop");
            return;
        }
        realStopListening = true;

        // With true, queued audio is drained and pendingHandling is then cleared, so audio written
        // later is queued again until the next startTranslation.
        schedulePendingHandling(true);
        if (engineReady) {
            try {
                remoteService.stopTranslation();
            } catch (Exception e) {
                VaLog.error(TAG, "stopTranslation Exception");
            }
        }
    }

    /**
     * Clears the timer and, asynchronously, the audio queue. It leaves realStopListening and
     * partialResults as they are, and cancels on the service only when it is ready.
     */
    public void cancelListening() {
        VaLog.info(TAG, "Base cancelListening");
        clearTimer();
        clearPendingTask();
        if (engineReady) {
            remoteService.cancel(1);
        }
    }
    /**
     * Null is ignored, so the current listener stays in place.
     */
    public void setListener(TranslationInterface listener) {
        if (listener != null) {
            this.listener = listener;
        }
    }

    /**
     * Each callback only logs an error.
     */
    private static class PseudoTranslationInterface implements TranslationInterface {
        @Override
        public void onError(int error) {
            VaLog.error(TAG, "onError unexpected method call");
        }

        @Override
        public void onInitResult(boolean isSuccess) {
            VaLog.error(TAG, "onInitResult unexpected method call");
        }

        @Override
        public void onNotifyVolumeChange(int level) {
            VaLog.error(TAG, "onNotifyVolumeChange unexpected method call");
        }

        @Override
        public void onTranslationResult(TranslationInfo info) {
            VaLog.error(TAG, "onTranslationResult unexpected method call");
        }

        @Override
        public void onVoiceStateChanged(int state) {
            VaLog.error(TAG, "onVoiceStateChanged unexpected method call");
        }
    }

    /**
     * data must be non-null. It is copied and queued on the thread pool, while the volume is
     * computed at once on the caller's thread.
     */
    public void writeAudio(byte[] data) {
        AppExecutors.multiThreadPool.execute(new WriteAudioRunnable(data,
            data.length), "Translation-writeAudio");
        notifyVolumeChange(data);
    }

    public final void notifyVolumeChange(byte[] data) {
        // 16-bit samples: two bytes per sample
        short[] dataSort = TranslationUtils.byteToShort(data, 2);
        // The variance covers data.length / 2 samples; for example, 640 bytes give 320 samples.
        float variance = TranslationUtils.calcVariance(dataSort, data.length / 2);
        synchronized (queueLock) {
            if (listener != null) {
                listener.onNotifyVolumeChange(TranslationUtils.getVolumeLevel(variance));
            }
        }
    }

    /**
     * Callbacks are registered before engineReady is set, so no result can arrive unhandled. If
     * registration throws IllegalStateException, engineReady stays false and the listener is told
     * the init failed.
     */
    public void initEngine() {
        // Creates a new service on each call. Initialization finishes asynchronously through
        // initCallback.
        Context context = AppConfig.getAppContext();
        remoteService = new TranslationRemoteService(context);
        InitCallback initCallback = new InitCallback() {
            @Override
            public void onInit() {
                VaLog.info(TAG, "onInit");
                try {
                    registerTextCallback();
                    registerSpeechCallback();
                    engineReady = true;
                    if (null != remoteService) {
                        remoteService.support(0);
                        remoteService.support(4);
                        remoteService.support(1);
                    }

                    // Success is reported only after the callbacks are registered and the support
                    // calls are made.
                    listener.onInitResult(true);
                } catch (IllegalStateException e) {
                    VaLog.debug(TAG, "AITranslationEngine init fail ");
                    listener.onInitResult(false);
                }
            }

            // The engine is marked not ready, and the listener receives the same false as for a
            // failed init.
            @Override
            public void onUnInit(int status) {
                VaLog.info(TAG, "onUnInit " + status);
                engineReady = false;
                listener.onInitResult(false);
            }
        };
        remoteService.init(initCallback, buildInitIntent());
    }

    /**
     * Builds the init parameters: a fixed region of 2, two keys taken from AuthUtils, the device
     * id, the privacy UUID and the user experience plan flag.
     */
    public final Intent buildInitIntent() {
        Intent intent = new Intent();
        intent.putExtra("region", 2);
        intent.putExtra("auth_ak", AuthUtils.authKeyTertiary);
        intent.putExtra("auth_sk", AuthUtils.authKeyQuaternary);
        intent.putExtra("deviceId", IaUtils.getCompatUdid());
        intent.putExtra("appId", UuidUtils.getPrivacyUuid());
        intent.putExtra("experiencePlan", PrivacyHelper.isUserExperiencePlanOn());
        return intent;
    }

    public boolean isEngineReady() {
        return engineReady;
    }

    /**
     * The drain runs on the thread pool, so the caller never waits for queueLock.
     */
    public final void schedulePendingHandling(boolean needClearStatus) {
        AppExecutors.multiThreadPool.execute(new HandlePendingRunnable(needClearStatus), "handlePendingTask");
    }

    /**
     * Sets style 1 to mark a text result. The TTS role comes from the saved target index, not from
     * des. A StringIndexOutOfBoundsException is reported as error 19.
     */
    public void onTextTranslationResult(String ori, String des, String oriTxt, String desTxt) {
        VaLog.info(TAG, "onTextTranslationResult");
        try {
            clearTimer();
            TranslationInfo info = new TranslationInfo();
            info.setOriTxt(oriTxt);
            info.setDesTxt(desTxt);
            info.setOriLanguage(TranslationLanguage.indexOfLanguage(ori));
            info.setDesLanguage(TranslationLanguage.indexOfLanguage(des));
            info.setTranslationStyle(1);
            info.setTtsRole(TranslationLanguage.getLanguageCodeFallbackEs(TranslationPrefs.getDesLanguageIndex()));
            listener.onTranslationResult(info);
        } catch (StringIndexOutOfBoundsException e) {
            listener.onError(19);
        }
    }

    /**
     * The listener is replaced first, so any callback that arrives later only logs. quitSafely
     * lets messages already due on the worker finish. The pending-queue clear still runs
     * asynchronously after this returns.
     */
    public void destroy() {
        VaLog.info(TAG, "destroy");
        listener = new PseudoTranslationInterface();
        clearPendingTask();
        engineReady = false;
        if (workerThread != null) {
            workerThread.quitSafely();
            workerThread = null;
        }
        remoteService.destroy();
    }

    /**
     * Copies full 640-byte chunks, then any remainder as a shorter final chunk. An empty array
     * gives an empty list, and an exact multiple of 640 gives no tail.
     */
    public final List<byte[]> splitAudio(byte[] originalAudio) {
        List<byte[]> audioList = new ArrayList<>();
        int maxSize = 640;
        int fullChunkCount = originalAudio.length / maxSize;
        for (int index = 0; index < fullChunkCount; index++) {
            byte[] chunk = new byte[maxSize];
            for (int i = 0; i < maxSize; i++) {
                chunk[i] = originalAudio[index * maxSize + i];
            }
            audioList.add(chunk);
        }
        if (fullChunkCount * maxSize < originalAudio.length) {
            byte[] tail = new byte[originalAudio.length - fullChunkCount * maxSize];
            for (int j = 0; j < tail.length; j++) {
                tail[j] = originalAudio[j + fullChunkCount * maxSize];
            }
            audioList.add(tail);
        }
        return audioList;
    }

    /**
     * Clearing first keeps at most one timeout pending, so a later type replaces an earlier one.
     */
    public final void startTimer(int type) {
        VaLog.info(TAG, "startTimer " + type);
        clearTimer();
        Message message = timerHandler.obtainMessage(0, type, 0);
        timerHandler.sendMessageDelayed(message, DELAY_TIME);
    }

    /**
     * Both timer types use what 0, so this removes whichever timeout is pending.
     */
    public final void clearTimer() {
        VaLog.info(TAG, "clearTimer");
        timerHandler.removeMessages(0);
    }

    /**
     * If results exist, no error is reported. They are delivered only if stopListening has already
     * run; otherwise nothing happens and the timer is not restarted.
     */
    public final void handleTimeout(int type) {
        VaLog.info(TAG, "time out");
        if (!partialResults.isEmpty()) {
            VaLog.info(TAG, "has results, not time out");
            handlePartialResults();
            return;
        }
        cancelListening();
        if (type == DEFAULT) {
            listener.onError(9);
        } else {
            listener.onError(25);
        }
    }

    /**
     * Runs on the thread pool under queueLock. It drops queued audio and turns off the direct
     * path, so later audio is queued until the next flush.
     */
    public final void clearPendingTask() {
        Runnable runnable = () -> {
            synchronized (queueLock) {
                pendingHandling = false;
                if (!pendingMessages.isEmpty()) {
                    pendingMessages.clear();
                }
            }
        };
        AppExecutors.multiThreadPool.execute(runnable, "clearPendingTask");
    }

    /**
     * If no flush has run, the message is queued. If the queue still holds messages, the new one
     * goes behind them to keep the order. Only an open direct path with an empty queue sends it
     * straight to the worker.
     */
    public final void enqueueMessage(Message msg) {
        synchronized (queueLock) {
            if (!pendingHandling) {
                pendingMessages.offer(msg);
            } else if (!pendingMessages.isEmpty()) {
                pendingMessages.offer(msg);
            } else {
                msg.sendToTarget();
            }
        }
    }

    /**
     * Copies the audio before posting it, so the worker uses its own array. If workerHandler is
     * null, the audio is dropped.
     */
    private class WriteAudioRunnable implements Runnable {
        public byte[] audioData;

        public int dataLength;

        public WriteAudioRunnable(byte[] audioData, int dataLength) {
            this.audioData = audioData;
            this.dataLength = dataLength;
        }

        @Override
        public void run() {
            Bundle bundle = new Bundle();
            byte[] newData = new byte[dataLength];
            // Copies only dataLength bytes, which writeAudio sets to the full array length.
            System.arraycopy(audioData, 0, newData, 0, dataLength);
            bundle.putByteArray(DATA, newData);
            if (workerHandler != null) {
                Message msg = workerHandler.obtainMessage();
                // The worker reads the audio only from the bundle; arg1 just carries the length.
                msg.arg1 = dataLength;
                msg.setData(bundle);
                enqueueMessage(msg);
            }
        }
    }

    /**
     * Drains the whole queue in order while holding queueLock, so no enqueue can interleave.
     * resetPending decides whether the direct path stays open afterward.
     */
    private class HandlePendingRunnable implements Runnable {

        public boolean resetPending;

        public HandlePendingRunnable(boolean resetPending) {
            this.resetPending = resetPending;
        }

        @Override
        public void run() {
            synchronized (queueLock) {
                pendingHandling = true;
                while (!pendingMessages.isEmpty()) {
                    Message msg = pendingMessages.poll();
                    if (msg != null) {
                        msg.sendToTarget();
                    }
                }

                if (resetPending) {
                    pendingHandling = false;
                }
            }
        }
    }
}
