/*
 * Drives network-quality heartbeat detection. Callers on any thread post messages to a private
 * HandlerThread, and its NetworkCheckHandler passes each request in turn to a
 * NetworkCheckInterface implementation and writes the results into the shared
 * NetworkCheckResultManager singleton. init must run first, because every process method drops its
 * request while mHandler is null, and processSdkDestroy stops the thread and nulls mHandler again.
 * A default-network callback, registered in processInitRecognizeEngine, turns connectivity gains
 * and losses into start and stop requests. Each start or business-triggered detection arms a
 * delayed stop, so detection halts and results are cleared INVALID_HEARTBEAT_TIMEOUT ms later
 * unless another request re-arms it.
 */
package com.huawei.hiassistant.platform.framework.commander.networkcheck;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.grs.GrsHelper;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.module.commander.networkcheck.NetworkCheckInterface;
import com.huawei.hiassistant.platform.base.module.commander.networkcheck.NetworkCheckResultBean;
import com.huawei.hiassistant.platform.base.module.commander.networkcheck.PseudoNetworkCheck;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;
import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;

public class NetworkCheckCommander {

    public static final String TAG = "NetworkCheckCommander";

    public static final String VOICE_HEARTBEAT_ABILITY_CLASSNAME =
            "com.huawei.hiassistant.voice.assistantcommander.networkcheck.NetworkChecker";

    /**
     * These are the message codes NetworkCheckHandler switches on. The stop and delayed-stop codes
     * share one branch but stay distinct, so the pending delayed stop can be removed without
     * touching an explicit stop.
     */
    public static final int SEND_INIT_HEARTBEAT_MSG = 0;

    public static final int SEND_START_DETECT_MSG = 1;

    public static final int SEND_STOP_DETECT_MSG = 2;

    public static final int SEND_BUSINESS_TRIGGER_MSG = 3;

    public static final int SEND_INSERT_VALID_RESULT_MSG = 4;

    public static final int SEND_DESTROY_HEARTBEAT_MSG = 5;

    public static final int SEND_UPDATE_NETWORK_STATUS_MSG = 6;

    public static final int SEND_UPDATE_HEARTBEAT_COST_MSG = 7;

    public static final int SEND_STOP_DETECT_DELAY_MSG = 8;

    /**
     * Timeout in ms passed to the checker's init when the init Intent has no
     * cloudDetectRespTimeout extra.
     */
    public static final int DEFAULT_HEARTBEAT_TIMEOUT = 1000;

    /**
     * Delay in ms before the auto-stop fires after the latest start or trigger. For example, a
     * trigger at 0 and another at 4000 move the stop from 10000 to 14000.
     */
    public static final int INVALID_HEARTBEAT_TIMEOUT = 10000;

    /**
     * Null before init and after processSdkDestroy. Every posting method checks it, so requests
     * made while it is null are silently dropped.
     */
    public Handler mHandler;

    public HandlerThread mHandlerThread;

    public NetworkCheckResultManager networkCheckResultManager;

    /**
     * Starts as PseudoNetworkCheck and is replaced in init only when the reflected class loads and
     * implements NetworkCheckInterface. Every call on it is made from the handler thread.
     */
    public NetworkCheckInterface networkCheckerImpl;

    public ConnectivityManager connectivityManager;

    public ConnectivityManager.NetworkCallback networkCallback;

    public Context appContext;

    /**
     * Set once networkCallback has been registered. It is checked before registering again and
     * before unregistering.
     */
    public boolean isRegistered;

    public NetworkCheckCommander() {
        networkCheckResultManager = NetworkCheckResultManager.getInstance();
        networkCheckerImpl = new PseudoNetworkCheck();
        appContext = IAssistantConfig.getInstance().getAppContext();
        isRegistered = false;
        // Gaining a default network maps to a start request and losing it to a stop request. Both
        // go through the handler, so they are ordered with all other requests.
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                KitLog.debug(TAG, "NetWork connect.");
                processHeartbeatStart();
            }

            @Override
            public void onLost(Network network) {
                KitLog.debug(TAG, "NetWork disconnect.");
                processHeartbeatStop();
            }
        };
    }

    /**
     * Whatever thread the checker reports on, each result is reposted to the handler, so
     * result-manager writes happen on one thread in arrival order.
     */
    public NetworkCheckInterface.NetworkCheckCallbackInterface heartbeatCallback =
            new NetworkCheckInterface.NetworkCheckCallbackInterface() {
            @Override
            public void onUpdateNetworkStatus(NetworkCheckResultBean resultBean) {
                KitLog.debug(TAG,
                        "heartbeatCallback onUpdateNetworkStatus: " + resultBean.getIsAvailable());
                if (mHandler != null) {
                    mHandler.obtainMessage(SEND_UPDATE_NETWORK_STATUS_MSG, resultBean).sendToTarget();
                }
            }

            @Override
            public void onUpdateHeartbeatCost(NetworkCheckResultBean resultBean) {
                KitLog.debug(TAG,
                        "heartbeatCallback onUpdateHeartbeatCost: " + resultBean.getIsAvailable());
                if (mHandler != null) {
                    mHandler.obtainMessage(SEND_UPDATE_HEARTBEAT_COST_MSG, resultBean).sendToTarget();
                }
            }
    };

    /**
     * 初始化网络质量检测模块
     */
    public void init() {
        KitLog.debug(TAG, "init NetworkCheckCommander.");

        // Each call starts a new HandlerThread and replaces mHandler. The thread must be started
        // before its looper can back the handler.
        mHandlerThread = new HandlerThread("NetworkCheckCommander");
        mHandlerThread.start();
        mHandler = new NetworkCheckHandler(mHandlerThread.getLooper());

        // The checker is loaded by name. If the class is absent, cannot be instantiated, or does
        // not implement the interface, the PseudoNetworkCheck set in the constructor stays in use.
        try {
            Class<?> voiceHeartbeatClass = Class.forName(VOICE_HEARTBEAT_ABILITY_CLASSNAME);
            Object instance = voiceHeartbeatClass.newInstance();
            if (instance instanceof NetworkCheckInterface) {
                networkCheckerImpl = (NetworkCheckInterface) instance;
            }
        } catch (InstantiationException | IllegalAccessException | ClassNotFoundException e) {
            KitLog.error(TAG, "init exception " + e.getMessage());
        }

        // Publishes the singleton's provider through ModuleInstanceFactory, so other modules can
        // read the results this handler writes.
        ModuleInstanceFactory.Commander.registerNetworkCheckProvider(networkCheckResultManager.getProvider());
    }

    /**
     * 处理网络质量启动探测
     */
    public void processHeartbeatStart() {
        if (mHandler != null) {
            mHandler.obtainMessage(SEND_START_DETECT_MSG).sendToTarget();
        }
    }

    /**
     * 处理网络质量停止探测
     */
    public void processHeartbeatStop() {
        if (mHandler != null) {
            mHandler.obtainMessage(SEND_STOP_DETECT_MSG).sendToTarget();
        }
    }

    /**
     * 处理网络质量业务触发探测
     */
    public void processHeartbeatBusinessTriggerDetect() {
        if (mHandler != null) {
            mHandler.obtainMessage(SEND_BUSINESS_TRIGGER_MSG).sendToTarget();
        }
    }

    /**
     * 处理初始化识别引擎，注册网络回调并初始化心跳探测
     */
    public void processInitRecognizeEngine(Intent intent) {
        // Registration needs a context, a ConnectivityManager and a granted ACCESS_NETWORK_STATE.
        // The init message is posted either way.
        if (appContext != null) {
            connectivityManager = appContext.getSystemService(ConnectivityManager.class);
            if (!isRegistered && connectivityManager != null &&
                    appContext.checkSelfPermission(
                            Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED) {
                try {
                    // A default-network callback gets onAvailable right away when a default
                    // network already exists, so detection can start without waiting for a change.
                    connectivityManager.registerDefaultNetworkCallback(networkCallback);
                } catch (RuntimeException exception) {
                    KitLog.error(TAG, "registerDefaultNetworkCallback error");
                }
                isRegistered = true;
            }
        }
        if (mHandler != null) {
            // The Intent travels as msg.obj, and the handler reads the timeout extra from it.
            mHandler.obtainMessage(SEND_INIT_HEARTBEAT_MSG, intent).sendToTarget();
        }
    }

    /**
     * 处理释放识别引擎
     */
    public void processReleaseRecognizeEngine() {
        // Only a callback this instance registered is removed, and the permission is checked again
        // before the call, the same guard processSdkDestroy uses.
        if (connectivityManager != null && appContext != null && isRegistered &&
                appContext.checkSelfPermission(
                        Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED) {
            try {
                connectivityManager.unregisterNetworkCallback(networkCallback);
            } catch (IllegalArgumentException exception) {
                // unregisterNetworkCallback throws IllegalArgumentException for a callback the
                // system no longer holds. The error is logged and the flag is cleared anyway.
                KitLog.error(TAG, "NetworkCallback was already unregistered");
            }
            isRegistered = false;
        }
        if (mHandler != null) {
            // On the handler thread, destroy also clears the results and drops any pending delayed
            // stop.
            mHandler.obtainMessage(SEND_DESTROY_HEARTBEAT_MSG).sendToTarget();
        }
    }

    /**
     * 插入有效的心跳
     */
    public void processInsertValidHeartbeat(NetworkCheckInterface.HiVoiceHeartbeatResult result) {
        if (mHandler != null) {
            mHandler.obtainMessage(SEND_INSERT_VALID_RESULT_MSG, result).sendToTarget();
        }
    }

    /**
     * 处理 SDK 销毁
     */
    public void processSdkDestroy() {
        if (mHandler != null) {
            // The destroy is queued before the thread quits, and quitSafely below still delivers
            // messages already due, so it runs. The delayed stop removed here never fires.
            mHandler.obtainMessage(SEND_DESTROY_HEARTBEAT_MSG).sendToTarget();
            mHandler.removeMessages(SEND_STOP_DETECT_DELAY_MSG);
        }
        ModuleInstanceFactory.Commander.unregisterCommander();

        if (connectivityManager != null && appContext != null && isRegistered &&
                appContext.checkSelfPermission(
                        Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED) {
            try {
                connectivityManager.unregisterNetworkCallback(networkCallback);
            } catch (IllegalArgumentException exception) {
                KitLog.error(TAG, "NetworkCallback was already unregistered");
            }
            isRegistered = false;
        }

        if (mHandlerThread != null) {
            // quitSafely lets due messages, including the destroy just posted, finish before the
            // looper stops. Messages dated later are discarded.
            mHandlerThread.quitSafely();
        }
        // With mHandler null, every process method is a no-op until init runs again.
        mHandler = null;
    }

    /**
     * 处理dm的onResult，根据dm传来的识别结果，决定是否插入一条有效数据
     */
    public void processDmOnResult(AssistantMessage<?> message) {
        // A null body, or a body of any other type, fails the instanceof test and is ignored.
        Object body = message.getBody();
        if (!(body instanceof VoiceKitMessage)) {
            return;
        }
        VoiceKitMessage resultBean = (VoiceKitMessage) body;
        // resultSourceType为2时插入一条有效心跳
        if (resultBean.getResultSourceType() == 2) {
            // The insert is posted rather than run here, so it is ordered after requests already
            // queued.
            processInsertValidHeartbeat(NetworkCheckInterface.HiVoiceHeartbeatResult.AVAILABLE);
        }
    }

    /**
     * Runs on mHandlerThread's looper, so checker calls and result-manager writes from this class
     * never overlap each other.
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
            switch (msg.what) {
                // 初始化时的操作
                case SEND_INIT_HEARTBEAT_MSG:
                    // If no Intent is obtained from msg.obj, an empty one is used, so getIntExtra
                    // returns the 1000 ms default.
                    Intent intent = BaseUtils.getTargetInstance(msg.obj, Intent.class).orElse(new Intent());
                    // The address from GrsHelper becomes the first init argument, passed along
                    // with the timeout and heartbeatCallback.
                    String appKey = GrsHelper.getInstance().getTrsAddress(appContext, false,
                            DeviceUtil.getDeviceName());
                    int heartbeatTimeout = intent.getIntExtra("cloudDetectRespTimeout",
                            DEFAULT_HEARTBEAT_TIMEOUT);
                    networkCheckerImpl.init(appKey, heartbeatTimeout, heartbeatCallback);
                    break;
                // 开启探测
                case SEND_START_DETECT_MSG:
                    networkCheckerImpl.startDetect();
                    // Arms the auto-stop, so a started detection runs for at most
                    // INVALID_HEARTBEAT_TIMEOUT ms unless it is renewed.
                    stopNetworkCheckDelay();
                    break;
                // 停止探测
                case SEND_STOP_DETECT_MSG:
                case SEND_STOP_DETECT_DELAY_MSG:
                    networkCheckerImpl.stopDetect();
                    // Clearing resets the result to NO_ENOUGH_VALID_DATA, so isAvailable falls
                    // back to system connectivity until new data arrives.
                    networkCheckResultManager.clear();
                    break;
                // 触发一次探测
                case SEND_BUSINESS_TRIGGER_MSG:
                    networkCheckerImpl.businessTriggerDetect();
                    // A one-off trigger also renews the 10000 ms auto-stop window.
                    stopNetworkCheckDelay();
                    break;
                case SEND_INSERT_VALID_RESULT_MSG:
                    // Payloads of any other type are dropped without calling the checker.
                    if (msg.obj instanceof NetworkCheckInterface.HiVoiceHeartbeatResult) {
                        networkCheckerImpl.insertValidHeartbeat(
                                (NetworkCheckInterface.HiVoiceHeartbeatResult) msg.obj);
                    }
                    break;
                // 销毁探测
                case SEND_DESTROY_HEARTBEAT_MSG:
                    // A delayed stop armed by a start queued before this destroy is dropped too.
                    removeMessages(SEND_STOP_DETECT_DELAY_MSG);
                    // Destroy goes further than a stop, but the results are cleared the same way.
                    networkCheckerImpl.destroy();
                    networkCheckResultManager.clear();
                    break;
                case SEND_UPDATE_NETWORK_STATUS_MSG:
                    // 实时更新网络状态
                    if (msg.obj instanceof NetworkCheckResultBean) {
                        // Status updates replace result, cost and type together, while cost
                        // updates below only move lastValidCostTime.
                        networkCheckResultManager.updateResult((NetworkCheckResultBean) msg.obj);
                    }
                    break;
                case SEND_UPDATE_HEARTBEAT_COST_MSG:
                    // 更新最近一次心跳时延
                    if (msg.obj instanceof NetworkCheckResultBean) {
                        networkCheckResultManager.updateHeartbeatCost((NetworkCheckResultBean) msg.obj);
                    }
                    break;
                default:
                    // Unexpected message
                    break;
            }
        }
    }

    /**
     * Removing before sending keeps a single pending auto-stop. Without it, each start or trigger
     * would queue another stop at its own deadline.
     */
    private void stopNetworkCheckDelay() {
        KitLog.debug(TAG, "stopNetworkCheckDelay");
        if (mHandler != null) {
            mHandler.removeMessages(SEND_STOP_DETECT_DELAY_MSG);
            mHandler.sendEmptyMessageDelayed(SEND_STOP_DETECT_DELAY_MSG, INVALID_HEARTBEAT_TIMEOUT);
        }
    }
}
