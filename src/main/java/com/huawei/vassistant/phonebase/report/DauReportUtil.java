/*
 * Builds JSON operation records and posts them as cross-component intents through
 * `AppManager.SDK`, logging the result code that comes back in the callback. Both report methods
 * nest a record as commonEventRecord → operationRecord → xDataRecord, with recordType 494 for
 * action types and 495 for like/dislike. `sendOperationMessage` wraps the JSON in an intent with
 * messageName, sender, receiver and OperationMsg extras. It asks `AppAdapter` to pre-start when
 * the SDK is not ready. When account info is requested, the intent is held until an asynchronous
 * access-info request succeeds. Both report methods pass false, so their intents are posted
 * straight away.
 */
package com.huawei.vassistant.phonebase.report;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.hiassistant.platform.base.adapter.businessadapter.AuthHuaweiIdConversion;
import com.huawei.hiassistant.platform.base.internalapi.InternalHmsDelegateUtil;
import com.huawei.hiassistant.platform.base.util.HmsListener;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.vassistant.base.storage.BusinessDialog;
import com.huawei.vassistant.base.storage.BusinessSession;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.AppAdapter;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.IaUtils;

import java.util.Locale;
import java.util.Optional;

/**
 * DAU主动上报工具
 *
 */
public class DauReportUtil {
    public static final String TAG = "DauReportUtil";

    public static String getTag() {
        return TAG;
    }

    /**
     * 上报动作类型消息
     *
     * @param actionType 协议参数
     */
    public static void reportOperationMsg(String actionType) {
        // Only this method drops the message when there is no network; reportLikeOrDislikeMsg
        // sends regardless.
        if (!NetworkUtil.isNetworkAvailable(AppConfig.getAppContext())) {
            VaLog.logError(TAG, "reportOperationMsg: network unavailable");
            return;
        }
        VaLog.logIfEnabled(TAG, "reportActionTypeMsg actionType={}", actionType);
        JsonObject operationMsg = buildActionTypeMsg(actionType);
        // With isNeedAccessInfo false, the record goes to receiver "huaMountain" under messageName
        // "operationRecordMessage" without uid or token extras.
        sendOperationMessage(operationMsg.toString(), "huaMountain",
            "operationRecordMessage", false);
    }

    /**
     * 协议名：xDataRecord
     * 协议参数：recordType：495
     *
     * @param likeOrDislike 协议参数（xDataRecord）：喜欢/不喜欢
     */
    public static void reportLikeOrDislikeMsg(String likeOrDislike) {
        // The nesting matches buildActionTypeMsg, but with recordType 495 and no device or time
        // fields; interactionId and dialogId are sent as strings.
        VaLog.logIfEnabled(TAG, "reportLikeOrDislikeMsg likeOrDislike={}", likeOrDislike);
        // 设置协议名参数
        JsonObject xDataRecord = new JsonObject();
        // 添加APP的UUID
        xDataRecord.addProperty("appId", IaUtils.getAppUuid());
        // 添加Va的SessionId
        xDataRecord.addProperty("sessionId", BusinessSession.getSessionId());
        // 添加interactionId参数
        xDataRecord.addProperty("interactionId",
            String.valueOf(BusinessDialog.getInteractionId()));
        // 添加dialogID参数
        xDataRecord.addProperty("dialogId",
            String.valueOf(BusinessDialog.getDialogId()));
        // 获取上下文的意图
        xDataRecord.addProperty("intent", BusinessSession.getIntentName());
        // 添加喜欢/不喜欢的参数
        xDataRecord.addProperty("likeOrDislike", likeOrDislike);
        // 设置接口参数
        JsonObject operationRecord = new JsonObject();
        // 添加recordType参数
        operationRecord.addProperty("recordType", 495);
        // 添加xDataRecord协议名
        operationRecord.add("xDataRecord", xDataRecord);
        JsonObject commonEventRecord = new JsonObject();
        // 添加operationRecord协议名
        commonEventRecord.add("operationRecord", operationRecord);
        // The messageName is "commonEventMessage", while reportOperationMsg sends its record under
        // "operationRecordMessage".
        sendOperationMessage(
            commonEventRecord.toString(),
            "huaMountain",
            "commonEventMessage",
            false);
    }

    /**
     * The account-info listener calls this once it has added uid and token extras to the intent.
     */
    public static void forwardIntent(Intent intent, String receiver, String messageName) {
        sendIntentToSdk(intent, receiver, messageName);
    }

    /**
     * Result shape: {"operationRecord":{"recordType":494,"xDataRecord":{...}}}. clientTime is the
     * wall-clock milliseconds when the record is built, and deviceModel is "" when the product
     * property is absent.
     */
    public static JsonObject buildActionTypeMsg(String actionType) {
        JsonObject xDataRecord = new JsonObject();
        // 添加时间戳参数
        xDataRecord.addProperty("clientTime", System.currentTimeMillis());
        // 添加UDID参数
        xDataRecord.addProperty("deviceId", IaUtils.getCompatUdid());
        // 添加APP的UUID
        xDataRecord.addProperty("appId", IaUtils.getAppUuid());
        // 获取上下文的sessionID
        xDataRecord.addProperty("sessionId", BusinessSession.getSessionId());
        // 设备类型
        xDataRecord.addProperty("deviceCategory",
            IaUtils.isTablet() ? "PAD" : "PHONE");
        // 设备型号
        xDataRecord.addProperty("deviceModel",
            SystemPropertiesEx.get("ro.build.product", ""));
        // 包名
        xDataRecord.addProperty(
            "packageName", AppConfig.getAppContext().getPackageName());
        // 动作类型
        xDataRecord.addProperty("actionType", actionType);
        // 设置接口参数
        JsonObject operationRecord = new JsonObject();
        // 记录类型
        operationRecord.addProperty("recordType", 494);
        // 接口名
        operationRecord.add("xDataRecord", xDataRecord);
        JsonObject commonEventRecord = new JsonObject();
        // 协议名
        commonEventRecord.add("operationRecord", operationRecord);
        return commonEventRecord;
    }

    /**
     * Posting is asynchronous, and the callback only logs, so a failed result code is neither
     * retried nor returned to the caller. A null callback info is logged as an error and ignored.
     */
    public static void sendIntentToSdk(Intent intent, String receiver, String messageName) {
        AppManager.SDK
            .postCrossComponent(intent,
                callBackInfo -> {
                    if (callBackInfo == null) {
                        VaLog.logError(TAG, "empty callBackInfo");
                        return;
                    }
                    String formatLogStr = String.format(Locale.ROOT,
                        "onCallback resultCode=%d, receiver=%s, msgName=%s",
                        callBackInfo.getResultCode(), receiver, messageName);
                    VaLog.logInfoOrError(TAG, formatLogStr);
                });
    }

    /**
     * Null or empty receiver and messageName become "" before sendIntentToSdk. They only feed its
     * log line, because the intent is passed on unchanged.
     */
    public static void sendIntentSafely(Intent intent, String receiver, String messageName) {
        // The intent is posted after preStart whatever the readiness outcome; nothing here waits
        // for the SDK.
        if (!AppManager.SDK.isSdkReady()) {
            AppAdapter.getInstance().preStart();
        }
        sendIntentToSdk(
            intent,
            TextUtils.isEmpty(receiver) ? "" : receiver,
            TextUtils.isEmpty(messageName) ? "" : messageName);
    }

    public static void sendOperationMessage(String operationMsg, String receiver, String messageName,
                                            boolean isNeedAccessInfo) {
        if (!AppManager.SDK.isSdkReady()) {
            AppAdapter.getInstance().preStart();
        }
        // Final so the anonymous listener can add uid and token extras to this same intent later.
        final Intent intent = new Intent();
        intent.putExtra("messageName", messageName);
        intent.putExtra("sender", "hiVoiceApp");
        intent.putExtra("receiver", receiver);
        intent.putExtra("OperationMsg", operationMsg);
        // 需要帐号信息时，先异步获取再发送
        if (isNeedAccessInfo) {
            // The intent is sent only from onSuccess, and only when the Optional holds a value. An
            // empty Optional or onFail leaves a log line and nothing is sent.
            HmsListener huaweiIdListener = new HmsListener() {
                @Override
                public void onSuccess(Optional<AuthHuaweiIdConversion> authHuaweiIdConversion) {
                    VaLog.logInfoOrError(
                        getTag(), "requestAccessInfoAsynchronous success");
                    if (authHuaweiIdConversion.isPresent()) {
                        intent.putExtra(
                            "uid", authHuaweiIdConversion.get().getUid());
                        intent.putExtra(
                            "huaweiAT",
                            authHuaweiIdConversion.get().getAccessToken());
                        forwardIntent(intent, receiver, messageName);
                    }
                }

                @Override
                public void onFail() {
                    VaLog.logInfoOrError(
                        getTag(), "requestAccessInfoAsynchronous failed");
                }
            };
            Context context = AppConfig.getAppContext();
            // The request returns at once; any send happens later from the listener, so this
            // method ends before the message is posted.
            InternalHmsDelegateUtil.getInstance()
                .requestAccessInfoAsynchronous(context, huaweiIdListener);
        } else {
            // 直接send intent
            sendIntentToSdk(intent, receiver, messageName);
        }
    }
}
