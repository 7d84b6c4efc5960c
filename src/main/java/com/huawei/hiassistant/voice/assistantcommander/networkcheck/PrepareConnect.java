/*
 * Sends an asynchronous HTTPS prepare request to a TRS address, but only when the network is
 * available. The device name comes from the intent or from the device, and init resolves the
 * address through GrsHelper into switchUrl or connectAddress, depending on the real machine
 * status. getUrl then reads the same status to pick the field. Any earlier request tagged
 * "prepare" is cancelled, and a timeout task that cancels the same tag is armed before the new
 * request goes out. All four callbacks release the prepare state through
 * PrepareRequestTask.releasePrepare before logging. onParseData also logs the time elapsed since
 * detectStartTime.
 */
package com.huawei.hiassistant.voice.assistantcommander.networkcheck;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.hiassistant.platform.base.grs.GrsHelper;
import com.huawei.hiassistant.platform.base.module.commander.networkcheck.PrepareConnectInterface;
import com.huawei.hiassistant.platform.base.policy.RealMachineStatusManager;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpReqSender;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpResponse;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpRspCallback;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.requesttask.PrepareRequestTask;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.network.httpclient.Submit;

import java.util.Map;
import java.util.Optional;

import org.json.JSONObject;

/**
 * 预连接，根据真机状态选择 TRS 地址并发送 prepare 请求
 *
 */
public class PrepareConnect implements PrepareConnectInterface {
    public static final String TAG = "PrepareConnect";
    /**
     * Filled by init only when the device is not in real machine status; switchUrl is filled only
     * when it is. Each field keeps its last value until init overwrites it.
     */
    public String connectAddress = "";
    public String switchUrl = "";
    /**
     * Written just before the request is sent and read by onParseData, so the logged cost covers
     * only the request itself.
     */
    public long detectStartTime;
    public HttpReqSender httpReqSender = new HttpReqSender();
    /**
     * Each outcome first calls PrepareRequestTask.releasePrepare, so the prepare state ends
     * whether the request errors, completes, parses or fails to parse.
     */
    public HttpRspCallback httpCallback = new HttpRspCallback() {
        @Override
        public void onError(Submit<ResponseBody> call, Exception submitError, int requestStatus, String event, Bundle extra) {
            PrepareRequestTask.releasePrepare();
            KitLog.error(TAG, "prepareHttpsConnect onError, exception: " + submitError.getClass());
        }

        @Override
        public void onParseCompleted(String event, Bundle extra) {
            PrepareRequestTask.releasePrepare();
            KitLog.error(TAG, "prepareHttpsConnect onParseCompleted");
        }

        @Override
        public void onParseData(Map headers, JSONObject object, String event, Bundle extra) {
            PrepareRequestTask.releasePrepare();
            KitLog.debug(TAG, "prepareHttpsConnect costTime = {}, event = {}, headers = {} ",
                    System.currentTimeMillis() - detectStartTime, event, headers);
        }

        @Override
        public void onParseFailed(HttpResponse response, String event, Bundle extra) {
            PrepareRequestTask.releasePrepare();
            KitLog.error(TAG, "prepareHttpsConnect onParseFailed");
        }
    };

    /**
     * Checks the same real machine flag that init uses, so it returns the field init has just
     * filled.
     */
    private String getUrl() {
        String url;
        if (RealMachineStatusManager.getInstance().isRealMachineStatus()) {
            url = switchUrl;
        } else {
            url = connectAddress;
        }
        KitLog.debug(TAG, "prepareHttpsConnect url:{}", url);
        return url;
    }

    /**
     * GrsHelper is asked for the TRS address with the real machine flag passed as its boolean, and
     * the result goes into the matching field.
     */
    private void init(String deviceName) {
        Context context = IAssistantConfig.getInstance().getAppContext();
        if (RealMachineStatusManager.getInstance().isRealMachineStatus()) {
            switchUrl = GrsHelper.getInstance().getTrsAddress(context, true, deviceName);
        } else {
            connectAddress = GrsHelper.getInstance().getTrsAddress(context, false, deviceName);
        }
    }

    @Override
    public void prepareHttpsConnect(Intent intent) {
        // With no network, nothing is resolved or sent and no timeout task is armed.
        if (!NetworkUtil.isNetworkAvailable(IAssistantConfig.getInstance().getAppContext())) {
            KitLog.warn(TAG, "network is disconnected, can't prepareHttpsConnect.");
            return;
        }
        // If the intent is null, or it lacks a "deviceName" extra (getStringExtra gives null and
        // map gives an empty Optional), the name falls back to DeviceUtil.getDeviceName().
        final String deviceName = Optional.ofNullable(intent)
            .map(i -> i.getStringExtra("deviceName"))
            .orElse(DeviceUtil.getDeviceName());
        KitLog.debug(TAG, "prepareHttpsConnect deviceName = {}", deviceName);
        init(deviceName);
        Bundle extra = new Bundle();
        // The sender reads the target address from the "recognizeUrl" key and the event label from
        // "requestEvent"; the same Bundle is handed back to the callbacks as extra.
        extra.putString("recognizeUrl", getUrl());
        extra.putString("requestEvent", "PrepareHttpsConnect");
        // Cancels any request tagged "prepare" that is still pending, so the new request is not
        // run alongside an older one.
        httpReqSender.cancelRequest("prepare");
        // Uses the same "prepare" tag as the cancellation above, so the timeout stops only the
        // prepare request.
        PrepareRequestTask.setTimeOutTask((() -> {
            KitLog.debug(TAG, "prepare request timeout \uff0ccancelPrepare");
            Optional.ofNullable(httpReqSender)
                .ifPresent((sender) -> sender.cancelRequest("prepare"));
        }));
        detectStartTime = System.currentTimeMillis();
        httpReqSender.doGetPreparedAsync(httpCallback, extra);
    }
}
