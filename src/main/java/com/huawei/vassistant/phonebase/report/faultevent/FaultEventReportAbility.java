/*
 * Sends fault events through a HiEventReporter held by one shared instance. The reporter exists
 * only when the EMUI SDK check at construction passes; otherwise every report logs an error and
 * sends nothing. The card helpers pack their arguments into a JSONObject and the intent helper
 * into a map, and all of them pass through the two report overloads, which fall back to sending
 * the bare fault id when there is no content. The intent and command fields are shared state read
 * by reportIntentError, so they must be set before it is called.
 */
package com.huawei.vassistant.phonebase.report.faultevent;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.RomVersionUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 故障事件上报能力
 *
 * 
 */
public class FaultEventReportAbility {
    public HiEventReporter reporter = null;
    public String intent = "";
    public String command = "";

    /**
     * Private so instances come only from SingletonHolder; the reporter is chosen once here.
     */
    private FaultEventReportAbility() {
        initReporter();
    }

    public static FaultEventReportAbility getInstance() {
        return SingletonHolder.getInstance();
    }

    public final void initReporter() {
        // On older SDKs reporter stays null, and both report overloads check for that before each
        // use.
        if (RomVersionUtil.isEmuiSdkAtLeast25()) {
            reporter = new HiEventReporter();
        }
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setIntent(String intentName) {
        this.intent = intentName;
    }

    /**
     * HiView上报故障事件能力， 以映射的方式, 用于大部分故障
     *
     * @param faultId 故障码
     * @param contentMap 上报内容
     */
    public void report(int faultId, Map<String, ?> contentMap) {
        if (reporter == null) {
            VaLog.error("FaultEventReportAbility", "empty reporter");
            return;
        }
        // A null or empty map still sends an event that carries only the fault id.
        if (contentMap == null || contentMap.isEmpty()) {
            reporter.reportId(faultId);
            return;
        }
        reporter.reportMap(faultId, contentMap);
    }

    /**
     * HiView上报故障事件能力， 以json的方式, 用于部分需要扩展字段的故障
     *
     * @param faultId 故障码
     * @param jsonObject 上报内容
     */
    public void report(int faultId, JSONObject jsonObject) {
        if (reporter == null) {
            VaLog.error("FaultEventReportAbility", "empty reporter");
            return;
        }
        if (jsonObject == null) {
            reporter.reportId(faultId);
            return;
        }
        reporter.reportJson(faultId, jsonObject);
    }

    /**
     * 上报卡片下载错误
     *
     * @param versionCode 服务器地址
     * @param pkgName 卡片ID
     * @param errorCode sdk错误码
     * @param errorMsg sdk错误信息
     */
    public void reportJsCardDownloadError(String versionCode, String pkgName,
                                          int errorCode, String errorMsg) {
        JSONObject eventObj = new JSONObject();
        try {
            // The versionCode argument lands under serverUrl and pkgName under cardId.
            eventObj.put("serverUrl", versionCode);
            eventObj.put("cardId", pkgName);
            eventObj.put("errorCode", errorCode);
            eventObj.put("description", errorMsg);
        } catch (JSONException jsonException) {
            VaLog.error("FaultEventReportAbility", "reportJsCardDownloadError JSONException");
        }
        report(941001002, eventObj);
    }

    /**
     * 上报卡片渲染错误
     *
     * @param domain JS引擎版本
     * @param errorCode sdk错误码
     * @param errorMsg sdk错误信息
     */
    public void reportJsCardRenderError(String domain, int errorCode, String errorMsg) {
        JSONObject eventObj = new JSONObject();
        try {
            eventObj.put("jsEngineVersion", domain);
            eventObj.put("errorCode", errorCode);
            eventObj.put("description", errorMsg);
        } catch (JSONException jsonException) {
            VaLog.error("FaultEventReportAbility", "reportJsCardRenderError JSONException");
        }
        report(941001003, eventObj);
    }

    /**
     * 上报Intent错误
     *
     * @param pkgName 包名
     * @param versionCode 第三方错误码
     * @param errorMsg 第三方错误描述
     */
    public void reportIntentError(String pkgName, String versionCode, String errorMsg) {
        Map<String, Object> eventContent = buildBaseContent(pkgName, versionCode);
        eventContent.put("intent", intent);
        eventContent.put("command", command);
        eventContent.put("thirdDescription", errorMsg);
        report(941001008, eventContent);
    }

    /**
     * 构造上报内容基底
     *
     * @param pkgName 包名
     * @param versionCode 第三方错误码
     * @return 基底
     */
    public final Map<String, Object> buildBaseContent(String pkgName, String versionCode) {
        // ConcurrentHashMap rejects null values, so pkgName, versionCode and the values
        // reportIntentError adds (intent, command, errorMsg) must be non-null or put throws
        // NullPointerException.
        Map<String, Object> contentMap = new ConcurrentHashMap<>();

        // sceneType is 1 when drive mode is off and 0 when it is on.
        int deviceType = !IaUtils.isDriveModeOn() ? 1 : 0;
        contentMap.put("sceneType", deviceType);
        contentMap.put("packageName", pkgName);
        // The stored versionCode is the installed app's version looked up by package name; the
        // versionCode argument goes to thirdErrorCode instead.
        long longVersionCode = PackageUtil.getAppLongVersionCode(AppConfig.getAppContext(), pkgName);
        contentMap.put("versionCode", longVersionCode);
        contentMap.put("thirdErrorCode", versionCode);
        return contentMap;
    }

    /**
     * The holder class is initialized on the first getInstance call, so the instance is created
     * lazily, and class initialization runs the constructor only once.
     */
    private static class SingletonHolder {
        public static final FaultEventReportAbility INSTANCE = new FaultEventReportAbility();

        public SingletonHolder() {
        }

        public static FaultEventReportAbility getInstance() {
            return INSTANCE;
        }
    }
}
