/*
 * Captures audio from the device microphone, or accepts audio pushed in by the host app, and
 * routes each chunk by a bit mask of active consumers to recognition, a full-duplex cache or
 * wakeup; text, command and NLU requests skip recording and go straight to callback results. start
 * reads the recognition Intent, builds a client-context JSON string stored in VoiceKitContext,
 * then picks a text, NLU or audio path. In-process recording runs as a read loop on a dedicated
 * HandlerThread that keeps reading 640-byte chunks while isRecording holds; app-supplied audio
 * enters through writeAudio instead. stop, cancel and the wakeup and full-duplex variants clear
 * bits of audioState, and the recorder is stopped only once no bit is left. init must supply a
 * callback before start; until then every callback only logs an error.
 */
package com.huawei.hiassistant.voice.dataacquisition;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.adapter.businessadapter.HmsProxyFactory;
import com.huawei.hiassistant.platform.base.bean.AudioDataMessage;
import com.huawei.hiassistant.platform.base.bean.ErrorInfo;
import com.huawei.hiassistant.platform.base.bean.InteractionIdInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.RecognizeContext;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.fullduplex.FullDuplex;
import com.huawei.hiassistant.platform.base.interrupt.InterruptTtsInfo;
import com.huawei.hiassistant.platform.base.module.DataAcquisitionInterface;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.module.RecordStartType;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;
import com.huawei.hiassistant.platform.base.msg.MessageSparse;
import com.huawei.hiassistant.platform.base.northinterface.recognize.RecognizerIntent;
import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.base.util.FixedLinkedBlockingDeque;
import com.huawei.hiassistant.platform.base.util.HeadsetScoManager;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KeyguardUtil;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.LocationUtil;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.hiassistant.platform.base.util.OperationReportUtils;
import com.huawei.hiassistant.platform.base.util.SecureIntentUtil;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.SpeechCheck;
import com.huawei.hiassistant.voice.common.VoiceKitContext;
import com.huawei.hiassistant.voice.common.util.CountDown;
import com.huawei.hiassistant.voice.common.util.PermissionUtil;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;

public class AudioAcquisition implements DataAcquisitionInterface {
    public static final String TAG = "AudioAcquisition";
    /**
     * Bits of audioState that can be set together; full-duplex recognition sets 0x01|0x04 = 5, and
     * the recorder stops only when the mask returns to 0.
     */
    public static final int FLAG_IS_RECOGNIZING = 0x01;
    public static final int FLAG_IS_WAKEUP = 0x02;
    public static final int FLAG_IS_FULLDUPLEX = 0x04;
    /**
     * tryToStartRecording retries the start up to 10 times with 20 ms sleeps between checks, so it
     * waits about 200 ms at most before giving up.
     */
    public static final int WAIT_RETRY_RECORD_TIMES = 10;
    public static final int WAIT_RETRY_RECORD_PERIOD = 20;
    /**
     * Bytes read per loop pass, which as 16-bit samples is 320 samples per chunk.
     */
    public static final int DATA_BUFFER_SIZE = 640;
    public static final String NAMESPACE_SYSTEM = "System";
    public static final String NAME_CLIENT_CONTEXT = "ClientContext";

    /**
     * speechCheckStart waits this many ms before arming SpeechCheck, which then reports an
     * energy-detect timeout if no speech is heard within NO_SPEECH_TIMEOUT ms.
     */
    public static final long SPEECH_CHECK_DELAY = 500;
    public static final long NO_SPEECH_TIMEOUT = 2500;

    /**
     * Sleep in ms between reads in acquisitionThread.
     */
    public static final int ACQUISITION_GAP = 10;
    /**
     * Starting lastVolume here makes the first computed volume, even 0, differ from it and get
     * logged.
     */
    public static final int INVALID_VOLUME = -1;

    /**
     * The only what code that AudioAcquisitionHandler acts on; its obj carries the Session the
     * loop is started for.
     */
    public static final int AUDIO_ACQUISITION_START = 1;

    /**
     * Audio recording time out.
     * unit : ms
     */
    public static final int AUDIO_RECORDING_TIMEOUT = 20 * 1000;

    /**
     * No recording data time out.
     * unit : ms
     */
    public static final int NO_RECORD_DATA_TIMEOUT = 3 * 1000;

    /**
     * calculateVolume divides the summed squares by this value, takes log10 and multiplies by
     * MICRO_PA, then clamps the result to 0..100.
     */
    public static final double MAX_INT = 32767.0;
    public static final int MICRO_PA = 20;

    // max text length.1M
    public static final long TEXT_RECOGNIZE_LEN_LIMIT = 1024 * 1024;

    /**
     * Holds up to 100 chunks read while full duplex is set without recognizing; they are replayed
     * through handleRecordData ahead of the next chunk once recognizing is set again.
     */
    public FixedLinkedBlockingDeque<AudioDataMessage> cacheAudioDataQueue = new FixedLinkedBlockingDeque<>(100);

    /**
     * Set from the self_record extra; when true the host app is asked to record through the
     * startRecord and stopRecord callbacks, audio arrives through writeAudio, and the device
     * recorder is not opened.
     */
    public boolean isAppRecord;

    /**
     * Overall recording limit in ms checked by checkRecordTimeOut; startAudioRecord sets it per
     * request from the recordTime extra, default 20000.
     */
    public int recordTimeoutTime = AUDIO_RECORDING_TIMEOUT;

    /**
     * session of the current acquisition.
     */
    public volatile Session currentSession;

    /**
     * audio need send.
     */
    public final List<AudioDataMessage> cacheAudioLists = new CopyOnWriteArrayList<>();

    /**
     * Placeholder that only logs each call as unexpected, so callbacks fired before init replaces
     * it have no other effect.
     */
    public CallBack acquisitionCallback = new CallBack() {
        @Override
        public void onStart(Session session, boolean isSuccess) {
            KitLog.error(TAG, "acquisitionCallback:unexpected method onStart call");
        }

        @Override
        public void onResult(Session session, Object data) {
            KitLog.error(TAG, "acquisitionCallback:unexpected method onResult call");
        }

        @Override
        public void onError(Session session, ErrorType errorType, ErrorInfo errorInfo) {
            KitLog.error(TAG, "acquisitionCallback:unexpected method onError call");
        }

        @Override
        public void onStop(Session session, boolean isSuccess) {
            KitLog.error(TAG, "acquisitionCallback:unexpected method onStop call");
        }

        @Override
        public void onCancel(Session session, boolean isSuccess) {
            KitLog.error(TAG, "acquisitionCallback:unexpected method onCancel call");
        }

        @Override
        public void onRecordStart() {
            KitLog.error(TAG, "acquisitionCallback:unexpected method onRecordStart call");
        }

        @Override
        public void onRecordEnd() {
            KitLog.error(TAG, "acquisitionCallback:unexpected method onRecordEnd call");
        }

        @Override
        public void onJudgeUpdateIdResult(AssistantMessage<?> message) {
            KitLog.error(TAG, "acquisitionCallback:unexpected method onJudgeUpdateIdResult call");
        }

        @Override
        public <T> void onWakeupResult(T data) {
            KitLog.error(TAG, "acquisitionCallback:unexpected method onWakeupResult call");
        }

        @Override
        public <T> void onNluResult(Session session, T data) {
            KitLog.error(TAG, "acquisitionCallback:unexpected method onNluResult call");
        }

        @Override
        public void startRecord() {
            KitLog.error(TAG, "acquisitionCallback:unexpected method startRecord call");
        }

        @Override
        public void stopRecord() {
            KitLog.error(TAG, "acquisitionCallback:unexpected method stopRecord call");
        }
    };

    /**
     * True while the device recorder runs or while the app has been asked to record;
     * acquisitionThread leaves its loop as soon as it reads false.
     */
    public volatile boolean isRecording;

    /**
     * Set by the first non-silent recognition chunk; until then checkRecordTimeOut applies the
     * shorter 3000 ms no-data limit. startAudioRecord resets it per request.
     */
    public volatile boolean hasRecordData = false;

    /**
     * elapsedRealtime at recording start, the base for both timeouts in checkRecordTimeOut.
     */
    public long startTime;

    public HandlerThread audioAcquisitionThread = null;

    public Handler audioAcquisitionHandler;

    /**
     * Last value written to the ASR_AEC audio parameter by tryUpdateAecState.
     */
    public boolean isAecOn = false;

    public SpeechCheck speechCheck = new SpeechCheck();

    public CountDown countDown = new CountDown();

    /**
     * Last computed volume, kept only so a log line is written when it changes.
     */
    public int lastVolume = INVALID_VOLUME;

    /**
     * Mask of FLAG_ values for the consumers that currently want audio; it is read by the loop
     * thread while caller threads change it, hence volatile.
     */
    public volatile int audioState = 0;

    public AudioRecordImpl audioRecordImpl = new AudioRecordImpl();

    /**
     * Audio acquisition.
     */
    public AudioAcquisition() {
        // The thread is started here and release quits it without recreating it, so an instance
        // cannot run the read loop after release.
        audioAcquisitionThread = new HandlerThread("AcquisitionThread");
        audioAcquisitionThread.start();

        // getLooper blocks until the thread is running; if it still returns null the handler stays
        // null and startRecord has nowhere to post the read loop.
        Looper looper = audioAcquisitionThread.getLooper();
        if (looper == null) {
            KitLog.error(TAG, "Get looper returns null while init");
            return;
        }
        audioAcquisitionHandler = new AudioAcquisitionHandler(looper);
    }

    /**
     * A null callback leaves the logging placeholder in place. The recorder is prepared only if
     * RECORD_AUDIO is already granted; otherwise tryToStartRecording calls initAudioRecord when it
     * finds no AudioRecord.
     */
    @Override
    public void init(CallBack callBack) {
        if (callBack == null) {
            KitLog.error(TAG, "acquisitionCallback is null");
            return;
        }

        this.acquisitionCallback = callBack;
        if (checkRecordAudioPermission()) {
            audioRecordImpl.init(IAssistantConfig.getInstance().getAppContext());
        }
    }

    /**
     * Releases the recorder, clears the mask and any queued loop messages, quits the thread and
     * resets per-request state. Clearing isRecording makes a running loop exit at its next check.
     */
    @Override
    public void release() {
        KitLog.debug(TAG, "release");

        audioRecordImpl.releaseAudioRecord();

        isRecording = false;
        audioState = 0;
        if (audioAcquisitionHandler != null) {
            audioAcquisitionHandler.removeCallbacksAndMessages(null);
            audioAcquisitionHandler = null;
        }

        if (audioAcquisitionThread != null) {
            audioAcquisitionThread.quit();
            audioAcquisitionThread = null;
        }
        resetAudioState();
    }

    /**
     * Entry for audio pushed by the host app; it routes chunks the same way as readRecordData but
     * has no result to end a loop with. Cached full-duplex chunks are flushed into recognition
     * first so they reach it ahead of this chunk. A missing body becomes an empty array and only
     * logs a zero count.
     */
    @Override
    public void writeAudio(AssistantMessage<?> msg) {
        if (msg == null) {
            return;
        }
        if (((audioState & FLAG_IS_FULLDUPLEX) != 0) && ((audioState & FLAG_IS_RECOGNIZING) != 0) && (cacheAudioDataQueue.size() != 0)) {
            processFullduplexCachedAudioData();
        }

        byte[] buf = msg.getBody(byte[].class).orElse(new byte[0]);
        AudioDataMessage recordData = new AudioDataMessage();
        int recordSize = buf.length;
        recordData.setBuffers(buf);
        recordData.setSize(recordSize);
        if (recordSize < 0) {
            KitLog.error(TAG, "onRecordError error : " + recordSize);
        } else if (recordSize > 0) {
            // Routing priority is recognizing, then full-duplex caching, then wakeup: a mask of
            // 0x05 goes to recognition and 0x06 goes to the cache.
            if ((audioState & FLAG_IS_RECOGNIZING) != 0) {
                handleRecordData(recordData);
            } else if ((audioState & FLAG_IS_FULLDUPLEX) != 0) {
                handleRecordDataToFullduplexCache(recordData);
            } else if ((audioState & FLAG_IS_WAKEUP) != 0) {
                handleRecordDataToWakeup(recordData);
            } else {
                KitLog.debug(TAG, "ERROR");
            }
        } else {
            KitLog.debug(TAG, "readRecordData read 0 count");
        }
    }

    /**
     * resetAudioState runs even before the null check, dropping buffered audio and any pending
     * speech check from an earlier request. Invalid client_context JSON fails with
     * ACQUISITION_ILLEGAL_INPUT before anything is cached.
     */
    @Override
    public void start(AssistantMessage<?> msg) {
        KitLog.info(TAG, "start acquisition begin");

        resetAudioState();

        if (msg == null) {
            return;
        }
        currentSession = msg.getHeader();
        if (msg.getBody() instanceof Intent) {
            OperationReportUtils.getInstance().getOperationNluIntentionCollect().reset();
            Intent recognizeIntent = (Intent) msg.getBody();
            // check if ext_context json is right
            if (recognizeIntent.hasExtra("client_context")
                    && !GsonUtils.isJsonValid(recognizeIntent.getStringExtra("client_context"))) {
                ErrorInfo errorInfo = new ErrorInfo(2, "invalid input parameter.");
                acquisitionCallback.onError(currentSession, ErrorType.ACQUISITION_ILLEGAL_INPUT, errorInfo);
                KitLog.error(TAG, "invalid input parameter: EXT_VOICE_CONTEXT");
                return;
            }

            // Stale context keys are removed first so startRecognize stores only this request's
            // values.
            removeVoiceKitContext();
            // The accent is read before startRecognize stores this request's speechAccent extra,
            // so the recorded value is the one kept from earlier requests, or "mandarin" when none
            // is stored.
            OperationReportUtils.getInstance().getIntentionExecuteRecord().setSpeechAccent(
                    VoiceKitContext.getInstance().get("speechAccent", String.class).orElse("mandarin"));
            startRecognize(msg, recognizeIntent);
        } else {
            KitLog.warn(TAG, "error msg body is not intent " + msg.getType() + " msgName->" + MessageSparse.getName(msg.getType()));
        }
    }

    /**
     * Adds the wakeup bit and starts the recorder if needed; no onStart or onRecordStart follows
     * because the flag lacks FLAG_IS_RECOGNIZING.
     */
    @Override
    public void startByWakeUp(AssistantMessage<?> msg) {
        KitLog.info(TAG, "WakeUp start acquisition begin");
        if (msg == null) {
            return;
        }
        currentSession = msg.getHeader();
        startAudioIfNeeded(FLAG_IS_WAKEUP, msg);
    }

    /**
     * Resumes recognition inside a full-duplex session: the audio event is sent first, then the
     * recognizing and full-duplex bits are set. onStart is always sent, carrying the start result.
     */
    @Override
    public void startByFullduplex(AssistantMessage<?> msg) {
        KitLog.info(TAG, "final Asr start acquisition begin");
        if (msg == null || msg.getHeader() == null) {
            return;
        }
        KitLog.debug(TAG, "sendFullDuplexAudioEvent, lastAsr send audio event audioStreamId = {}", msg.getHeader().getAudioStreamId());
        currentSession = msg.getHeader();
        ModuleInstanceFactory.Ability.recognize().sendFullDuplexAudioEvent(msg.getHeader(), false);
        boolean result = true;
        // With in-process recording the recorder starts if idle; with app recording only the mask
        // changes and the result stays true.
        if (!isAppRecord) {
            result = startAudioIfNeeded((FLAG_IS_FULLDUPLEX | FLAG_IS_RECOGNIZING), msg);
        } else {
            audioState |= (FLAG_IS_FULLDUPLEX | FLAG_IS_RECOGNIZING);
        }
        OperationReportUtils.getInstance().getIntentionExecuteRecord().setStartTime(String.valueOf(System.currentTimeMillis()));
        acquisitionCallback.onStart(msg.getHeader(), result);
    }

    /**
     * Clears only the wakeup bit, so the recorder keeps running while recognition or full duplex
     * still needs it.
     */
    @Override
    public void stopByWakeUp(AssistantMessage<?> msg) {
        KitLog.info(TAG, "freeWakeUp stop acquisition begin");
        stopAudioIfNeeded(FLAG_IS_WAKEUP);
    }

    /**
     * Ends recognition for the message's session through stop.
     */
    @Override
    public void stopByFullduplex(AssistantMessage<?> msg) {
        KitLog.info(TAG, "vad stop acquisition begin");
        if (msg == null) {
            return;
        }
        stop(msg.getHeader());
    }

    /**
     * Both branches report onStop with whether recording was active and clear only the recognizing
     * bit.
     */
    @Override
    public boolean stop(Session session) {
        resetAudioState();
        boolean result;
        if (isAppRecord) {
            result = externalStop(session);
        } else {
            result = innerStop(session);
        }
        // AEC stays on while the full-duplex bit remains, and is turned off once it is gone.
        if ((audioState & FLAG_IS_FULLDUPLEX) == 0) {
            tryUpdateAecState(false);
        }
        return result;
    }

    /**
     * Unlike stop, cancel clears both the recognizing and full-duplex bits and always turns AEC
     * off; onCancel receives the force flag as its success value.
     */
    @Override
    public void cancel(Session session, boolean force) {
        resetAudioState();
        if (isAppRecord) {
            externalCancel();
        } else {
            innerCancel();
        }
        tryUpdateAecState(false);
        acquisitionCallback.onCancel(session, force);
    }

    /**
     * Writes fullduplex_need_update_id onto the message's Intent: false only for a full-duplex
     * audio request (no text or dataType extra) while recording is already running, true
     * otherwise. A message without an Intent body reaches the callback unchanged.
     */
    @Override
    public void judgeUpdateInteractionId(AssistantMessage<?> assistantMessage) {
        KitLog.info(TAG, "judgeUpdateInteractionId");
        if (assistantMessage == null || assistantMessage.getHeader() == null) {
            return;
        }
        Intent intent = assistantMessage.getBody(Intent.class).orElse(new Intent());
        if (isAudioFullDuplexRecognize(assistantMessage.getHeader(), intent) && isRecording) {
            intent.putExtra("fullduplex_need_update_id", false);
        } else {
            intent.putExtra("fullduplex_need_update_id", true);
        }
        acquisitionCallback.onJudgeUpdateIdResult(assistantMessage);
    }

    /**
     * App-recording cancel: the app is asked to stop only when no bit remains, so with wakeup
     * still set it keeps recording. Cached full-duplex chunks are dropped and record reports are
     * sent even when recording continues.
     */
    private void externalCancel() {
        if (isRecording) {
            audioState &= ~(FLAG_IS_RECOGNIZING | FLAG_IS_FULLDUPLEX);
            if (audioState == 0) {
                acquisitionCallback.stopRecord();
                isRecording = false;
            }
            cacheAudioDataQueue.clear();
            OperationReportUtils.getInstance().reportRecordTypeRecord();
            OperationReportUtils.getInstance().reportEndRecord();
        }
    }

    /**
     * onStop is sent before the bit is cleared. Only the recognizing bit is cleared, so in full
     * duplex recording continues and new chunks go to the cache.
     */
    private boolean externalStop(Session session) {
        if (isRecording) {
            KitLog.info(TAG, "externalStop stop Recording start");
            acquisitionCallback.onStop(session, true);
            audioState &= ~FLAG_IS_RECOGNIZING;
            if (audioState == 0) {
                acquisitionCallback.stopRecord();
                isRecording = false;
                OperationReportUtils.getInstance().reportRecordTypeRecord();
                OperationReportUtils.getInstance().reportEndRecord();
            }
            return true;
        }
        KitLog.info(TAG, "externalStop audio Recording has stopped.");
        acquisitionCallback.onStop(session, false);
        return false;
    }

    /**
     * Does nothing when not recording; otherwise the device recorder stops only if the mask
     * reaches 0, while onRecordEnd is always sent and cached full-duplex chunks are dropped.
     */
    private void innerCancel() {
        if (!isRecording) {
            KitLog.info(TAG, "audio Recording has canceled.");
            return;
        }
        KitLog.info(TAG, "cancel Recording start");
        stopAudioIfNeeded(FLAG_IS_FULLDUPLEX | FLAG_IS_RECOGNIZING);
        acquisitionCallback.onRecordEnd();
        cacheAudioDataQueue.clear();
        KitLog.debug(TAG, "cancel Recording end");
    }

    /**
     * onStop precedes clearing the bit, and onRecordEnd is sent even when another bit keeps the
     * recorder running.
     */
    private boolean innerStop(Session session) {
        if (!isRecording) {
            KitLog.info(TAG, "innerStop audio Recording has stopped.");
            acquisitionCallback.onStop(session, false);
            return false;
        }
        KitLog.info(TAG, "innerStop stop Recording start");
        acquisitionCallback.onStop(session, true);
        stopAudioIfNeeded(FLAG_IS_RECOGNIZING);
        acquisitionCallback.onRecordEnd();
        KitLog.debug(TAG, "innerStop stop Recording end");
        return true;
    }

    /**
     * Text and command requests made in a full-duplex session are excluded by the text and
     * dataType checks.
     */
    private boolean isAudioFullDuplexRecognize(Session session, Intent intent) {
        return (intent != null) && (session != null) && session.isFullDuplexMode() && !intent.hasExtra("text")
                && !intent.hasExtra("dataType");
    }

    /**
     * Full-duplex audio requests store the raw client_context under app_context; every other
     * request gets a composed context under client_context. The path is chosen in order: COMMAND
     * data goes to the text path, NLU data to onNluResult, a text extra to the text path after a
     * length check, and anything else to audio.
     */
    private void startRecognize(AssistantMessage<?> msg, Intent intent) {
        if (isAudioFullDuplexRecognize(msg.getHeader(), intent)) {
            String appContext = intent.getStringExtra("client_context");
            VoiceKitContext.getInstance().setParam("app_context", appContext);
        } else {
            // compose and set client context in voicekitcontext
            String recognizeContextString = fillRecognizeContextString(intent, msg.getHeader());
            VoiceKitContext.getInstance().setParam("client_context", recognizeContextString);
        }
        if (intent.hasExtra("speechAccent")) {
            VoiceKitContext.getInstance().setParam("speechAccent", intent.getStringExtra("speechAccent"));
        }
        cacheDataType(intent.getStringExtra("dataType"));
        if (TextUtils.equals(intent.getStringExtra("dataType"), "COMMAND")) {
            startTextProcess(intent, msg);
        } else if (TextUtils.equals(intent.getStringExtra("dataType"), RecognizerIntent.NLU_DATA_TYPE)) {
            startNluDataProcess(intent, msg);
        } else if (intent.hasExtra("text")) {
            String text = intent.getStringExtra("text");
            if (text != null) {
                try {
                    // The limit counts UTF-8 bytes, not characters: 400000 three-byte characters
                    // give 1200000 bytes, above 1048576, and are rejected. An encoding exception
                    // only logs, and text processing continues.
                    if (text.getBytes("UTF-8").length > TEXT_RECOGNIZE_LEN_LIMIT) {
                        KitLog.warn(TAG, "text is too long");
                        ErrorInfo errorInfo = new ErrorInfo(2, "text is too long");
                        acquisitionCallback.onError(currentSession, ErrorType.ACQUISITION_ILLEGAL_INPUT, errorInfo);
                        return;
                    }
                } catch (UnsupportedEncodingException e) {
                    KitLog.error(TAG, "UnsupportedEncodingException");
                }
            }
            startTextProcess(intent, msg);
        } else {
            Session session = Optional.ofNullable(msg).map(assistantMessage -> assistantMessage.getHeader()).orElse(null);
            // AEC is switched on before recording starts.
            if (isNeedTurnOnAec(intent, session)) {
                tryUpdateAecState(true);
            }
            startAudioProcess(intent, msg);
            OperationReportUtils.getInstance().getOperationNluIntentionCollect().setReqType("voice");
        }
    }

    /**
     * Text needs no recording, so onStart and onStop both report success at once, then the Intent
     * itself is delivered as the result; in full-duplex sessions the current context is saved
     * before that.
     */
    private void startTextProcess(Intent intent, AssistantMessage<?> msg) {
        acquisitionCallback.onStart(msg.getHeader(), true);
        acquisitionCallback.onStop(msg.getHeader(), true);
        saveContextIfNeeded(msg);
        acquisitionCallback.onResult(msg.getHeader(), intent);
    }

    /**
     * NLU data skips the start and stop callbacks entirely.
     */
    private void startNluDataProcess(Intent intent, AssistantMessage<?> msg) {
        acquisitionCallback.onNluResult(msg.getHeader(), intent);
    }

    /**
     * Opens recording and recognition for an audio request; onStart carries whether recording
     * started, and recognition is requested even when it did not.
     */
    private void startAudioProcess(Intent intent, AssistantMessage<?> msg) {
        final Session session = msg.getHeader();
        // A full-duplex stream that is already recording only gets a recognize event with a fresh
        // client context, and no onStart is reported.
        if (session.isFullDuplexMode() && isRecording) {
            KitLog.debug(TAG, "startAudioProcess\uff0cpost audioStreamId={}", msg.getHeader().getAudioStreamId());
            String recognizeContextString = fillRecognizeContextString(intent, msg.getHeader());
            VoiceKitContext.getInstance().setParam("client_context", recognizeContextString);
            ModuleInstanceFactory.Ability.recognize().sendFullDuplexRecognizeEvent(msg.getHeader(), intent);
            return;
        }
        boolean audioResult = startAudioRecord(intent, msg);
        if (audioResult) {
            OperationReportUtils.getInstance().reportStartRecord();
            OperationReportUtils.getInstance().getIntentionExecuteRecord().setStartTime(String.valueOf(System.currentTimeMillis()));
        }
        if (session.isFullDuplexMode()) {
            KitLog.debug(TAG, "startAudioProcess\uff0cstart audio and post audioStreamId={}", session.getAudioStreamId());
            currentSession = msg.getHeader();
            ModuleInstanceFactory.Ability.recognize().sendFullDuplexAudioEvent(session, false);
            ModuleInstanceFactory.Ability.recognize().sendFullDuplexStreamRequestBodyEvent(msg.getHeader(), intent);
            String recognizeContextString = fillRecognizeContextString(intent, msg.getHeader());
            VoiceKitContext.getInstance().setParam("client_context", recognizeContextString);
            ModuleInstanceFactory.Ability.recognize().sendFullDuplexRecognizeEvent(msg.getHeader(), intent);
        } else {
            ModuleInstanceFactory.Ability.recognize().startRecognize(msg.getHeader(), intent);
        }
        if (!session.isFullDuplexMode()) {
            speechCheckStart(msg.getHeader());
        }
        acquisitionCallback.onStart(msg.getHeader(), audioResult);
    }

    /**
     * Called with null when the request has no dataType extra.
     */
    private void cacheDataType(String type) {
        // cache type as a param in voicekitcontext
        VoiceKitContext.getInstance().setParam("dataType", type);
    }

    /**
     * The speechAccent key is not removed here, so it carries over between requests.
     */
    private void removeVoiceKitContext() {
        VoiceKitContext.getInstance().remove("client_context");
        VoiceKitContext.getInstance().remove("app_context");
        VoiceKitContext.getInstance().remove("dataType");
    }


    /**
     * Runs the acquisition loop when recording starts.
     */
    private class AudioAcquisitionHandler extends Handler {
        public AudioAcquisitionHandler(Looper looper) {
            super(looper);
        }

        /**
         * The whole read loop runs inside one message, so this thread handles nothing else until
         * the loop exits; a start message posted meanwhile waits its turn. An obj that is not a
         * Session gives null, which ends the loop at once outside full duplex.
         */
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == AUDIO_ACQUISITION_START) {
                Session session = BaseUtils.getTargetInstance(msg.obj, Session.class).orElse(null);
                acquisitionThread(session);
            }
        }
    }

    /**
     * Outside full duplex the loop stops once its session's interaction id no longer matches
     * currentSession, so a newer request's loop takes over; in full duplex these checks are
     * skipped and one loop serves every turn. A read error or record timeout also ends it, without
     * stopping the recorder.
     */
    private void acquisitionThread(Session session) {
        KitLog.info(TAG, " acquisitionThread start");
        while (this.isRecording) {
            if ((audioState & FLAG_IS_FULLDUPLEX) == 0) {
                if (session == null) {
                    KitLog.info(TAG, "acquisitionThread session is null");
                    break;
                }
                if (this.currentSession == null) {
                    KitLog.info(TAG, "acquisitionThread currentSession is null");
                    break;
                }
                if (this.currentSession.getInteractionId() != session.getInteractionId()) {
                    KitLog.info(TAG, "acquisitionThread session is different with currentSession");
                    break;
                }
            }
            if (!readRecordData()) {
                break;
            }
            // Sleeps 10 ms between reads.
            SystemClock.sleep(ACQUISITION_GAP);
        }
        KitLog.debug(TAG, " acquisitionThread finish");
    }

    /**
     * Returns false to end the loop on a negative read, reported as ACQUISITION_ERROR, or when
     * handleRecordData detects a timeout; zero-size reads and chunks with no consumer bit keep it
     * going.
     */
    private boolean readRecordData() {
        if (((audioState & FLAG_IS_FULLDUPLEX) != 0) && ((audioState & FLAG_IS_RECOGNIZING) != 0) && (cacheAudioDataQueue.size() != 0)) {
            processFullduplexCachedAudioData();
        }

        byte[] buf = new byte[DATA_BUFFER_SIZE];
        int recordSize = audioRecordImpl.readAudio(buf);
        AudioDataMessage recordData = new AudioDataMessage();
        recordData.setBuffers(buf);
        recordData.setSize(recordSize);
        // recordSize bytes of the 640-byte buffer are filled, and the whole buffer is passed on
        // with that size.
        if (recordSize < 0) {
            KitLog.error(TAG, "onRecordError error : " + recordSize);
            ErrorInfo errorInfo = new ErrorInfo(3, "record read error");
            acquisitionCallback.onError(currentSession, ErrorType.ACQUISITION_ERROR, errorInfo);
            return false;
        }
        if (recordSize > 0) {
            if ((audioState & FLAG_IS_RECOGNIZING) != 0) {
                return handleRecordData(recordData);
            } else if ((audioState & FLAG_IS_FULLDUPLEX) != 0) {
                return handleRecordDataToFullduplexCache(recordData);
            } else if ((audioState & FLAG_IS_WAKEUP) != 0) {
                return handleRecordDataToWakeup(recordData);
            } else {
                KitLog.debug(TAG, "ERROR");
            }
        } else {
            KitLog.debug(TAG, "readRecordData read 0 count");
        }
        return true;
    }

    /**
     * All-zero chunks are skipped; any other chunk goes to onWakeupResult, and the loop always
     * continues.
     */
    private boolean handleRecordDataToWakeup(AudioDataMessage recordData) {
        if (isZeroData(recordData.getBuffers())) {
            KitLog.info(TAG, "handleRecordDataToWakeup onRecordData --zero data");
        } else {
            acquisitionCallback.onWakeupResult(recordData);
        }
        return true;
    }

    /**
     * All-zero chunks are dropped instead of cached; the loop always continues.
     */
    private boolean handleRecordDataToFullduplexCache(AudioDataMessage recordData) {
        if (isZeroData(recordData.getBuffers())) {
            KitLog.info(TAG, "handleRecordDataToFullduplexCache onRecordData --zero data");
        } else {
            cacheAudioDataQueue.offer(recordData);
        }
        return true;
    }

    /**
     * Non-silent chunks set hasRecordData, get a volume, feed the speech check and join
     * cacheAudioLists.
     */
    private boolean handleRecordData(AudioDataMessage recordData) {
        if (isZeroData(recordData.getBuffers())) {
            KitLog.info(TAG, "onRecordData --zero data");
        } else {
            hasRecordData = true;
            int volume = calculateVolume(recordData.getBuffers());
            recordData.setVolume(volume);
            if (speechCheck != null) {
                speechCheck.checkVolume(volume);
            }
            this.cacheAudioLists.add(recordData);
        }
        // The timeout is checked on every chunk, silent ones included, so a stream of zeros hits
        // the 3000 ms no-data limit.
        if (checkRecordTimeOut(hasRecordData)) {
            ErrorInfo errorInfo = new ErrorInfo(3, "record timeout");
            acquisitionCallback.onError(currentSession, ErrorType.ACQUISITION_TIMEOUT, errorInfo);
            return false;
        }
        // Until the recognize engine reports init finished, chunks keep accumulating in
        // cacheAudioLists and are sent together later.
        if (ModuleInstanceFactory.Ability.recognize().isInitEngineFinished()) {
            processRecordBuffData();
        }
        return true;
    }


    /**
     * Writes ASR_AEC=ON or OFF through AudioManager.setParameters. A request for on is always
     * written, off only when AEC is currently on; isAecOn changes only after an AudioManager is
     * obtained.
     */
    private void tryUpdateAecState(boolean isOn) {
        // nothing to do only when aec is already off and asked to be off
        if ((isAecOn != isOn) || isOn) {
            AudioManager audioManager = IAssistantConfig.getInstance().getAppContext().getSystemService(AudioManager.class);
            if (audioManager == null) {
                KitLog.error(TAG, "tryUpdateAecState audioManager is null");
                return;
            }
            isAecOn = isOn;
            String status = isAecOn ? "ON" : "OFF";
            KitLog.info(TAG, "[aec feature]updateAecState with parameter: " + isOn);
            audioManager.setParameters(String.format(Locale.ROOT, "%s=%s", "ASR_AEC", status));
            KitLog.info(TAG, "[aec feature]after updateAecState, aec state: " + audioManager.getParameters("ASR_AEC"));
        }
    }

    /**
     * An empty array also counts as zero data.
     */
    private boolean isZeroData(byte[] data) {
        for (byte datum : data) {
            if (datum != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Full duplex never times out. With startTime 1000 and now 4100, no voice yet gives 3100 >
     * 3000 and a timeout; once voice has arrived the limit is recordTimeoutTime, so with the
     * default 20000 it fires only after 21000.
     */
    private boolean checkRecordTimeOut(boolean isHasVoice) {
        if ((audioState & FLAG_IS_FULLDUPLEX) != 0) {
            return false;
        }
        long recordEndTime = SystemClock.elapsedRealtime();
        if (!isHasVoice && ((recordEndTime - startTime) > NO_RECORD_DATA_TIMEOUT)) {
            KitLog.warn(TAG, "onRecordError error : no data time out.");
            return true;
        }

        if ((recordEndTime - startTime) > recordTimeoutTime) {
            KitLog.warn(TAG, "onRecordError AudioRecording 20s timeout");
            return true;
        }
        return false;
    }

    /**
     * Sends each buffered chunk to onResult with currentSession in arrival order, then empties the
     * list.
     */
    private void processRecordBuffData() {
        if (!cacheAudioLists.isEmpty()) {
            for (AudioDataMessage audioDataMessage : cacheAudioLists) {
                acquisitionCallback.onResult(currentSession, audioDataMessage);
            }
            cacheAudioLists.clear();
        }
    }

    /**
     * Each cached chunk goes through handleRecordData, so it gets volume and speech-check
     * processing; in full duplex checkRecordTimeOut returns false, so draining is not cut short.
     */
    private void processFullduplexCachedAudioData() {
        KitLog.info(TAG, "fullduplex cacheAudioDataQueue size = " + cacheAudioDataQueue.size());
        while (!cacheAudioDataQueue.isEmpty()) {
            final AudioDataMessage recordData = cacheAudioDataQueue.poll();
            if (recordData != null) {
                handleRecordData(recordData);
            }
        }
        KitLog.debug(TAG, "fullduplex cacheAudioDataQueue read finish");
    }

    /**
     * Reads byte pairs as little-endian 16-bit samples, so bytes 0x34, 0x12 become 0x1234; length
     * >> 1 rounds down and an odd trailing byte is ignored.
     */
    private short[] byteArray2ShortArray(byte[] data) {
        // two bytes per 16-bit sample
        short[] items = new short[data.length >> 1];
        ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(items);
        return items;
    }

    /**
     * Each squared sample is divided by the byte length, with integer division, before summing.
     * For a 640-byte chunk of samples all 1000: 1000000 / 640 = 1562, times 320 samples gives
     * 499840; divided by 32767 that is 15.25, log10 gives 1.183, times 20 gives 23.67, so 23. Null
     * or empty input returns 0.
     */
    private int calculateVolume(byte[] rawData) {
        if ((rawData != null) && (rawData.length != 0)) {
            int db = 0;
            short[] data = byteArray2ShortArray(rawData);
            int squareSum = 0;
            int dataLength = rawData.length;
            for (short datum : data) {
                squareSum += datum * datum / dataLength;
            }
            // A silent sum of 0 gives log10(0) = negative infinity, which the clamp below turns
            // into 0.
            double lgValue = Math.log10((double) squareSum / MAX_INT);

            double volume = MICRO_PA * lgValue;
            // lgValue maybe negative
            if (volume < 0.0) {
                db = 0;
            } else if (volume > 100.0) {
                db = 100;
            } else {
                db = (int) volume;
            }
            if (db != lastVolume) {
                lastVolume = db;
                KitLog.debug(TAG, "calculateVolume::{}", lastVolume);
            }
            return db;
        }
        KitLog.error(TAG, "buffer is empty");
        return 0;
    }

    /**
     * Used outside full duplex only. After 500 ms SpeechCheck is armed; if no speech is seen
     * within 2500 ms onEnergyDetectTimeout is reported, and on speech onEnergyDetected, both for
     * the given session. Volumes reach the check through checkVolume in handleRecordData.
     */
    private void speechCheckStart(final Session session) {
        if (countDown == null) {
            return;
        }
        countDown.start(() -> {
            if (speechCheck == null) {
                return;
            }

            KitLog.info(TAG, "speechCheck: start");

            speechCheck.start(() -> {
                KitLog.debug(TAG, "speechCheck: speech timeout");
                ModuleInstanceFactory.Ability.recognize().onEnergyDetectTimeout(session);
            }, NO_SPEECH_TIMEOUT);

            speechCheck.setSpeechListener(() -> {
                KitLog.debug(TAG, "speechCheck: speech start");
                ModuleInstanceFactory.Ability.recognize().onEnergyDetected(session);
            });
        }, SPEECH_CHECK_DELAY);
    }

    /**
     * Public entry that cancels the speech check without touching recording.
     */
    @Override
    public void stopSpeechCheck() {
        KitLog.info(TAG, "stopSpeechCheck");
        cancelSpeechCheck();
    }

    /**
     * Cancels a pending delayed start and resets the check; resetAudioState calls it on every
     * start, stop and cancel.
     */
    private void cancelSpeechCheck() {
        KitLog.debug(TAG, "speechCheck: cancel");
        if (countDown != null) {
            countDown.cancel();
        }

        if (speechCheck != null) {
            speechCheck.reset();
        }
    }

    /**
     * Parses client_context, or starts from an empty context, and fills its System ClientContext
     * payload with device state. Location service and lock status are added only when the caller
     * left them out, while the other keys always overwrite. The version is 0 when the queried
     * package is not installed.
     */
    private String fillRecognizeContextString(Intent intent, Session session) {

        String extVoiceContext = intent.getStringExtra("client_context");
        KitLog.debug(TAG, "extVoiceContext is {}", extVoiceContext);
        // This local only measures the method's cost for the log line; it is not the recording
        // startTime field.
        long startTime = System.currentTimeMillis();
        boolean isNetworkAvailable = NetworkUtil.isNetworkAvailable(IAssistantConfig.getInstance().getAppContext());

        // get HiAI version
        PackageManager pm = IAssistantConfig.getInstance().getAppContext().getPackageManager();
        PackageInfo packageInfo;
        int versionNum = 0;
        try {
            packageInfo = pm.getPackageInfo("com.huawei.hiai", 0);
            versionNum = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            KitLog.error(TAG, "NameNotFoundException");
        }
        String hiAiVersion = String.valueOf(versionNum);
        RecognizeContext recognizerContext = Optional.ofNullable(extVoiceContext)
                .map(str -> GsonUtils.toBean(str, RecognizeContext.class))
                .orElse(new RecognizeContext());

        // cache location hint, status and network Status in recognizeContext
        Payload recognizeContextPayload = extractClientContextPayload(recognizerContext);
        // fill values in json object payload
        JsonObject json = recognizeContextPayload.getJsonObject();

        // Caller-supplied isLocationServiceOn and screenLockerStatus values are kept.
        if (!json.has("isLocationServiceOn")) {
            KitLog.warn(TAG, "voice context has no isLocationServiceOn");
            json.addProperty("isLocationServiceOn", LocationUtil.getInstance().isLocationServiceOn(IAssistantConfig.getInstance().getAppContext()));
        }
        json.addProperty("isNetworkAvailable", isNetworkAvailable);
        json.addProperty("HiAiVersion", hiAiVersion);
        json.addProperty("isDebugOn", IAssistantConfig.getInstance().isLogDebug());
        if (!json.has("screenLockerStatus")) {
            json.addProperty("screenLockerStatus", KeyguardUtil.isKeyguardLocked());
        }
        // set account login status
        if (IAssistantConfig.getInstance().sdkConfig().isNeedHms()) {
            json.addProperty("loginStatus", HmsProxyFactory.getHmsDelegateProxy().getLoginStatus(IAssistantConfig.getInstance().getAppContext()));
        }

        // full scene status
        Optional.ofNullable(VoiceKitContext.getInstance().get("isSupportFullScene"))
                .ifPresent(content -> json.addProperty("isSupportFullScene", content.toString()));

        // set tts interrupt param
        fillInterruptParam(intent, json);

        // set first dialog param for FullDuplex
        json.addProperty("firstDialog", FullDuplex.stateManager().isFirstDialog(InteractionIdInfo.build(session.getSessionId(), session.getInteractionId())));
        // set isTtsSpeaking param
        json.addProperty("isTtsSpeaking", ModuleInstanceFactory.Ability.tts().isSpeaking());
        // Writing the object back keeps the edits whether getJsonObject returned the stored object
        // or a copy.
        recognizeContextPayload.setJsonObject(json);

        // clientContext payload may be null
        if (recognizerContext.getContextsPayload(NAME_CLIENT_CONTEXT, NAMESPACE_SYSTEM) == null) {
            // Only in this case did extractClientContextPayload return a new detached Payload, so
            // it is attached here.
            HeaderPayload headerPayload = new HeaderPayload();
            headerPayload.setHeader(new Header(NAME_CLIENT_CONTEXT, NAMESPACE_SYSTEM));
            headerPayload.setPayload(recognizeContextPayload);
            recognizerContext.getContexts().add(headerPayload);
        }
        // The permission list is appended on every call, after the client context.
        recognizerContext.getContexts().add(PermissionUtil.getAppPermissionList());

        String recognizeContextString = GsonUtils.toJson(recognizerContext);

        KitLog.debug(TAG, "recognizeContext is {}", recognizeContextString);
        KitLog.info(TAG, "recognizeContext cost " + (System.currentTimeMillis() - startTime));
        return recognizeContextString;
    }

    /**
     * Acts only for full-duplex sessions; a null message or header does nothing.
     */
    private void saveContextIfNeeded(AssistantMessage<?> msg) {
        Optional.ofNullable(msg)
                .map(AssistantMessage::getHeader)
                .filter(Session::isFullDuplexMode)
                .ifPresent(session -> ModuleInstanceFactory.Ability.recognize().saveFullDuplexCurrentContext(session));
    }

    /**
     * Without interruptInfo the JSON gets no interrupt key. With it, interrupt is true, and a
     * connected Bluetooth device adds speakerInformation with the interrupted TTS text.
     */
    private void fillInterruptParam(Intent intent, JsonObject json) {
        InterruptTtsInfo interruptTtsInfo = SecureIntentUtil.getSecureIntentParcelable(intent, "interruptInfo", InterruptTtsInfo.class);
        if (interruptTtsInfo == null) {
            return;
        }
        json.addProperty("interrupt", true);
        if (HeadsetScoManager.getInstance().isBluetoothConnected()) {
            JsonObject speakerInformation = new JsonObject();
            speakerInformation.addProperty("scenario", "bluetooth");
            speakerInformation.addProperty("speakerText", interruptTtsInfo.getTts());
            json.add("speakerInformation", speakerInformation);
        }
    }

    /**
     * Checked in order: a full-duplex session, then an interruptInfo extra, then the isOpenAsrAec
     * boolean in client_context. A payload of {"isOpenAsrAec":true} turns AEC on; a missing
     * context or key gives false.
     */
    private boolean isNeedTurnOnAec(Intent intent, final Session session) {
        if (session != null && session.isFullDuplexMode()) {
            return true;
        }

        if (intent.hasExtra("interruptInfo")) {
            return true;
        }
        if (TextUtils.isEmpty(intent.getStringExtra("client_context"))) {
            KitLog.info(TAG, "[aec feature]EXT_VOICE_CONTEXT is empty");
            return false;
        }

        return Optional.ofNullable(extractClientContextPayload(
                        GsonUtils.toBean(intent.getStringExtra("client_context"), RecognizeContext.class)))
                .map(Payload::getJsonObject)
                .map(json -> json.get("isOpenAsrAec"))
                .map(JsonElement::getAsBoolean)
                .orElse(false);
    }

    /**
     * Returns a new empty Payload when the context or its ClientContext entry is missing,
     * otherwise the stored payload, so callers' edits reach the context only in the latter case.
     */
    private Payload extractClientContextPayload(RecognizeContext recognizeContext) {
        Payload emptyClientContextPayload = new Payload();
        if (recognizeContext == null) {
            return emptyClientContextPayload;
        }

        HeaderPayload clientContextHeaderPayload = recognizeContext.getContextsPayload(NAME_CLIENT_CONTEXT, NAMESPACE_SYSTEM);
        if (clientContextHeaderPayload == null) {
            return emptyClientContextPayload;
        } else {
            return clientContextHeaderPayload.getPayload();
        }
    }

    /**
     * Applies per-request settings from self_record, recordType and recordTime, resets
     * hasRecordData, and sets the recognizing bit plus the full-duplex bit for full-duplex
     * sessions.
     */
    private boolean startAudioRecord(Intent intent, AssistantMessage<?> msg) {
        isAppRecord = intent.getBooleanExtra("self_record", false);
        String type = intent.getStringExtra("recordType");

        // maximum recording time, in ms
        recordTimeoutTime = intent.getIntExtra("recordTime", AUDIO_RECORDING_TIMEOUT);

        // report record mode
        if (type != null) {
            OperationReportUtils.getInstance().getRecordTypeRecord().setRecordType(type);
            KitLog.debug(TAG, "current record type is " + type);
        } else {
            OperationReportUtils.getInstance().getRecordTypeRecord().setRecordType(RecordStartType.OTHER.getType());
        }

        // report record start time
        if (!RecordStartType.INTERRUPT.getType().equals(type)) {
            // Non-interrupt starts report the previous delay record and open a new one keyed by
            // the current interaction id; interrupt starts only record their own start time.
            OperationReportUtils.getInstance().reportDelayTimeRecord();
            OperationReportUtils.getInstance().getDelayTimeRecord().resetCache();
            OperationReportUtils.getInstance().getDelayTimeRecord()
                    .setInteraction(String.valueOf(BusinessFlowId.getInstance().getInteractionId()))
                    .setRecordStartTime(System.currentTimeMillis());
        } else {
            OperationReportUtils.getInstance().getDelayTimeRecord().setInterruptRecordStartTime(System.currentTimeMillis());
        }

        KitLog.info(TAG, "isAppRecord is " + isAppRecord);
        this.hasRecordData = false;
        int recordFlag;
        boolean isFullduplexMode = Optional.ofNullable(msg).map(message -> message.getHeader()).map(session -> session.isFullDuplexMode()).orElse(false);
        if (isFullduplexMode) {
            recordFlag = FLAG_IS_RECOGNIZING | FLAG_IS_FULLDUPLEX;
        } else {
            recordFlag = FLAG_IS_RECOGNIZING;
        }
        boolean result = false;
        // In-process recording goes through startAudioIfNeeded; app recording asks the app, sets
        // the mask, marks recording and sets startTime, with no onRecordStart.
        if (!isAppRecord) {
            result = startAudioIfNeeded(recordFlag, msg);
        } else {
            acquisitionCallback.startRecord();
            this.audioState |= recordFlag;
            this.isRecording = true;
            result = true;
            this.startTime = SystemClock.elapsedRealtime();
        }

        OperationReportUtils.getInstance().getOperationNluIntentionCollect().setSpeechStartTime(System.currentTimeMillis());

        return result;
    }

    /**
     * Every caller passes a nonzero flag, so the mask is nonzero afterwards and startRecord runs
     * unless msg is null, which gives false.
     */
    private boolean startAudioIfNeeded(int flag, AssistantMessage<?> msg) {
        this.audioState |= flag;
        KitLog.debug(TAG, "startAudioIfNeeded state = {} ,flag = {}", this.audioState, flag);
        if (audioState != 0) {
            boolean result = Optional.ofNullable(msg)
                    .map(message -> startRecord(message.getHeader()))
                    .orElse(false);
            // onRecordStart is sent only when recording started and the flag includes recognizing.
            if (result && ((flag & FLAG_IS_RECOGNIZING) != 0)) {
                acquisitionCallback.onRecordStart();
            }
            return result;
        }
        return true;
    }

    /**
     * With mask 0x07, clearing 0x01 leaves 0x06 and recording continues; clearing 0x06 then leaves
     * 0 and stops it.
     */
    private void stopAudioIfNeeded(int flag) {
        this.audioState &= ~flag;
        KitLog.debug(TAG, "stopAudioIfNeeded state = {} ,flag = {}", this.audioState, flag);
        if (audioState == 0) {
            stopRecord();
        }
    }

    /**
     * Leaves the mask and recorder untouched; only pending recognition chunks, the speech check
     * and the volume log state are reset.
     */
    private void resetAudioState() {
        this.cacheAudioLists.clear();
        cancelSpeechCheck();
        this.lastVolume = INVALID_VOLUME;
    }

    /**
     * The record end time is stored under interrupt or normal timing according to the last
     * recordType.
     */
    private void stopRecord() {
        if (!RecordStartType.INTERRUPT.getType().equals(OperationReportUtils.getInstance().getRecordTypeRecord().getRecordType())) {
            // report record end time
            OperationReportUtils.getInstance().getDelayTimeRecord().setRecordEndTime(System.currentTimeMillis());
        } else {
            OperationReportUtils.getInstance().getDelayTimeRecord().setInterruptRecordEndTime(System.currentTimeMillis());
        }
        OperationReportUtils.getInstance().reportRecordTypeRecord();
        OperationReportUtils.getInstance().reportEndRecord();

        // Clearing isRecording before stopping the recorder lets the read loop exit at its next
        // check.
        this.isRecording = false;
        this.audioRecordImpl.stopRecord();
    }

    private boolean startRecord(Session session) {
        KitLog.info(TAG, "start Recording begin");
        // When already recording this returns true. Outside full duplex it posts a loop for this
        // session, which runs once the loop of an earlier interaction has exited.
        if (isRecording) {
            KitLog.error(TAG, "start already in recording");
            if ((audioAcquisitionHandler != null) && ((audioState & FLAG_IS_FULLDUPLEX) == 0)) {
                audioAcquisitionHandler.obtainMessage(AUDIO_ACQUISITION_START, session).sendToTarget();
            }
            return this.isRecording;
        }
        // A missing permission and a failed start each report onError and return false.
        if (!checkRecordAudioPermission()) {
            KitLog.error(TAG, "no record permission");
            ErrorInfo errorInfo = new ErrorInfo(4, "no record permission");
            acquisitionCallback.onError(currentSession, ErrorType.ACQUISITION_NO_PERMISSION, errorInfo);
            return false;
        }
        this.isRecording = tryToStartRecording();
        if (!this.isRecording) {
            KitLog.error(TAG, "start record failed");
            ErrorInfo errorInfo = new ErrorInfo(18, "start record failed");
            acquisitionCallback.onError(currentSession, ErrorType.ACQUISITION_ERROR, errorInfo);
            return false;
        }
        // startTime is set before the loop is posted so both timeouts count from here.
        startTime = SystemClock.elapsedRealtime();
        if (audioAcquisitionHandler != null) {
            audioAcquisitionHandler.obtainMessage(AUDIO_ACQUISITION_START, session).sendToTarget();
        }
        KitLog.info(TAG, "startRecording end");
        return this.isRecording;
    }

    /**
     * Checks RECORD_AUDIO against the app context.
     */
    private boolean checkRecordAudioPermission() {
        return (IAssistantConfig.getInstance().getAppContext().checkSelfPermission("android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Setup recorder and begin recording.
     *
     * @return true if the recorder is recording
     */
    private boolean tryToStartRecording() {
        // The recorder is created lazily when none exists yet.
        if (audioRecordImpl.getAudioRecord() == null) {
            audioRecordImpl.initAudioRecord();
        }

        try {
            AudioRecord audioRecorder = audioRecordImpl.getAudioRecord();
            if (audioRecorder == null) {
                KitLog.warn(TAG, "audioRecorder is null");
                return false;
            }
            KitLog.info(TAG, "tryToStartRecording start");
            audioRecordImpl.startRecord();

            int count = 0;
            // After the first start, each failed state check adds a retry: count 1 to 10 each
            // sleep 20 ms and start again, and when count reaches 10 with the state still not
            // recording the method returns false.
            while (audioRecorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                if (count >= WAIT_RETRY_RECORD_TIMES) {
                    KitLog.error(TAG, "tryToStartRecording: timeout");
                    return false;
                }
                count++;
                SystemClock.sleep(WAIT_RETRY_RECORD_PERIOD);
                KitLog.debug(TAG, "tryToStartRecording: {}", count);
                audioRecordImpl.startRecord();
            }
            return true;
        } catch (IllegalStateException e) {
            // A recorder in the wrong state for startRecord or getRecordingState counts as a
            // failed start.
            KitLog.error(TAG, "startRecording IllegalStateException");
            return false;
        }
    }
}
