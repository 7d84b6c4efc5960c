/*
 * Connects an app to a separate wakeup service through Android service binding and relays that
 * service's events to a caller's BaseWakeupListener. startWakeup checks the caller's intent and
 * the installed service version, copies the options into a start intent, binds the service and
 * watches the secure sound-trigger setting. On connection, the binder pool yields an event
 * interface, and a listener stub is registered on it under a random per-client id. The stub maps
 * remote callbacks onto whichever caller listener is current, reshaping wakeup messages into JSON.
 * stopWakeup clears the listener, pending timers, the binding and the observer, while
 * recycleInterface separately asks the service to drop this client id.
 */
package com.huawei.hiassistant.voice.abilityconnector.wakeup;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hiassistant.platform.base.northinterface.wakeup.BaseWakeupListener;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.ziri.service.IWakeupEventInterface;
import com.huawei.ziri.service.IWakeupEventListener;
import com.huawei.ziri.service.IWakeupInterfacePool;

import java.lang.ref.WeakReference;
import java.util.Optional;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: A client of the vassistant wakeup service.
 * It takes the caller information and wakeupMode, connects to the vassistant Wakeup Service
 * when wakeup starts and forwards the service events to the caller's listener.<br/>
 */
public class WakeupClient {

    private static final String TAG = "WakeupClient";

    private static final String WAKEUP_SERVICE_INNER = "com.huawei.wakeup.services.WakeupService";

    private static final String WAKEUP_SERVICE_PKG = "com.huawei.vassistant";

    /**
     * Minimum versionCode of the service package accepted by checkServiceVersion; a lower
     * installed version makes startWakeup fail with error -1.
     */
    private static final int WAKEUP_SERVICE_VERSION = 10010200;

    /**
     * Key passed to the interface pool's getInterface to obtain the event interface binder.
     */
    private static final int INTERFACE_TYPE_EVENT_30 = 2;

    private static final String INTENT_WAKEUP_MODE = "wakeup_mode";

    /**
     * 普通模式
     */
    private static final String WAKEUP_MODE_NORMAL = "normal_mode";

    /**
     * 行车模式
     */
    private static final String WAKEUP_MODE_DRIVE = "drive_mode";

    /**
     * 体验计划是否开启 true：开
     */
    private static final String INTENT_EXPERIENCE_PLAN = "isExperiencePlanOn";

    /**
     * 声纹是否关闭， true: 关
     */
    private static final String INTENT_VPR_SWITCH = "isVprClose";

    /**
     * 唤醒结果的string数组
     */
    private static final String INTENT_TYPE_LIST = "type_list";

    /**
     * Starts as normal mode; applyIntent overwrites it only with one of the two accepted mode
     * strings.
     */
    private String wakeupMode = WAKEUP_MODE_NORMAL;

    /**
     * Built by prepareStartIntent and sent to the service on each initEventListener call; set back
     * to null by stopWakeup.
     */
    private Intent wakeupIntent;

    private ContentObserver soundTriggerObserver;

    private boolean experiencePlanOn = false;

    private String packageName;

    private Context context;

    private boolean vprClose = true;

    /**
     * Set when the service disconnects, so that the next onInit callback is treated as a silent
     * reconnect instead of being reported to the listener.
     */
    private boolean reconnecting = false;

    /**
     * Bound to the looper of the thread that creates the client; it runs the deferred disconnect
     * notice, the posted wakeup-disabled error and the setting observer callbacks, and both
     * stopWakeup and a new connection remove all of its pending messages.
     */
    Handler handler = new Handler();

    /**
     * 绑定的Wakeup Service
     */
    private IWakeupEventInterface wakeupEventInterface;

    /**
     * 与Wakeup Service交互的Connection
     */
    private ServiceConnection serviceConnection;

    /**
     * vassistant服务回调
     */
    private IWakeupEventListener eventListener = new WakeupEventListener(this);

    /**
     * 回调接口
     */
    private BaseWakeupListener listener;

    /**
     * 调用方需要注册的唤醒结果的string数组
     */
    private String[] typeList;

    /**
     * 客户端id，一次唤醒启动
     */
    private String clientId;

    /**
     * 创建WakeupClient
     *
     * @param context 上下文
     */
    public WakeupClient(@NonNull Context context) {
        this.context = context;
        // Assigned only here, so repeated start and stop cycles on one instance register and
        // recycle under the same id.
        clientId = UUID.randomUUID().toString();
    }

    /**
     * Reads the integer secure setting, where any positive value means enabled; a null resolver or
     * an absent setting both yield false.
     */
    private boolean querySoundTriggerEnabled() {
        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver == null) {
            KitLog.error(TAG, "getContentResolver return null");
            return false;
        }
        boolean enabled = false;
        try {
            int ret = Settings.Secure.getInt(context.getContentResolver(), "hw_soundtrigger_enabled");
            KitLog.info(TAG, "hw_soundtrigger_enabled: " + ret);
            enabled = ret > 0;
        } catch (Settings.SettingNotFoundException ignored) {
        }
        return enabled;
    }

    private class WakeupServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            KitLog.info(TAG, "onServiceConnected, clientId: " + clientId);
            // Cancels a disconnect notice posted by onServiceDisconnected, so a reconnect within 5
            // seconds keeps the session alive without reporting an error.
            handler.removeCallbacksAndMessages(null);
            // Must run before initEventListener, which reads the wakeupEventInterface field that
            // this call fills; if the field stays null, the listener receives error -6.
            initInterfacePool(service);
            initEventListener();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            KitLog.info(TAG, "onServiceDisconnected, clientId: " + clientId);
            wakeupEventInterface = null;
            // The binding is kept, so the system may reconnect. The flag makes the following
            // onInit silent, and if no reconnect arrives within 5000 ms the caller gets error -4
            // and the whole session is stopped.
            reconnecting = true;
            handler.postDelayed(this::notifyDisconnected, 5000L);
        }

        private void notifyDisconnected() {
            Optional.ofNullable(listener).ifPresent(
                    x -> x.onError(-4, "wakeup service disconnected"));
            stopWakeup();
        }
    }

    /**
     * Converts the pool binder and asks it for the event interface. A null pool, a null returned
     * binder, or a remote or security failure leaves wakeupEventInterface unassigned, which
     * initEventListener then reports as error -6.
     */
    private void initInterfacePool(IBinder service) {
        IWakeupInterfacePool interfacePool = IWakeupInterfacePool.Stub.asInterface(service);
        if (interfacePool == null) {
            KitLog.error(TAG, "interfacePool is null");
            return;
        }
        try {
            Optional.ofNullable(interfacePool.getInterface(INTERFACE_TYPE_EVENT_30))
                    .ifPresent(this::bindEventInterface);
        } catch (RemoteException e) {
            KitLog.error(TAG, "RemoteException: getWakeupInterface");
        } catch (SecurityException e) {
            KitLog.error(TAG, "SecurityException: incorrect interface getInterface");
        }
    }

    private void bindEventInterface(IBinder service) {
        wakeupEventInterface = IWakeupEventInterface.Stub.asInterface(service);
    }

    private void initEventListener() {
        if (wakeupEventInterface == null) {
            KitLog.error(TAG, "mIWakeupEventInterface is null");
            Optional.ofNullable(listener).ifPresent(x -> x.onError(-6, "no interface"));
            return;
        }
        try {
            // Registers the shared eventListener stub for this clientId together with the current
            // start intent; a new Binder object is passed on every call.
            wakeupEventInterface.initWakeupEventListener(clientId, wakeupIntent, eventListener, new Binder());
        } catch (RemoteException e) {
            KitLog.error(TAG, "RemoteException: initWakeupEventListener");
            Optional.ofNullable(listener).ifPresent(x -> x.onError(-6, "remote error"));
        } catch (SecurityException e) {
            KitLog.error(TAG, "SecurityException: incorrect interface initWakeupEventListener");
            Optional.ofNullable(listener).ifPresent(x -> x.onError(-6, "incorrect interface"));
        }
    }

    /**
     * The first call binds with BIND_AUTO_CREATE and leaves registration to onServiceConnected.
     * Later calls while still bound reuse the existing interface and re-register at once. They do
     * nothing if the interface is not available yet.
     */
    private void bindWakeupService() {
        if (serviceConnection == null) {
            KitLog.info(TAG, "bind " + WAKEUP_SERVICE_INNER + " from " + context.getPackageName());
            Intent intent = new Intent(WAKEUP_SERVICE_INNER);
            intent.setPackage(WAKEUP_SERVICE_PKG);
            intent.putExtra("package_name", context.getPackageName());
            serviceConnection = new WakeupServiceConnection();
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } else if (wakeupEventInterface != null) {
            initEventListener();
        }
    }

    /**
     * Looks up the installed service package and returns false if it is missing or its versionCode
     * is below WAKEUP_SERVICE_VERSION; for example, 10010199 fails and 10010200 passes.
     */
    private boolean checkServiceVersion() {
        PackageManager pm = context.getPackageManager();
        PackageInfo info;
        try {
            info = pm.getPackageInfo(WAKEUP_SERVICE_PKG, 0);
            KitLog.debug(TAG, "pkg:{}, versionName:{}, versionCode:{}",
                    WAKEUP_SERVICE_PKG, info.versionName, info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            KitLog.error(TAG, "PackageManager.NameNotFoundException: " + WAKEUP_SERVICE_INNER);
            return false;
        }
        if (info.versionCode >= WAKEUP_SERVICE_VERSION) {
            return true;
        }
        KitLog.error(TAG, "wakeup service version not match: " + WAKEUP_SERVICE_VERSION);
        return false;
    }

    /**
     * Copies the applied options into a new intent. The voiceprint flag is added only in drive
     * mode and the type list only when the caller gave one, matching buildInitResult.
     */
    private void prepareStartIntent() {
        Intent intent = new Intent();
        intent.putExtra("package_name", packageName);
        intent.putExtra(INTENT_EXPERIENCE_PLAN, experiencePlanOn);
        intent.putExtra(INTENT_WAKEUP_MODE, wakeupMode);
        if (TextUtils.equals(wakeupMode, WAKEUP_MODE_DRIVE)) {
            intent.putExtra(INTENT_VPR_SWITCH, vprClose);
        }
        if (typeList != null) {
            intent.putExtra(INTENT_TYPE_LIST, typeList);
        }
        wakeupIntent = intent;
    }

    /**
     * serviceConnection is cleared in finally even if unbinding throws, so the next
     * bindWakeupService makes a new binding instead of re-registering on an old one.
     */
    private void unbindWakeupService() {
        if (serviceConnection != null) {
            KitLog.info(TAG, "unbind " + WAKEUP_SERVICE_INNER);
            try {
                context.unbindService(serviceConnection);
            } catch (IllegalArgumentException e) {
                KitLog.error(TAG, "IllegalArgumentException: unbindService");
            } finally {
                serviceConnection = null;
            }
        }
    }

    /**
     * 回收存在的client_id binder
     */
    public void recycleInterface() {
        // The interface is cleared only when the remote recycle succeeds; after a RemoteException
        // it stays set. This neither unbinds nor clears the listener, which stopWakeup does.
        if (wakeupEventInterface != null) {
            try {
                wakeupEventInterface.recycle(clientId, packageName);
                wakeupEventInterface = null;
            } catch (RemoteException e) {
                KitLog.error(TAG, "RemoteException: call recycle");
            }
        }
    }

    /**
     * Returns false for a null intent or for a wakeup_mode other than the two accepted strings,
     * which startWakeup reports as error -3. packageName, typeList and both flags are written
     * before the mode check, so they are already changed when it fails; packageName always comes
     * from the context, not from the intent.
     */
    private boolean applyIntent(Intent intent) {
        if (intent == null) {
            return false;
        }
        packageName = context.getPackageName();
        try {
            typeList = intent.getStringArrayExtra(INTENT_TYPE_LIST);
        } catch (ArrayIndexOutOfBoundsException e) {
            KitLog.error(TAG, "IndexOutOfBoundsException");
        }
        experiencePlanOn = intent.getBooleanExtra(INTENT_EXPERIENCE_PLAN, false);
        // Defaults to true, meaning voiceprint closed, when the extra is absent.
        vprClose = intent.getBooleanExtra(INTENT_VPR_SWITCH, true);
        // A missing mode becomes an empty string, so it fails the check below instead of falling
        // back to normal mode.
        String mode = Optional.ofNullable(intent.getStringExtra(INTENT_WAKEUP_MODE)).orElse("");
        if (!TextUtils.equals(mode, WAKEUP_MODE_NORMAL) && !TextUtils.equals(mode, WAKEUP_MODE_DRIVE)) {
            return false;
        }
        wakeupMode = mode;
        return true;
    }

    private void registerSettingObserver() {
        // Guarded so that repeated startWakeup calls register only one observer; descendant URIs
        // are observed too.
        if (soundTriggerObserver == null) {
            soundTriggerObserver = new SoundTriggerObserver(handler);
            context.getContentResolver().registerContentObserver(Settings.Secure.getUriFor("hw_soundtrigger_enabled"),
                    true, soundTriggerObserver);
        }
    }

    private void unregisterSettingObserver() {
        if (soundTriggerObserver != null) {
            context.getContentResolver().unregisterContentObserver(soundTriggerObserver);
            soundTriggerObserver = null;
        }
    }

    private class SoundTriggerObserver extends ContentObserver {

        SoundTriggerObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            KitLog.info(TAG, "receive wakeup setting change");
            // Only a change to disabled is reported, as error -2; turning the setting back on
            // produces no callback.
            if (!querySoundTriggerEnabled()) {
                Optional.ofNullable(listener).ifPresent(x -> x.onError(-2, "wakeup is disabled"));
            }
        }
    }


    /**
     * 开启唤醒
     *
     * @param intent 启动参数
     * @param listener 回调接口
     * @return 成功与否
     */
    public boolean startWakeup(Intent intent, @NonNull BaseWakeupListener listener) {
        // Replaces any listener from an earlier start, so remote events from then on go to this
        // caller.
        this.listener = listener;
        if (!applyIntent(intent)) {
            // Parameter and version failures are reported synchronously and return false without
            // binding. A disabled sound trigger only posts error -2 through the handler, and the
            // start goes on.
            listener.onError(-3, "wrong parameter");
            return false;
        }
        if (!checkServiceVersion()) {
            listener.onError(-1, "version not match");
            return false;
        }
        if (!querySoundTriggerEnabled()) {
            handler.post(() -> listener.onError(-2, "wakeup disabled"));
        }
        // Must come before bindWakeupService, because a client that is already bound re-registers
        // at once with wakeupIntent.
        prepareStartIntent();
        bindWakeupService();
        registerSettingObserver();
        return true;
    }

    /**
     * 停止唤醒
     */
    public void stopWakeup() {
        // Removing the handler messages drops any pending disconnect notice. The remote
        // registration is not recycled here; recycleInterface does that.
        reconnecting = false;
        handler.removeCallbacksAndMessages(null);
        wakeupIntent = null;
        listener = null;
        wakeupEventInterface = null;
        unbindWakeupService();
        unregisterSettingObserver();
    }

    private static class WakeupEventListener extends IWakeupEventListener.Stub {

        /**
         * Held weakly so that the stub does not keep the client reachable; callbacks that arrive
         * after the client is collected are dropped.
         */
        private WeakReference<WakeupClient> ownerRef;

        WakeupEventListener(WakeupClient reference) {
            ownerRef = new WeakReference<>(reference);
        }

        @Override
        public void onError(int errorCode, String description) {
            KitLog.error(TAG, "onError " + errorCode + ", " + description);
            Optional.ofNullable(ownerRef.get()).ifPresent(x -> {
                BaseWakeupListener current = x.listener;
                if (current != null) {
                    current.onError(errorCode, description);
                }
            });
        }

        @Override
        public void onWakeup(boolean result, String message) {
            KitLog.info(TAG, "onWakeup " + result + ", " + message);
            Optional.ofNullable(ownerRef.get()).ifPresent(x -> {
                BaseWakeupListener current = x.listener;
                // A message whose JSON has a non-empty CmdWords field is not forwarded. Messages
                // without that field, or ones that are not JSON, are passed on after
                // getWakeupResult reshapes them.
                if (current != null && TextUtils.isEmpty(x.getCmdWords(message))) {
                    current.onWakeup(result, x.getWakeupResult(message));
                }
            });
        }

        @Override
        public void onInit() {
            KitLog.info(TAG, "onInit");
            Optional.ofNullable(ownerRef.get()).ifPresent(x -> {
                // After a reconnect the init is swallowed and the flag reset, so the caller is not
                // told about initialisation a second time.
                if (x.reconnecting) {
                    KitLog.info(TAG, "reconnect success");
                    x.reconnecting = false;
                    return;
                }
                BaseWakeupListener current = x.listener;
                if (current != null) {
                    current.onInit(x.buildInitResult());
                }
            });
        }
    }

    /**
     * A non-empty wakeupType other than phoneMic returns the raw message unchanged. Otherwise a
     * new JSON is built; for example {"wakeupType":"phoneMic","KeyWords":"x"} becomes
     * {"wakeupType":"phoneMic","keyPhrase":"x","startMode":"voice"}.
     */
    private String getWakeupResult(String message) {
        String wakeupType = getWakeupType(message);
        if (!TextUtils.isEmpty(wakeupType) && !TextUtils.equals(wakeupType, "phoneMic")) {
            return message;
        }
        JSONObject jsObj = new JSONObject();
        try {
            jsObj.put("wakeupType", wakeupType);
            jsObj.put("keyPhrase", getKeyWords(message));
            jsObj.put("startMode", "voice");
        } catch (JSONException e) {
            KitLog.error(TAG, "JSONException: getWakeupResult");
        }
        return jsObj.toString();
    }

    /**
     * Returns the KeyWords string field of the JSON message, or an empty string when the message
     * is empty, is not JSON, or lacks the field.
     */
    private String getKeyWords(String message) {
        if (TextUtils.isEmpty(message)) {
            KitLog.error(TAG, "asrResult is empty");
            return "";
        }
        try {
            JSONObject jsObj = new JSONObject(message);
            return jsObj.optString("KeyWords");
        } catch (JSONException e) {
            KitLog.error(TAG, "getKeyWords JSONException");
        }
        return "";
    }

    /**
     * Same parsing as getKeyWords but for the CmdWords field; the empty-string result is what lets
     * onWakeup forward a message.
     */
    private String getCmdWords(String message) {
        if (TextUtils.isEmpty(message)) {
            KitLog.error(TAG, "asrResult is empty");
            return "";
        }
        try {
            JSONObject jsObj = new JSONObject(message);
            return jsObj.optString("CmdWords");
        } catch (JSONException e) {
            KitLog.error(TAG, "getKeyWords JSONException");
        }
        return "";
    }

    /**
     * Same parsing for the wakeupType field; an empty result sends getWakeupResult down the
     * rebuild path.
     */
    private String getWakeupType(String message) {
        if (TextUtils.isEmpty(message)) {
            KitLog.error(TAG, "wakeupInfo is empty");
            return "";
        }
        try {
            JSONObject jsObj = new JSONObject(message);
            return jsObj.optString("wakeupType");
        } catch (JSONException e) {
            KitLog.error(TAG, "getWakeupType JSONException");
        }
        return "";
    }

    /**
     * Echoes the applied options back to the caller in onInit, using the same keys as the start
     * intent. Like prepareStartIntent, it leaves out isVprClose outside drive mode and type_list
     * when none was given.
     */
    private String buildInitResult() {
        JSONObject jsObj = new JSONObject();
        try {
            jsObj.put("package_name", packageName);
            jsObj.put("wakeup_mode", wakeupMode);
            jsObj.put("isExperiencePlanOn", experiencePlanOn);
            if (typeList != null) {
                jsObj.put("type_list", new JSONArray(typeList));
            }
            if (TextUtils.equals(wakeupMode, WAKEUP_MODE_DRIVE)) {
                jsObj.put("isVprClose", vprClose);
            }
        } catch (JSONException e) {
            KitLog.error(TAG, "JSONException: getInitResult");
        }
        return jsObj.toString();
    }
}
