/*
 * Implements the phone assistant's shared voice-skill actions: opening, returning to and exiting
 * apps, place search and selection, location reporting, web and deep-link jumps, audio cards,
 * resending text, screen unlock and reflective calls to system services. The dialog platform calls
 * the methods annotated with @Action, and each returns a numeric code; many also push display text
 * and speech through inherited helpers, or write dialog context through
 * AppManager.SDK.updateVoiceContext. Place search and place selection share the inherited
 * sharedDataMap: poiSearch stores the candidate list under "poikey", and addressSelect later reads
 * it back. The audio-card methods share guideMediaManager, audioCardDataMap, playUrl and
 * isPlayComplete. The invoke, resendMsg and timeout paths all meet in interactionMessengerHandler,
 * which handles replies, timeouts and delayed resends on its looper.
 */
package com.huawei.vassistant.phoneaction.actions.common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.VisibleForTesting;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.action.Action;
import com.huawei.hiassistant.platform.base.action.OperateType;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayCardPayload;
import com.huawei.hiassistant.platform.base.bean.ui.UiMessageType;
import com.huawei.hiassistant.platform.base.module.IntentionExecutorInterface;
import com.huawei.ohos.localability.AbilityUtils;
import com.huawei.vassistant.base.bean.builder.DisplayCardBuilder;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phoneaction.R;
import com.huawei.vassistant.phoneaction.audiocard.AudioCardData;
import com.huawei.vassistant.phoneaction.audiocard.AudioCardResultCode;
import com.huawei.vassistant.phoneaction.navigation.MapCommManager;
import com.huawei.vassistant.phoneaction.navigation.NavigationPoiUtil;
import com.huawei.vassistant.phoneaction.navigation.NavigationReportUtils;
import com.huawei.vassistant.phoneaction.navigation.NavigationTtsTimeUtil;
import com.huawei.vassistant.phoneaction.payload.OperateCardPayload;
import com.huawei.vassistant.phoneaction.payload.common.AppJump;
import com.huawei.vassistant.phoneaction.payload.common.AppLink;
import com.huawei.vassistant.phoneaction.payload.common.AppPayload;
import com.huawei.vassistant.phoneaction.payload.common.AppResponse;
import com.huawei.vassistant.phoneaction.payload.common.CheckAppExist;
import com.huawei.vassistant.phoneaction.payload.common.CommonResponse;
import com.huawei.vassistant.phoneaction.payload.common.Deeplink;
import com.huawei.vassistant.phoneaction.payload.common.DisplayText;
import com.huawei.vassistant.phoneaction.payload.common.GpsInfoRequest;
import com.huawei.vassistant.phoneaction.payload.common.HmsLoginPayload;
import com.huawei.vassistant.phoneaction.payload.common.LinkUrlInfo;
import com.huawei.vassistant.phoneaction.payload.common.OpenApp;
import com.huawei.vassistant.phoneaction.payload.common.PlaySpeakSound;
import com.huawei.vassistant.phoneaction.payload.common.QuickAppInfo;
import com.huawei.vassistant.phoneaction.payload.common.ReflectPayload;
import com.huawei.vassistant.phoneaction.payload.common.ResendTextInfo;
import com.huawei.vassistant.phoneaction.payload.common.UnlockScreen;
import com.huawei.vassistant.phoneaction.payload.common.WebUrlPayload;
import com.huawei.vassistant.phoneaction.payload.navigation.PoiInfoBean;
import com.huawei.vassistant.phoneaction.payload.navigation.PoiPageInfo;
import com.huawei.vassistant.phoneaction.payload.navigation.PoiResultBean;
import com.huawei.vassistant.phoneaction.payload.navigation.PoiSearchBean;
import com.huawei.vassistant.phoneaction.util.CustomTabUtils;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.bean.common.FloatBannerCard;
import com.huawei.vassistant.phonebase.bean.myskill.DisplayCustomPayload;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.sdkframe.AppMgr;
import com.huawei.vassistant.phonebase.service.BaseSoundConstant;
import com.huawei.vassistant.phonebase.service.SoundProxy;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.AppInfoConstant;
import com.huawei.vassistant.phonebase.util.AppUtil;
import com.huawei.vassistant.phonebase.util.BaseDialogContextUtil;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.phonebase.util.FlashlightUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;
import com.huawei.vassistant.phonebase.util.OpenAppUtil;
import com.huawei.vassistant.phonebase.util.PackageNameConst;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.phonebase.util.VassistantConfig;
import com.huawei.vassistant.service.api.location.LocationInfoBean;
import com.huawei.vassistant.service.api.location.SimpleLocationInfo;
import com.huawei.vassistant.service.media.GuideMediaManager;
import com.huawei.vassistant.service.media.MediaManagerListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用途：公共技能实现
 */
public final class CommonActionGroup extends PhoneBaseActionGroup {
    /**
     * Separator searched for in latitude and longitude strings when requestLocation truncates them
     * to a number of decimal places.
     */
    public static final String DECIMAL_POITION = ".";

    public static final String TAG = "CommonActionGroup";

    /**
     * Data-map key shared by showPoiListCard's item data and its "textTag" field binding, so both
     * must use this same value.
     */
    public static final String TAG_STRING = "tag";

    /**
     * appLinkType value for which jumpWebView first tries a custom tab before opening its own web
     * activities.
     */
    public static final int LINK_TYPE_APP = 0;

    public static final String HTTP_PREFIX = "http://";

    public static final String HTTPS_PREFIX = "https://";

    /**
     * Non-greedy placeholder pattern: in "Open #{a} or #{b}" it matches "#{a}" and "#{b}"
     * separately instead of the whole span from the first "#{" to the last "}".
     */
    public static final String REGEX = "#\\{.*?\\}";

    /**
     * Message "what" that invoke sets on the Message it hands to a system service; the reply comes
     * back on interactionMessengerHandler under the same code.
     */
    public static final int MSG_SERVICE = 0x110;

    /**
     * Sent to interactionMessengerHandler after TIMEOUT_DELAYED once a reflective service call has
     * been made; if it is handled, the user hears a failure prompt.
     */
    public static final int MSG_TIMEOUT = 0x111;

    /**
     * Message "what" queued by resendMsg; its obj is the text to resend, or an empty string to
     * continue the dialog instead.
     */
    public static final int MSG_RESEND = 1000;

    /**
     * Milliseconds the service reply may take before MSG_TIMEOUT fires.
     */
    public static final long TIMEOUT_DELAYED = 5000L;

    public static final int CHECK_URL_TIME_OUT = 2000;

    /**
     * Card title id given to the place-selection list card.
     */
    public static final String POISELECT_CARD_ID = "addressselect";

    /**
     * Milliseconds that replace the payload's own delay in resendMsg while the cached
     * "currentStatus" equals "running".
     */
    public static final int SKILL_RESEND_DELAY = 150;

    public static final String GEO_INFORMATION = "GeoInformation";

    /**
     * sharedDataMap key written by poiSearch and read back through getSharedDataInDialog in
     * isNeedShowTag to decide whether the "already visited" tag may be shown.
     */
    public static final String IS_DEST_SEARCH = "poi_isDestSearch";

    /**
     * 音频卡片
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    public static final String CARD_TYPE_PLAY_AUDIO_CARD = "PlayAudioCard";

    /**
     * Record type reported each time an audio card starts playing in displayNativeCard.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    public static final int TYPE_AUDIO_CARD = 201;

    /**
     * 判断播放状态的key
     */
    public static final String KEY_IS_PLAYING = "isPlaying";

    /**
     * Decimal places kept by requestLocation when the request's precision is zero or cannot be
     * parsed.
     */
    public static final int LOCATION_MAX_LENGTH = 6;

    /**
     * 成功标识
     */
    public static final String OPEN_FA_SUCCESS = "0";

    /**
     * 失败标识
     */
    public static final String OPEN_FA_FAIL = "1";

    /**
     * Runs on the looper of the thread that creates this group, because the no-argument Handler
     * constructor binds to the current thread's looper. It serves three sources: delayed resends
     * from resendMsg, service replies that come back through the Messenger set up in invoke, and
     * the timeout queued by setTimeoutHandler.
     */
    public Handler interactionMessengerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // MSG_SERVICE and MSG_TIMEOUT both clear the pending timeout first, so a reply that
            // arrives within TIMEOUT_DELAYED cancels the failure prompt.
            switch (msg.what) {
                case MSG_RESEND:
                    VaLog.info(TAG, "resendMsg");
                    // resendMsg always puts a String here, turning null text into "", so the empty
                    // case continues the dialog rather than being skipped.
                    if (msg.obj instanceof String) {
                        String resendText = (String) msg.obj;
                        if (TextUtils.isEmpty(resendText)) {
                            // continue
                            AppManager.SDK.updateVoiceContext(BaseDialogContextUtil.buildVoiceContextJson(
                                    "System", "DialogContinue", new JsonObject()));
                        } else {
                            sendTextToRecognize(resendText);
                        }
                    }
                    break;
                case MSG_SERVICE:
                    clearTimeoutHandler();
                    Bundle data = msg.getData();
                    // The reply must carry JSON text under "serviceReply"; when it is missing or
                    // empty, nothing is shown or spoken and the executor callback is not notified.
                    String replyString = data != null ? data.getString("serviceReply") : "";
                    if (TextUtils.isEmpty(replyString)) {
                        VaLog.error(TAG, "error, replyString is null");
                        break;
                    }
                    VaLog.debug(TAG, "serviceReply: {}", replyString);
                    try {
                        JSONObject json = new JSONObject(replyString);
                        // optString returns "" for a missing key, so either field may be absent
                        // without throwing; each non-empty field is used on its own.
                        String result = json.optString("responseText");
                        String tts = json.optString("ttsText");
                        if (!TextUtils.isEmpty(result)) {
                            sendRobotContentToUi(result);
                        }
                        // With speech present, completion is left to the speech path; with no
                        // speech, the executor is told directly that the result is done, so the
                        // dialog does not wait on audio that never plays.
                        if (!TextUtils.isEmpty(tts)) {
                            sendTextToSpeak(tts);
                        } else {
                            intentionExecutorCallBack.onExecutorResult(
                                    IntentionExecutorInterface.ExecutorCode.CALLBACK_RESULT, true);
                        }
                    } catch (JSONException e) {
                        VaLog.error(TAG, "JSONException");
                    }
                    break;
                case MSG_TIMEOUT:
                    clearTimeoutHandler();
                    // The timeout only speaks a generic failure string; any reply that arrives
                    // later is still parsed and handled by the MSG_SERVICE branch.
                    sendTextToSpeak(AppConfig.getAppContext().getString(R.string.direcitve_execute_failed));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * appLinkType value that, like the payload's transparent flag, makes jumpWebView open the
     * transparent web activity and keep the float view.
     */
    public static final int TRANSPARENT_TYPE = 3;

    /**
     * Response codes shared by two paths: they are matched as strings against each AppResponse's
     * result code to pick what to show and say, and many actions also return them to the platform.
     */
    public static final int TTS_CODE_EXECUTE_SUCCESS = 0;

    public static final int TTS_CODE_ALREADY_EXECUTED = 1;

    /**
     * Returned by poiSearch and addressSelect for "no usable list", and used by exitOperation when
     * the app is not available.
     */
    public static final int TTS_CODE_APP_CLOSED_OR_CLOSEAPP_NOT_INSTALLED = 2;

    public static final int TTS_CODE_RETURN_NOT_INSTALLED = 3;

    public static final int TTS_CODE_CANNOT_EXECUTE = 4;

    /**
     * Current audio player; startMediaPlayer stops and releases any previous one before replacing
     * it, so at most one player instance is kept.
     */
    public GuideMediaManager guideMediaManager;

    /**
     * Item data for the audio card: "title" and "audioName" come from displayNativeCard, and
     * KEY_IS_PLAYING is rewritten on every card refresh.
     */
    public Map<String, String> audioCardDataMap = new ArrayMap<>();

    /**
     * Holds the responses from the latest native-card payload, from which processError looks up
     * the text for an error result code.
     */
    public AudioCardData audioCardData = new AudioCardData();

    /**
     * URL of the current audio; reused when handleAudioCardRefresh restarts playback after
     * completion or an error.
     */
    public String playUrl = "";

    /**
     * True after onComplete or onError; it tells handleAudioCardRefresh to build a new player
     * instead of resuming the current one.
     */
    public boolean isPlayComplete = false;

    /**
     * 获取packageName
     *
     * @param appName 应用名称
     * @param packageName 应用包名
     * @return packageName
     */
    private String getPackageName(String appName, String packageName) {
        // An explicit package name wins and is passed through AppUtil's mapping; the app name is
        // used only when no package is given.
        VaLog.info(TAG, "appName is " + appName);
        if (!TextUtils.isEmpty(packageName)) {
            return AppUtil.getMappedPackageName(packageName);
        } else {
            VaLog.info(TAG, "Search packageName from local");
            // Because the package argument here is the fixed system UI package, only the app name
            // decides: the flashlight app name resolves to the system UI package, and any other
            // name is looked up through DmVaUtils.
            return isFlashLightApp(appName, "com.android.systemui")
                    ? "com.android.systemui"
                    : DmVaUtils.getPackageName(AppConfig.getAppContext(), appName);
        }
    }

    private boolean isFlashLightApp(String appname, String packageName) {
        // The flashlight is matched by both values, since it has no package of its own and is
        // addressed through the system UI package together with a configured app name.
        return TextUtils.equals(packageName, "com.android.systemui")
                && TextUtils.equals(appname, AppInfoConstant.flashLightAppName);
    }

    private boolean isIntentValid(String packageName) {
        // The assistant itself and packages that DmVaUtils handles specially count as launchable
        // without checking for a launcher intent.
        boolean isSpecialPackage = isAssistantApp(packageName)
                || DmVaUtils.isNeedStartSpecialActivity(packageName)
                || DmVaUtils.isNeedRestartActivity(packageName)
                || DmVaUtils.inSpecialList(packageName);
        if (isSpecialPackage) {
            VaLog.info(TAG, "isIntentValid special packageName");
            return true;
        }
        PackageManager pm = AppConfig.getAppContext().getPackageManager();
        if (pm == null) {
            VaLog.error(TAG, "isIntentValid pm == null");
            return false;
        }
        // Other packages count as valid only when the package manager can build a launch intent
        // for them, so an installed app with no launcher entry reports false.
        Intent launchIntent = pm.getLaunchIntentForPackage(packageName);
        return launchIntent != null;
    }

    private void sendRobotContentAndTtsText(int resultCode, List<AppResponse> responses) {
        sendRobotContentAndTtsText(resultCode, responses, "");
    }

    /**
     * Picks the first response whose result code equals resultCode as a decimal string and then
     * shows and speaks it. If none matches, empty strings are still sent to the UI and to speech;
     * a null list returns before anything is sent. A non-empty replace value fills every REGEX
     * placeholder in both texts.
     */
    private void sendRobotContentAndTtsText(int resultCode,
                                            List<AppResponse> responses,
                                            String replace) {
        String text = "";
        String tts = "";
        if (responses == null) {
            VaLog.error(TAG, "response is null");
            return;
        }
        for (AppResponse response : responses) {
            if (TextUtils.equals(response.getResultCode(), String.valueOf(resultCode))) {
                VaLog.debug(TAG, "resultcode matched");
                if (TextUtils.isEmpty(replace)) {
                    text = response.getDisplayText();
                    tts = response.getTtsText();
                } else {
                    // Example: display text "Open #{app}?" with replace "Maps" becomes "Open
                    // Maps?"; because replaceAll is used, a "$" or "\" in replace is read as
                    // replacement syntax rather than literally.
                    text = replaceRobotContentAndTtsText(response.getDisplayText(), replace);
                    tts = replaceRobotContentAndTtsText(response.getTtsText(), replace);
                }
                break;
            }
        }
        sendRobotContentToUi(text);
        sendTextToSpeak(tts);
    }

    private String replaceRobotContentAndTtsText(String text, String replace) {
        // A missing text becomes "" so that callers always get a string to send.
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return text.replaceAll(REGEX, replace);
    }

    private void openAssistantApp(List<AppResponse> responseList) {
        // The full-screen request is sent before checking the top activity, so the reply chosen
        // only reports whether the assistant was already in front.
        sendControlMessage("START_FULL_SCREEN", null);
        boolean isOpened = DmVaUtils.isVassistantMainActivityRunTop();
        if (isOpened) {
            sendRobotContentAndTtsText(TTS_CODE_ALREADY_EXECUTED, responseList);
        } else {
            sendRobotContentAndTtsText(TTS_CODE_EXECUTE_SUCCESS, responseList);
        }
    }

    private boolean isAssistantApp(String packageName) {
        return TextUtils.equals(packageName, "com.huawei.hiassistantoversea");
    }

    //退出操作
    private void exitOperation(String packageName, AppPayload appPayload) {
        VaLog.debug(TAG, "exitOperation");
        // Closing the flashlight means switching it off (value 0) instead of closing an app; on a
        // device without a flash unit, code 1 is used instead.
        if (isFlashLightApp(appPayload.getAppName(), packageName)) {
            if (FlashlightUtils.hasFlashFeature(AppConfig.getAppContext())) {
                FlashlightUtils.setBackFlashlight(AppConfig.getAppContext(), 0);
                sendRobotContentAndTtsText(TTS_CODE_EXECUTE_SUCCESS, appPayload.getResponses());
            } else {
                sendRobotContentAndTtsText(TTS_CODE_ALREADY_EXECUTED, appPayload.getResponses());
            }
        } else if (PackageUtil.isPackageAvailable(packageName, false)) {
            VaLog.info(TAG, "exitOperation closeAppByPackageName");
            // Installed apps are closed by package name and reported with code 0, whether or not
            // they were running.
            DmVaUtils.closeAppByPackageName(AppConfig.getAppContext(), packageName);
            sendRobotContentAndTtsText(TTS_CODE_EXECUTE_SUCCESS, appPayload.getResponses());
        } else {
            VaLog.info(TAG, "exitOperation app not install");
            sendRobotContentAndTtsText(TTS_CODE_APP_CLOSED_OR_CLOSEAPP_NOT_INSTALLED, appPayload.getResponses());
        }
    }

    //打开操作
    private void openOperation(String packageName, OpenApp openApp) {
        String appName = openApp.getAppName();
        List<AppResponse> responseList = openApp.getResponses();
        VaLog.info(TAG, "openOperation " + packageName + ", " + appName);
        // The flashlight is handled before any package checks, because the system UI package it
        // maps to would otherwise count as an app that is already open.
        if (isFlashLightApp(appName, packageName)) {
            VaLog.debug(TAG, "openOperation isFlashLightApp");
            openFlashlight(responseList);
            return;
        }
        if (isAssistantApp(packageName)) {
            openAssistantApp(responseList);
        } else if (PackageUtil.isPackageAvailable(packageName, false)) {
            VaLog.debug(TAG, "checkApplicationExist true");
            // The app counts as already open only if it is on top, is not a package that must be
            // restarted, has no call parameters to deliver, and, for special-activity packages,
            // the keyguard is not locked. Any of these failing makes it launch again.
            boolean isOpened = DmVaUtils.getTopActivityPackageName().equals(packageName)
                    && (!DmVaUtils.isNeedStartSpecialActivity(packageName) || !KeyguardUtil.isLocked())
                    && !DmVaUtils.isNeedRestartActivity(packageName) && openApp.getCallParams().size() == 0;
            if (isOpened) {
                VaLog.info(TAG, "already opened");
                sendRobotContentAndTtsText(TTS_CODE_ALREADY_EXECUTED, responseList);
            } else {
                VaLog.info(TAG, "isPackageRunTop false");
                // The speech is chosen and the float view started before the launch is attempted,
                // so the user hears success even if executeOpen later returns false.
                disposeTts(packageName, appName, responseList);
                executeOpen(packageName, openApp.getAppName(), openApp);
            }
            // Runs on both branches: a locked but non-secure keyguard is asked to unlock so the
            // opened app becomes visible; a secure lock is left alone.
            if (KeyguardUtil.isLocked() && !KeyguardUtil.isLockedAndSecure()) {
                VaLog.info(TAG, "checkApplicationExist true and unlock screen");
                sendControlMessage("UNLOCK_SCREEN", null);
            }
        } else {
            VaLog.info(TAG, "app not install");
            sendRobotContentAndTtsText(TTS_CODE_CANNOT_EXECUTE, responseList);
            // After the "cannot execute" reply, the half-screen UI is turned back into the float
            // window.
            sendUiControlMessage("HALF_SCREEN_TO_FLOAT");
        }
    }

    /**
     * For the three map packages, once NavigationTtsTimeUtil says a reminder is due, the code-3
     * reply is used with its placeholder filled by the installed app label, or by the spoken app
     * name when the label is empty.
     */
    private void disposeTts(String packageName, String appName, List<AppResponse> responseList) {
        if (isNavigationApp(packageName) && NavigationTtsTimeUtil.isTtsReminderDue()) {
            String appLabel = PackageUtil.getApplicationName(AppConfig.getAppContext(), packageName);
            sendRobotContentAndTtsText(TTS_CODE_RETURN_NOT_INSTALLED, responseList,
                    TextUtils.isEmpty(appLabel) ? appName : appLabel);
        } else {
            sendRobotContentAndTtsText(TTS_CODE_EXECUTE_SUCCESS, responseList);
        }
        // Every open path through here starts the float view, after the reply has been sent.
        startFloatView();
    }

    private void openFlashlight(List<AppResponse> responseList) {
        boolean hasFlashUnit = FlashlightUtils.hasFlashFeature(AppConfig.getAppContext());
        boolean isFlashlightStateKnown = FlashlightUtils.isFlashlightStateKnown(AppConfig.getAppContext());
        VaLog.info(TAG, "openFlashlight: " + hasFlashUnit + " ," + isFlashlightStateKnown);
        // Both a flash unit and a known flashlight state are required; otherwise the code-3 reply
        // is spoken and the light is left unchanged.
        if (hasFlashUnit && isFlashlightStateKnown) {
            sendRobotContentAndTtsText(TTS_CODE_EXECUTE_SUCCESS, responseList);
            // The success reply is sent before the light is switched on (value 1), so the reply
            // does not depend on the switch call.
            FlashlightUtils.setBackFlashlight(AppConfig.getAppContext(), 1);
        } else {
            sendRobotContentAndTtsText(TTS_CODE_RETURN_NOT_INSTALLED, responseList);
        }
    }

    /**
     * Launches an ability by explicit package and service class using the local ability utility.
     * Both fields must be non-empty, otherwise failure is reported and code 3 is spoken. Each
     * outcome is reported through reportOpenFa with OPEN_FA_SUCCESS or OPEN_FA_FAIL before the
     * matching reply is spoken.
     */
    private void openHarmoryFa(OpenApp openApp) {
        String packageName = openApp.getPackageName();
        String serviceName = openApp.getServiceName();
        VaLog.info(TAG, "openHarmoryFa packageName :" + packageName);
        if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(serviceName)) {
            Intent intent = new Intent();
            intent.setPackage(packageName);
            intent.setClassName(packageName, serviceName);
            // A missing faParams is sent as an empty string, so the receiving ability always finds
            // the extra.
            String faParams = TextUtils.isEmpty(openApp.getFaParams()) ? "" : openApp.getFaParams();
            intent.putExtra("faParams", faParams);
            intent.putExtra("ohos.extra.param.key.INSTALL_ON_DEMAND", true);
            intent.putExtra("calling_app", "com.huawei.hiassistantoversea");
            intent.putExtra("time_start", System.currentTimeMillis());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The three caught exception types lead to the same handling: report failure, speak
            // code 4 and stop before the success report.
            try {
                AbilityUtils.startAbility(AppConfig.getAppContext(), intent);
            } catch (IllegalArgumentException e) {
                VaLog.error(TAG, "startAbility IllegalArgumentException");
                reportOpenFa(packageName, serviceName, OPEN_FA_FAIL);
                sendRobotContentAndTtsText(TTS_CODE_CANNOT_EXECUTE, openApp.getResponses());
                return;
            } catch (SecurityException e) {
                VaLog.error(TAG, "startAbility SecurityException");
                reportOpenFa(packageName, serviceName, OPEN_FA_FAIL);
                sendRobotContentAndTtsText(TTS_CODE_CANNOT_EXECUTE, openApp.getResponses());
                return;
            } catch (IllegalStateException e) {
                VaLog.error(TAG, "startAbility IllegalStateException");
                reportOpenFa(packageName, serviceName, OPEN_FA_FAIL);
                sendRobotContentAndTtsText(TTS_CODE_CANNOT_EXECUTE, openApp.getResponses());
                return;
            }
            reportOpenFa(packageName, serviceName, OPEN_FA_SUCCESS);
            sendRobotContentAndTtsText(TTS_CODE_EXECUTE_SUCCESS, openApp.getResponses());
            return;
        }
        VaLog.info(TAG, "openHarmoryFa null");
        reportOpenFa(packageName, serviceName, OPEN_FA_FAIL);
        sendRobotContentAndTtsText(TTS_CODE_RETURN_NOT_INSTALLED, openApp.getResponses());
    }

    private void reportOpenFa(String packageName, String serviceName, String result) {
        // Report fields are the package, the service class and "0" or "1" for success or failure.
        Map<String, String> reportParams = new ArrayMap<>();
        reportParams.put("packageName", packageName);
        reportParams.put("serviceName", serviceName);
        reportParams.put("result", result);
        ReportUtils.reportByTypeWithData(66073, reportParams);
    }

    private boolean isNeedShowTag(PoiInfoBean poiInfoBean) {
        // The dialog-scoped flag defaults to false, so the tag shows only when the last search was
        // a destination search, this entry was marked as last selected, and the screen is
        // unlocked.
        Boolean isDestSearch = getSharedDataInDialog(IS_DEST_SEARCH, Boolean.class, false);
        return isDestSearch && poiInfoBean.isLastSelect() && !KeyguardUtil.isLocked();
    }

    /**
     * Builds one card item per place with its name, a "distance KM | address" description and,
     * where isNeedShowTag allows, a visited tag. The tag report starts as false and is sent again
     * as true for each tagged item.
     */
    private void showPoiListCard(List<PoiInfoBean> poiInfoBeans, PoiPageInfo poiPageInfo, int focusInx) {
        Context context = VassistantConfig.getLocaleContext();
        NavigationReportUtils.reportLastSelectTag(false);
        DisplayCardBuilder displayCardBuilder = DisplayCardBuilder.create();
        for (PoiInfoBean poiInfoBean : poiInfoBeans) {
            Map<String, String> dataMap = new ArrayMap<>();
            dataMap.put("name", poiInfoBean.getName());
            // Example: distance 2.5 and address "Main St 1" give "2.5KM | Main St 1".
            dataMap.put("desc", poiInfoBean.getDistance() + "KM | " + poiInfoBean.getDetailAddress());
            if (isNeedShowTag(poiInfoBean)) {
                dataMap.put(TAG_STRING, context.getString(com.huawei.vassistant.phoneaction.R.string.navi_already_gone));
                NavigationReportUtils.reportLastSelectTag(true);
            }
            displayCardBuilder.addDataItem(dataMap);
        }
        String drawable = PropertyUtil.isHonorBrandExact() ? "icon_voice_circle_honor" : "icon_voice_circle";
        displayCardBuilder
                .withTemplateName("TextSelectListScroll")
                .withCardTitle(context.getString(com.huawei.vassistant.phoneaction.R.string.card_title_navigation))
                .withCardTitleId(POISELECT_CARD_ID)
                .withCardTitleImg(drawable)
                .withField("textView1", "name")
                .withField("textView2", "desc")
                .withField("textTag", TAG_STRING)
                .withField("focusItemIdx", String.valueOf(focusInx - 1))
                .withSelectPage(poiPageInfo.getFirstItemIdx() - 1)
                .withNeedShowIndex(true);
        DisplayCardPayload cardPayload = displayCardBuilder.build();
        sendCardMsgToUi(UiMessageType.CARD_DISPLAY, cardPayload);
    }

    /**
     * 联网搜索目的地，返回 POI 信息
     *
     * @param payload 执行技能东东输入参数
     * @return 错误码
     */
    @Action(name = "POISearch", nameSpace = GEO_INFORMATION)
    public int poiSearch(PoiSearchBean payload) {
        // Searches places through MapCommManager, writes the result into the
        // "GeoInformation/POIInfo" dialog context, and stores the list in sharedDataMap for
        // addressSelect. Return 0 means a selection list should be shown; return 2 covers no
        // results, too few results, and a shortcut destination search that matched a previous
        // choice.
        NavigationReportUtils.reportPoiSearchInit();
        PoiResultBean poiResultBean = MapCommManager.getInstance()
                .getPoiSearchResult(payload.getPlaceName(), payload.getPlaceType(), payload.getNearbySearch());
        List<PoiInfoBean> poiInfoBeans = poiResultBean.getPoiInfoBeanList();
        NavigationReportUtils.reportPoiOptions(payload.getPlaceType(), poiInfoBeans);
        // An empty result still updates the context, with an empty places array and the search
        // error code, so the dialog can explain the failure.
        if (poiInfoBeans == null || poiInfoBeans.isEmpty()) {
            VaLog.info(TAG, "poiInfoBeans is null ");
            updateNavigationContext(null, poiResultBean.getResultCode());
            return TTS_CODE_APP_CLOSED_OR_CLOSEAPP_NOT_INSTALLED;
        }
        // At or below the payload's count condition, the list is stored and returned as code 2;
        // IS_DEST_SEARCH is not written on this path.
        if (poiInfoBeans.size() <= payload.getPoiCountCondition()) {
            updateNavigationContext(poiInfoBeans, poiResultBean.getResultCode());
            sharedDataMap.put("poikey", poiInfoBeans);
            return TTS_CODE_APP_CLOSED_OR_CLOSEAPP_NOT_INSTALLED; // 返回2异常语句播报
        }
        // The copy is shallow: clearing the last-select flags below changes the same bean objects
        // held by poiResultBean.
        List<PoiInfoBean> dataPoiInfoBeans = new ArrayList<>(poiInfoBeans);
        dataPoiInfoBeans.forEach(x -> x.setLastSelect(false));
        VaLog.info(TAG, "poiInfoBeans.size : " + dataPoiInfoBeans.size());
        boolean isDestSearch = payload.isDestSearch();
        boolean isMatch = false;
        if (isDestSearch) {
            // Only destination searches mark the previously chosen place and store the query text;
            // other searches leave every flag false, so no visited tag can appear.
            isMatch = NavigationPoiUtil.markLastSelectedPoi(payload.getPlaceName(), dataPoiInfoBeans);
            sharedDataMap.put("poiQueryAddress", payload.getPlaceName());
        }
        // The context is written after marking, so the places JSON carries the last-select flags.
        updateNavigationContext(dataPoiInfoBeans, poiResultBean.getResultCode());
        // A shortcut request whose place matches returns before "poikey" and IS_DEST_SEARCH are
        // written, so any list from an earlier search stays in sharedDataMap.
        if (payload.isShortCut() && isMatch) {
            return TTS_CODE_APP_CLOSED_OR_CLOSEAPP_NOT_INSTALLED; // 返回2异常语句播报
        }
        sharedDataMap.put(IS_DEST_SEARCH, isDestSearch);
        sharedDataMap.put("poikey", dataPoiInfoBeans);
        return TTS_CODE_EXECUTE_SUCCESS;
    }

    private void updateNavigationContext(List<PoiInfoBean> poiInfoBeans, int errorCode) {
        // A null list becomes an empty JSON array, so "places" is always present in the context.
        JsonElement places = (poiInfoBeans == null) ? new JsonArray() : GsonUtils.toJsonElement(poiInfoBeans);
        JsonObject poiInfoJson = new JsonObject();
        poiInfoJson.add("places", places);
        poiInfoJson.addProperty("errorCode", errorCode);
        AppManager.SDK.updateVoiceContext(BaseDialogContextUtil
                .buildVoiceContextJson(GEO_INFORMATION, "POIInfo", poiInfoJson));
    }

    /**
     * 返回目的地，返回经纬度信息
     *
     * @param payload 执行技能东东输入参数
     * @return 错误码
     */
    @Action(name = "GetPosition", nameSpace = GEO_INFORMATION)
    public int requestLocation(GpsInfoRequest payload) {
        // Reads cached coordinates, truncates them to the requested decimal places and writes them
        // to the "GeoInformation/PositionInfo" context. Both outcomes return 0; failure is
        // signalled only through the context's error code.
        int precise;
        try {
            precise = Integer.parseInt(payload.getPrecision());
        } catch (NumberFormatException e) {
            VaLog.warn(TAG, "NumberFormatException");
            // An unparsable precision is treated like zero, which below becomes
            // LOCATION_MAX_LENGTH.
            precise = 0;
        }
        LocationInfoBean infoBean = AppMgr.State.locationService.getCoordinatesAsync().orElse(null);
        // With no coordinates or invalid ones, empty latitude and longitude are uploaded with the
        // location service's error code and an empty city, which uploadPositionInfo then fills
        // from the async location.
        if (infoBean == null || !infoBean.isCoordinateValid()) {
            int errorCode = AppMgr.State.locationService.getErrorCode();
            GpsInfoRequest.GpsInfoUpload infoUpload = new GpsInfoRequest.GpsInfoUpload("", "", errorCode);
            VaLog.info(TAG, "requestLocation failed" + " errorCode=" + errorCode);
            uploadPositionInfo(infoUpload, "");
            return TTS_CODE_EXECUTE_SUCCESS;
        }
        String latitude = infoBean.getLatitude();
        String longitude = infoBean.getLongitude();

        if (precise == 0) {
            precise = LOCATION_MAX_LENGTH;
        }
        // End index = position of "." + precise + 1. Example: "31.2304165" with precise 6 gives 2
        // + 6 + 1 = 9, so "31.230416". With no "." indexOf is -1, so "120" with precise 6 gives 6,
        // which is not less than the length of 3, and the string is kept whole.
        int latitudeLength = latitude.indexOf(DECIMAL_POITION) + precise + 1;
        int longitudeLength = longitude.indexOf(DECIMAL_POITION) + precise + 1;
        // Strings no longer than the end index are kept unchanged, which also keeps substring
        // within bounds.
        String truncatedLatitude = latitude.length() > latitudeLength ? latitude.substring(0, latitudeLength) : latitude;
        String truncatedLongitude = longitude.length() > longitudeLength ? longitude.substring(0, longitudeLength) : longitude;
        GpsInfoRequest.GpsInfoUpload infoUpload = new GpsInfoRequest.GpsInfoUpload(truncatedLatitude, truncatedLongitude, 0);
        VaLog.debug(TAG, "requestLocation success");
        uploadPositionInfo(infoUpload, infoBean.getCity());
        return TTS_CODE_EXECUTE_SUCCESS;
    }

    private void uploadPositionInfo(GpsInfoRequest.GpsInfoUpload infoUpload, String city) {
        JsonObject gpsContextJson = new JsonObject();
        gpsContextJson.addProperty("longitude", infoUpload.getLongitude());
        gpsContextJson.addProperty("latitude", infoUpload.getLatitude());
        gpsContextJson.addProperty("locationSystem", infoUpload.getLocationSystem());
        JsonObject positionInfoJson = new JsonObject();
        positionInfoJson.add("position", gpsContextJson);
        positionInfoJson.addProperty("errorCode", infoUpload.getErrorCode());
        // An empty city is replaced by the city from getLocationAsync, or "" when that has none.
        positionInfoJson.addProperty("city", TextUtils.isEmpty(city)
                ? AppMgr.State.locationService.getLocationAsync()
                .map(SimpleLocationInfo::getCity).orElse("") : city);
        VaLog.info(TAG, "upload current location");
        AppManager.SDK.updateVoiceContext(BaseDialogContextUtil
                .buildVoiceContextJson(GEO_INFORMATION, "PositionInfo", positionInfoJson));
    }

    /**
     * 选择目的地
     *
     * @param payload 执行技能东东输入参数
     * @return 错误码
     */
    @Action(name = "POISelect", nameSpace = GEO_INFORMATION)
    public int addressSelect(PoiPageInfo payload) {
        // Depends on poiSearch having stored "poikey" in sharedDataMap during the same dialog;
        // without it the list is empty and code 2 is returned before any card is drawn.
        List<PoiInfoBean> poiInfoBeans = MapCommManager.getInstance().getPoiListFromSharedData(sharedDataMap);
        if (poiInfoBeans.isEmpty()) {
            VaLog.error(TAG, "select Error, poiList is empty");
            return TTS_CODE_APP_CLOSED_OR_CLOSEAPP_NOT_INSTALLED;
        }
        // The page context is cached before the card is sent, so it describes the same list size
        // and first index as the card.
        setPageInfoContext(payload);
        int focusInx = payload.getFocusItemIdx();
        VaLog.info(TAG, "addressLists size : " + poiInfoBeans.size() + " focusInx: " + focusInx);
        showPoiListCard(poiInfoBeans, payload, focusInx);
        return TTS_CODE_EXECUTE_SUCCESS;
    }

    private void setPageInfoContext(PoiPageInfo pageInfo) {
        List<PoiInfoBean> poiInfoBeans = MapCommManager.getInstance().getPoiListFromSharedData(sharedDataMap);
        if (poiInfoBeans.isEmpty()) {
            return;
        }
        // One-by-one display fixes the page size at 1; otherwise the orientation code from IaUtils
        // is used as the page size.
        int pageNum = pageInfo.isOneByOneDisplay() ? 1 : IaUtils.getOrientationCode();
        JsonObject pageInfoJson = new JsonObject();
        pageInfoJson.addProperty("pageNum", pageNum);
        pageInfoJson.addProperty("totalCount", poiInfoBeans.size());
        pageInfoJson.addProperty("firstItemIdx", pageInfo.getFirstItemIdx());
        // Kept in MemoryCache under "pageInfo_context" until clear() removes it.
        MemoryCache.putCached("pageInfo_context", pageInfoJson);
    }

    /**
     * 返回应用技能
     *
     * @param appPayload 执行技能东东输入参数
     * @return 错误码
     */
    @Action(name = "ReturnApp", nameSpace = "Command", operateType = OperateType.OPER_APP)
    public int returnApp(AppPayload appPayload) {
        VaLog.debug(TAG, "returnApp");
        // A missing payload or app name returns code 3 without speaking anything; the platform
        // must handle that code itself.
        if (appPayload == null || TextUtils.isEmpty(appPayload.getAppName())) {
            VaLog.error(TAG, "returnApp break::returnApp is null or appName is null");
            return TTS_CODE_RETURN_NOT_INSTALLED;
        }
        VaLog.info(TAG, "platform: " + appPayload.getPlatform());
        String packageName = getPackageName(appPayload.getAppName(), appPayload.getPackageName());
        VaLog.info(TAG, "pkgName is: " + packageName);
        // returnOperation chooses and speaks its own reply, so this method always returns 1 after
        // it.
        returnOperation(packageName, appPayload);
        return TTS_CODE_ALREADY_EXECUTED;
    }

    /**
     * 判断应用是否存在
     *
     * @param payload 应用检查参数
     * @return 错误码
     */
    @Action(name = "CheckAppExist", nameSpace = "Command")
    public int checkAppInstalled(CheckAppExist payload) {
        // Writes the "System/AppInfo" context with the resolved package, the app name, and whether
        // the app exists and is enabled, and returns 0 only when both are true, otherwise 2.
        VaLog.debug(TAG, "check app begin:");
        String pkgName = getPackageName(payload.getAppName(), payload.getPackageName());
        VaLog.info(TAG, "pkgName is: " + pkgName + " ,platform: " + payload.getPlatform());
        // "Exists" needs the package to be installed and also to pass isIntentValid, so an
        // installed app without a launch intent reports false.
        boolean checkAppInstalled = IaUtils.isPackageInstalled(pkgName);
        if (checkAppInstalled) {
            checkAppInstalled = isIntentValid(pkgName);
        }
        boolean isEnabled = IaUtils.isPackagePresent(pkgName);
        // The flashlight replaces both package checks with hardware checks: exists means a flash
        // unit, enabled means a known flashlight state.
        if (isFlashLightApp(payload.getAppName(), pkgName)) {
            checkAppInstalled = FlashlightUtils.hasFlashFeature(AppConfig.getAppContext());
            isEnabled = FlashlightUtils.isFlashlightStateKnown(AppConfig.getAppContext());
        }
        VaLog.info(TAG, "checkAppInstalled::isInstalled? " + checkAppInstalled + "isEnabled:" + isEnabled);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("packageName", pkgName);
        jsonObject.addProperty("appName", payload.getAppName());
        jsonObject.addProperty("appExist", checkAppInstalled);
        jsonObject.addProperty("appEnable", isEnabled);
        // 设置应用信息上下文
        AppManager.SDK.updateVoiceContext(BaseDialogContextUtil.buildVoiceContextJson("System", "AppInfo", jsonObject));
        return (checkAppInstalled && isEnabled) ? TTS_CODE_EXECUTE_SUCCESS : TTS_CODE_APP_CLOSED_OR_CLOSEAPP_NOT_INSTALLED;
    }

    /**
     * Same flashlight and assistant handling as openOperation, but an app that is not available
     * gets code 3 instead of code 4.
     */
    private void returnOperation(String packageName, AppPayload appPayload) {
        if (isFlashLightApp(appPayload.getAppName(), packageName)) {
            VaLog.debug(TAG, "openOperation isFlashLightApp");
            openFlashlight(appPayload.getResponses());
        } else if (isAssistantApp(packageName)) {
            openAssistantApp(appPayload.getResponses());
        } else if (!PackageUtil.isPackageAvailable(packageName, false)) {
            VaLog.info(TAG, "returnOperation not install");
            sendRobotContentAndTtsText(TTS_CODE_RETURN_NOT_INSTALLED, appPayload.getResponses());
        } else {
            // Unlike openOperation, call parameters, lock state and restart rules are not checked
            // here: being on top and not being a special-activity package is enough to count as
            // open.
            boolean isOpened = DmVaUtils.getTopActivityPackageName().equals(packageName)
                    && !DmVaUtils.isNeedStartSpecialActivity(packageName);
            if (isOpened) {
                VaLog.info(TAG, "returnOperation already opened");
                sendRobotContentAndTtsText(TTS_CODE_ALREADY_EXECUTED, appPayload.getResponses());
            } else {
                sendRobotContentAndTtsText(TTS_CODE_EXECUTE_SUCCESS, appPayload.getResponses());
                startFloatView();
                // A running app is brought to the front instead of being relaunched, except for
                // special-activity packages, which go through executeOpen with an empty OpenApp so
                // that its launch intent is used.
                if (DmVaUtils.isAppRunning(packageName) && !DmVaUtils.isNeedStartSpecialActivity(packageName)) {
                    VaLog.info(TAG, "returnOperation moveToFront");
                    DmVaUtils.pushRunningAppToFront(AppConfig.getAppContext(), packageName);
                } else {
                    VaLog.info(TAG, "returnOperation executeOpen");
                    executeOpen(packageName, appPayload.getAppName(), new OpenApp());
                }
            }
        }
    }

    /**
     * 退出应用
     *
     * @param appPayload 执行技能东东输入参数
     * @return 错误码
     */
    @Action(name = "ExitApp", nameSpace = "Command")
    public int exitApp(AppPayload appPayload) {
        VaLog.debug(TAG, "ExitApp");
        // An empty app name means "exit the assistant": the view is closed and 0 is returned
        // without resolving any package.
        if (TextUtils.isEmpty(appPayload.getAppName())) {
            VaLog.error(TAG, "exit assistant");
            sendControlMessage("EXIT_VIEW", null);
            return TTS_CODE_EXECUTE_SUCCESS;
        } else {
            String packageName = getPackageName(appPayload.getAppName(), appPayload.getPackageName());
            VaLog.info(TAG, "pkgName is: " + packageName + " ,platform: " + appPayload.getPlatform());
            exitOperation(packageName, appPayload);
        }
        // exitOperation has already spoken the reply, so 1 is returned.
        return TTS_CODE_ALREADY_EXECUTED;
    }

    /**
     * 第三方应用启动相关操作
     *
     * @param packageName 需要打开的应用的包名
     * @param payload 执行技能东东输入参数
     * @return true/false
     */
    private boolean executeOpen(String packageName, String appName, OpenApp payload) {
        // Special-activity packages are started through OpenAppUtil's launcher path and get the
        // parameterised intent directly. Other packages first pass the empty-package check in
        // getIntentByPackageName. An absent intent is passed on as null, which is handled inside
        // OpenAppUtil.
        if (DmVaUtils.isNeedStartSpecialActivity(packageName)) {
            VaLog.info(TAG, "NeedStartSpecialActivity!");
            Optional<Intent> intent = getIntentWithParams(packageName, payload);
            return OpenAppUtil.startLauncherActivity(packageName, appName, intent.isPresent() ? intent.get() : null);
        } else {
            VaLog.info(TAG, "startAppByPackageName!");
            Optional<Intent> intent = getIntentByPackageName(packageName, payload);
            return OpenAppUtil.startAppByPackageName(AppConfig.getAppContext(), packageName,
                    intent.isPresent() ? intent.get() : null);
        }
    }

    /**
     * 根据包名获取intent
     *
     * @param packageName 包名
     * @return intent
     */
    private Optional<Intent> getIntentByPackageName(String packageName, OpenApp payload) {
        if (TextUtils.isEmpty(packageName)) {
            VaLog.error(TAG, "open app failed packageName = " + packageName);
            return Optional.empty();
        }
        return getIntentWithParams(packageName, payload);
    }

    /**
     * 带参跳转，获取intent
     *
     * @return intent
     */
    private Optional<Intent> getIntentWithParams(String packageName, OpenApp payload) {
        // Without an action, the app's launch intent is used and call parameters are ignored. With
        // an action, an implicit intent limited to the package and the DEFAULT category is built.
        if (TextUtils.isEmpty(payload.getAction())) {
            PackageManager pm = AppConfig.getAppContext().getPackageManager();
            if (pm == null) {
                VaLog.error(TAG, "open app failed for pm == null");
                return Optional.empty();
            }
            return Optional.ofNullable(pm.getLaunchIntentForPackage(packageName));
        } else {
            Intent intent = new Intent();
            intent.setAction(payload.getAction());
            intent.setPackage(packageName);
            intent.addCategory("android.intent.category.DEFAULT");
            // Only JSON primitives are copied: nested objects, arrays and JSON nulls are skipped.
            // A number is stored through Intent's Serializable overload, since there is no
            // putExtra for Number, so the receiver gets a Number object rather than an int or long
            // extra.
            for (String key : payload.getCallParams().keySet()) {
                JsonElement value = payload.getCallParams().get(key);
                if (value.isJsonPrimitive()) {
                    if (value.getAsJsonPrimitive().isBoolean()) {
                        intent.putExtra(key, value.getAsBoolean());
                    }
                    if (value.getAsJsonPrimitive().isString()) {
                        intent.putExtra(key, value.getAsString());
                    }
                    if (value.getAsJsonPrimitive().isNumber()) {
                        intent.putExtra(key, value.getAsNumber());
                    }
                }
            }
            return Optional.ofNullable(intent);
        }
    }

    /**
     * 启动应用
     *
     * @param appOpenPayload 执行技能东东输入参数
     * @return 错误码
     */
    @Action(name = "OpenApp", nameSpace = "Command", operateType = OperateType.OPER_APP)
    public int openApp(OpenApp appOpenPayload) {
        VaLog.debug(TAG, "openApp start");
        // Like returnApp, a missing payload or app name returns code 3 without any reply;
        // otherwise the open paths speak for themselves and 1 is returned.
        if (appOpenPayload == null || TextUtils.isEmpty(appOpenPayload.getAppName())) {
            VaLog.error(TAG, "openApp break::openApp is null or appName is null");
            return TTS_CODE_RETURN_NOT_INSTALLED;
        }
        String platform = appOpenPayload.getPlatform();
        VaLog.info(TAG, "platform: " + platform);
        // The platform string routes the request: this value goes to the explicit ability launch,
        // and any other value resolves a package and uses the normal open flow.
        if (TextUtils.equals(platform, "Harmony")) {
            openHarmoryFa(appOpenPayload);
        } else {
            String packageName = getPackageName(appOpenPayload.getAppName(), appOpenPayload.getPackageName());
            openOperation(packageName, appOpenPayload);
        }
        return TTS_CODE_ALREADY_EXECUTED;
    }

    private boolean isNavigationApp(String packageName) {
        // Fixed set of three map package names that trigger the navigation reminder in disposeTts.
        return TextUtils.equals(packageName, "com.baidu.BaiduMap")
                || TextUtils.equals(packageName, "com.autonavi.minimap")
                || TextUtils.equals(packageName, "com.tencent.map");
    }

    /**
     * The old player is stopped and released before a new one is created, and the listener is
     * attached before playback starts, so the first onStart is not missed. isPlayComplete is reset
     * so a refresh during this playback pauses or resumes it instead of restarting it.
     */
    private void startMediaPlayer() {
        if (guideMediaManager != null) {
            guideMediaManager.stop();
            guideMediaManager.release();
        }
        guideMediaManager = GuideMediaManager.create(true, BaseSoundConstant.STREAM_TTS, true);
        setMediaPlayerListener();
        updateAudioCard(true);
        isPlayComplete = false;
        guideMediaManager.startPlayUrl(playUrl);
    }

    private void updateAudioCard(boolean isPlay) {
        // The playing flag is written into the shared item map before every redraw, so the card
        // always shows the latest state together with the title and name set by displayNativeCard.
        audioCardDataMap.put(KEY_IS_PLAYING, isPlay ? "true" : "false");
        DisplayCardBuilder builder = DisplayCardBuilder.create();
        builder.addDataItem(audioCardDataMap);
        builder.withTemplateName(CARD_TYPE_PLAY_AUDIO_CARD).withCardTitleId("audiodisplay");
        DisplayCardPayload cardPayload = builder.build();
        sendCardMsgToUi(UiMessageType.CARD_DISPLAY, cardPayload);
    }

    private void setMediaPlayerListener() {
        if (guideMediaManager == null) {
            return;
        }
        guideMediaManager.setMediaManagerListener(new MediaManagerListener() {
            @Override
            public void onStart() {
                VaLog.debug(TAG, "[onStart]");
                updateAudioCard(true);
                // Once audio starts, the UI is asked to remove its float-window timer.
                sendUiControlMessage("RM_FLOATWINDOWTIMER");
            }

            @Override
            public void onPause() {
                VaLog.debug(TAG, "[onPause]");
                updateAudioCard(false);
            }

            @Override
            public void onComplete() {
                VaLog.debug(TAG, "[onComplete]");
                isPlayComplete = true;
                updateAudioCard(false);
                // The executor callback may be null at this point, so it is wrapped in Optional
                // and only notified when present.
                Optional.ofNullable(intentionExecutorCallBack)
                        .ifPresent(executorCallBack -> executorCallBack.onExecutorResult(IntentionExecutorInterface.ExecutorCode.CALLBACK_RESULT, true));
            }

            @Override
            public void onError(int message, int what) {
                VaLog.debug(TAG, "[onError] message = {}, what = {}", message, what);
                updateAudioCard(false);
                // Maps the player's "what" value to an AudioCardResultCode; any value not listed
                // becomes the generic error code.
                switch (what) {
                    // media player timed out
                    case -110:
                        processError(AudioCardResultCode.RESULT_CODE_TIME_OUT.toString());
                        break;
                    // media player io error
                    case -1004:
                        processError(AudioCardResultCode.RESULT_CODE_NETWORK_REQUIRED.toString());
                        break;
                    default:
                        processError(AudioCardResultCode.RESULT_CODE_OTHER_ERROR.toString());
                        break;
                }
                // Marking complete after an error makes the next card tap build a fresh player for
                // playUrl instead of resuming the failed one.
                isPlayComplete = true;
                guideMediaManager.stop();
            }
        });
    }

    /**
     * Looks up text for the result code in the stored card responses. If there is none and a voice
     * session is active, "ignoreTtsId" is removed from sharedDataMap instead; otherwise the text
     * is spoken, even when empty outside a session.
     */
    private void processError(String resultCode) {
        String ttsDisplayText = audioCardData.getTtsDisplayText(resultCode);
        if (TextUtils.isEmpty(ttsDisplayText) && VoiceSession.isSessionActive()) {
            sharedDataMap.remove("ignoreTtsId");
        } else {
            sendTextToSpeak(ttsDisplayText);
        }
    }

    /**
     * 展示原生卡片
     *
     * @param payload 执行技能东东输入参数
     * @return 错误码
     */
    @Action(name = "DisplayNativeCard", nameSpace = "UserInteraction", operateType = OperateType.OPER_APP)
    public int displayNativeCard(OperateCardPayload payload) {
        VaLog.info(TAG, "DisplayNativeCard");
        // A missing or empty card list is not an error to the platform: 0 is returned and nothing
        // is shown.
        if (payload == null || payload.getCardActivities() == null || payload.getCardActivities().size() == 0) {
            VaLog.error(TAG, "card list is null");
            return TTS_CODE_EXECUTE_SUCCESS;
        }
        // The responses are stored before the card type is checked, so processError can find texts
        // for any audio card in this payload.
        audioCardData.setResponses(payload.getResponses());
        // Only the first card decides the path: an audio card is played locally, and any other
        // type sends the whole list to the voice UI.
        FloatBannerCard floatBannerCard = payload.getCardActivities().get(0);
        if (TextUtils.equals(floatBannerCard.getType(), CARD_TYPE_PLAY_AUDIO_CARD)) {
            FloatBannerCard.CardCommand cardCommand = floatBannerCard.getCardCommand();
            if (cardCommand != null && cardCommand.getBody() != null) {
                // The map is cleared first so fields from a previous audio card do not remain on
                // the new one.
                audioCardDataMap.clear();
                audioCardDataMap.put("title", cardCommand.getBody().getTitle());
                audioCardDataMap.put("audioName", cardCommand.getBody().getAudioName());
                playUrl = cardCommand.getBody().getUrl();
                startMediaPlayer();
                CommonOperationReport.reportRecordType(TYPE_AUDIO_CARD);
                return TTS_CODE_ALREADY_EXECUTED;
            }
            // An audio card without a command body speaks the generic error text and still returns
            // 1.
            processError(AudioCardResultCode.RESULT_CODE_OTHER_ERROR.toString());
            return TTS_CODE_ALREADY_EXECUTED;
        }
        VaMessageBus.postMessage(PhoneUnitName.VOICE_UI, new VaMessage(PhoneEvent.DO_SHOW_CARD, payload.getCardActivities()));
        return TTS_CODE_EXECUTE_SUCCESS;
    }

    /**
     * 打开web页面
     *
     * @param urlPayload 执行技能东东输入参数
     * @return 错误码
     */
    @Action(name = "WebView", nameSpace = "UserInteraction", operateType = OperateType.OPER_APP)
    public int jumpWebView(WebUrlPayload urlPayload) {
        VaLog.info(TAG, "jumpWebView");
        // Returns 16 when there is no payload or no link, 8 once a page has been handed off, and
        // never the TTS codes.
        if (null == urlPayload) {
            VaLog.warn(TAG, "webUrlPayload is null");
            return 16;
        }
        String linkUrl;
        int appLinkType;
        // The direct link URL takes precedence; LinkUrlInfo is used only when it is empty, with
        // its type string converted by NumberUtil.parseInt.
        if (TextUtils.isEmpty(urlPayload.getLinkUrl())) {
            Optional<LinkUrlInfo> linkUrlInfo = urlPayload.getLinkUrlInfo();
            if (linkUrlInfo.isPresent()) {
                linkUrl = linkUrlInfo.get().getLinkUrl();
                appLinkType = NumberUtil.parseInt(linkUrlInfo.get().getAppLinkType());
            } else {
                return 16;
            }
        } else {
            linkUrl = urlPayload.getLinkUrl();
            appLinkType = urlPayload.getAppLinkType();
        }
        // For app-type links the custom tab is tried first; when CustomTabUtils accepts it, the
        // half screen is closed and the float view removed without starting either web activity
        // here.
        if (appLinkType == LINK_TYPE_APP
                && CustomTabUtils.isSupportCustomTab(linkUrl, urlPayload.getAppPackage())) {
            VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
            removeFloatView();
            return 8;
        }
        final Context appContext = AppConfig.getAppContext();
        Intent intent = new Intent();
        intent.setClassName(appContext, "com.huawei.vassistant.voiceui.opreate.OperateWebActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("operate_url", linkUrl);
        // The second setClassName overrides the first, so a transparent link opens the transparent
        // activity and keeps the float view, while the normal path below removes it.
        if (urlPayload.isTransparent() || appLinkType == TRANSPARENT_TYPE) {
            intent.setClassName(appContext, "com.huawei.vassistant.voiceui.opreate.TransparentOperateWebActivity");
            IaUtils.startActivitySafely(appContext, intent);
            startFloatView();
            return 8;
        }
        IaUtils.startActivitySafely(appContext, intent);
        removeFloatView();
        return 8;
    }

    /**
     * 销毁音频卡片
     *
     * @param payload payload
     * @return 错误码
     */
    @Action(name = "PlayAudioCard_audiodisplay_DESTROY", nameSpace = "UiOperator")
    public int handleAudioCardDestroy(Payload payload) {
        VaLog.info(TAG, "handleAudioCardDestroy");
        // Stops and releases the player when the UI reports that the audio card was destroyed.
        if (guideMediaManager != null) {
            guideMediaManager.stop();
            guideMediaManager.release();
        }
        return TTS_CODE_EXECUTE_SUCCESS;
    }

    /**
     * 处理音频卡片刷新操作
     *
     * @return 错误码
     */
    @Action(name = "PlayAudioCard_audiodisplay", nameSpace = "UiOperator")
    public int handleAudioCardRefresh(Payload payload) {
        VaLog.info(TAG, "handleAudioCardRefresh");
        // A tap pauses while playing; otherwise it rebuilds the player after completion or an
        // error, or resumes a paused one, and reports the click as "audio_play" or "audio_pause".
        // With no player yet, nothing happens.
        if (guideMediaManager != null) {
            String clickAction;
            if (guideMediaManager.isPlaying()) {
                guideMediaManager.pause();
                clickAction = "audio_pause";
            } else {
                if (isPlayComplete) {
                    startMediaPlayer();
                } else {
                    guideMediaManager.start();
                }
                clickAction = "audio_play";
            }
            CommonOperationReport.reportOperationRecord("2", clickAction, "", "");
        }
        return TTS_CODE_EXECUTE_SUCCESS;
    }

    /**
     * 翻译tts播放完成处理
     *
     * @param payload 文本内容
     * @return 错误码
     */
    @Action(name = "TranslationTts_Complete", nameSpace = "UiOperator")
    public int handleTranslationTtsComplete(Payload payload) {
        VaLog.info(TAG, "handleTranslationTtsComplete");
        // Marks the executor result as done when the UI reports that translation speech finished;
        // the payload is not read.
        intentionExecutorCallBack.onExecutorResult(IntentionExecutorInterface.ExecutorCode.CALLBACK_RESULT, true);
        return TTS_CODE_EXECUTE_SUCCESS;
    }

    /**
     * 显示文本
     *
     * @param displayTextGson 展示和播放文本输入参数
     * @return 错误码
     */
    @Action(name = "DisplayText", nameSpace = "UserInteraction")
    public int displayText(DisplayText displayTextGson) {
        // The text goes through the inherited getUpdateText before display; nothing is spoken.
        sendRobotContentToUi(getUpdateText(displayTextGson.getText()));
        return TTS_CODE_EXECUTE_SUCCESS;
    }

    /**
     * URL请求
     *
     * @param deeplink payload
     * @return 错误码
     */
    @Action(name = "WebUrl", nameSpace = "Interaction", operateType = OperateType.OPER_APP)
    public int processWebUrl(Deeplink deeplink) {
        final Context appContext = AppConfig.getAppContext();
        String urlString = deeplink.getUrl();
        if (TextUtils.isEmpty(urlString)) {
            VaLog.error(TAG, "url is error");
            displayAndSpeakRobotContent(appContext.getString(R.string.can_not_execute_text));
            // An empty URL both shows and speaks the "cannot execute" text and returns 4.
            return TTS_CODE_CANNOT_EXECUTE;
        }
        String lowerUrlString = urlString.toLowerCase(Locale.ENGLISH);
        // 1, only http or https is allowed
        if (!lowerUrlString.startsWith(HTTP_PREFIX) && !lowerUrlString.startsWith(HTTPS_PREFIX)) {
            VaLog.info(TAG, "url without legal prefix");
            urlString = HTTPS_PREFIX + urlString; // need add https by default
        }
        Uri uri = Uri.parse(urlString).normalizeScheme();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.putExtra("create_new_tab", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage(PackageNameConst.browserPackage);
        // 2, to avoid launching type selecting dialog, a new one used for backup when launch failed
        Intent backUpIntent = new Intent(intent);
        backUpIntent.setPackage(null);
        // 3, remove the float view and start activity, fall back to the backup intent when failed
        removeFloatViewAndStartActivity(intent, backUpIntent);
        return TTS_CODE_EXECUTE_SUCCESS;
    }

    private int removeFloatViewAndStartActivity(Intent intent) {
        return removeFloatViewAndStartActivity(intent, null);
    }

    /**
     * Removes the float view before the launch and sets the exit type to "1" before each attempt.
     * Returns 8 when either the main or the backup intent starts, and 16 when both fail or there
     * is no backup; only ActivityNotFoundException and SecurityException are caught.
     */
    private int removeFloatViewAndStartActivity(Intent intent, Intent backUpIntent) {
        removeFloatView();
        final Context context = AppConfig.getAppContext();
        try {
            CommonOperationReport.setExitType("1");
            context.startActivity(intent);
            return 8;
        } catch (ActivityNotFoundException | SecurityException err) {
            VaLog.warn(TAG, "activity not found or not have the permission:" + err);
            if (backUpIntent != null) {
                try {
                    context.startActivity(backUpIntent);
                    return 8;
                } catch (ActivityNotFoundException | SecurityException backUpErr) {
                    VaLog.error(TAG, "start with backUpIntent failed, stop:" + backUpErr);
                }
            }
        }
        return 16;
    }

    /**
     * 重新发送文本
     *
     * @param textInfo 重识别文本内容
     * @return 错误码
     */
    @Action(name = "ResendMsg", nameSpace = "UserInteraction")
    public int resendMsg(ResendTextInfo textInfo) {
        // The delay is taken from the payload in milliseconds, but while the cached
        // "currentStatus" is "running" it is replaced by SKILL_RESEND_DELAY.
        int delay = textInfo.getDelay();
        if ("running".equals(String.valueOf(
                MemoryCache.getCached("currentStatus", "stop")))) {
            VaLog.info(TAG, "delayed resend skill");
            delay = SKILL_RESEND_DELAY;
        }
        // The message is queued on interactionMessengerHandler; clear() removes any still pending,
        // so a resend is dropped if the group is cleared first.
        Message message = interactionMessengerHandler.obtainMessage(MSG_RESEND,
                TextUtils.isEmpty(textInfo.getText()) ? "" : textInfo.getText());
        interactionMessengerHandler.sendMessageDelayed(message, delay);
        return TTS_CODE_EXECUTE_SUCCESS;
    }

    /**
     * 播放提示音
     *
     * @param playSound payload
     * @return 错误码
     */
    @Action(name = "PlaySpeakSound", nameSpace = "UserInteraction")
    public int playSpeakSound(PlaySpeakSound playSound) {
        // Only a non-empty name that resolves to a raw resource in this app's package is played,
        // with delay 0; getIdentifier returns 0 for unknown names, which is rejected by the check
        // below. Every case returns 0.
        String resouceId = playSound.getResouceId();
        if (TextUtils.isEmpty(resouceId)) {
            VaLog.error(TAG, "Invalid resource: " + resouceId);
            return TTS_CODE_EXECUTE_SUCCESS;
        }
        final Context appContext = AppConfig.getAppContext();
        int resId = appContext.getResources().
                getIdentifier(resouceId, "raw", appContext.getPackageName());
        if (resId <= 0) {
            VaLog.error(TAG, "resourceId not found: " + resouceId);
            return TTS_CODE_EXECUTE_SUCCESS;
        }
        SoundProxy.getInstance().playSound(resId, 0L);
        return TTS_CODE_EXECUTE_SUCCESS;
    }

    /**
     * 请求解锁屏幕
     *
     * @param unlockScreen 解锁参数
     * @return 错误码
     */
    @Action(name = "UnlockScreen", nameSpace = "UserInteraction")
    public int unlock(UnlockScreen unlockScreen) {
        // An unlocked screen needs no request and returns 0 at once.
        if (!KeyguardUtil.isLocked()) {
            return TTS_CODE_EXECUTE_SUCCESS;
        }
        // The payload and a random utterance id are put into sharedDataMap before the request, so
        // later handling can match the unlock prompt by "ignoreTtsId"; processError removes that
        // key when it has no text to speak.
        sharedDataMap.put("unlockScreen", unlockScreen);
        String ttsId = UUID.randomUUID().toString();
        VaLog.info(TAG, "screenUnlockTtsId: " + ttsId);
        sharedDataMap.put("ignoreTtsId", ttsId);
        Intent intent = new Intent();
        intent.putExtra("utteranceId", ttsId);
        // The prompt is the payload's unlock speech when set; otherwise the first response's speak
        // text, or "" when there are no responses.
        String speakText = unlockScreen.getResponses().stream()
                .map(CommonResponse::getSpeakText).findFirst().orElse("");
        String unlockSpeak = unlockScreen.getUnlockSpeak();
        intent.putExtra("ttsSpeak", TextUtils.isEmpty(unlockSpeak) ? speakText : unlockSpeak);
        sendControlMessage("REQUEST_UNLOCK", intent);
        return TTS_CODE_ALREADY_EXECUTED;
    }

    /**
     * 退出清场
     */
    @Override
    public void clear() {
        // Cancels pending resend messages and drops the cached page info before the base class
        // clears its own state.
        VaLog.info(TAG, "clear");
        if (interactionMessengerHandler != null) {
            interactionMessengerHandler.removeMessages(MSG_RESEND);
        }
        MemoryCache.removeCached("pageInfo_context");
        super.clear();
    }

    /**
     * 自定义卡片显示本地能力展示
     *
     * @param customPayload custom同构话语payload
     */
    @Action(name = "DisplayCustomCard", nameSpace = "UserInteraction")
    public void displayCustomCard(DisplayCustomPayload customPayload) {
        VaLog.debug(TAG, "displayCustomCard");
        // Forwards the custom payload as a display card without checking it or returning a code.
        sendCardMsgToUi(UiMessageType.CARD_DISPLAY, customPayload);
    }

    /**
     * app应用跳转action
     *
     * @param jump appjump payload
     * @return 错误码
     */
    @Action(name = "AppJump", nameSpace = "Command", operateType = OperateType.OPER_APP)
    public int executeAppJump(AppJump jump) {
        // A null payload returns 3; otherwise the search intent is sent to the payload's package
        // with its keyword, and 0 is returned whatever the launch result was.
        if (jump == null) {
            VaLog.error(TAG, "executeAppJump break::info is null");
            return TTS_CODE_RETURN_NOT_INSTALLED;
        }
        VaLog.info(TAG, "executeAppJump called");
        Intent intent = new Intent();
        try {
            intent.setAction("com.huawei.appmarket.appmarket.intent.action.SearchActivity");
            // NEW_TASK together with CLEAR_TASK starts the target in a fresh task, replacing any
            // existing task stack of that app.
            intent.addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("keyWord", jump.getKeyWord());
            intent.setPackage(jump.getPackageName());
            removeFloatViewAndStartActivity(intent);
        } catch (ActivityNotFoundException activityNotFoundException) {
            VaLog.error(TAG, "searchAppFromWeb appmarket not found");
        }
        return 0;
    }

    /**
     * 启动快应用
     *
     * @param quickAppInfo quickAppInfo payload
     * @return 错误码
     */
    @Action(name = "QuickApp", nameSpace = "Command", operateType = OperateType.OPER_APP)
    public int executeQuickApp(QuickAppInfo quickAppInfo) {
        VaLog.debug(TAG, "executeQuickApp");
        String url = quickAppInfo.getUrl();
        // Returns the launch result, 8 or 16, from processStartActivity, and 16 when the URL is
        // empty.
        if (!TextUtils.isEmpty(quickAppInfo.getUrl())) {
            return processStartActivity(url, "com.huawei.fastapp");
        }
        return 16;
    }

    @Action(name = "RequestHuaweiLogin", nameSpace = "Common", operateType = OperateType.OPER_APP)
    public int hmsLogin(HmsLoginPayload hmsLoginPayload) {
        VaLog.debug(TAG, "hmsLogin called");
        Intent intent = new Intent();
        // Passes the utterance to the login flow through a control message; 0 is returned at once,
        // before any login result.
        intent.putExtra("utterance", hmsLoginPayload.getUtterance());
        sendControlMessage("HMS_LOGIN", intent);
        return TTS_CODE_EXECUTE_SUCCESS;
    }

    /**
     * applink action
     *
     * @param applink applink payload
     * @return 错误码
     */
    @Action(name = "Applink", nameSpace = "Interaction", operateType = OperateType.OPER_APP)
    public int executeApplink(AppLink applink) {
        VaLog.debug(TAG, "executeApplink: begin");
        // Only links with type 1 are opened, through the same quick-app package; null payloads,
        // other types and null URLs are skipped, and 0 is always returned.
        Optional.ofNullable(applink)
                .filter(appLink -> appLink.getAppLinkType() == 1)
                .map(AppLink::getLinkUrl)
                .ifPresent(url -> {
                    VaLog.debug(TAG, "applink: {}", url);
                    processStartActivity(url, "com.huawei.fastapp");
                });
        return TTS_CODE_EXECUTE_SUCCESS;
    }

    /**
     * Builds an explicit VIEW intent for pkg and starts it with no backup intent, so a missing
     * target yields 16.
     */
    private int processStartActivity(String url, String pkg) {
        if (TextUtils.isEmpty(url)) {
            VaLog.error(TAG, "url is null");
            return 16;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.setPackage(pkg);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return removeFloatViewAndStartActivity(intent);
    }

    @Action(name = "ClassInvoke", nameSpace = "Command")
    public int invoke(ReflectPayload payload) {
        VaLog.debug(TAG, "payload: {}", payload);
        String serviceName = payload.getServiceName();
        String methodName = payload.getMethodName();
        if (TextUtils.isEmpty(serviceName) || TextUtils.isEmpty(methodName)) {
            VaLog.error(TAG, "serviceName or methodName is empty");
            return TTS_CODE_CANNOT_EXECUTE;
        }
        Object service = AppConfig.getAppContext().getSystemService(serviceName);
        if (service == null) {
            VaLog.error(TAG, "cannot find serviceName: " + serviceName);
            return TTS_CODE_CANNOT_EXECUTE;
        }
        try {
            Bundle sendBundle = new Bundle();
            if (payload.getInfo() != null) {
                sendBundle.putString("contexts", payload.getInfo().toString());
            }
            if (payload.getCallParams() != null) {
                sendBundle.putString("callParams", payload.getCallParams());
            }
            if (!TextUtils.isEmpty(payload.getWake())) {
                sendBundle.putString("wake", payload.getWake());
            }
            // Message.obtain with a null target is only used as a carrier; the service replies
            // through replyTo with MSG_SERVICE.
            Message msg = Message.obtain(null, MSG_SERVICE, payload.getType(), 0);
            msg.setData(sendBundle);
            msg.replyTo = new Messenger(interactionMessengerHandler);
            Method method = service.getClass().getMethod(methodName, Message.class);
            // The timeout is armed only after invoke returns without throwing, so a failed call
            // never triggers the failure prompt.
            method.invoke(service, msg);
            VaLog.info(TAG, "invoke");
            setTimeoutHandler();
            return TTS_CODE_ALREADY_EXECUTED;
        } catch (NoSuchMethodException e) {
            VaLog.error(TAG, "cannot find method: " + methodName);
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            VaLog.error(TAG, "call method fail: " + methodName);
        }
        return TTS_CODE_CANNOT_EXECUTE;
    }

    private void clearTimeoutHandler() {
        // Called from both MSG_SERVICE and MSG_TIMEOUT so that only one of them produces the final
        // reply within the timeout window.
        if (interactionMessengerHandler != null) {
            interactionMessengerHandler.removeMessages(MSG_TIMEOUT);
        }
    }

    private void setTimeoutHandler() {
        // No new timeout is queued while one is pending, so calls made in quick succession share
        // the first 5000 ms deadline instead of extending it.
        if (interactionMessengerHandler != null && !interactionMessengerHandler.hasMessages(MSG_TIMEOUT)) {
            interactionMessengerHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, TIMEOUT_DELAYED);
        }
    }
}
