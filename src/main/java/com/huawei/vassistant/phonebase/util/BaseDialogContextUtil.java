/*
 * Builds the client context sent with a voice recognition request: a RecognizeContext whose
 * entries are keyed by header name and namespace, most of them properties under
 * System/ClientContext. getRecognizeContextPara drives the path. It parses any client_context
 * extra from a copy of the intent, passes the context through generateClientContext, a chain of
 * generate steps and finally generateContext, then writes the JSON back to that extra. The steps
 * shown add their data through addContextProperty, which adds one key to a payload, or
 * addContextObject, which replaces a payload's whole object. Several steps read MemoryCache values
 * shared with other code, and some clear state once read (the alarm ring flag, the coordination
 * wakeup flag), so a second call can give a different result.
 */
package com.huawei.vassistant.phonebase.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.RecognizeContext;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceContext;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.vassistant.base.bean.AppInfo;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.DeviceUtil;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.LocationUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.R;
import com.huawei.vassistant.phonebase.bluetooth.HeadsetScoController;
import com.huawei.vassistant.phonebase.realmachinetest.RealMachineTestUtil;
import com.huawei.vassistant.phonebase.storage.VoiceDialog;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.ziri.util.ProfileAddress;

import java.util.Optional;

public class BaseDialogContextUtil {
    public static final String LOG_TAG = "BaseDialogContextUtil";

    /**
     * Wraps one header (name, namespace) and its JSON payload in a fresh VoiceContext with a
     * single entry and returns it serialized through GsonUtils; nothing is merged with other
     * contexts.
     */
    public static String buildVoiceContextJson(String namespace, String name, JsonObject jsonObject) {
        VaLog.logInfoOrError(LOG_TAG, "buildVoiceContext called");
        Header header = new Header(name, namespace);
        Payload payload = new Payload();
        payload.setJsonObject(jsonObject);
        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setHeader(header);
        headerPayload.setPayload(payload);
        VoiceContext voiceContext = new VoiceContext();
        voiceContext.getVoiceContexts().add(headerPayload);
        return GsonUtils.toJson(voiceContext);
    }

    public static RecognizeContext generatePcModeContext(RecognizeContext context) {
        // Only in PC cast mode is the skill id appended, as a one-element skillIds array under
        // Preferences/Skill; otherwise the context is returned as given.
        if (PropertyUtil.isPcCastMode()) {
            JsonArray jsonArray = new JsonArray();
            jsonArray.add("huawei.pcmode");
            context = addContextProperty(context, "Preferences", "Skill", "skillIds", jsonArray);
        }
        return context;
    }

    /**
     * Uses the top activity's package, leaving out the assistant's own, so the context reports the
     * app the user was in; when none is found the input context is returned unchanged and only the
     * elapsed milliseconds are logged.
     */
    public static RecognizeContext generateForegroundAppInfo(RecognizeContext recognizeContext) {
        long beginTime = System.currentTimeMillis();
        String topPkgName = DmVaUtils.getTopActivityPackageNameExcludeHiVoice();
        RecognizeContext result = recognizeContext;
        if (!TextUtils.isEmpty(topPkgName)) {
            result = addPackagePropertyContext(recognizeContext, "foregroundApp", topPkgName);
        }
        long endTime = System.currentTimeMillis();
        VaLog.logInfoOrError(LOG_TAG, "generateForegroundAppInfo cost " + (endTime - beginTime));
        return result;
    }

    /**
     * Adds a JSON object for pkg under System/ClientContext with key parent, holding a display
     * name, the package name and the version name. App details come from the MemoryCache entry
     * stored by cacheAppInfo when one exists, else from the PackageManager. An unknown package
     * yields empty strings for name and version rather than an error, and an empty pkg leaves the
     * context untouched.
     */
    public static RecognizeContext addPackagePropertyContext(RecognizeContext context, String parent, String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            return context;
        }
        AppInfo appInfo;
        String pkgName;
        String versionName;
        Context appContext = AppConfig.getAppContext();
        if (MemoryCache.hasCached(pkg)) {
            appInfo = MemoryCache.takeCached(pkg, new AppInfo());
            // getAppInfo stores the application label through setPackageName, so pkgName here is
            // the label that becomes the name entry, while the raw pkg becomes packageName.
            pkgName = appInfo.getPackageName();
            versionName = appInfo.getVersionName();
        } else {
            pkgName = getAppInfo(pkg).orElse(new AppInfo()).getPackageName();
            versionName = getAppInfo(pkg).orElse(new AppInfo()).getVersionName();
        }
        JsonObject pkgInfo = new JsonObject();
        pkgInfo.addProperty("name", TextUtils.isEmpty(pkgName) ? "" : pkgName);
        pkgInfo.addProperty("packageName", pkg);
        pkgInfo.addProperty("version", TextUtils.isEmpty(versionName) ? "" : versionName);

        // The session's visible-recognition object is attached only if it still matches the
        // screen; the check below decides that.
        JsonObject appInfoObj = VoiceSession.getVisibleRecognition();
        String visibilityId = Optional.ofNullable(appInfoObj.get("visibleId")).map(
                JsonElement::getAsString).orElse("");
        String appPkg = Optional.ofNullable(appInfoObj.get("foregroundPackageName")).map(
                JsonElement::getAsString).orElse("");
        VaLog.logInfoOrError(LOG_TAG, "pkgName is " + appPkg + " visibleId is " + visibilityId);
        // Staleness check: a non-empty recorded package that differs from the current top
        // activity, or a non-empty recorded visibleId that differs from the session's current id,
        // empties the object and resets the session's stored recognition and hot words. Example:
        // recorded package A while B is on top clears it; an empty recorded package never triggers
        // the reset.
        if ((!TextUtils.isEmpty(appPkg) && !appPkg.equals(DmVaUtils.getTopActivityPackageName()))
                || (!TextUtils.isEmpty(visibilityId) && !visibilityId.equals(VoiceSession.getVisibleId()))) {
            appInfoObj = new JsonObject();
            VoiceSession.setVisibleRecognition(new JsonObject());
            VoiceSession.setVisibleHotWords(new JsonArray());
        }
        // Only the foregroundApp entry carries visibleRecognition; after a reset it is an empty
        // object rather than being left out.
        if ("foregroundApp".equals(parent) && !appInfoObj.isJsonNull()) {
            pkgInfo.add("visibleRecognition", appInfoObj);
        }
        // Only the playerApp entry gets isPlaying, queried from the media session manager for this
        // package.
        if ("playerApp".equals(parent)) {
            pkgInfo.addProperty("isPlaying",
                    VoiceMediaSessionManager.getInstance().isPlaying(appContext, pkg));
        }
        VaLog.logIfEnabled(LOG_TAG, "packageName: {} , property: {}", pkg, parent);
        return addClientContext(context, parent, pkgInfo);
    }

    public static RecognizeContext generateIpModeContext(RecognizeContext recognizeContext) {
        // The empty default means the ipMode key is left out unless IN_IP_MODE holds a non-empty
        // string.
        String ipMode = MemoryCache.getCached("IN_IP_MODE", "");
        VaLog.logInfoOrError(LOG_TAG, "ipMode:" + ipMode);
        if (!TextUtils.isEmpty(ipMode)) {
            return addClientContext(recognizeContext, "ipMode", new JsonPrimitive(ipMode));
        }
        return recognizeContext;
    }

    /**
     * Sets isMeetimeInstalled and isMeetimeEnable from preloaded cache strings where present, else
     * from RegionIaUtils. A cached value counts as true only when it equals "1", so "0" or any
     * other text gives false. Example: support "1" with enable empty gives installed true and
     * enable from isRegionLimited; support empty gives installed from isAppRestricted, and enable
     * is true only if both that and isRegionLimited hold.
     */
    public static RecognizeContext generateHicallContext(RecognizeContext recognizeContext) {
        String preLoadIsSupportHicall = MemoryCache.getCached("isSupportHicall", "");
        String preLoadIsHicallEnable = MemoryCache.getCached("isHicallEnable", "");
        VaLog.logInfoOrError(LOG_TAG, "preLoadIsSupportHicall:" + preLoadIsSupportHicall
                + "preLoadIsHicallEnable:" + preLoadIsHicallEnable);
        RecognizeContext context = new RecognizeContext();
        if (!TextUtils.isEmpty(preLoadIsSupportHicall)) {
            boolean isSupportMeetime = TextUtils.equals(preLoadIsSupportHicall, "1");
            context = addClientBooleanContext(recognizeContext, "isMeetimeInstalled", isSupportMeetime);

            if (!TextUtils.isEmpty(preLoadIsHicallEnable)) {
                context = addClientBooleanContext(context, "isMeetimeEnable",
                        TextUtils.equals(preLoadIsHicallEnable, "1"));
            } else {
                boolean isMeeTimeEnable = RegionIaUtils.isRegionLimited();
                context = addClientBooleanContext(context, "isMeetimeEnable", isMeeTimeEnable);
            }
        } else {
            boolean isMeetimeInstalled = RegionIaUtils.isAppRestricted();
            boolean isMeeTimeEnable = isMeetimeInstalled && RegionIaUtils.isRegionLimited();
            context = addClientBooleanContext(recognizeContext, "isMeetimeInstalled", isMeetimeInstalled);
            context = addClientBooleanContext(context, "isMeetimeEnable", isMeeTimeEnable);
        }
        VaLog.logInfoOrError(LOG_TAG, "generateHicallContext end");
        return context;
    }

    /**
     * Shortcut for one property under the System namespace and ClientContext header, where most
     * steps here write.
     */
    public static RecognizeContext addClientContext(RecognizeContext context, String key, JsonElement value) {
        return addContextProperty(context, "System", "ClientContext", key, value);
    }

    /**
     * Finds the entry with this name and namespace or creates one, then replaces its payload
     * object with value, dropping keys set before. A null input starts a new context, and the
     * contains check keeps the entry from being added a second time when it already existed.
     */
    public static RecognizeContext addContextObject(RecognizeContext recognizeContext, String namespace,
            String name, JsonObject value) {
        RecognizeContext context = Optional.ofNullable(recognizeContext).orElse(new RecognizeContext());
        HeaderPayload headerPayload = context.getContextsPayload(name, namespace);
        if (headerPayload == null) {
            headerPayload = new HeaderPayload();
            headerPayload.setHeader(new Header(name, namespace));
        }
        headerPayload.getPayload().setJsonObject(value);
        if (!context.getContexts().contains(headerPayload)) {
            context.getContexts().add(headerPayload);
        }
        return context;
    }

    /**
     * Same lookup as addContextObject, but adds a single key to the payload object, so earlier
     * keys stay and a repeated key is overwritten by JsonObject.add. A non-null input is returned
     * as the same object, which getRecognizeContextPara relies on when it ignores the result of
     * addCalledTypeContext.
     */
    public static RecognizeContext addContextProperty(RecognizeContext recognizeContext, String namespace,
            String name, String key, JsonElement value) {
        RecognizeContext context = Optional.ofNullable(recognizeContext).orElse(new RecognizeContext());
        HeaderPayload headerPayload = context.getContextsPayload(name, namespace);
        if (headerPayload == null) {
            headerPayload = new HeaderPayload();
            headerPayload.setHeader(new Header(name, namespace));
        }
        headerPayload.getPayload().getJsonObject().add(key, value);
        if (!context.getContexts().contains(headerPayload)) {
            context.getContexts().add(headerPayload);
        }
        return context;
    }

    /**
     * Assembles the full client context for a recognition request and returns a copy of the intent
     * carrying it as JSON. Copying keeps the caller's intent unchanged, and a null intent starts
     * from an empty one.
     */
    public static Intent getRecognizeContextPara(Intent intent) {
        VaLog.logInfoOrError(LOG_TAG, "getRecognizeContextPara begin");
        long beginTime = System.currentTimeMillis();
        Intent contextIntent;
        if (intent == null) {
            contextIntent = new Intent();
        } else {
            contextIntent = new Intent(intent);
        }
        RecognizeContext context = generateClientContext(parseRecognizeContext(contextIntent), contextIntent);
        // The return value is ignored because addContextProperty returns the same context object
        // it was given, so the calledType entry still lands in context.
        addCalledTypeContext(context, contextIntent);
        context = generatePcModeContext(context);
        IntelligentUtil.addContext(context);
        context = generateSimulatingClickContext(context);
        context = generateSupportedLanguagesContext(context);
        context = generateReminderContext(context);
        // The real machine test entry is added only while that mode is enabled, so its status is
        // always true when present.
        if (RealMachineTestUtil.isEnabled()) {
            context = generateRealMachineTestContext(context);
        }
        context = generateXiaoYiMemoInfo(context);
        context = generateSceneInfoContext(context);
        context = generateReaderStateContext(context);
        DialogContextUtil.appendRecognizeContext(context);
        context = generateVadFontContext(context);
        // generateContext runs last; it first calls awaitRecognizeResult on the recognize session
        // before adding the remaining entries.
        context = generateContext(context);
        String voiceContext = GsonUtils.toJson(context);
        VaLog.logIfEnabled(LOG_TAG, "voiceContext : {}", voiceContext);
        // Overwrites any client_context extra the intent already had with the combined result.
        contextIntent.putExtra("client_context", voiceContext);
        long endTime = System.currentTimeMillis();
        VaLog.logInfoOrError(LOG_TAG, "getRecognizeContextPara end , cost " + (endTime - beginTime));
        return contextIntent;
    }

    /**
     * Adds device and setting flags under System/ClientContext, each step taking the context
     * returned by the one before; the intent is only read, for its calledType extra.
     */
    public static RecognizeContext generateClientContext(RecognizeContext recognizeContext, Intent intent) {
        VaLog.logInfoOrError(LOG_TAG, "generateClientContext begin");
        // The SCREEN_LOCK_SWITCH feature picks exactly one lock screen entry: the screen lock
        // switch context when enabled, added without using a return value, else the lock screen
        // call switch, whose return becomes the working context.
        if (IaUtils.checkFeatureEnabled("DM", "SCREEN_LOCK_SWITCH")) {
            DialogContextUtil.addScreenLockSwitchContext(recognizeContext);
        }
        RecognizeContext context = !IaUtils.checkFeatureEnabled("DM", "SCREEN_LOCK_SWITCH")
                ? DialogContextUtil.addLockScreenCallSwitch(recognizeContext) : recognizeContext;
        boolean isScreenReaderMode = IaUtils.isScreenReaderEnabled();
        context = addClientBooleanContext(context, "screenReaderMode",
                isScreenReaderMode);
        context = generateAecContext(context);
        boolean isHiAiSwitchOn = IaUtils.isSmartLearningOn();
        context = addClientBooleanContext(context, "hiAiSwitchOn",
                isHiAiSwitchOn);
        boolean isDriveMode = IaUtils.isDriveModeOn();
        context = addClientBooleanContext(
                context, "isInDriveMode", isDriveMode);
        context = generateStartModeContext(context);
        boolean isLocationOn = LocationUtil.isLocationEnabled();
        context = addClientBooleanContext(context, "isLocationServiceOn", isLocationOn);
        // Consumes the cached alarm ring state, so only the first context built after it was
        // cached reports it.
        context = generateAlarmRingState(context);
        boolean isSmartCall = IaUtils.isSmartCallSwitchOn();
        context = addClientBooleanContext(context, "isSmartCall", isSmartCall);
        context = addClientBooleanContext(context, "isMeeTimePrior",
                IaUtils.isMeetimePriorityOn());
        DialogContextUtil.appendClientContext(context);

        context = addClientContext(context, "asrnss", NssInfoUtils.buildNssInfo());
        context = addClientBooleanContext(context, "isChipsClicked",
                ChipsUtil.consumeChipsClicked());
        boolean isCharging = DeviceUtil.isCharging();
        context = addClientBooleanContext(context, "isCharging",
                isCharging);
        context = addClientBooleanContext(context, "educationMode", VoiceSession.isEducationMode());
        context = generateIpModeContext(context);
        context = generateSceneModeContext(context);
        // True only when the intent's calledType extra is exactly deeplink.
        context = addClientBooleanContext(context, "isExternalDeeplink",
                isExternalDeeplink(intent));
        boolean isSupportNc = PropertyUtil.checkRomVersionSupport();
        context = addClientBooleanContext(context,
                "isSupportCustomWakeupResponse", isSupportNc);
        VaLog.logInfoOrError(LOG_TAG, "generateClientContext end");
        return context;
    }

    /**
     * Copies the learn id from shared preferences into MemoryCache so generateSkillLearnContext
     * can take it from there.
     */
    public static void saveLearnId() {
        String learnId = getLearnId();
        MemoryCache.putCached("learnId", learnId);
    }

    public static String getLearnId() {
        // Reads skill_learn_id from the skillLearningId preferences opened in private mode (0);
        // returns an empty string when it was never stored.
        return AppConfig.getAppContext().getSharedPreferences(
                "skillLearningId", 0).getString("skill_learn_id", "");
    }

    public static RecognizeContext parseRecognizeContext(Intent intent) {
        // Deserializes the existing client_context extra so later steps extend it; without the
        // extra a new empty context is returned.
        if (intent.hasExtra("client_context")) {
            return GsonUtils.fromJsonString(SecureIntentUtil.getStringExtra(intent, "client_context"),
                    RecognizeContext.class);
        }
        return new RecognizeContext();
    }

    public static boolean isExternalDeeplink(Intent intent) {
        // A missing extra, an empty value or any value other than deeplink gives false.
        if (!SecureIntentUtil.hasExtra(intent, "calledType")) {
            return false;
        }
        String calledType = SecureIntentUtil.getStringExtra(intent, "calledType");
        if (!TextUtils.isEmpty(calledType) && TextUtils.equals(calledType, "deeplink")) {
            return true;
        }
        return false;
    }

    /**
     * 获取语音端存储的闹钟铃声播放状态缓存，并记录进客户端上下文
     * @param context 客户端上下文入参
     * @return 返回包含闹钟铃声状态的客户端上下文
     */
    public static RecognizeContext generateAlarmRingState(RecognizeContext context) {
        VaLog.logInfoOrError(LOG_TAG, "generateAlarmRingState");
        // Without a cached state the key is left out entirely rather than sent as false.
        if (!MemoryCache.hasCached("isAlarmRing")) {
            VaLog.logInfoOrError(LOG_TAG, "no isAlarmRing cache, no need collect!");
            return context;
        }
        boolean isAlarmRing = MemoryCache.getCached("isAlarmRing", false);
        VaLog.logIfEnabled(LOG_TAG, "isAlarmRing: {}", isAlarmRing);
        RecognizeContext recognizeContext = addClientBooleanContext(context, "isAlarmRing", isAlarmRing);
        // Removing the cache after use means the next request omits isAlarmRing until it is cached
        // again.
        MemoryCache.removeCached("isAlarmRing");
        return recognizeContext;
    }

    /**
     * Wraps the boolean as a JsonPrimitive under System/ClientContext; a repeated key replaces the
     * earlier value.
     */
    public static RecognizeContext addClientBooleanContext(RecognizeContext recognizeContext,
            String key, boolean value) {
        return addContextProperty(
                recognizeContext, "System", "ClientContext", key, new JsonPrimitive(value));
    }

    public static RecognizeContext generateStartModeContext(RecognizeContext context) {
        Optional<String> startMode = getStartMode();
        // startMode is added only when getStartMode maps the dialog's mode code to a name.
        RecognizeContext recognizeContext = startMode.isPresent()
                ? addClientContext(context, "startMode", new JsonPrimitive(startMode.get())) : context;
        // firstDialogAfterCoordination is always written, and the flag is reset right after, so it
        // can be true for one context only; a second call gives false.
        recognizeContext = addContextProperty(recognizeContext,
                "System", "ClientContext", "firstDialogAfterCoordination",
                new JsonPrimitive(WakeupStateManager.getInstance().isWakeupByCoordination()));
        WakeupStateManager.getInstance().setWakeupByCoordination(false);
        return recognizeContext;
    }

    /**
     * Maps the dialog's start mode code to the start mode name of the client context.
     */
    public static Optional<String> getStartMode() {
        Optional<String> startMode = Optional.empty();
        int mode = VoiceDialog.getStartMode();
        // Codes without a case fall through to the empty result. Example: 28 gives wiredHeadphone,
        // while 4 gives whatever getWakeupType returns.
        switch (mode) {
            case 4:
                return Optional.ofNullable(getWakeupType());
            case 5:
                return Optional.ofNullable("headset");
            case 6:
                return Optional.ofNullable("contactsEntry");
            case 11:
                return Optional.ofNullable("power");
            case 21:
                return Optional.ofNullable("push");
            case 27:
                return Optional.ofNullable("duola");
            case 28:
                return Optional.ofNullable("wiredHeadphone");
            case 29:
                return Optional.ofNullable("sysTips");
            case 30:
                return Optional.ofNullable("assistentEntry");
            default:
                break;
        }
        return startMode;
    }

    public static String getWakeupType() {
        // The cached wakeup type defaults to 1; only 2 maps to wakeupCustomize, every other value
        // to wakeupOriginal.
        return MemoryCache.getCached("key_wakeup_type", Integer.valueOf(1)).intValue() == 2
                ? "wakeupCustomize" : "wakeupOriginal";
    }

    public static RecognizeContext generateReminderContext(RecognizeContext recognizeContext) {
        // Always adds the cached alarm count, 0 when nothing is cached; addContextObject replaces
        // any earlier payload under Reminder/CurrentAlarmInfo.
        JsonObject value = new JsonObject();
        value.addProperty("CurrentAlarmCount", MemoryCache.getCached("lastTurnClockInfoCount", 0));
        recognizeContext = addContextObject(recognizeContext,
                "Reminder", "CurrentAlarmInfo", value);
        return recognizeContext;
    }

    /**
     * 获取语音端存储的朗读播放状态缓存，并记录进客户端上下文
     * @param context 客户端上下文入参
     * @return 返回包含朗读状态的客户端上下文
     */
    public static RecognizeContext generateReaderStateContext(RecognizeContext context) {
        String readerStatus = MemoryCache.getCached("readerStatus", "");
        // An empty reader status means nothing to report, so the key is left out.
        if (TextUtils.isEmpty(readerStatus)) {
            return context;
        }
        JsonObject valueJson = new JsonObject();
        valueJson.addProperty("state", MemoryCache.getCached("readerStatus", ""));
        // isForeground defaults to false when the cache holds no value.
        valueJson.addProperty("isForeground", MemoryCache.getCached("readerIsForeground", false));
        return addContextProperty(context, "System", "ClientContext", "vassistantReaderState", valueJson);
    }

    public static RecognizeContext addPackageContext(RecognizeContext recognizeContext, String name, String pkgName) {
        VaLog.logIfEnabled(LOG_TAG, "pkgName: {}", pkgName);
        // Null or empty package names are skipped, so no entry with blank details is added.
        if (!TextUtils.isEmpty(pkgName)) {
            recognizeContext = addPackagePropertyContext(recognizeContext, name, pkgName);
        }
        return recognizeContext;
    }

    public static RecognizeContext addCalledTypeContext(RecognizeContext recognizeContext, Intent intent) {
        if (!SecureIntentUtil.hasExtra(intent, "calledType")) {
            return recognizeContext;
        }
        String calledType = SecureIntentUtil.getStringExtra(intent, "calledType");
        // Copies a non-empty calledType extra into ClientContext; the same context object is
        // returned either way.
        if (!TextUtils.isEmpty(calledType)) {
            addContextProperty(recognizeContext, "System", "ClientContext", "calledType", new JsonPrimitive(calledType));
        }
        return recognizeContext;
    }

    public static String buildClientContextJson(String dialogId, String nameSpace,
            String header, String key, JsonElement value) {
        // dialogId is parsed as a serialized RecognizeContext; a null value starts a new one. The
        // key is then added under the given namespace and header and the whole context is
        // serialized back to JSON.
        RecognizeContext recognizeContext = Optional.ofNullable(dialogId)
                .map(contextJson -> GsonUtils.<RecognizeContext>fromJsonString(contextJson, RecognizeContext.class))
                .orElse(new RecognizeContext());
        recognizeContext = addContextProperty(recognizeContext, nameSpace, header, key, value);
        return GsonUtils.toJson(recognizeContext);
    }

    public static RecognizeContext generateContext(RecognizeContext recognizeContext) {
        // Adds the entries that depend on the recognize result, Bluetooth state and installed apps
        // only after awaitRecognizeResult returns; the foreground app entry is added last.
        VoiceRecognizeSession.getInstance().awaitRecognizeResult();
        recognizeContext = DialogContextUtil.addNavigationContext(recognizeContext);
        recognizeContext = generateHicallContext(recognizeContext);
        recognizeContext = generateBluetoothContext(recognizeContext);
        recognizeContext = generateSkillLearnContext(recognizeContext);
        recognizeContext = addPackageContext(recognizeContext, "clockApp",
                PackageNameConst.deskClockResolvedPackage);
        recognizeContext = addPackageContext(recognizeContext, "calendarApp",
                PackageNameConst.calendarPackage);
        recognizeContext = DialogContextUtil.addPlayerApp(recognizeContext);

        recognizeContext = generateForegroundAppInfo(recognizeContext);
        return recognizeContext;
    }

    public static RecognizeContext generateSkillLearnContext(RecognizeContext context) {
        VaLog.logInfoOrError(LOG_TAG, "generateSkillLearnContext");
        String skillLearnId = "";
        // Prefers the id cached by saveLearnId and falls back to shared preferences; an empty
        // string is still sent as learnId.
        if (MemoryCache.hasCached("learnId")) {
            skillLearnId = MemoryCache.takeCached("learnId", "");
        } else {
            skillLearnId = getLearnId();
        }
        return addClientContext(context, "learnId", new JsonPrimitive(skillLearnId));
    }

    public static RecognizeContext generateBluetoothContext(RecognizeContext recognizeContext) {
        // Combines A2DP and SCO into one status: both gives sco&a2dp, A2DP only gives a2dp, SCO
        // only gives sco, neither stays none. SCO counts as active when the controller reports SCO
        // on or isScoConnected is true, and the second check runs only if the first is false.
        String deviceStatus = "none";
        if (BluetoothUtil.isA2dpConnected()) {
            if (HeadsetScoController.getInstance().isScoOn() || isScoConnected()) {
                deviceStatus = "sco&a2dp";
            } else {
                deviceStatus = "a2dp";
            }
        } else {
            if (HeadsetScoController.getInstance().isScoOn() || isScoConnected()) {
                deviceStatus = "sco";
            }
        }

        VaLog.logInfoOrError(LOG_TAG, "generateBluetoothContext : " + deviceStatus);
        recognizeContext = addClientContext(recognizeContext, "bluetoothStatus",
                new JsonPrimitive(deviceStatus));
        return recognizeContext;
    }

    public static boolean isScoConnected() {
        // A snapshot stored by cacheScoState takes priority over a live query to the controller.
        return MemoryCache.hasCached("isScoConnected") ? (Boolean) MemoryCache.takeCached(
                "isScoConnected", false)
                : HeadsetScoController.getInstance().isScoConnected();
    }

    public static void cacheScoState() {
        MemoryCache.putCached("isScoConnected", HeadsetScoController.getInstance().isScoConnected());
    }

    public static void cacheAppInfo(String packageName) {
        // The package name itself is the MemoryCache key, which addPackagePropertyContext checks;
        // nothing is cached for an unknown package.
        getAppInfo(packageName).ifPresent(appInfo -> {
            MemoryCache.putCached(packageName, appInfo);
        });
    }

    public static Optional<AppInfo> getAppInfo(String packageName) {
        PackageManager packageManager = AppConfig.getAppContext().getPackageManager();
        // Returns empty for a missing package manager, an empty name or, through the catch below,
        // a package that is not installed. The label goes into packageName and the package name
        // into appName, which is how addPackagePropertyContext reads them back.
        if (packageManager == null || TextUtils.isEmpty(packageName)) {
            return Optional.empty();
        }
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            if (packageInfo == null) {
                return Optional.empty();
            }
            AppInfo appInfo = new AppInfo();
            appInfo.setVersionName(packageInfo.versionName);
            appInfo.setPackageName(packageInfo.applicationInfo.loadLabel(packageManager).toString());
            appInfo.setAppName(packageName);
            return Optional.of(appInfo);
        } catch (PackageManager.NameNotFoundException exception) {
            VaLog.logInfoOrError(LOG_TAG, "");
            return Optional.empty();
        }
    }

    public static RecognizeContext generateSimulatingClickContext(RecognizeContext context) {
        JsonObject simulatingClickResult = MemoryCache.getCached("SimulatingClickResultToDm", new JsonObject());
        // An empty JsonObject prints as {}, so only a non-empty cached result is added under
        // Command/SimulatingClick.
        if (simulatingClickResult != null && !"{}".equals(simulatingClickResult.toString())) {
            context = addContextObject(context, "Command",
                    "SimulatingClick", simulatingClickResult);
        }
        // The guard avoids serializing the whole context when logging is off.
        if (VaLog.isLogEnabled()) {
            VaLog.logIfEnabled(LOG_TAG, "SimulatingClickVoiceContext : {}", GsonUtils.toJson(context));
        }
        return context;
    }

    public static RecognizeContext generateSupportedLanguagesContext(RecognizeContext context) {
        // Skipped when isEmuiSdkBelow23 reports true; otherwise every code in the
        // voice_support_language_codes resource is sent as languageList.
        if (RomVersionUtil.isEmuiSdkBelow23()) {
            return context;
        }
        String[] languageCodes = AppConfig.getAppContext().getResources()
                .getStringArray(R.array.voice_support_language_codes);
        JsonArray languageCodeJsonArr = new JsonArray();
        for (String code : languageCodes) {
            languageCodeJsonArr.add(code);
        }
        JsonObject supportLanguageList = new JsonObject();
        supportLanguageList.add("languageList", languageCodeJsonArr);
        return addContextObject(context, "System", "SupportedLanguages", supportLanguageList);
    }

    public static RecognizeContext generateSceneInfoContext(RecognizeContext context) {
        JsonArray hotWordsOriginal = VoiceSession.getVisibleHotWords();
        // A null hot word list leaves the context as is; an empty list is still sent.
        if (hotWordsOriginal == null) {
            return context;
        }
        return addContextProperty(context, "System", "SceneInfo", "hotwords", hotWordsOriginal);
    }

    public static RecognizeContext generateXiaoYiMemoInfo(RecognizeContext context) {
        long beginTime = System.currentTimeMillis();
        ProfileAddress homeAddress = ProfileUtil.getHomeAddress();
        ProfileAddress companyAddress = ProfileUtil.getCompanyAddress();
        String parkingAddress = ProfileUtil.getParking();
        JsonObject memoInfo = new JsonObject();
        // Only whether each place is saved is sent, as three booleans: an address counts when its
        // detail text is non-empty, the parking entry when its string is non-empty.
        memoInfo.addProperty("isHomeAddressSaved", homeAddress != null
                && !TextUtils.isEmpty(homeAddress.getDetailAddress()));
        memoInfo.addProperty("isCompanyAddressSaved", companyAddress != null
                && !TextUtils.isEmpty(companyAddress.getDetailAddress()));
        memoInfo.addProperty("isParkingPositionSaved", !TextUtils.isEmpty(parkingAddress));
        context = addContextObject(context, "VoiceMemo", "ClientMemoInfo", memoInfo);
        long endTime = System.currentTimeMillis();
        VaLog.logInfoOrError(LOG_TAG, "generateXiaoYiMemoInfo cost " + (endTime - beginTime));
        return context;
    }

    public static RecognizeContext generateSceneModeContext(RecognizeContext context) {
        Optional<ComponentName> topActivity = DmVaUtils.getTopActivityComponentName();
        // A missing top activity maps to an empty class name that never matches, so sceneMode is
        // added only on the training guide screen.
        if (topActivity.map(ComponentName::getClassName).orElse("")
                .equals("com.huawei.vassistant.ui.oneshot.VaOneShotTrainingGuideActivity")) {
            JsonArray sceneModes = new JsonArray();
            sceneModes.add("userGuideMode");
            context = addClientContext(context, "sceneMode", sceneModes);
        }
        return context;
    }

    public static RecognizeContext generateVadFontContext(RecognizeContext recognizeContext) {
        // Takes the cached VAD time and sends it as a string under ASRSettingsParameter; an empty
        // value adds nothing.
        String vadFontTime = MemoryCache.takeCached("vadfonttimems", "");
        VaLog.logIfEnabled(LOG_TAG, "vadfonttimems: {}", vadFontTime);
        if (TextUtils.isEmpty(vadFontTime)) {
            return recognizeContext;
        }

        JsonObject vadFontTimeMs = new JsonObject();
        vadFontTimeMs.addProperty("vadfonttimems", vadFontTime);
        return addContextObject(recognizeContext, "System", "ASRSettingsParameter", vadFontTimeMs);
    }

    public static RecognizeContext generateRealMachineTestContext(RecognizeContext context) {
        JsonObject realMachineTestStatusObject = new JsonObject();
        // Writes the current enabled state; its caller here invokes it only when the mode is
        // enabled.
        realMachineTestStatusObject.addProperty("realMachineTestStatus", RealMachineTestUtil.isEnabled());
        return addContextObject(context, "System", "RealMachineTestStatus", realMachineTestStatusObject);
    }

    /**
     * 生成存储AEC数据的客户端上下文
     * @param context 存放获取的AEC数据
     * @return 生成存储AEC数据的客户端上下文
     */
    public static RecognizeContext generateAecContext(RecognizeContext context) {
        boolean isOpenAec = false;

        // AEC is requested if the ROM version check passes or drive mode, screen reader or the
        // no-wakeup scene is on; when none holds, isOpenAsrAec is left out rather than sent as
        // false.
        if ((PropertyUtil.checkRomVersionSupport() || IaUtils.isDriveModeOn()
                || IaUtils.isScreenReaderEnabled()) || IaUtils.isNoWakeupSceneOn()) {
            isOpenAec = true;
        }
        VaLog.logIfEnabled(LOG_TAG, "isOpenAec {}", isOpenAec);

        if (isOpenAec) {
            context = addClientBooleanContext(context, "isOpenAsrAec", true);
            return context;
        }
        return context;
    }
}
