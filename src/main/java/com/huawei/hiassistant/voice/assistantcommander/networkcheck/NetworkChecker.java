/*
 * Runs a repeating heartbeat request against a configured URL and turns its outcomes into a
 * network-status verdict for a listener. init binds a handler to the calling thread's looper.
 * startDetect and detect queue SEND_HEARTBEAT_MSG, whose handling arms a timeout and fires an
 * async GET. The HTTP callback or the timeout then feeds a result back through the handler and
 * calls detect again, which keeps the loop going. updateNetworkStatus keeps a newest-first window
 * of results plus failure and cost statistics, sends reports, and tells the listener when the
 * newest results agree. The isInit, isStart and isDetecting flags gate every step, and stopDetect
 * and destroy reset the shared state.
 */
package com.huawei.hiassistant.voice.assistantcommander.networkcheck;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.module.commander.networkcheck.NetworkCheckInterface;
import com.huawei.hiassistant.platform.base.module.commander.networkcheck.NetworkCheckResultBean;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.hiassistant.platform.base.util.OperationReportUtils;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpReqSender;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpResponse;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpRspCallback;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.utils.CloudBundleUtils;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.network.httpclient.Submit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import org.json.JSONObject;

public class NetworkChecker implements NetworkCheckInterface {
    public static final String TAG = "NetworkChecker";
    /**
     * Message codes for NetworkCheckHandler: SEND starts one probe, TIMEOUT ends a probe that got
     * no reply within cloudDetectRespTimeout, and UPDATE carries a NetworkCheckResultBean to fold
     * into the window.
     */
    public static final int SEND_HEARTBEAT_MSG = 0;
    public static final int HEARTBEAT_TIMEOUT_MSG = 1;
    public static final int UPDATE_NETWORK_STATUS_MSG = 2;
    /**
     * Start conditions for the 90006 report: "0" is sent by destroy at session end, and "1" is
     * sent by updateNetworkStatus each time totalCount reaches a multiple of MAX_RESULT_COUNT.
     */
    public static final String REPORT_90006_CONDITION_SESSION_END = "0";
    public static final String REPORT_90006_CONDITION_EVERY_20 = "1";

    /**
     * RECOVERING_LIMIT is how many newest results must all be AVAILABLE for checkIfNetworkSuccess,
     * and WEAKENING_LIMIT is how many must all be UNAVAILABLE for checkIfNetworkFailed.
     * MAX_RESULT_COUNT caps the result window and sets the periodic report interval.
     */
    public static final int RECOVERING_LIMIT = 4;
    public static final int WEAKENING_LIMIT = 2;
    public static final int MAX_RESULT_COUNT = 50;
    public static final int RESPONSE_OK = 200;
    /**
     * Milliseconds per second: detect multiplies the calculated step by this value, so a step of 3
     * delays the next probe by 3000 ms.
     */
    public static final long UNIT = 1000L;

    /**
     * createNetworkCheckBundle alternately asks for "Short" and "Long" data. parseBoundary only
     * logs a warning when the "data" length is neither value, so the probe still counts as
     * AVAILABLE.
     */
    public static final int VALID_RESPONSE_SIZE_LONG = 1024;
    public static final int VALID_RESPONSE_SIZE_SHORT = 1;

    public String grsUrl;

    /**
     * Used both as the timeout delay in milliseconds and as the cost recorded for a timed-out
     * probe.
     */
    public int cloudDetectRespTimeout;

    /**
     * Starts as a placeholder that only logs errors, until init replaces it with the caller's
     * listener.
     */
    public NetworkCheckCallbackInterface heartbeatCallback;
    /**
     * Created in init and null before it, which is why the public entry points check isInit before
     * using it.
     */
    public Handler mHandler;

    public HttpRspCallback httpCallback;
    public HttpReqSender httpReqSender = new HttpReqSender();

    /**
     * isInit is set by init and cleared by destroy, and isStart marks the probing loop as running.
     * isDetecting is true while a request is in flight, which stops detect from queuing an
     * overlapping probe.
     */
    public AtomicBoolean isInit = new AtomicBoolean(false);
    public AtomicBoolean isStart = new AtomicBoolean(false);
    public AtomicBoolean isDetecting = new AtomicBoolean(false);
    public volatile HiVoiceHeartbeatResult currentNetWorkStatus =
            HiVoiceHeartbeatResult.NO_ENOUGH_VALID_DATA;

    /**
     * detectStartTime is stamped when a probe is sent, and each cost is now minus this stamp.
     * globalHeartbeatCount counts scheduled probes; at zero, detect sends at once.
     * relativesHeartbeatCount counts consecutive conclusive verdicts and feeds the delay
     * calculator.
     */
    public volatile long detectStartTime = 0;
    public short globalHeartbeatCount = 0;
    public int relativesHeartbeatCount = 0;

    /**
     * Newest result sits at index 0, and older entries are trimmed past MAX_RESULT_COUNT. The cost
     * list only keeps the first 20 costs, in milliseconds.
     */
    public List<HiVoiceHeartbeatResult> networkCheckerList =
            Collections.synchronizedList(new ArrayList<>());
    public List<Integer> networkCheckCostList =
            Collections.synchronizedList(new ArrayList<>());

    /**
     * Example with results U,U,A,U: totalFailedCount ends at 3, maxContinuousFailedCount (the
     * current run) at 1, and lastMaxContinueFailCount (the longest run) at 2.
     */
    public int totalCount = 0;
    public int totalFailedCount = 0;
    public int lastMaxContinueFailCount = 0;
    public int maxContinuousFailedCount = 0;

    /**
     * Only installs callbacks; there is no handler until init runs, so nothing can be scheduled
     * before then.
     */
    public NetworkChecker() {

        heartbeatCallback = new NetworkCheckCallbackInterface() {
            @Override
            public void onUpdateHeartbeatCost(NetworkCheckResultBean networkCheckResultBean) {
                KitLog.error(TAG, "unexpected method onUpdateHeartbeatCost call");
            }

            @Override
            public void onUpdateNetworkStatus(NetworkCheckResultBean networkCheckResultBean) {
                KitLog.error(TAG, "unexpected method onUpdateNetworkStatus call");
            }
        };
        httpCallback = new NetworkCheckHttpRspCallback();
    }

    /**
     * Each path clears isDetecting and removes the pending timeout first, so the same probe is
     * never counted twice. It then measures the cost from detectStartTime and posts the result so
     * that processCheckResult runs on the handler's looper. Finally it calls detect to schedule
     * the next probe.
     */
    private class NetworkCheckHttpRspCallback extends HttpRspCallback {
        @Override
        public void onParseData(Map header, JSONObject response, String interfaceId, Bundle bundle) {
            isDetecting.set(false);
            mHandler.removeMessages(HEARTBEAT_TIMEOUT_MSG);

            long costTime = System.currentTimeMillis() - detectStartTime;
            // Only logs, so any parsed response is recorded as AVAILABLE whatever its data length.
            parseBoundary(response);
            mHandler.obtainMessage(
                    UPDATE_NETWORK_STATUS_MSG,
                    new NetworkCheckResultBean(detectStartTime, HiVoiceHeartbeatResult.AVAILABLE, costTime,
                            HiVoiceHeartbeatType.DETECT_RESULT))
                    .sendToTarget();
            detect();
        }

        @Override
        public void onError(
                Submit<ResponseBody> submit, Exception execptionData, int retryTimes,
                String interfaceId, Bundle bundle) {
            isDetecting.set(false);
            mHandler.removeMessages(HEARTBEAT_TIMEOUT_MSG);

            long costTime = System.currentTimeMillis() - detectStartTime;
            KitLog.error(TAG, "onError, exception: " + execptionData.getClass());
            mHandler.obtainMessage(
                    UPDATE_NETWORK_STATUS_MSG,
                    new NetworkCheckResultBean(detectStartTime, HiVoiceHeartbeatResult.UNAVAILABLE, costTime,
                            HiVoiceHeartbeatType.DETECT_RESULT))
                    .sendToTarget();
            detect();
        }

        @Override
        public void onParseFailed(HttpResponse httpResponse, String interfaceId, Bundle bundle) {
            isDetecting.set(false);
            mHandler.removeMessages(HEARTBEAT_TIMEOUT_MSG);

            long costTime = System.currentTimeMillis() - detectStartTime;
            // A failed parse with no response at all counts as UNAVAILABLE.
            if (httpResponse == null) {
                mHandler.obtainMessage(
                        UPDATE_NETWORK_STATUS_MSG,
                        new NetworkCheckResultBean(detectStartTime, HiVoiceHeartbeatResult.UNAVAILABLE, costTime,
                                HiVoiceHeartbeatType.DETECT_RESULT))
                        .sendToTarget();
            } else {
                // On 503 the NO_ENOUGH_VALID_DATA update is posted before destroy. The handler
                // therefore forwards it to the listener while isInit is still true, and destroy
                // then ends everything. Returning early skips detect.
                if (httpResponse.get().getCode() == 503) {
                    KitLog.error(TAG, "http rate limiting, need stop detect.");
                    mHandler.obtainMessage(
                            UPDATE_NETWORK_STATUS_MSG,
                            new NetworkCheckResultBean(detectStartTime, HiVoiceHeartbeatResult.NO_ENOUGH_VALID_DATA,
                                    costTime, HiVoiceHeartbeatType.DETECT_RESULT))
                            .sendToTarget();
                    mHandler.post(() -> destroy());
                    return;
                } else if (httpResponse.get().getCode() == RESPONSE_OK) {
                    KitLog.warn(TAG, "no response body.");
                    heartbeatCallback.onUpdateNetworkStatus(
                            new NetworkCheckResultBean(detectStartTime, HiVoiceHeartbeatResult.AVAILABLE, costTime,
                                    HiVoiceHeartbeatType.DETECT_RESULT));
                } else {
                    // Any other status code counts as a failed probe.
                    mHandler.obtainMessage(
                            UPDATE_NETWORK_STATUS_MSG,
                            new NetworkCheckResultBean(detectStartTime, HiVoiceHeartbeatResult.UNAVAILABLE, costTime,
                                    HiVoiceHeartbeatType.DETECT_RESULT))
                            .sendToTarget();
                }
            }
            detect();
        }
    }

    /**
     * All status updates run here on the looper captured by init. After destroy, isInit is false,
     * so delayed messages still queued are ignored.
     */
    class NetworkCheckHandler extends Handler {
        public NetworkCheckHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            if (isInit.get() == false) {
                KitLog.debug(TAG, "Heartbeat isInit: false.");
                return;
            }
            int what = msg.what;
            switch (what) {
                case SEND_HEARTBEAT_MSG:
                    KitLog.debug(TAG, "detect.");
                    // The timeout is armed before the request is sent, so a reply on any path
                    // finds it and removes it.
                    detectStartTime = System.currentTimeMillis();
                    Message timeoutMsg = mHandler.obtainMessage(HEARTBEAT_TIMEOUT_MSG);
                    mHandler.sendMessageDelayed(timeoutMsg, cloudDetectRespTimeout);
                    doHeartbeatAsync();
                    break;
                case HEARTBEAT_TIMEOUT_MSG:
                    // Cancels the outstanding request and handles the result directly instead of
                    // posting it, charging the full timeout as the cost. detect then schedules the
                    // next probe.
                    isDetecting.set(false);
                    KitLog.error(TAG, "heartbeat timeout.");
                    httpReqSender.cancelRequest("downchannel");
                    processCheckResult(new NetworkCheckResultBean(
                            detectStartTime, HiVoiceHeartbeatResult.UNAVAILABLE, cloudDetectRespTimeout,
                            HiVoiceHeartbeatType.DETECT_RESULT));
                    detect();
                    break;
                case UPDATE_NETWORK_STATUS_MSG:
                    // Other payload types are silently dropped.
                    if (msg.obj instanceof NetworkCheckResultBean) {
                        processCheckResult((NetworkCheckResultBean) msg.obj);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void init(
            String startDetectUrl, int timeout, NetworkCheckCallbackInterface callbackListener) {
        if (isInit.get() == true) {
            KitLog.warn(TAG, "Repetitive init, return.");
            return;
        }
        if (TextUtils.isEmpty(startDetectUrl)) {
            KitLog.error(TAG, "url is empty.");
            return;
        }
        KitLog.debug(TAG, "init");
        grsUrl = startDetectUrl;
        mHandler = new NetworkCheckHandler(Looper.myLooper());
        cloudDetectRespTimeout = timeout;
        heartbeatCallback = callbackListener;
        isInit.set(true);
    }

    @Override
    public void startDetect() {
        if (!NetworkUtil.isNetworkAvailable(IAssistantConfig.getInstance().getAppContext())) {
            KitLog.warn(TAG, "network is disconnected, can't startDetect.");
            return;
        }
        if ((isInit.get() == false) || (isStart.get() == true)) {
            return;
        }
        isStart.set(true);
        detect();
    }

    @Override
    public void stopDetect() {
        if (isInit.get() == false) {
            KitLog.info(TAG, "not init yet, return.");
            return;
        }
        KitLog.info(TAG, "stopDetect");
        isStart.set(false);
        isDetecting.set(false);
        mHandler.removeMessages(HEARTBEAT_TIMEOUT_MSG);
        mHandler.removeMessages(SEND_HEARTBEAT_MSG);
        relativesHeartbeatCount = 0;
        globalHeartbeatCount = 0;
        detectStartTime = 0;
        currentNetWorkStatus = HiVoiceHeartbeatResult.NO_ENOUGH_VALID_DATA;
        networkCheckerList.clear();
        networkCheckCostList.clear();
        totalCount = 0;
        totalFailedCount = 0;
        lastMaxContinueFailCount = 0;
        maxContinuousFailedCount = 0;
    }

    @Override
    public void destroy() {
        if (isInit.get() == false) {
            return;
        }
        KitLog.debug(TAG, "destroy");
        reportNetCheckResult(REPORT_90006_CONDITION_SESSION_END);
        mHandler.removeMessages(HEARTBEAT_TIMEOUT_MSG);
        mHandler.removeMessages(SEND_HEARTBEAT_MSG);
        globalHeartbeatCount = 0;
        relativesHeartbeatCount = 0;
        isInit.set(false);
        isStart.set(false);
        isDetecting.set(false);
        detectStartTime = 0;
        currentNetWorkStatus = HiVoiceHeartbeatResult.NO_ENOUGH_VALID_DATA;
        networkCheckerList.clear();
        networkCheckCostList.clear();
        totalCount = 0;
        totalFailedCount = 0;
        lastMaxContinueFailCount = 0;
        maxContinuousFailedCount = 0;
    }

    @Override
    public void insertValidHeartbeat(HiVoiceHeartbeatResult result) {
        if ((isInit.get() == false) || (isStart.get() == false)) {
            return;
        }
        KitLog.info(TAG, "insertValidHeartbeat: " + result);
        mHandler.removeMessages(HEARTBEAT_TIMEOUT_MSG);
        mHandler.removeMessages(SEND_HEARTBEAT_MSG);
        mHandler.obtainMessage(
                UPDATE_NETWORK_STATUS_MSG,
                new NetworkCheckResultBean(System.currentTimeMillis(), result, -1L,
                        HiVoiceHeartbeatType.BUSINESS_INSERT))
                .sendToTarget();
        detect();
    }

    @Override
    public void businessTriggerDetect() {
        if (isInit.get() == false) {
            return;
        }
        if (isDetecting.get() == true) {
            return;
        }
        if (isStart.get() == false) {
            KitLog.info(TAG, "startDetect in businessTriggerDetect");
            startDetect();
            return;
        }
        KitLog.debug(TAG, "businessTriggerDetect.");
        boolean isNetworkAvailable =
                NetworkUtil.isNetworkAvailable(IAssistantConfig.getInstance().getAppContext());
        boolean isHiVoiceCloudAvailable =
                ModuleInstanceFactory.Commander.networkCheckProvider().isHiVoiceAvailable();
        KitLog.info(
                TAG,
                "netd isNetworkAvailable: " + isNetworkAvailable
                        + ", isHiVoiceCloudAvailable: " + isHiVoiceCloudAvailable);
        if (isNetworkAvailable && !isHiVoiceCloudAvailable) {
            mHandler.removeMessages(HEARTBEAT_TIMEOUT_MSG);
            mHandler.removeMessages(SEND_HEARTBEAT_MSG);
            Message actionMessage = mHandler.obtainMessage(SEND_HEARTBEAT_MSG);
            mHandler.sendMessage(actionMessage);
            globalHeartbeatCount++;
        }
    }

    /**
     * The flag is set before sending, so detect calls made while the request runs return early.
     */
    private void doHeartbeatAsync() {
        isDetecting.set(true);
        httpReqSender.doGetCmdAsync(httpCallback, createNetworkCheckBundle());
    }

    /**
     * detect has already incremented globalHeartbeatCount when this runs, so the first probe
     * carries id 1 and asks for "Long", and the second carries id 2 and asks for "Short". After
     * the short wraps negative, odd values give -1 for % 2, so the alternation continues.
     */
    private Bundle createNetworkCheckBundle() {
        Bundle bundle = CloudBundleUtils.createBundle();
        bundle.putShort("id", globalHeartbeatCount);
        bundle.putString("dataType", (globalHeartbeatCount % 2 == 0) ? "Short" : "Long");
        bundle.putString("recognizeUrl", grsUrl);

        bundle.putString("sessionId", BusinessFlowId.getInstance().getSessionId());
        bundle.putString("interactionId", String.valueOf(BusinessFlowId.getInstance().getInteractionId()));
        bundle.putString("dialogId", String.valueOf(BusinessFlowId.getInstance().getDialogId()));
        bundle.putString("requestEvent", "SystemNetworkCheck");
        return bundle;
    }

    /**
     * Requires a running loop and no request in flight. Clearing pending messages first guarantees
     * that at most one SEND is queued.
     */
    private void detect() {
        if ((isInit.get() != true) || (isStart.get() != true)) {
            return;
        }
        if (isDetecting.get()) {
            KitLog.info(TAG, "isDetecting: true, return.");
            return;
        }
        mHandler.removeMessages(HEARTBEAT_TIMEOUT_MSG);
        mHandler.removeMessages(SEND_HEARTBEAT_MSG);
        Message message = mHandler.obtainMessage(SEND_HEARTBEAT_MSG);
        if (globalHeartbeatCount == 0) {
            mHandler.sendMessage(message);
        } else {
            // The delay depends on how many conclusive verdicts came in a row and is reset once
            // results disagree.
            int step = NetworkCheckStepCalculator.calculateStep(relativesHeartbeatCount);
            mHandler.sendMessageDelayed(message, UNIT * step);
        }
        globalHeartbeatCount++;
    }

    private void processCheckResult(NetworkCheckResultBean result) {
        updateNetworkStatus(
                result.getStartTime(),
                result.getIsAvailable(),
                result.getHeartbeatCost(),
                result.getType());
    }

    /**
     * Ignored unless the checker is both initialised and started, so late results after stopDetect
     * or destroy change nothing.
     */
    private void updateNetworkStatus(
            long startTime, HiVoiceHeartbeatResult result, long costTime, HiVoiceHeartbeatType type) {
        if ((isInit.get() == true) && (isStart.get() == true)) {
            KitLog.debug(TAG, "updateNetworkStatus");
            // Failure counting runs before the NO_ENOUGH_VALID_DATA check, so such a result also
            // ends a failure run and is pushed into the window.
            updateFailedCount(result);
            this.networkCheckerList.add(0, result);
            if (networkCheckCostList.size() < 20) {
                networkCheckCostList.add((int) costTime);
            }

            OperationReportUtils.getInstance().getRecognizerSwitchCollection90005().setLastNetCheckTime(startTime);
            OperationReportUtils.getInstance().getRecognizerSwitchCollection90005().setLastNetCheckRes(String.valueOf(result.getValue()));
            OperationReportUtils.getInstance().getRecognizerSwitchCollection90005().addNetCheckResult(result);

            OperationReportUtils.getInstance().getSwitchToHiaiCollection90007().setLastNetCheckTime(startTime);
            OperationReportUtils.getInstance().getSwitchToHiaiCollection90007().setLastNetCheckRes(String.valueOf(result.getValue()));

            // NO_ENOUGH_VALID_DATA is only forwarded to the listener. It skips totals, trimming,
            // reports and the verdict.
            if (result == HiVoiceHeartbeatResult.NO_ENOUGH_VALID_DATA) {
                heartbeatCallback.onUpdateNetworkStatus(
                        new NetworkCheckResultBean(startTime, result, costTime, type));
                return;
            }
            // Each call adds one entry, so removing the oldest one keeps the window at
            // MAX_RESULT_COUNT.
            if (networkCheckerList.size() > MAX_RESULT_COUNT) {
                networkCheckerList.remove(networkCheckerList.size() - 1);
            }
            totalCount++;
            if (totalCount % MAX_RESULT_COUNT == 0) {
                reportNetCheckResult(REPORT_90006_CONDITION_EVERY_20);
            }

            this.heartbeatCallback.onUpdateHeartbeatCost(
                    new NetworkCheckResultBean(startTime, result, costTime, type));

            // Example, newest first: [A,A,U,A] passes neither check (3 of 4 available, first two
            // not both UNAVAILABLE), so the count resets. [U,U,A] passes the failure check. In a
            // conclusive case the newest result equals the verdict.
            if (checkIfNetworkSuccess() || checkIfNetworkFailed()) {
                // The listener is told only when this differs from the provider's current
                // heartbeat result, but the consecutive count still grows when nothing changed.
                if (result != ModuleInstanceFactory.Commander.networkCheckProvider().getHeartbeatResult()) {
                    heartbeatCallback.onUpdateNetworkStatus(
                            new NetworkCheckResultBean(startTime, result, costTime, type));
                }
                relativesHeartbeatCount++;
            } else {
                relativesHeartbeatCount = 0;
            }
        }
    }

    /**
     * Any result other than UNAVAILABLE, including NO_ENOUGH_VALID_DATA, folds the current run
     * into the longest run and then resets it.
     */
    private void updateFailedCount(HiVoiceHeartbeatResult result) {
        if (result == HiVoiceHeartbeatResult.UNAVAILABLE) {
            totalFailedCount++;
            maxContinuousFailedCount++;
            lastMaxContinueFailCount = Math.max(lastMaxContinueFailCount, maxContinuousFailedCount);
        } else {
            lastMaxContinueFailCount = Math.max(lastMaxContinueFailCount, maxContinuousFailedCount);
            maxContinuousFailedCount = 0;
        }
    }

    /**
     * Concatenates each result value newest first with no separator. The reported run is the
     * larger of the current run and the longest earlier run.
     */
    private void reportNetCheckResult(String condition) {
        List<String> allResult = networkCheckerList.stream()
                .map(HiVoiceHeartbeatResult::getValue).map(result -> String.valueOf(result)).collect(Collectors.toList());
        OperationReportUtils.getInstance().getNetworkChecker90006().setAllResult(String.join("", allResult));
        OperationReportUtils.getInstance().getNetworkChecker90006().setFailedCount(totalFailedCount);
        OperationReportUtils.getInstance().getNetworkChecker90006().setMaxContinuousFailedCount(Math.max(maxContinuousFailedCount, lastMaxContinueFailCount));
        OperationReportUtils.getInstance().getNetworkChecker90006().setStartCondition(condition);
        OperationReportUtils.getInstance().getNetworkChecker90006().setNetworkCheckCostList(networkCheckCostList);
        OperationReportUtils.getInstance().reportNetworkChecker90006();
    }

    /**
     * Looks at up to four newest results. With a shorter window, every stored entry must be
     * AVAILABLE, so a single AVAILABLE already passes (1 == 1).
     */
    private boolean checkIfNetworkSuccess() {
        int availableCount = networkCheckerList.size() >= RECOVERING_LIMIT ? RECOVERING_LIMIT : networkCheckerList.size();
        long validHeartbeat = networkCheckerList.subList(0, availableCount).stream()
                .filter(result -> result == HiVoiceHeartbeatResult.AVAILABLE).count();
        KitLog.info(TAG, "checkIfNetworkSuccess: " + validHeartbeat);
        return validHeartbeat == availableCount;
    }

    /**
     * Fewer than two results can never count as failed.
     */
    private boolean checkIfNetworkFailed() {
        if (networkCheckerList.size() < WEAKENING_LIMIT) {
            return false;
        }
        long invalidHeartbeat = networkCheckerList.subList(0, WEAKENING_LIMIT).stream()
                .filter(result -> result == HiVoiceHeartbeatResult.UNAVAILABLE).count();
        KitLog.info(TAG, "checkIfNetworkFailed: " + invalidHeartbeat);
        return invalidHeartbeat == WEAKENING_LIMIT;
    }

    /**
     * Walks message, first context, payload, then "data". A null or empty step ends quietly, and
     * the length check only logs.
     */
    private void parseBoundary(JSONObject response) {
        if (response != null) {
            Optional.ofNullable(GsonUtils.toBean(response.toString(), VoiceKitMessage.class))
                    .map(VoiceKitMessage::getContexts)
                    .filter(contexts -> !contexts.isEmpty())
                    .map(contexts -> contexts.get(0))
                    .map(HeaderPayload::getPayload)
                    .map(Payload::getJsonObject)
                    .filter(jsonObject -> jsonObject.has("data"))
                    .map(jsonObject -> jsonObject.get("data"))
                    .ifPresent(jsonElement -> {
                        int length = jsonElement.getAsString().length();
                        if (length != VALID_RESPONSE_SIZE_LONG && length != VALID_RESPONSE_SIZE_SHORT) {
                            KitLog.warn(TAG, "response length is not equal " + VALID_RESPONSE_SIZE_LONG + " or " + VALID_RESPONSE_SIZE_SHORT + ": " + jsonElement.getAsString());
                        }
                    });
        } else {
            KitLog.warn(TAG, "response is null.");
        }
    }
}
