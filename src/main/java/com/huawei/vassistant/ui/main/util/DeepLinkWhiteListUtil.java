/*
 * Decides whether a calling package may open deep links. System apps pass directly, and other
 * packages are checked against a whitelist. That list comes from the shared-preferences cache or,
 * when the cache is empty, from the "deeplink/whitelist.json" config via CmdConfigParser. Every
 * load also sends a cross-component request for a fresh list when privacy consent is given. The
 * reply is written to the cache only if its entries differ from the loaded copy, so a refresh
 * affects later lookups rather than the check that triggered it.
 */
package com.huawei.vassistant.ui.main.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.security.SignatureUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.platform.ui.common.util.CmdConfigParser;
import com.huawei.vassistant.ui.main.bean.DeepLinkWhiteApp;

import java.util.Map;
import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deeplink白名单工具类
 */
public class DeepLinkWhiteListUtil {
    private static final String TAG = "DeepLinkWhiteListUtil";

    private static final String DEEPLINK_WHITE_LIST = "DeeplinkWhiteList";

    private static final String DEEPLINK_WHITE_LIST_JSON_FILE_NAME = "deeplink/whitelist.json";

    /**
     * Resolves the calling package from the activity's referrer and applies the package check to
     * it.
     */
    public static boolean isWhiteListed(Activity activity) {
        String referrer = SignatureUtils.getReferrer(activity);
        return isPackageInWhiteList(referrer);
    }

    public static DeepLinkWhiteApp getDeepLinkWhiteList() {
        // A cached string takes precedence; the config file is only a fallback when nothing has
        // been stored yet.
        String jsonString = AppManager.BaseStorage.appSharePrefsKv.getString(DEEPLINK_WHITE_LIST);
        if (TextUtils.isEmpty(jsonString)) {
            JSONObject json = CmdConfigParser.getJson(DEEPLINK_WHITE_LIST_JSON_FILE_NAME, new Bundle());
            if (json == null) {
                VaLog.logIfEnabled(TAG, "json is null");
                return null;
            }
            jsonString = json.toString();
        }
        DeepLinkWhiteApp whiteApp = GsonUtils.fromJsonString(jsonString, DeepLinkWhiteApp.class);
        VaLog.logIfEnabled(TAG, "getDeepLinkWhiteList: {}", jsonString);
        // The refresh runs after parsing so the reply can be compared with what was just loaded.
        // whiteApp may be null if parsing failed, which isWhiteListChanged treats as an invalid
        // local list.
        fetchWhiteListFromVoiceKit(whiteApp);
        return whiteApp;
    }

    public static Intent buildDeepLinkWhiteListIntent() {
        Intent intent = new Intent();
        // The three routing extras name the request, its sender and its receiver; the request body
        // from buildWhiteListRequestJson goes under "OperationMsg".
        intent.putExtra("messageName", "getDeeplinkWhiteList");
        intent.putExtra("sender", "hiVoiceApp");
        intent.putExtra("receiver", "HIADMIN");
        String message = buildWhiteListRequestJson().toString();
        VaLog.logIfEnabled(TAG, message);
        intent.putExtra("OperationMsg", message);
        return intent;
    }

    public static boolean isPackageInWhiteList(String pkgName) {
        if (PackageUtil.isSystemApp(AppConfig.getAppContext(), pkgName)) {
            return true;
        }
        DeepLinkWhiteApp whiteList = getDeepLinkWhiteList();
        if (whiteList == null || whiteList.getOperationResult() == null) {
            VaLog.logIfEnabled(TAG, "not get deeplink list");
            return false;
        }
        // Maps package name to signature; if two entries share a package, the later one overwrites
        // the earlier.
        Map<String, String> trustMap = new ArrayMap<>();
        for (DeepLinkWhiteApp.SignatureBean bean : whiteList.getOperationResult()) {
            trustMap.put(bean.getPackageName(), bean.getSignature());
        }
        return SignatureUtils.isPkgAndSignatureInTrustList(pkgName, trustMap);
    }

    public static void fetchWhiteListFromVoiceKit(DeepLinkWhiteApp whiteApp) {
        // 当前区域没有同意隐私，直接退出
        if (!PrivacyHelper.isCurrentRegionPrivacyAgreed()){
            VaLog.logWarning(TAG, "Privacy is not agreed");
            return;
        }
        AppManager.SDK.postCrossComponent(buildDeepLinkWhiteListIntent(), (callbackInfo) -> {
            if (callbackInfo == null) {
                VaLog.logError(TAG, "getListFromVoiceKit voicekitCallbackInfo is null");
                return;
            }
            // A missing content bundle yields an empty string, which makes parsing throw
            // JSONException and end with only a log.
            String response = Optional.ofNullable(callbackInfo.getContent())
                    .map(value -> value.getString("operationResponse")).orElse("");
            VaLog.logIfEnabled(TAG, "operationResponse:{}", response);
            parseWhiteListResponse(response, whiteApp);
        });
    }

    public static void parseWhiteListResponse(String response, DeepLinkWhiteApp whiteApp) {
        try {
            // Expects a top-level object whose "code" is "200" and whose "data" string itself
            // holds JSON with an "operationResponse" string containing the whitelist. Any missing
            // key throws JSONException, which is caught below.
            JSONObject resultObj = new JSONObject(response);
            if (resultObj.has("errorMsg")) {
                VaLog.logIfEnabled(TAG, "get error {}", resultObj.getString("errorMsg"));
                return;
            }
            String code = resultObj.getString("code");
            if (!TextUtils.equals("200", code)) {
                VaLog.logError(TAG, "http code is" + code);
                return;
            }
            String dataStr = resultObj.getString("data");
            JSONObject dataObj = new JSONObject(dataStr);
            String responseInfo = dataObj.getString("operationResponse");
            DeepLinkWhiteApp voiceKitApp = GsonUtils.fromJsonString(responseInfo, DeepLinkWhiteApp.class);
            if (isWhiteListChanged(voiceKitApp, whiteApp)) {
                VaLog.logInfoOrError(TAG, "update deepLinkWhiteList");
                // The raw whitelist string is stored, not the parsed object, so
                // getDeepLinkWhiteList can parse it again on its next call.
                AppManager.BaseStorage.appSharePrefsKv.set(DEEPLINK_WHITE_LIST, responseInfo);
            }
        } catch (JSONException exception) {
            VaLog.logError(TAG, "operation response parse error, JSONException");
        }
    }

    public static boolean isWhiteListChanged(DeepLinkWhiteApp voiceKitWhiteList, DeepLinkWhiteApp appWhiteList) {
        // 当前voiceKit的白名单不合法
        if (voiceKitWhiteList == null || !voiceKitWhiteList.isValid()) {
            return false;
        }
        // 本地白名单不合法
        if (appWhiteList == null || !appWhiteList.isValid()) {
            return true;
        }

        // 存在新增或删除
        return !voiceKitWhiteList.getOperationResult().containsAll(appWhiteList.getOperationResult())
                || !appWhiteList.getOperationResult().containsAll(voiceKitWhiteList.getOperationResult());
    }

    public static JsonObject buildWhiteListRequestJson() {
        // Builds operationInfo holding events, a one-element array whose element has a header
        // naming getDeeplinkWhiteList in namespace operation and an empty payload.
        JsonObject name = new JsonObject();
        name.addProperty("name", "getDeeplinkWhiteList");
        name.addProperty("namespace", "operation");
        JsonObject payload = new JsonObject();
        JsonObject headerPayload = new JsonObject();
        headerPayload.add("header", name);
        headerPayload.add("payload", payload);
        JsonArray eventArray = new JsonArray();
        eventArray.add(headerPayload);

        JsonObject eventsJson = new JsonObject();
        eventsJson.add("events", eventArray);

        JsonObject operationInfoJson = new JsonObject();
        operationInfoJson.add("operationInfo", eventsJson);

        return operationInfoJson;
    }
}
