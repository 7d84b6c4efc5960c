/*
 * Handles the full-scene voice actions: fetching client info, uploading nearby-device info, media
 * continuation between devices, and forwarding text or a cloud NLU result into text recognition.
 * GetClientInfo works in one of two ways. The content-resolver path answers at once. The messenger
 * path sends a request and then blocks on getInfoCountDownLatch until MessengerHandler, running on
 * the main looper, stores a reply or failure and counts the latch down. Either way the outcome is
 * a JSON object stored in sharedDataMap under CLIENT_INFO_KEY. MediaContinuous sends its first
 * display/TTS reply at once, then runs the push or pull on the thread pool and fills
 * skillDistributionRecord before reporting it.
 */
package com.huawei.hiassistant.platform.commonaction.businessaction;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.huawei.hiassistant.platform.base.action.Action;
import com.huawei.hiassistant.platform.base.action.OperateType;
import com.huawei.hiassistant.platform.base.adapter.businessadapter.HmsProxyFactory;
import com.huawei.hiassistant.platform.base.bean.recognize.CommandData;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.recognize.common.Response;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.module.IntentionExecutorInterface;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.util.DirectiveUtil;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.IassistantThreadPool;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.OperationReportConstants;
import com.huawei.hiassistant.platform.base.util.OperationReportUtils;
import com.huawei.hiassistant.platform.base.util.PermissionUtils;
import com.huawei.hiassistant.platform.base.util.SecurityComponentUtils;
import com.huawei.hiassistant.platform.base.util.Utils;
import com.huawei.hiassistant.platform.base.util.VideoContinuousExecutor;
import com.huawei.hiassistant.platform.commonaction.AbstractMessengerActionGroup;
import com.huawei.hiassistant.platform.commonaction.payload.fullscene.GetClientInfo;
import com.huawei.hiassistant.platform.commonaction.payload.fullscene.Infos;
import com.huawei.hiassistant.platform.commonaction.payload.fullscene.MediaContinuous;
import com.huawei.hiassistant.platform.commonaction.payload.fullscene.RedirectText;
import com.huawei.hiassistant.platform.commonaction.payload.fullscene.RemoteNluResult;
import com.huawei.hiassistant.platform.commonaction.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FullSceneActionGroup extends AbstractMessengerActionGroup {
    public static final String TAG = "FullSceneActionGroup";

    /**
     * Which of the two video package names is used depends only on Utils.isTv(); see
     * localDeviceVideoPackage.
     */
    public static final String VIDEO_PACKAGE_NAME = "com.huawei.himovie";

    public static final String VIDEO_TV_PACKAGE_NAME = "com.huawei.himovie.tv";

    /**
     * Exact meta-data API level the video app must declare on a TV; SUPPORT_API_LEVEL is the level
     * required on other devices.
     */
    public static final int SUPPORT_TV_API_LEVEL = 2;

    public static final int SUPPORT_API_LEVEL = 1;

    /**
     * Matched against the execution result in sendDisplayAndTtsText to blank the spoken text of a
     * successful pull.
     */
    public static final int RESULT_OK = 0;

    /**
     * The error codes below end up as the "errorCode" member of the JSON stored under
     * CLIENT_INFO_KEY.
     */
    public static final int ERROR_CODE_FAIL = -1;

    public static final int ERROR_CODE_SUCCESS = 0;

    public static final int ERROR_CODE_NOT_SUPPORT = -3;

    /**
     * Key in sharedDataMap under which every GetClientInfo outcome is stored, whether success or
     * failure.
     */
    public static final String CLIENT_INFO_KEY = "clientInfoKey";

    /**
     * Delay in ms before clear() runs after a messenger reply has been handled.
     */
    public static final int FIVE_HUNDRED_MILLISECOND = 500;

    /**
     * Longest time getClientInfo blocks waiting for the messenger reply, 5.5 seconds.
     */
    public static final int GET_TIME_OUT = 5500;

    public static final String GET_PLAY_INFO_PERMISSION = "com.huawei.himovie.tv.permission.GET_PLAY_INFO";

    /**
     * Intent extra key carrying the NLU result JSON, or null, to text recognition.
     */
    public static final String REMOTE_NLU_RESULT = "remoteNluResult";

    public static final String START_TEXT_RECOGNIZE = "START_TEXT_RECOGNIZE";

    /**
     * The distance is recorded as "1" only for "near"; every other value, including null, records
     * "2".
     */
    public static final int RECORD_DISTANCE_TYPE_NEAR = 1;

    public static final int RECORD_DISTANCE_TYPE_FAR = 2;

    /**
     * Media continuation direction; any type other than these two makes executeVideoContinuous use
     * result code -11.
     */
    public static final int TYPE_PUSH = 0;

    public static final int TYPE_PULL = 1;

    /**
     * Starts at count 1. getClientInfo awaits it and MessengerHandler counts it down whenever it
     * stores a result for a reply, a timeout or a stopped state.
     */
    public CountDownLatch getInfoCountDownLatch = new CountDownLatch(1);

    /**
     * Filled across mediaContinues, reportDevType and executeVideoContinuous, then reported once
     * the continuation finishes.
     */
    public OperationReportConstants.SkillDistributionRecord skillDistributionRecord;

    /**
     * Device list captured once per instance, when the instance is created; reportDevType reads
     * this snapshot rather than a fresh list.
     */
    public String devicesListFormDis;

    {
        skillDistributionRecord = OperationReportUtils.getInstance().getSkillDistributionRecord();
        devicesListFormDis = ModuleInstanceFactory.Ability.disService().getCachedDevicesList();
        // Binding the handler to the main looper means replies are handled on the main thread,
        // independent of the thread blocked in getClientInfo.
        mMessengerHandler = new MessengerHandler(Looper.getMainLooper());
    }

    /**
     * Posting through mMessengerHandler makes the delayed clear(), and its unbind, run on the main
     * thread.
     */
    private void delayClear(long delay) {
        mMessengerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                clear();
            }
        }, delay);
    }

    /**
     * Returns ERROR_CODE_SUCCESS only when the request was actually sent; the data itself arrives
     * later through MessengerHandler. Empty action, null or "{}" params and a failed send all give
     * ERROR_CODE_FAIL.
     */
    private int processMessenger(GetClientInfo remoteInfo) {
        KitLog.info(TAG, "obtain remoteInfo");
        String action = remoteInfo.getAction();
        if (TextUtils.isEmpty(action)) {
            return ERROR_CODE_FAIL;
        }
        JSONObject jsonObject = remoteInfo.getCallParams();
        // An empty JSON object "{}" is treated the same as no params, so nothing is sent.
        if (jsonObject != null
                && !TextUtils.isEmpty(jsonObject.toString())
                && !TextUtils.equals(jsonObject.toString(), "{}")) {
            if (!isSupportVideoApiLevel()) {
                KitLog.info(TAG, "unSupport VideoApi");
                // The not-supported result is stored here; getClientInfo stores an identical
                // object again for the same code.
                JSONObject remoteObj = generateClientInfo(ERROR_CODE_NOT_SUPPORT);
                sharedDataMap.put(CLIENT_INFO_KEY, remoteObj);
                return ERROR_CODE_NOT_SUPPORT;
            }
            Bundle remote = new Bundle();
            remote.putString("callParams", jsonObject.toString());
            remote.putString("callParamsType", "json");
            if (sendMessage(action, remoteInfo.getPackageName(), remote)) {
                return ERROR_CODE_SUCCESS;
            }
        }
        return ERROR_CODE_FAIL;
    }

    /**
     * Builds {"errorCode": code}; if put throws, the empty object is returned instead.
     */
    private JSONObject generateClientInfo(int errorCode) {
        JSONObject clientInfoObj = new JSONObject();
        try {
            clientInfoObj = new JSONObject();
            clientInfoObj.put("errorCode", errorCode);
        } catch (JSONException e) {
            KitLog.info(TAG, "JSONException");
        }
        return clientInfoObj;
    }

    /**
     * Returns a failure object when the URI is empty or invalid, the permission is missing, the
     * query returns null or it throws. Otherwise each cursor row becomes one JSON object keyed by
     * column name, e.g. two rows give {"errorCode":0,"infoArray":[{...},{...}]}. Zero rows still
     * succeed, with an empty infoArray.
     */
    private JSONObject processContentResolver(GetClientInfo remoteInfo) {
        String uriString = remoteInfo.getUri();
        if (TextUtils.isEmpty(uriString)) {
            return generateClientInfo(ERROR_CODE_FAIL);
        }
        Uri uri = Uri.parse(uriString);
        if (!SecurityComponentUtils.isValidUri(uri)) {
            KitLog.warn(TAG, "uri invalid");
            return generateClientInfo(ERROR_CODE_FAIL);
        }
        if (!PermissionUtils.checkPermissions(IAssistantConfig.getInstance()
                .getAppContext(), GET_PLAY_INFO_PERMISSION)) {
            KitLog.warn(TAG, "no get play info permission");
            return generateClientInfo(ERROR_CODE_FAIL);
        }
        // Try-with-resources closes the cursor on every return path; a null cursor is allowed and
        // simply not closed.
        try (Cursor cursor = IAssistantConfig.getInstance().getAppContext().getContentResolver()
                .query(uri, null, null, null, null)) {
            JSONArray array = new JSONArray();
            if (cursor == null) {
                KitLog.error(TAG, "video info is null");
                return generateClientInfo(ERROR_CODE_FAIL);
            }
            while (cursor.moveToNext()) {
                JSONObject infoObj = new JSONObject();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // Only integer columns keep a numeric type. All other column types are read
                    // with getString, and a null value from getString makes org.json drop that key
                    // from the row.
                    if (cursor.getType(i) == Cursor.FIELD_TYPE_INTEGER) {
                        infoObj.put(cursor.getColumnName(i), cursor.getInt(i));
                    } else {
                        infoObj.put(cursor.getColumnName(i), cursor.getString(i));
                    }
                }
                array.put(infoObj);
            }
            JSONObject localIntentObj = new JSONObject();
            localIntentObj.put("errorCode", ERROR_CODE_SUCCESS);
            localIntentObj.put("infoArray", array);
            return localIntentObj;
        } catch (SQLiteException | SecurityException | JSONException e) {
            KitLog.info(TAG, "query datebase fail.");
            return generateClientInfo(ERROR_CODE_FAIL);
        }
    }

    /**
     * Supported only if the installed video app's "whole-scene-play-api-level" meta-data equals
     * the device level exactly. That level is 2 on a TV and 1 elsewhere, so a higher level is also
     * rejected. A missing app, null context or missing meta-data gives false.
     */
    private boolean isSupportVideoApiLevel() {
        boolean isSupport = false;
        if (IAssistantConfig.getInstance().getAppContext() == null) {
            return false;
        }
        try {
            ApplicationInfo applicationInfo = IAssistantConfig.getInstance()
                    .getAppContext()
                    .getPackageManager()
                    .getApplicationInfo(localDeviceVideoPackage(), PackageManager.GET_META_DATA);
            if (applicationInfo.metaData != null) {
                // Bundle.getInt returns 0 for a missing key, which never matches 1 or 2.
                int apiLevel = applicationInfo.metaData.getInt("whole-scene-play-api-level");
                if (apiLevel == localDeviceSupportLevel()) {
                    isSupport = true;
                } else {
                    KitLog.info(TAG, "video api level is " + apiLevel);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            KitLog.error(TAG, "video api level error");
        }
        return isSupport;
    }

    private int localDeviceSupportLevel() {
        return Utils.isTv() ? SUPPORT_TV_API_LEVEL : SUPPORT_API_LEVEL;
    }

    private String localDeviceVideoPackage() {
        return Utils.isTv() ? VIDEO_TV_PACKAGE_NAME : VIDEO_PACKAGE_NAME;
    }

    /**
     * Mutates the caller's session by setting its message name to "postResult". It returns a
     * message with the display directive first and the speak directive second.
     */
    private VoiceKitMessage generateAction(String displayText, String tts, Session session) {
        KitLog.info(TAG, "generateAction");
        session.setMessageName("postResult");
        HeaderPayload display = DirectiveUtil.buildDisplayTextDirective(displayText);
        HeaderPayload speak = DirectiveUtil.buildSpeakDirective(tts);
        List<HeaderPayload> directives = new ArrayList<>();
        directives.add(display);
        directives.add(speak);
        VoiceKitMessage action = new VoiceKitMessage();
        action.setDirectives(directives);
        action.setSession(session);
        return action;
    }

    @Override
    public void clear() {
        // The base cleanup runs before the service is unbound; stop() follows the same order.
        super.clear();
        KitLog.info(TAG, "[clear]");
        unBindService();
    }

    /**
     * 获取clientinfo
     *
     * @param remoteInfo remoteInfo
     * @return int
     */
    @Action(name = "GetClientInfo", nameSpace = "System", operateType = OperateType.OPER_APP)
    public int getClientInfo(GetClientInfo remoteInfo) {
        if (remoteInfo == null) {
            KitLog.error(TAG, "remoteInfo is null");
            return 2;
        }
        String type = remoteInfo.getType();
        KitLog.info(TAG, "fullScene GetClientInfo, type is " + type);
        if (TextUtils.equals(type, "messenger")) {
            int resultCode = processMessenger(remoteInfo);
            KitLog.info(TAG, "resultCode:" + resultCode);
            // On ERROR_CODE_NOT_SUPPORT, processMessenger has already stored an equal object, so
            // this put only repeats it.
            if (resultCode == ERROR_CODE_FAIL || resultCode == ERROR_CODE_NOT_SUPPORT) {
                JSONObject clientInfoObj = generateClientInfo(resultCode);
                sharedDataMap.put(CLIENT_INFO_KEY, clientInfoObj);
            } else {
                try {
                    // The timeout result is ignored. If 5500 ms pass without a reply, this method
                    // stores nothing and returns. Because replies are handled on the main looper,
                    // a call on the main thread cannot see the reply until this wait ends.
                    getInfoCountDownLatch.await(GET_TIME_OUT, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    KitLog.error(TAG, "GetClientInfo timer interrupted");
                }
            }
        } else if (TextUtils.equals(type, "contentResolver")) {
            JSONObject infoObj = processContentResolver(remoteInfo);
            sharedDataMap.put(CLIENT_INFO_KEY, infoObj);
        } else {
            KitLog.error(TAG, "error clientinfo type");
        }
        return 2;
    }

    /**
     * 获取周围设备的devicelist
     *
     * @param infos infos
     * @return int
     */
    @Action(name = "GetDevicesInfo", nameSpace = "FullScene")
    public int getDeviceInfo(Infos infos) {
        KitLog.info(TAG, "GetDevicesInfo");
        JsonArray deviceInfos = infos.getInfos();
        if (deviceInfos == null || deviceInfos.size() == 0) {
            KitLog.error(TAG, "infos error");
            return 2;
        }
        Context context = IAssistantConfig.getInstance().getAppContext();
        JsonObject cloudHuaweiAtAndUidObj = new JsonObject();
        // When logged in, the account object comes from a synchronous request; otherwise both
        // fields are sent as empty strings.
        if (HmsProxyFactory.getHmsDelegateProxy().getLoginStatus(context)) {
            cloudHuaweiAtAndUidObj = HmsProxyFactory.getHmsDelegateProxy().requestAccessInfoSynchronize(context);
        } else {
            KitLog.info(TAG, "GetDevicesInfo::getLoginStatus false, huaweiAT and uid update null");
            cloudHuaweiAtAndUidObj.addProperty("huaweiAT", "");
            cloudHuaweiAtAndUidObj.addProperty("uid", "");
        }
        String nearDevicesStr = ModuleInstanceFactory.Ability.disService().getDisDevicesList();
        // nearDevices is added only when the DIS list is valid JSON. If that JSON has no
        // "deviceList", Gson stores the property as JsonNull.
        if (GsonUtils.isJsonValid(nearDevicesStr)) {
            JsonObject nearDevicesObj = new JsonParser().parse(nearDevicesStr).getAsJsonObject();
            cloudHuaweiAtAndUidObj.add("nearDevices", nearDevicesObj.get("deviceList"));
        }
        intentionExecutorCallBack.onCommanderProcess(
                IntentionExecutorInterface.CommanderCode.UPDATE_VOICE_CONTEXT,
                CommonUtil.buildVoiceContext("FullScene", "DeviceInfoUpload", cloudHuaweiAtAndUidObj));
        KitLog.debug(TAG, "GetDevicesInfo end");
        return 1;
    }

    /**
     * 执行端接续
     *
     * @param mediaContinuous mediaContinuous
     * @return int
     */
    @Action(name = "MediaContinuous", nameSpace = "FullScene")
    public int mediaContinues(MediaContinuous mediaContinuous) {
        KitLog.info(TAG, "fullScene MediaContinuous");
        final long startTime = System.currentTimeMillis();
        if (mediaContinuous == null) {
            KitLog.error(TAG, "mediaContinuous is null");
            return 2;
        }
        CommandData commandData = mediaContinuous.getCommandData();
        if (commandData == null) {
            KitLog.error(TAG, "no CommandData keys");
            return 2;
        }
        String commandJson = "";
        try {
            // If serialization throws, commandJson stays empty and the check below rejects the
            // command.
            commandJson = GsonUtils.toJson(commandData);
        } catch (JsonSyntaxException e) {
            KitLog.error(TAG, "From MediaContinuous Action type is wrong");
        }
        if (commandData.getCmdData() == null || TextUtils.isEmpty(commandJson)) {
            KitLog.error(TAG, "CommandData is empty");
            return 2;
        }

        int type = mediaContinuous.getType();
        // First pass, with isCallback false: a response whose resultCode is "0" is shown now,
        // before the continuation has run.
        sendDisplayAndTtsText(ERROR_CODE_SUCCESS, mediaContinuous.getResponses(),
                commandData.getCmdData().getSession(),
                false, type);
        reportDevType(commandData, type);

        // Effectively-final copy so the lambda below can capture it.
        final String implementJson = commandJson;
        // Example: "near" gives "1"; "far", null or any other text gives "2".
        String distanceType =
                TextUtils.equals(commandData.getDistanceType(), "near")
                ? String.valueOf(RECORD_DISTANCE_TYPE_NEAR) : String.valueOf(RECORD_DISTANCE_TYPE_FAR);
        skillDistributionRecord.setDistance(distanceType);
        skillDistributionRecord.setType(String.valueOf(type));
        IassistantThreadPool.getInstance().execute(() -> executeVideoContinuous(mediaContinuous,
                commandData, implementJson, type, startTime));
        return 3;
    }

    /**
     * Runs on a pool thread. Its second sendDisplayAndTtsText call passes isCallback true, so a
     * success shows nothing more; only failure responses are shown here. The delay is measured
     * from startTime in mediaContinues; e.g. a start of 1000 and an end of 3500 records "2500".
     */
    private void executeVideoContinuous(MediaContinuous mediaContinuous,
                                        CommandData commandData,
                                        String commandJson,
                                        int type,
                                        long startTime) {
        VideoContinuousExecutor continuousExecutor = new VideoContinuousExecutor();
        int resultCode;
        if (type == TYPE_PUSH) {
            resultCode = continuousExecutor.pushRemoteVideo(commandJson);
        } else if (type == TYPE_PULL) {
            resultCode = continuousExecutor.pullRemoteVideo(commandJson);
        } else {
            KitLog.error(TAG, "MediaContinuous type is wrong");
            resultCode = -11;
        }
        KitLog.info(TAG, "mediaContinues sync end resultCode -> " + resultCode);

        sendDisplayAndTtsText(resultCode, mediaContinuous.getResponses(),
                commandData.getCmdData().getSession(), true, type);
        long delay = System.currentTimeMillis() - startTime;
        skillDistributionRecord.setDelay(String.valueOf(delay));
        skillDistributionRecord.setResult(Integer.toString(resultCode));
        OperationReportUtils.getInstance().reportSkillDistributionRecord();
    }

    /**
     * For a push, the local DIS device list is the source and the command's devType is the
     * destination. A pull reverses the two. Any other type leaves both fields unchanged.
     */
    private void reportDevType(CommandData commandData, int type) {
        String disList = OperationReportUtils.parseDevicesListToReport(devicesListFormDis);
        if (type == TYPE_PUSH) {
            skillDistributionRecord.setFromDevType(disList);
            skillDistributionRecord.setDestDevType(commandData.getDevType());
        } else if (type == TYPE_PULL) {
            skillDistributionRecord.setFromDevType(commandData.getDevType());
            skillDistributionRecord.setDestDevType(disList);
        } else {
            KitLog.info(TAG, "Report MediaContinuous type is wrong");
        }
    }

    /**
     * Uses only the first non-null response whose resultCode string equals resultCode; if none
     * matches, nothing is sent. Example: resultCode 0, type 1 (pull), isCallback false sends the
     * display text with empty TTS. The same code with isCallback true sends nothing.
     */
    private void sendDisplayAndTtsText(int resultCode, List<Response> responseList, Session session,
                                       boolean isCallback, int type) {
        KitLog.info(TAG, "sendDisplayAndTtsText");
        if (responseList == null) {
            KitLog.error(TAG, "response is null");
            return;
        }
        for (Response response : responseList) {
            if (response == null) {
                KitLog.info(TAG, "response is null");
                continue;
            }
            if (!TextUtils.equals(response.getResultCode(), String.valueOf(resultCode))) {
                continue;
            }
            if (resultCode == ERROR_CODE_SUCCESS && isCallback) {
                KitLog.info(TAG, "ignore success display and tts text");
                break;
            } else {
                KitLog.debug(TAG, "response is {}", GsonUtils.toJson(response));
                String displayText = response.getCommandUserInteractionDisplayText() != null
                        ? response.getCommandUserInteractionDisplayText().getText() : "";
                // Speech is suppressed only for a successful pull; a missing speak object also
                // gives empty TTS.
                String tts = response.getCommandUserInteractionSpeak() != null
                        && (resultCode != RESULT_OK || type != TYPE_PULL)
                        ? response.getCommandUserInteractionSpeak().getText() : "";
                VoiceKitMessage action = generateAction(displayText, tts, session);
                intentionExecutorCallBack.onCommanderProcess(
                        IntentionExecutorInterface.CommanderCode.SEND_INSERT_RESULT, action);
                break;
            }
        }
    }

    /**
     * redirectText
     * <br>
     * function:重定向文本
     *
     * @param redirectText redirectText
     * @return int
     */
    @Action(name = "RedirectText", nameSpace = "FullScene")
    public int redirectText(RedirectText redirectText) {
        KitLog.info(TAG, "fullScene redirectText");
        int isDis = redirectText.getIsDis();
        String asrText = redirectText.getAsrText();
        if (isDis == 1) {
            sendInitEngine();
            Intent intent = new Intent();
            intent.putExtra("text", asrText);
            sendTextRecognizeMessage(START_TEXT_RECOGNIZE, intent);
        }
        return 2;
    }

    /**
     * remoteNluResult
     * <br>
     * function: 云端NLU结果
     *
     * @param remoteNluResult remoteNluResult
     * @return int
     */
    @Action(name = "RemoteNluResult", nameSpace = "TextRecognizer")
    public int remoteNluResult(RemoteNluResult remoteNluResult) {
        KitLog.info(TAG, "textRecognizer remoteNluResult");
        String nluResultJson = null;
        if (remoteNluResult != null && remoteNluResult.getNluResult() != null) {
            nluResultJson = remoteNluResult.getNluResult().toString();
        }
        sendInitEngine();
        Intent intent = new Intent();
        intent.putExtra(REMOTE_NLU_RESULT, nluResultJson);
        sendTextRecognizeMessage(START_TEXT_RECOGNIZE, intent);
        return 2;
    }

    @Override
    public void stop() {
        // Unbinding after stop means a later reply finds isStopped set and is turned into a
        // failure result.
        super.stop();
        KitLog.info(TAG, "[stop]");
        unBindService();
    }

    public interface Callback {
        /**
         * 回调
         */
        void onResult();

    }

    /**
     * Each branch that stores a CLIENT_INFO_KEY result also counts down getInfoCountDownLatch,
     * releasing the thread waiting in getClientInfo; the default branch does neither.
     */
    class MessengerHandler extends Handler {
        public MessengerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Once stopped, any message, whatever its what value, stores a failure and releases
            // the waiter.
            if (isStopped) {
                KitLog.info(TAG, "handleMessage action isStopped");
                JSONObject clientInfoObj = generateClientInfo(ERROR_CODE_FAIL);
                sharedDataMap.put(CLIENT_INFO_KEY, clientInfoObj);
                getInfoCountDownLatch.countDown();
                return;
            }
            switch (msg.what) {
                // messenger reply
                case 272:
                    KitLog.info(TAG, "get messenger reply");
                    Bundle bundle = msg.getData();
                    if (bundle == null) {
                        KitLog.error(TAG, "bundle is null");
                        JSONObject clientInfoObj = generateClientInfo(ERROR_CODE_FAIL);
                        sharedDataMap.put(CLIENT_INFO_KEY, clientInfoObj);
                        getInfoCountDownLatch.countDown();
                        return;
                    }
                    // A missing "serviceReply" yields "", which the JSONObject constructor
                    // rejects, so a failure is stored.
                    String infos = bundle.getString("serviceReply", "");
                    try {
                        // Example: a serviceReply of {"a":1} is stored as
                        // {"errorCode":0,"infos":{"a":1}}.
                        JSONObject infosJson = new JSONObject(infos);
                        JSONObject remoteJsonObj = new JSONObject();
                        remoteJsonObj.put("errorCode", ERROR_CODE_SUCCESS);
                        remoteJsonObj.put("infos", infosJson);
                        sharedDataMap.put(CLIENT_INFO_KEY, remoteJsonObj);
                        getInfoCountDownLatch.countDown();
                    } catch (JSONException e) {
                        KitLog.error(TAG, "JSONException");
                        sharedDataMap.put(CLIENT_INFO_KEY, generateClientInfo(ERROR_CODE_FAIL));
                        getInfoCountDownLatch.countDown();
                    }
                    // A delayed clear is scheduled only after a reply bundle is handled, whether
                    // it parsed or not; the null-bundle and timeout paths schedule none.
                    delayClear(FIVE_HUNDRED_MILLISECOND);
                    break;
                // messenger time out
                case 273:
                    KitLog.info(TAG, "get messenger time out");
                    JSONObject clientInfoObj = generateClientInfo(ERROR_CODE_FAIL);
                    sharedDataMap.put(CLIENT_INFO_KEY, clientInfoObj);
                    getInfoCountDownLatch.countDown();
                    break;
                default:
                    break;
            }
        }
    }
}
