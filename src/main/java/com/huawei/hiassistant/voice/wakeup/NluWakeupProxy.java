/*
 * Sends recognised text to a PermanentNlu service and reports back when the analysis contains an
 * intention. initNluEngine creates and connects the service, marks itself ready and tells the
 * listener at once with TYPE_NLU. analyzeAssistant wraps the text in a request from
 * buildNluRequest (session, device and user details, fresh ids, timestamp) and injects modal
 * parameters. It takes the service's returned result and passes it to onNluResult only when
 * hasIntentions finds a non-empty body.intentions array. destroy resets the ready flag and tears
 * down the service if one exists.
 */
package com.huawei.hiassistant.voice.wakeup;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.huawei.hiai.nlu.service.PermanentNlu;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.hiaiplugin.nlu.HiaiNluAbilityInterface;
import com.huawei.hiassistant.platform.base.util.CountryUtil;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.OperationReportUtils;
import com.huawei.hiassistant.platform.base.util.PackageUtil;
import com.huawei.hiassistant.platform.base.util.UuidUtils;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.local.nlu.HiaiNluModalParamsHelper;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.local.nlu.NluRecognizeParam;
import com.huawei.hiassistant.voice.common.VoiceKitContext;
import com.huawei.hiassistant.voice.common.util.CommonDataUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过hiai能力实现的nlu唤醒代理类
 */
public class NluWakeupProxy implements HiaiNluAbilityInterface {
    private static final String TAG = "HiaiNluFreeWakeUpAbilityProxy";

    public PermanentNlu nluService;

    public volatile boolean nluReady = false;

    /**
     * Set true as soon as connectService returns and false again by destroy.
     */
    public volatile boolean engineFinished = false;

    public FreeWakeupProxy.WakeupListener wakeupListener;

    public NluWakeupProxy(FreeWakeupProxy.WakeupListener wakeupListener) {
        this.wakeupListener = wakeupListener;
    }

    // 判断该解析结果是否有意图，如果无意图返回false，否则返回true
    private boolean hasIntentions(String result) {
        // Any parse failure, such as malformed JSON, no body object or no intentions array, lands
        // in the catch and yields false, so such results are never forwarded.
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject body = jsonObject.getJSONObject("body");
            JSONArray intentions = body.getJSONArray("intentions");
            // getJSONArray throws rather than returning null, so only a non-empty intentions array
            // counts as an intention.
            if (intentions != null && intentions.length() > 0) {
                return true;
            }
        } catch (JSONException e) {
            KitLog.error(TAG, "handle nlu result error");
        }
        return false;
    }

    @Override
    public void analyzeAssistant(String param) {
        KitLog.info(TAG, "analyzeAssistant start");
        // Without a prior initNluEngine there is no service, so the text is dropped before any
        // request is built.
        if (nluService == null) {
            KitLog.error(TAG, "PermanentNlu is null");
            return;
        }
        if (TextUtils.isEmpty(param)) {
            KitLog.info(TAG, "analyzeAssistant param is empty");
        } else {
            KitLog.info(TAG, "analyzeAssistant param.length" + param.length());
        }
        KitLog.debug(TAG, "analyzeAssistant param={}", param);

        // 根据 param 构造请求json
        String nluResult = "";
        // nluResult is always empty here, so every request carries an empty NLU result field.
        String params = buildNluRequest(param, nluResult);
        // The service returns its result directly, so the analysis and any listener callback
        // complete before analyzeAssistant returns.
        String result = nluService.analyzeAssistant(HiaiNluModalParamsHelper.injectModalParams(params));

        // Reported for every request that reaches the service, whether or not an intention is
        // found.
        OperationReportUtils.getInstance().reportDataUpstream("1", "text");
        KitLog.debug(TAG, "analyzeAssistant result={}", result);

        if (hasIntentions(result)) {
            KitLog.debug(TAG, "nlu analyzeAssistant last result={}", result);
            wakeupListener.onNluResult(result);
        }
    }

    @Override
    public void destroy() {
        KitLog.info(TAG, "destroy");
        // Reset before the null check, so the engine reads as not ready even when no service was
        // ever created.
        engineFinished = false;
        if (nluService == null) {
            KitLog.error(TAG, "PermanentNlu is null");
            return;
        }
        nluService.destroy();
    }

    @Override
    public void importUserData(String data) {
        // do nothing
    }

    @Override
    public void initNluEngine() {
        KitLog.info(TAG, "initEngine");
        // A new service is created on each call, and the listener is notified on this same thread
        // right after connectService.
        nluService = PermanentNlu.createNLuService(IAssistantConfig.getInstance().getAppContext());
        nluService.connectService();
        engineFinished = true;
        wakeupListener.onInit(FreeWakeupProxy.WakeupListener.TYPE_NLU);
    }

    @Override
    public boolean isInitEngineFinished() {
        return engineFinished;
    }

    /**
     * 根据 param 构造NLU接口请求
     *
     * @param param 待解析的文本
     * @param nluResult NLU 的结果
     * @return 请求NLU的json字符串
     */
    private String buildNluRequest(String param, String nluResult) {
        Context appContext = IAssistantConfig.getInstance().getAppContext();
        String packageName = appContext.getPackageName();
        // Each request gets a fresh session plus new message and request UUIDs, so no ids are
        // shared between calls.
        Session session = CommonDataUtil.buildSession();
        session.setMessageName("startRecognize").setReceiver("NLU").setSender(packageName);
        String messageId = UuidUtils.getUuid();
        String requestId = UuidUtils.getUuid();
        // The language code is fixed to Chinese regardless of the device locale.
        String languageCode = "zh";
        String requestType = "NLU";
        String timeZone = CountryUtil.getTimeZone();

        NluRecognizeParam recognizeParam = new NluRecognizeParam();
        recognizeParam.setSession(session);
        NluRecognizeParam.NluRecognizeBody nluBody = new NluRecognizeParam.NluRecognizeBody();
        NluRecognizeParam.DeviceInfo deviceInfo = new NluRecognizeParam.DeviceInfo();
        NluRecognizeParam.UserInfo userInfo = new NluRecognizeParam.UserInfo();
        // Falls back to an empty uid when VoiceKitContext holds no deviceId3rd value.
        String uid = VoiceKitContext.getInstance().get("deviceId3rd", String.class).orElse("");
        deviceInfo.setSysVersion(PackageUtil.getAppVersionByCache(appContext))
                .setDevF(DeviceUtil.getDevF(appContext))
                .setDeviceType(DeviceUtil.getDeviceName())
                .setDeviceBrand(DeviceUtil.getDeviceBrand());
        userInfo.setHomeCountry(CountryUtil.getDeviceLocate())
                .setUid(uid)
                .setPackageName(packageName)
                .setOwnerId("")
                .setRoamingCountry(CountryUtil.getRoamingCountryCode());
        nluBody.setDeviceInfo(deviceInfo)
                .setUserInfo(userInfo)
                .setText(param)
                .setTimestamp(currentTimestamp())
                .setTimeZone(timeZone)
                .setLanguageCode(languageCode)
                .setMessageId(messageId)
                .setRequestId(requestId)
                .setRequestType(requestType)
                .setNluResult(nluResult);
        recognizeParam.setBody(nluBody);

        // Serialised with Gson; analyzeAssistant then passes this string through injectModalParams
        // before sending it.
        Gson gson = new Gson();
        String params = gson.toJson(recognizeParam);
        KitLog.debug(TAG, "nlu params is : {}", params);
        return params;
    }

    /**
     * 获取当前时间戳
     *
     * @return 当前时间戳, 格式为 yyyy-MM-dd HH:mm:ss
     */
    public static String currentTimestamp() {
        long time = System.currentTimeMillis();
        // A new formatter per call keeps this static method free of shared SimpleDateFormat state,
        // which is not thread-safe. It uses the default time zone and locale and yields 19
        // characters: a four-digit year, then two digits each for month, day, hour, minute and
        // second.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(new Date(time));
    }
}
