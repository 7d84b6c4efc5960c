/*
 * Runs on its own handler thread and routes each incoming assistant message, by its integer type,
 * to a handler. Most handlers only forward the message to a time-delay reporter; the rest drive
 * the network-check, QoE, RSRP and HTTPS pre-connect helpers through the platform lifecycle.
 * initInHandler must run before processMessage, because it builds the two dispatch tables and
 * creates the helpers the handlers use. Dispatch tries the argument-less command table first and
 * falls back to the message consumers only when no command reported a match. Helpers are started
 * when platform modules start or the recognize engine initializes, and are unregistered or
 * destroyed on engine or platform release.
 */
package com.huawei.hiassistant.platform.framework.commander;

import android.content.Intent;

import com.huawei.hiassistant.platform.base.messagebus.SwitchCommand;
import com.huawei.hiassistant.platform.base.messagebus.SwitchConsumer;
import com.huawei.hiassistant.platform.base.module.commander.networkcheck.NetworkCheckInterface;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;
import com.huawei.hiassistant.platform.base.timedelay.TimeDelayReport;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.OperationReportUtils;
import com.huawei.hiassistant.platform.framework.commander.manager.SwitchStateManager;
import com.huawei.hiassistant.platform.framework.commander.networkcheck.NetworkCheckCommander;
import com.huawei.hiassistant.platform.framework.commander.networkcheck.NetworkQoeCommander;
import com.huawei.hiassistant.platform.framework.commander.networkcheck.NetworkRsrpCommander;
import com.huawei.hiassistant.platform.framework.commander.networkcheck.PrepareConnectManager;
import com.huawei.hiassistant.platform.framework.msg.HandlerThreadModule;
import com.huawei.hiassistant.platform.framework.msg.IntentCallbackHolder;

import java.util.Optional;

/**
 * The public helper fields stay null until initInHandler runs, so no message may be dispatched
 * before that call.
 */
public class AssistantCommander extends HandlerThreadModule {
    public static final String TAG = "AssistantCommander";

    /**
     * Handlers in commands take no arguments, while handlers in consumers receive the whole
     * message.
     */
    public SwitchCommand commands;
    public SwitchConsumer<AssistantMessage<?>> consumers;

    public TimeDelayReport timeDelayReport;
    public NetworkCheckCommander networkCheckCommander;
    public NetworkQoeCommander networkQoeCommander;
    public NetworkRsrpCommander networkRsrpCommander;
    public PrepareConnectManager prepareConnectManager;

    public AssistantCommander() {
        super(TAG);
    }

    /**
     * A report is made only when the body holds an IntentCallbackHolder; any other body leaves the
     * Optional empty and nothing is reported.
     */
    private void handlePostMessage(AssistantMessage<?> msg) {
        Optional<IntentCallbackHolder> intentCallbackHolder = msg.getBody(IntentCallbackHolder.class);
        intentCallbackHolder.ifPresent(holder ->
            timeDelayReport.reportPostMsg(holder.getIntent(), holder.getCallback())
        );
    }

    /**
     * Both tables are keyed by the message type as a decimal string, matching processMessage's
     * String.valueOf lookup; for example type 106011 is looked up as "106011" and runs
     * processReleaseRecognizeEngine.
     */
    private void initProcessMsg() {
        commands = new SwitchCommand();
        consumers = new SwitchConsumer<>();

        // Only these two types go to the command table, so their handlers never see the message.
        commands.addCommand(309101, this::processTimeoutResult);
        commands.addCommand(106011, this::processReleaseRecognizeEngine);

        consumers.addCommand(206021, this::processUpdateSwitch);
        consumers.addCommand(106007, this::processWakeUpOnPhrase);
        consumers.addCommand(105002, this::processIntentionExecutorOpenAppStart);
        consumers.addCommand(105003, this::processIntentionExecutorOpenAppSuccess);
        consumers.addCommand(106008, this::processCardShowEnd);
        consumers.addCommand(106001, this::processStartPlatformModules);
        consumers.addCommand(106015, this::processInitRecognizeEngine);
        consumers.addCommand(106016, this::processPrepareHttpsConnect);
        consumers.addCommand(108003, this::processRecognizeInitSuccess);
        consumers.addCommand(206020, this::processStartRecognize);
        consumers.addCommand(309102, this::processRealRecognizer);
        consumers.addCommand(106014, this::processPostMessage);
        // Both record-start types feed the same reportStartRecord, just as 107020 and 107006 both
        // end in reportTtsStart.
        consumers.addCommand(101008, this::processNorthInterfaceRecordStart);
        consumers.addCommand(108010, this::processStartRecord);
        consumers.addCommand(107005, this::processFirstResultAcquired);
        consumers.addCommand(107014, this::processLastResultAcquired);
        consumers.addCommand(307106, this::processIntentionHanderleResult);
        consumers.addCommand(107011, this::processRecognizeNetworkError);
        consumers.addCommand(208004, this::processUpdateVoiceContext);
        consumers.addCommand(307109, this::processUpdateVoiceContextResult);
        consumers.addCommand(105017, this::processOperAppDuration);
        consumers.addCommand(107015, this::processTextToSpeak);
        consumers.addCommand(107020, this::processNorthTtsStart);
        consumers.addCommand(107006, this::processTtsStart);
        consumers.addCommand(105016, this::processExecuteDirectiveFinished);
        consumers.addCommand(106002, this::processReleasePlatform);
    }

    private void processExecuteDirectiveFinished(AssistantMessage<?> msg) {
        timeDelayReport.reportExecuteDirectivesFinished(msg);
    }

    /**
     * Switch state comes from an Intent body; a message without one changes nothing.
     */
    private void processUpdateSwitch(AssistantMessage<?> msg) {
        Optional<Intent> messageBody = msg.getBody(Intent.class);
        messageBody.ifPresent(body -> SwitchStateManager.getInstance().setSwitchState(body));
    }

    private void processWakeUpOnPhrase(AssistantMessage<?> msg) {
        // 此处无需处理
    }

    private void processIntentionExecutorOpenAppStart(AssistantMessage<?> msg) {
        // 此处无需处理
    }

    private void processIntentionExecutorOpenAppSuccess(AssistantMessage<?> msg) {
        // 此处无需处理
    }

    private void processCardShowEnd(AssistantMessage<?> msg) {
        // 此处无需处理
    }

    /**
     * Invoked for type 309101 without a message, so every such timeout records the heartbeat
     * result as UNAVAILABLE.
     */
    private void processTimeoutResult() {
        networkCheckCommander.processInsertValidHeartbeat(NetworkCheckInterface.HiVoiceHeartbeatResult.UNAVAILABLE);
    }

    /**
     * Starts the network-check and pre-connect helpers that later handlers such as
     * processPrepareHttpsConnect and processReleasePlatform act on.
     */
    private void processStartPlatformModules(AssistantMessage<?> msg) {
        timeDelayReport.reportCreateStart(msg);
        // 初始化网络探活模块
        networkCheckCommander.init();
        // 初始化预连接模块
        prepareConnectManager.init();
    }

    private void processPrepareHttpsConnect(AssistantMessage<?> msg) {
        msg.getBody(Intent.class).ifPresent(intent -> prepareConnectManager.requestHttpsConnect(intent));
    }

    /**
     * QoE and RSRP are registered on every engine init, even when the body has no Intent. Network
     * check and the heartbeat start only when the recognize_mode extra equals the literal below;
     * any other mode, or a missing extra, only logs.
     */
    private void processInitRecognizeEngine(AssistantMessage<?> msg) {
        networkQoeCommander.register();
        networkRsrpCommander.register();
        msg.getBody(Intent.class).ifPresent(intent2 -> {
            timeDelayReport.reportInitRecognizeEngine(intent2);
            if (intent2.hasExtra("recognize_mode")
                && "hw_auto_recognizer".equals(intent2.getStringExtra("recognize_mode"))) {
                networkCheckCommander.processInitRecognizeEngine(intent2);
                networkCheckCommander.processHeartbeatStart();
            } else {
                KitLog.info(TAG, "no need to start network check.");
            }
        });
    }

    /**
     * Every recognize start also asks network check to run a business-triggered heartbeat
     * detection.
     */
    private void processStartRecognize(AssistantMessage<?> msg) {
        timeDelayReport.reportStartRecognize(msg);
        networkCheckCommander.processHeartbeatBusinessTriggerDetect();
    }

    private void processPostMessage(AssistantMessage<?> msg) {
        handlePostMessage(msg);
    }

    private void processStartRecord(AssistantMessage<?> msg) {
        timeDelayReport.reportStartRecord(msg);
    }

    private void processNorthInterfaceRecordStart(AssistantMessage<?> msg) {
        timeDelayReport.reportStartRecord(msg);
    }

    private void processRealRecognizer(AssistantMessage<?> msg) {
        timeDelayReport.reportRealRecognizer(msg);
    }

    private void processRecognizeInitSuccess(AssistantMessage<?> msg) {
        timeDelayReport.reportInitFinish(msg);
    }

    /**
     * reportAll receives null because command handlers get no message. The unregister calls pair
     * with the registrations in processInitRecognizeEngine, and the operation report is reset.
     * Pre-connect is left untouched here.
     */
    private void processReleaseRecognizeEngine() {
        networkCheckCommander.processReleaseRecognizeEngine();
        timeDelayReport.reportAll(null);
        networkQoeCommander.unregister();
        networkRsrpCommander.unregister();
        OperationReportUtils.getInstance().reset();
    }

    /**
     * Unlike engine release, platform release also ends pre-connect and network check through
     * their processSdkDestroy calls, and it passes the real message to reportAll.
     */
    private void processReleasePlatform(AssistantMessage<?> msg) {
        timeDelayReport.reportAll(msg);
        networkQoeCommander.unregister();
        networkCheckCommander.processSdkDestroy();
        networkRsrpCommander.unregister();
        prepareConnectManager.processSdkDestroy();
    }

    private void processFirstResultAcquired(AssistantMessage<?> msg) {
        timeDelayReport.reportFirstAsr(msg);
    }

    private void processLastResultAcquired(AssistantMessage<?> msg) {
        timeDelayReport.reportLastAsr(msg);
    }

    /**
     * The intention-handling result goes both to the delay report and to network check.
     */
    private void processIntentionHanderleResult(AssistantMessage<?> msg) {
        timeDelayReport.reportIntentionHandlerResult(msg);
        networkCheckCommander.processDmOnResult(msg);
    }

    private void processRecognizeNetworkError(AssistantMessage<?> msg) {
        timeDelayReport.reportCloudError(msg);
    }

    private void processUpdateVoiceContext(AssistantMessage<?> msg) {
        timeDelayReport.reportVoiceContext(msg);
    }

    private void processUpdateVoiceContextResult(AssistantMessage<?> msg) {
        timeDelayReport.reportVoiceContextRsp(msg);
    }

    private void processOperAppDuration(AssistantMessage<?> msg) {
        timeDelayReport.reportOperAppDuration(msg);
    }

    private void processTextToSpeak(AssistantMessage<?> msg) {
        timeDelayReport.reportSendTxtToTts(msg);
    }

    private void processNorthTtsStart(AssistantMessage<?> msg) {
        timeDelayReport.reportTtsStart(msg);
    }

    private void processTtsStart(AssistantMessage<?> msg) {
        timeDelayReport.reportTtsStart(msg);
    }

    /**
     * Only base-class teardown runs here; the helpers are released by the 106011 and 106002
     * messages, not by destroy.
     */
    @Override
    public void destroy() {
        super.destroy();
    }

    /**
     * Runs on the handler thread. Building the tables before the helpers are created is fine,
     * because each method reference binds this and reads the fields only when a handler runs.
     */
    @Override
    public void initInHandler() {
        KitLog.info(TAG, "init start");
        initProcessMsg();

        timeDelayReport = new TimeDelayReport();
        networkCheckCommander = new NetworkCheckCommander();
        networkQoeCommander = new NetworkQoeCommander();
        networkRsrpCommander = new NetworkRsrpCommander();
        prepareConnectManager = new PrepareConnectManager();
    }

    /**
     * A null message is logged and dropped. Otherwise a type handled by commands never reaches
     * consumers, and a type found in neither table is ignored by this method.
     */
    @Override
    public void processMessage(AssistantMessage<?> msg) {
        if (null == msg) {
            KitLog.warn(TAG, "AssistantCommander processMessage msg is null");
            return;
        }
        int type = msg.getType();
        if (commands.process(String.valueOf(type))) {
            return;
        }
        consumers.process(String.valueOf(type), msg);
    }
}
