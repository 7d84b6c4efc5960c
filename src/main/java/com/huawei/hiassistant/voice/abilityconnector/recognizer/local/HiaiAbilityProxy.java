/*
 * Connects the on-device speech recognition (ASR), language understanding (NLU) and dialog manager
 * (DM) engines to the recognize-ability interface. Calls from the voice kit go to three
 * sub-proxies, and their callbacks return through inner listener objects to one RecognizeListener.
 * The constructor replaces the pseudo proxies with real ones bound to those listeners. destroy
 * puts pseudo proxies back and empties the listener, so later calls and late callbacks reach no
 * client. Volatile flags set from engine callbacks track readiness, and result, error, init and
 * end-of-speech callbacks are reposted to the recognize callback thread. In full-duplex mode, ASR
 * text is parked per audio stream until its context arrives, then sent to NLU.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.local;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.huawei.hiai.asr.AsrListener;
import com.huawei.hiai.dm.service.DmConnectionListener;
import com.huawei.hiai.dm.service.DmServiceListener;
import com.huawei.hiai.nlu.service.INLUCallback;
import com.huawei.hiassistant.platform.base.bean.ErrorInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceContext;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceEvent;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.fullduplex.FullDuplex;
import com.huawei.hiassistant.platform.base.hiaiplugin.asr.HiaiAsrAbilityInterface;
import com.huawei.hiassistant.platform.base.hiaiplugin.nlu.HiaiNluAbilityInterface;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.module.RecognizeAbilityMessageInterface;
import com.huawei.hiassistant.platform.base.module.ability.AbilityInterface;
import com.huawei.hiassistant.platform.base.module.ability.RecognizeAbilityInterface;
import com.huawei.hiassistant.platform.base.northinterface.recognize.RealMachineTestListener;
import com.huawei.hiassistant.platform.base.util.AbilityConnectorThread;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.hiassistant.platform.base.util.OperationReportUtils;
import com.huawei.hiassistant.platform.base.util.PluginUtil;
import com.huawei.hiassistant.platform.base.util.report.UploadHotwordReportUtil;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.ErrorCodeMap;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.RecognizeListener;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.local.asr.AsrResult;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.local.asr.HiaiAsrAbilityProxy;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.local.asr.PseudoHiaiAsrAbilityProxy;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.local.dm.HiaiDmAbilityInterface;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.local.dm.HiaiDmAbilityProxy;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.local.dm.PseudoHiaiDmAbilityProxy;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.local.nlu.HiaiNluAbilityProxy;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.local.nlu.HiaiNluModalParamsHelper;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.local.nlu.PseudoHiaiNluAbilityProxy;
import com.huawei.hiassistant.voice.common.VoiceKitContext;
import com.huawei.hiassistant.voice.common.bean.DialogRequestParam;

import java.util.List;
import java.util.Locale;
import java.util.Optional;

public class HiaiAbilityProxy implements RecognizeAbilityInterface {
    private static final String TAG = "HiaiAbilityProxy";

    /**
     * Wrapped in Optional so every notification is a no-op once destroy sets it to empty,
     * including callbacks already queued on the callback thread.
     */
    private Optional<RecognizeListener> listener;

    private HiaiAsrListener asrListener;

    private HiaiNluCallback nluCallback;

    private HiaiDmServiceListener dmServiceListener;

    private HiaiDmConnectionListener dmConnectionListener;

    /**
     * Starts as the pseudo implementation, is replaced by the real proxy in the constructor, and
     * is restored by destroy, so the three ability fields are not left null after destroy.
     */
    private HiaiAsrAbilityInterface asrAbility = new PseudoHiaiAsrAbilityProxy();

    private HiaiNluAbilityInterface nluAbility = new PseudoHiaiNluAbilityProxy();

    private HiaiDmAbilityInterface dmAbility = new PseudoHiaiDmAbilityProxy();

    /**
     * Becomes true once any ASR init outcome is seen, success or failure. handleAsrErrorCode uses
     * it to tell an init-time error from a recognition error. destroy never resets it.
     */
    private volatile boolean asrInitialized;

    /**
     * Session of the last startRecognize. Speech start/end notifications and the ASR error path
     * read it, and destroy clears it.
     */
    private Session session;

    /**
     * Bytes written through writeAudio since the last startRecognize. parseDmResult reports it as
     * the upload voice size.
     */
    private long audioLength = 0L;

    /**
     * Set only by a successful ASR init callback. It is cleared by destroy and by ASR error code
     * 5, and startRecognize refuses to run while it is false.
     */
    private volatile boolean recognizeEngineInitialized = false;

    /**
     * Set only by a DM onConnect with code 0 and cleared by destroy.
     */
    private volatile boolean dmInitialized = false;

    /**
     * Created lazily in initRecognizeEngine and nulled by destroy, which is why every use goes
     * through Optional.
     */
    private HiaiAbilityProxyFullDuplexHelper fullDuplexHelper;

    @Override
    public void updateSwitch(Intent intent) {
    }

    @Override
    public int getAbilityType() {
        // The same value is stamped on DM messages as their result source type in parseDmResult.
        return 1;
    }

    /**
     * create proxy for local recognize ability
     *
     * @param listener callback notify local recognize result
     */
    public HiaiAbilityProxy(RecognizeListener listener) {
        KitLog.debug(TAG, "HiaiAbilityProxy");
        // A null listener is accepted and simply yields no notifications.
        this.listener = Optional.ofNullable(listener);
        asrListener = new HiaiAsrListener();
        nluCallback = new HiaiNluCallback();
        dmServiceListener = new HiaiDmServiceListener();
        dmConnectionListener = new HiaiDmConnectionListener();
        // The real proxies must be built after the listeners above, because each proxy keeps the
        // listener instance it receives here.
        asrAbility = new HiaiAsrAbilityProxy(asrListener);
        nluAbility = new HiaiNluAbilityProxy(nluCallback);
        dmAbility = new HiaiDmAbilityProxy(dmConnectionListener, dmServiceListener);
        // Marks NLU intention reports from this proxy as coming from the local service rather than
        // a server address.
        OperationReportUtils.getInstance().getOperationNluIntentionCollect()
                .setAsServerUrl("Local Service");
    }

    /**
     * initEngine
     *
     * @param uploadIntent upload intent
     */
    @Override
    public void initRecognizeEngine(Intent uploadIntent) {
        KitLog.info(TAG, "initEngine start");
        // When ASR is already up, onInit is reported at once instead of reinitializing. Otherwise
        // onInit arrives later via handleInitResult. NLU and DM are checked independently on every
        // call, so a repeated call only starts the engines still not ready.
        if (recognizeEngineInitialized) {
            listener.ifPresent(RecognizeListener::onInit);
        } else {
            Optional.ofNullable(asrAbility).ifPresent(HiaiAsrAbilityInterface::initAsrEngine);
        }
        // initEngine of nlu
        if (nluAbility != null && !nluAbility.isInitEngineFinished()) {
            nluAbility.initNluEngine();
        }
        // initEngine of dm
        if (!dmInitialized && dmAbility != null) {
            dmAbility.initDmEngine();
        }
        // Created once per lifetime. After destroy it is null again and is rebuilt on the next
        // init.
        if (fullDuplexHelper == null) {
            fullDuplexHelper = new HiaiAbilityProxyFullDuplexHelper(this);
        }
        KitLog.debug(TAG, "initEngine end");
    }

    @Override
    public boolean isInitEngineFinished() {
        // All three engines must be ready. nluAbility is never null here because destroy swaps in
        // a pseudo instance instead of nulling it.
        return recognizeEngineInitialized && nluAbility.isInitEngineFinished() && dmInitialized;
    }

    @Override
    public void clearRecognizeState() {
        KitLog.info(TAG, "clearRecognizeState");
        // hiai unimplemented clearRecognizeState
    }

    /**
     * destroy recognize
     */
    @Override
    public void destroy() {
        KitLog.debug(TAG, "destroy");
        // The real engines are destroyed before the listeners are dropped and the pseudo proxies
        // installed, so later calls on this object reach the pseudo proxies.
        Optional.ofNullable(asrAbility).ifPresent(AbilityInterface::destroy);
        recognizeEngineInitialized = false;
        nluAbility.destroy();
        dmAbility.destroy();
        dmInitialized = false;
        listener = Optional.empty();
        asrListener = null;
        nluCallback = null;
        dmServiceListener = null;
        dmConnectionListener = null;
        session = null;
        //use pseudo proxy
        asrAbility = new PseudoHiaiAsrAbilityProxy();
        nluAbility = new PseudoHiaiNluAbilityProxy();
        dmAbility = new PseudoHiaiDmAbilityProxy();
        fullDuplexHelper = null;
    }

    /**
     * stopRecognize
     *
     * @param session session
     */
    @Override
    public void stopRecognize(Session session) {
        Optional.ofNullable(asrAbility).ifPresent(HiaiAsrAbilityInterface::stopRecognize);
    }

    @Override
    public void cancelRecognize() {
        Optional.ofNullable(asrAbility).ifPresent(HiaiAsrAbilityInterface::cancelRecognize);
    }

    @Override
    public void uploadWakeupWords(String wakeupWords, String params) {
        KitLog.warn(TAG, "uploadWakeupWords");
        // Nothing is uploaded; the listener is told result 1 directly.
        this.listener.ifPresent(listener -> listener.onUploadWakeupResult(1));
    }

    /**
     * writeAudio
     *
     * @param audioInfo audioInfo
     */
    @Override
    public void writeAudio(byte[] audioInfo) {
        // audioInfo must be non-null. The length is counted even if recognition was never started,
        // and it is reset only by startRecognize.
        audioLength += audioInfo.length;
        asrAbility.writeAudio(audioInfo);
    }

    @Override
    public void switchRealMachineTestMode(boolean isOpened, Bundle params,
            RealMachineTestListener listener) {
        KitLog.info(TAG, "called in HiaiAbilityProxy, switchRealMachineTestMode failed");
        // Real-machine test mode has no local support, so the caller always receives -1 when a
        // listener is given.
        if (listener != null) {
            // not supported yet
            listener.onSwitchResult(-1);
        }
    }

    @Override
    public void startRecognize(Session session, Intent uploadIntent) {
        // Returns without notifying the listener, so a caller must wait for onInit before
        // starting.
        if (!recognizeEngineInitialized) {
            KitLog.error(TAG, "startRecognize stop: isInitRecognizeEngineFinished is false.");
            return;
        }
        // The byte count restarts for each recognition, so the DM report covers only the current
        // utterance's audio.
        audioLength = 0L;
        Intent localIntent = uploadIntent;
        // Without an upload intent, a fresh intent carries an empty VoiceEvent serialized under
        // client_context.
        if (localIntent == null) {
            VoiceEvent voiceEvent = new VoiceEvent();
            localIntent = new Intent();
            localIntent.putExtra("client_context",
                    GsonUtils.toJson(voiceEvent));
        }
        // Stored before the engine starts so that speech start/end and error callbacks for this
        // run see the same session.
        this.session = session;
        asrAbility.startRecognize(session, localIntent);

    }

    @Override
    public void updateVoiceContext(Session session, String voiceContextStr) {
        KitLog.info(TAG, "updateVoiceContext!!");
        // Input must be JSON with at least one voice context. It is re-wrapped as a NativeDM
        // updateVoiceContext dialog request and sent with doDialog.
        if (TextUtils.isEmpty(voiceContextStr)) {
            KitLog.warn(TAG, "updateVoiceContext input is empty");
            return;
        }

        VoiceContext voiceContext = GsonUtils.toBean(voiceContextStr, VoiceContext.class);
        if (voiceContext == null || voiceContext.getVoiceContexts().isEmpty()) {
            KitLog.warn(TAG, "updateVoiceContext invalid input.");
            return;
        }

        DialogRequestParam dialogRequestParam = new DialogRequestParam(session);
        dialogRequestParam.getSession().setReceiver("NativeDM")
                .setMessageName("updateVoiceContext");
        dialogRequestParam.addContexts(voiceContext.getVoiceContexts());
        if (dmAbility != null) {
            dmAbility.doDialog(GsonUtils.toJson(dialogRequestParam));
        }
    }

    @Override
    public void updateVoiceEvent(Session session, String voiceEventStr) {
        KitLog.info(TAG, "updateVoiceEvent");
        if (TextUtils.isEmpty(voiceEventStr)) {
            KitLog.warn(TAG, "updateVoiceEvent input is empty");
            return;
        }

        // Input must be JSON with at least one event. The events are copied into a NativeDM
        // updateVoiceEvent request.
        VoiceEvent voiceEvent = GsonUtils.toBean(voiceEventStr, VoiceEvent.class);
        if (voiceEvent == null || voiceEvent.getEvents().isEmpty()) {
            KitLog.warn(TAG, "updateVoiceEvent invalid input.");
            return;
        }

        DialogRequestParam dialogRequestParam = new DialogRequestParam(session);
        dialogRequestParam.getSession().setReceiver("NativeDM")
                .setMessageName("updateVoiceEvent");
        dialogRequestParam.getEvents().addAll(voiceEvent.getEvents());
        if (dmAbility != null) {
            // The DM plugin version code selects the call. Example: an event string containing
            // VoiceReadOnly with version 1000032300 or higher goes through doDialog, but the same
            // string with version 1000032299 goes through doEvent. The match is a substring test
            // on the raw JSON, so the marker anywhere in the text counts.
            int dmVersion = PluginUtil.getHiAiPluginVersionCode(
                    IAssistantConfig.getInstance().getAppContext(), "dm");
            KitLog.debug(TAG, "dmVersion:{}", dmVersion);
            if (!TextUtils.isEmpty(voiceEventStr) && (voiceEventStr.contains("VoiceReadOnly")
                    || voiceEventStr.contains("VoiceNoticeOnly")
                    || voiceEventStr.contains("ActiveVoiceInteraction")) && dmVersion >= 1000032300) {
                dmAbility.doDialog(GsonUtils.toJson(dialogRequestParam));
            } else {
                dmAbility.doEvent(GsonUtils.toJson(dialogRequestParam));
            }
        }
    }

    /**
     * startDialogProcess
     *
     * @param session session
     * @param recognizeResult recognizeResult
     */
    @Override
    public void startDialogProcess(Session session, String recognizeResult) {
        KitLog.info(TAG, "startDialogProcess");
        if (dmAbility != null) {
            // recognizeResult is passed to the DM unchanged, without being wrapped in a
            // DialogRequestParam.
            dmAbility.doDialog(recognizeResult);
        }
    }

    /**
     * startNluAnalyze
     *
     * @param session session
     * @param inputStr input
     */
    @Override
    public void startNluAnalyze(Session session, Bundle inputStr) {
        KitLog.info(TAG, "startNluAnalyze");
        // A null bundle or a missing key gives an empty request string rather than skipping the
        // call.
        String requestStr = Optional.ofNullable(inputStr).map(bd -> bd.getString("requestStr", ""))
                .orElse("");
        KitLog.debug(TAG, "startNluAnalyze requestStr ={}", requestStr);

        boolean isTextRecognize = Optional.ofNullable(inputStr).map(bd -> bd.getBoolean("isTextRecognize",
                false)).orElse(false);

        // full duplex voice skill
        if (!isTextRecognize && session.isFullDuplexMode()) {
            requestStr = processFullDuplexAsr(session, requestStr);
            // Null means the ASR text was parked until the context arrives, and
            // sendFullDuplexRecognizeEvent will send it later.
            if (requestStr == null) {
                return;
            }
        }

        if (nluAbility != null) {
            // Modal parameters are injected just before the request goes to the NLU engine, on
            // both this path and the full-duplex resend path.
            nluAbility.analyzeAssistant(HiaiNluModalParamsHelper.injectModalParams(requestStr));
        }
    }

    /**
     * Returns null after parking the text and arming the wait timeout. Otherwise it cancels any
     * pending timeout and returns the request as rewritten by the helper, or unchanged when there
     * is no helper.
     */
    private String processFullDuplexAsr(Session session, String localRequestStr) {
        KitLog.info(TAG, "handleFullDuplexStartNluAnalyze");
        // while the context is still missing, keep the asr result and wait for it
        boolean isNeedContext = Optional.ofNullable(fullDuplexHelper)
                .map(fdh -> fdh.isNeedWaitContext(session)).orElse(false);
        if (isNeedContext) {
            KitLog.debug(TAG, "audioStreamId={},context is empty,save AsrResult.",
                    session.getAudioStreamId());
            // Keyed by audio stream id so sendFullDuplexRecognizeEvent can look the text up once
            // the context for that stream is stored.
            FullDuplex.stateManager()
                    .saveAudioAsrResultMap(session.getAudioStreamId(), localRequestStr);
            Optional.ofNullable(fullDuplexHelper).ifPresent(fdh -> fdh.startWaitTimeout(session));
            return null;
        }

        // The context is present, so any timeout armed by an earlier parked result for this wait
        // is no longer needed.
        Optional.ofNullable(fullDuplexHelper).ifPresent(fdh -> fdh.cancelTimeout());
        return Optional.ofNullable(fullDuplexHelper).map(fdh -> fdh.updateNluRequest(session,
                localRequestStr)).orElse(localRequestStr);
    }

    @Override
    public void onEnergyDetected(Session session) {
        KitLog.warn(TAG, "onEnergyDetected");
    }

    @Override
    public void sendFullDuplexAudioEvent(Session session, boolean needSaveAudioEvent) {
        KitLog.info(TAG, "sendFullDuplexAudioEvent");
        // Restarts recognition for the next full-duplex turn, with the stored app context as
        // client_context when it is non-empty. Otherwise startRecognize builds its default
        // context, and its init guard still applies.
        Intent intent = new Intent();
        String appContext = VoiceKitContext.getInstance().get("app_context",
                String.class).orElse("");
        if (!TextUtils.isEmpty(appContext)) {
            intent.putExtra("client_context", appContext);
        }
        startRecognize(session, intent);
    }

    @Override
    public void sendFullDuplexRecognizeEvent(Session session) {
        KitLog.info(TAG, "sendFullDuplexRecognizeEvent");
        // The visible-window info from the stored context becomes ASR hot words first. NLU runs
        // only when ASR text was parked for this stream; otherwise this call only updates hot
        // words.
        String visibleInfo = getVisibleInfo(session);
        if(asrAbility != null){
            asrAbility.updateHotWords(session, visibleInfo);
        }
        // A null session falls back to the stream currently tracked by the full-duplex state
        // manager.
        String audioStreamId = Optional.ofNullable(session).map(ses -> ses.getAudioStreamId())
                .orElse(FullDuplex.stateManager().getCurrentAudioStreamId());
        String asrResult = FullDuplex.stateManager()
                .getAsrResultByAudioStreamId(audioStreamId);
        if (!TextUtils.isEmpty(asrResult)) {
            Optional.ofNullable(fullDuplexHelper).ifPresent(fdh -> fdh.cancelTimeout());
            KitLog.debug(TAG, "audioStreamId={}, asrResult exists.", audioStreamId);
            // Same rewrite and injection as processFullDuplexAsr, so parked and direct requests
            // reach NLU in the same shape.
            String requestStr = Optional.ofNullable(fullDuplexHelper).map(fdh -> fdh.updateNluRequest(
                    session, asrResult)).orElse(asrResult);
            if (nluAbility != null) {
                nluAbility.analyzeAssistant(HiaiNluModalParamsHelper.injectModalParams(requestStr));
            }
        }
    }

    @Override
    public void sendFullDuplexStreamRequestBodyEvent(Session session, Intent intent) {
        KitLog.info(TAG, "sendFullDuplexStreamRequestBodyEvent");
    }

    @Override
    public void registerCallback(RecognizeAbilityMessageInterface.CallBack callback) {
    }

    @Override
    public String getHiVoiceAddress() {
        // No remote voice endpoint exists for the local engine, so an empty address is returned.
        return "";
    }

    @Override
    public void resendNlu(Session session, String asrResult) {
        KitLog.debug(TAG, "resendNlu");
        if (TextUtils.isEmpty(asrResult)) {
            KitLog.warn(TAG, "resendNlu asrText is empty");
            return;
        }
        // Unlike the context and event updates, this targets receiver DM rather than NativeDM and
        // adds the client context used for NLU resends before the ASR text.
        DialogRequestParam dialogRequestParam = new DialogRequestParam(session);
        dialogRequestParam.addClientContextForResendNlu();
        dialogRequestParam.getSession().setReceiver("DM")
                .setMessageName("resendNlu");
        dialogRequestParam.addAsrRecognize(asrResult);
        if (dmAbility != null) {
            dmAbility.doDialog(GsonUtils.toJson(dialogRequestParam));
        }
    }

    /**
     * Receives ASR engine callbacks. Init, results, partial results, errors and end of speech are
     * reposted to the recognize callback thread before touching state or the listener. Speech
     * start, event and the remaining callbacks run on the calling thread.
     */
    protected class HiaiAsrListener implements AsrListener {
        @Override
        public void onBeginningOfSpeech() {
            KitLog.info(TAG, "[onBeginningOfSpeech]");
            // Notified directly on the engine's thread, unlike end of speech, which is reposted.
            listener.ifPresent(this::notifySpeechStart);
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
            KitLog.debug(TAG, "[onBufferReceived]");
        }

        @Override
        public void onEnd() {
            KitLog.debug(TAG, "[onEnd]");
        }

        @Override
        public void onEndOfSpeech() {
            AbilityConnectorThread.RecognizeCallback.THREAD.post(this::handleEndOfSpeech);
        }

        @Override
        public void onError(final int errCode) {
            AbilityConnectorThread.RecognizeCallback.THREAD.post(() -> handleAsrError(errCode));
        }

        @Override
        public void onEvent(int type, final Bundle params) {
            KitLog.debug(TAG, String.format(Locale.ROOT, "[onEvent] type= %s, bundle= %s", type, params));
            // hotword report data
            if (type == 6) {
                if (params == null) {
                    KitLog.warn(TAG, "bundle is null");
                    return;
                }
                final String result = params.getString("key_report_session_hotWords", "");
                KitLog.debug(TAG, "result:{}", result);
                if (TextUtils.isEmpty(result)) {
                    KitLog.warn(TAG, "result is empty");
                    return;
                }
                ModuleInstanceFactory.Tools.THREAD_POOL.execute(new Runnable() {
                    @Override
                    public void run() {
                        UploadHotwordReportUtil.getInstance().parseAndReportEventResult(result, 1);
                    }
                });
            }
        }

        @Override
        public void onInit(Bundle bundle) {
            AbilityConnectorThread.RecognizeCallback.THREAD.post(() -> handleAsrInitCallback(bundle));
        }

        @Override
        public void onLexiconUpdated(String word, int status) {
            KitLog.debug(TAG, String.format(Locale.ROOT, "[mAsrListener.onLexiconUpdated]"
                    + " errCode= %s, isSuccess= %s", status, word));
        }

        @Override
        public void onPartialResults(final Bundle partialResults) {
            AbilityConnectorThread.RecognizeCallback.THREAD.post(() -> this.handlePartialResults(partialResults));
        }

        @Override
        public void onRecordEnd() {
            KitLog.debug(TAG, "[mAsrListener.onRecordEnd]");
        }

        @Override
        public void onRecordStart() {
            KitLog.debug(TAG, "[mAsrListener.onRecordStart]");
        }

        @Override
        public void onResults(final Bundle results) {
            AbilityConnectorThread.RecognizeCallback.THREAD.post(() -> handleResults(results));
        }

        @Override
        public void onRmsChanged(float energy) {
            KitLog.debug(TAG, "[mAsrListener.onRmsChanged]");
        }

        @Override
        public void onServiceConnected() {
            KitLog.info(TAG, "[mAsrListener.onServiceConnected]");
        }

        @Override
        public void onServiceDisconnected() {
            KitLog.warn(TAG, "[mAsrListener.onServiceDisconnected]");
        }

        private void handleEndOfSpeech() {
            KitLog.debug(TAG, "[onEndOfSpeech]");

            listener.ifPresent(this::notifySpeechEnd);
        }

        private void handleResults(final Bundle results) {
            KitLog.info(TAG, "HiaiAsrListenerImpl [onResults]");
            // Final results are always forwarded, with empty text if parsing fails. The listener
            // gets a finished display message and then the plain ASR text with the same session.
            Optional<String> asrText = parseAsrText(results, "results_recognition");
            VoiceKitMessage displayAsrMessage = buildDisplayAsrMessage(asrText.orElse(""), true);
            displayAsrMessage.setSession(buildHiaiSession(results));
            listener.ifPresent(ss -> {
                ss.onPartialResult(displayAsrMessage);
                ss.onHiaiAsrResult(displayAsrMessage.getSession(), asrText.orElse(""));
            });
        }

        private void handlePartialResults(final Bundle partialResults) {
            KitLog.debug(TAG, "HiaiAsrListenerImpl [onPartialResults]");
            Optional<String> asrText = parseAsrText(partialResults, "results_partial");
            // Partial results without parsable text are dropped, so the display only sees real
            // updates.
            if (asrText.isPresent()) {
                VoiceKitMessage displayAsrMessage = buildDisplayAsrMessage(asrText.get(), false);
                displayAsrMessage.setSession(buildHiaiSession(partialResults));
                listener.ifPresent(ss -> ss.onPartialResult(displayAsrMessage));
            }
        }

        private void handleAsrInitCallback(Bundle bundle) {
            KitLog.info(TAG, "[mAsrListener.onInit]");
            handleInitResult(bundle);
        }

        private void handleInitResult(Bundle bundle) {
            // A null bundle defaults to 11 so it counts as failure. A bundle without error_code
            // yields 0 from Bundle.getInt and counts as success.
            int errCode = 11;
            if (bundle != null) {
                errCode = bundle.getInt("error_code");
                KitLog.debug(TAG, "[mAsrListener.onInit] errorCode= {}", errCode);
            }
            // Marked before the outcome check, so later errors are treated as recognition errors
            // even after a failed init.
            asrInitialized = true;
            boolean isInitSuccess = errCode == 0;

            if (isInitSuccess) {
                KitLog.debug(TAG, "[mAsrListener.onInit] init success");
                recognizeEngineInitialized = true;
                listener.ifPresent(RecognizeListener::onInit);
            } else {
                KitLog.warn(TAG, "[mAsrListener.onInit] init error");
                int code = errCode;
                listener.ifPresent(rl -> rl.onError(new ErrorInfo(code, "")));
            }
        }

        private void handleAsrError(final int errCode) {
            KitLog.error(TAG, String.format(Locale.ROOT, "[asrListener.onError] errCode= %s", errCode));
            OperationReportUtils.getInstance().getAsrFaultRecord().setErrorCode(errCode).setDescription("local asr error");
            OperationReportUtils.getInstance().reportAsrFault();
            // Codes 29 and 30 are still recorded in the fault report but never reach the listener.
            if (errCode == 29 || errCode == 30) {
                KitLog.info(TAG, "ignore error");
                return;
            }
            listener.ifPresent(rl -> this.handleAsrErrorCode(errCode, rl));
        }

        public Optional<String> parseAsrText(Bundle bundle, String key) {
            if (bundle == null || !bundle.containsKey(key)) {
                KitLog.warn(TAG, "data is null");
                return Optional.empty();
            }
            return getTextByRecognitionResult(bundle.getString(key));
        }

        /**
         * Only the first result's word is used. Unparsable JSON, a missing list or an empty list
         * all give an empty Optional.
         */
        private Optional<String> getTextByRecognitionResult(String recognitionResult) {
            KitLog.debug(TAG, "[transferBundleToText] result = [" + recognitionResult + "]");
            String word = null;
            AsrResult asrResult = GsonUtils.toBean(recognitionResult, AsrResult.class);
            if (asrResult != null) {
                List<AsrResult.Result> results = asrResult.getResults();
                if (results != null && results.size() > 0) {
                    word = results.get(0).getWord();
                }
            }
            KitLog.debug(TAG, "[transferBundleToText] text = {}", word);
            return Optional.ofNullable(word);
        }

        private void handleAsrErrorCode(int errCode, RecognizeListener listener) {
            // The first error before any init callback is reported as code 7 whatever the engine
            // code was. Setting the flag sends later errors down the normal path.
            if (!asrInitialized) {
                KitLog.warn(TAG, "[onError] init error");
                asrInitialized = true;
                listener.onError(new ErrorInfo(7, "initRecognitionEngine failed"));
                return;
            }
            // Example: code 5 clears engine readiness, so startRecognize refuses until
            // initRecognizeEngine reruns ASR init. Since 5 is not 6 or 7, it is also reported
            // through notifyAsrError.
            if (errCode == 5) {
                KitLog.warn(TAG, "client error, need initial again.");
                recognizeEngineInitialized = false;
            }
            // Codes 6 and 7 end the turn with an empty result instead of an error. In full-duplex
            // mode, speech end and an empty finished display message come first.
            if (errCode == 6 || errCode == 7) {
               // full duplex voice skill
                if (session != null && session.isFullDuplexMode()) {
                    VoiceKitMessage displayAsrMessage = buildDisplayAsrMessage("",
                            true);
                    displayAsrMessage.setSession(session);
                    listener.onSpeechEnd(session);
                    listener.onPartialResult(displayAsrMessage);
                }
                listener.onHiaiAsrResult(session, "");
            } else {
                notifyAsrError(errCode);
            }
        }

        private void notifyAsrError(int errCode) {
            // The listener gets both the mapped kit code and the raw engine code.
            int errorCode = ErrorCodeMap.mapErrorCode(errCode);
            listener.ifPresent(rl -> rl.onError(new ErrorInfo(errorCode, errCode, "asr error")));
        }

        private void notifySpeechEnd(RecognizeListener listener) {
            listener.onSpeechEnd(session);
        }

        private void notifySpeechStart(RecognizeListener listener) {
            listener.onSpeechStart(session);
        }
    }

    /**
     * Binder stub for NLU results. onNluResult arrives on a binder thread and is reposted before
     * the listener is touched.
     */
    protected class HiaiNluCallback extends INLUCallback.Stub {
        @Override
        public void onNluResult(final String jsonData) throws RemoteException {
            AbilityConnectorThread.RecognizeCallback.THREAD.post(() -> this.handleNluResult(jsonData));
        }

        private void handleNluResult(final String jsonData) {
            KitLog.info(TAG, "onNluResult");
            // Null or an empty JSON object counts as NLU failure with code 5. The fault report is
            // made only when a listener is present, because it sits inside ifPresent.
            if (jsonData == null || "{}".equals(jsonData)) {
                listener.ifPresent(rl -> {
                            rl.onError(new ErrorInfo(5, ""));
                            OperationReportUtils.getInstance().getNluFaultRecord().setErrorCode(5)
                                    .setDescription("local nlu error");
                            OperationReportUtils.getInstance().reportNluFault();
                        }
                );
            } else {
                // The raw JSON is logged only when debug logging is enabled.
                KitLog.info(TAG, "onNluResult, nlu result is "
                        + (IAssistantConfig.getInstance().isLogDebug() ? jsonData : ""));
                listener.ifPresent(ss -> ss.onHiaiNluResult(jsonData));
            }
        }
    }

    /**
     * Connection callbacks are handled on the calling thread without reposting. onConnect with a
     * nonzero code leaves dmInitialized unchanged, and a disconnect reports error 16 but does not
     * clear it.
     */
    private class HiaiDmConnectionListener implements DmConnectionListener {

        @Override
        public void onConnect(int code, String msg) {
            KitLog.info(TAG, "HiaiDmConnectionListenerImpl onConnect code=" + code + ", msg=" + msg);
            if (code == 0) {
                dmInitialized = true;
            }
        }

        @Override
        public void onDisconnected() {
            KitLog.info(TAG, "HiaiDmConnectionListenerImpl onDisconnected");
            listener.ifPresent(rl -> rl.onError(new ErrorInfo(16, "hiai disconnected")));
        }
    }

    private class HiaiDmServiceListener implements DmServiceListener {
        @Override
        public void onResponse(final String result) {
            AbilityConnectorThread.RecognizeCallback.THREAD.post(() -> this.handleDmResult(result));
        }

        private void handleDmResult(String result) {
            KitLog.info(TAG, "onDmResult null? " + (result == null));
            // A null DM response is reported as error 5, matching an empty NLU result.
            if (result == null) {
                listener.ifPresent(rl -> rl.onError(new ErrorInfo(5, "")));
            } else {
                listener.ifPresent(ss -> this.parseDmResult(result, ss));
            }
        }

        private void parseDmResult(String result, RecognizeListener listener) {
            VoiceKitMessage kitMessage = GsonUtils.toBean(result, VoiceKitMessage.class);
            // -1 marks no dialog id. A valid id updates the global flow id even before the message
            // is checked for use.
            long dialogId = -1;
            if (kitMessage != null && kitMessage.getSession() != null) {
                dialogId = kitMessage.getSession().getDialogId();
            }
            if (dialogId != -1) {
                BusinessFlowId.getInstance().updateDialogId(dialogId);
            }
            // Unparsable DM output is reported as error 6 and never dispatched.
            if (kitMessage == null) {
                KitLog.warn(TAG, "dm result is invalid");
                listener.onError(new ErrorInfo(6, ""));
                return;
            }
            kitMessage.setResultSourceType(getAbilityType());
            OperationReportUtils.getInstance().getOperationNluIntentionCollect().setUploadVoiceSize(audioLength);
            KitLog.info(TAG, String.format(Locale.ROOT, "onDmResult %s ",
                    IAssistantConfig.getInstance().isLogDebug()
                            ? result : kitMessage.getSecureDmResult()));
            // Error 10005 while the network is available triggers a switch-to-HiAI report with
            // recognize type 1 before normal dispatch.
            if (kitMessage.getErrorCode() == 10005
                    && NetworkUtil.isNetworkAvailable(IAssistantConfig.getInstance().getAppContext())) {
                OperationReportUtils.getInstance().getSwitchToHiaiCollection90007()
                        .setErrorCode(10005);
                OperationReportUtils.getInstance().getSwitchToHiaiCollection90007()
                        .setRecognizeType(String.valueOf(1));
                OperationReportUtils.getInstance().reportSwitchToHiaiEvent();
            }
            dispatchDmMessage(kitMessage, listener);
        }

        private void dispatchDmMessage(VoiceKitMessage kitMessage, RecognizeListener listener) {
            OperationReportUtils.getInstance().getBusinessFlowRecognizeRecord().setOda("1");
            // Responses whose session message name is updateVoiceEventRsp go to onEventResult, and
            // every other DM message goes to onResult.
            if (kitMessage.getSession() != null
                    && "updateVoiceEventRsp".equals(kitMessage.getSession().getMessageName())) {
                listener.onEventResult(kitMessage);
            } else {
                listener.onResult(kitMessage);
            }
        }
    }

    /**
     * Wraps ASR text in one DisplayASR directive in the UserInteraction namespace. Example: ("hi",
     * false) gives a payload of {"text":"hi","isFinish":false}.
     */
    public VoiceKitMessage buildDisplayAsrMessage(String asrResult, boolean isFinish) {
        final JsonObject json = new JsonObject();
        json.addProperty("text", asrResult);
        json.addProperty("isFinish", isFinish);

        Header header = new Header("DisplayASR",
                "UserInteraction");
        Payload payload = new Payload();
        payload.setJsonObject(json);
        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setHeader(header);
        headerPayload.setPayload(payload);

        VoiceKitMessage message = new VoiceKitMessage();
        message.getDirectives().add(headerPayload);
        return message;
    }

    /**
     * Reads the engine's session JSON from asr_common_head. When parsing gives null, a blank
     * session is used. A session with interaction id 0 gets all its ids from BusinessFlowId plus
     * the current full-duplex stream and mode, and any other parsed session is returned as is.
     */
    public Session buildHiaiSession(Bundle partialResults) {
        String asrSessionStr = "";
        if (partialResults != null) {
            asrSessionStr = partialResults.getString("asr_common_head", "");
        }
        KitLog.debug(TAG, "getHiAiSession={}", asrSessionStr);
        Session session = GsonUtils.toBean(asrSessionStr, Session.class);
        if (session == null) {
            session = new Session();
        }

        if (session.getInteractionId() == 0) {
            KitLog.info(TAG, "build default hiai session");
            // build a new ses
            session
                    .setDialogId(BusinessFlowId.getInstance().getDialogId())
                    .setSessionId(BusinessFlowId.getInstance().getSessionId())
                    .setMessageId(BusinessFlowId.getInstance().getMessageId())
                    .setInteractionId(BusinessFlowId.getInstance().getInteractionId())
                    .setAudioStreamId(FullDuplex.stateManager().getCurrentAudioStreamId())
                    .setFullDuplexMode(FullDuplex.stateManager().isFullDuplexMode());
        }
        return session;
    }

    /**
     * Loads the stored context JSON for the session's stream, or the current stream when session
     * is null, and takes the first UserWindow.VisibleInfo context. It returns that payload's JSON
     * text, or an empty string when any step finds nothing.
     */
    private String getVisibleInfo(Session session) {
        return Optional.ofNullable(GsonUtils.toBean(FullDuplex.stateManager()
                .getContextByAudioStreamId(Optional.ofNullable(session).map(Session::getAudioStreamId)
                        .orElse(FullDuplex.stateManager().getCurrentAudioStreamId())),
                DialogRequestParam.class))
                .map(DialogRequestParam::getContexts)
                .map(cs -> cs.stream().filter(
                        cp -> TextUtils.equals(cp.getHeaderKey(), "UserWindow.VisibleInfo"))
                        .findFirst()
                        .map(cp -> cp.getPayload().getJsonObject().toString()).orElse(""))
                .orElse("");
    }

    /**
     * Replaces only the field. The ASR proxy built in the constructor keeps the listener it was
     * given, so call setAsrAbility too if both must change.
     */
    public void setAsrListener(HiaiAsrListener asrListener) {
        this.asrListener = asrListener;
    }

    /**
     * Like setAsrListener, this does not rebind the NLU proxy created in the constructor.
     */
    public void setNluCallback(HiaiNluCallback nluCallback) {
        this.nluCallback = nluCallback;
    }

    /**
     * Skips init state, so recognizeEngineInitialized still reflects the previous engine until its
     * next init callback.
     */
    public void setAsrAbility(HiaiAsrAbilityProxy asrAbility) {
        this.asrAbility = asrAbility;
    }

    /**
     * isInitEngineFinished reads the new proxy's own state right after this call.
     */
    public void setNluAbility(HiaiNluAbilityProxy nluAbility) {
        this.nluAbility = nluAbility;
    }
}
