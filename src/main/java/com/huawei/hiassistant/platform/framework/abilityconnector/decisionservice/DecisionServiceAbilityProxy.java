/*
 * Connects to the decision service through a DecisionClient, tracks whether it is ready and
 * submits events to it. The constructor posts the first connection to the Decision thread. On
 * connect, the engine is marked ready, the activate event is sent and the EventRegister
 * subscription is posted. Both executeEvent variants reconnect on demand under the shared lock,
 * waiting up to 100 ms for the connection before submitting. The lock serialises connecting,
 * destroying and the readiness check. initLatch lets a synchronous caller wait for a connect or
 * disconnect callback, and callbacks from a replaced client are ignored by comparing it with the
 * current client.
 */
package com.huawei.hiassistant.platform.framework.abilityconnector.decisionservice;

import android.content.Context;
import android.os.RemoteException;

import com.huawei.decision.DecisionCallback;
import com.huawei.decision.DecisionClient;
import com.huawei.decision.ServiceConnectCallback;
import com.huawei.hiassistant.platform.base.module.PlatformModule;
import com.huawei.hiassistant.platform.base.module.ability.DecisionCallbackAdapter;
import com.huawei.hiassistant.platform.base.module.ability.DecisionServiceAbilityInterface;
import com.huawei.hiassistant.platform.base.util.AbilityConnectorThread;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.framework.bus.FrameworkBus;
import com.huawei.hiassistant.platform.framework.decision.DsDonateDataUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class DecisionServiceAbilityProxy implements DecisionServiceAbilityInterface {
    private static final String TAG = "DecisionServiceAbilityProxy";

    /**
     * Held while a client is created or torn down and while executeEvent checks readiness, so only
     * one connection attempt runs at a time.
     */
    private final Object lock = new Object();

    /**
     * Volatile because it is written from the connection callbacks and read without the lock in
     * isInitEngineFinished and initDecisionServiceEngine.
     */
    private volatile boolean engineReady = false;
    private volatile DecisionClient client;
    /**
     * Created by initDsSync and counted down by the connect or disconnect callback or by destroy,
     * releasing the 100 ms wait.
     */
    private CountDownLatch initLatch;
    /**
     * Callback for the EventRegister subscription; it only logs the outcome.
     */
    private DecisionCallbackAdapter registerCallback = new DecisionCallbackAdapter() {
        @Override
        public void onResult(Map results) throws RemoteException {
            KitLog.info(TAG, "ds  register onResult.");
        }

        @Override
        public void onTimeout() {
            KitLog.error(TAG, "ds  register onTimeout.");
        }
    };

    public DecisionServiceAbilityProxy() {
        KitLog.debug(TAG, "DecisionServiceAbilityProxy");
        // The connection is started on the Decision thread, so construction returns before the
        // client is bound.
        AbilityConnectorThread.Decision.THREAD.post(() -> initEngineAsync());
    }

    private void activateDs() {
        KitLog.debug(TAG, "dsActivate");
        // Sends activation only when a client exists; a null client is silently skipped.
        Optional.ofNullable(client).ifPresent(decisionClient -> onActivated(decisionClient));
    }

    private void inactivateDs() {
        KitLog.debug(TAG, "dsInactivate");
        Optional.ofNullable(client).ifPresent(decisionClient -> {
            // Sent before the disconnect in destroy so the service still receives it over the live
            // connection.
            boolean inactiveRes = decisionClient.executeEvent("com.huawei.intent.intents.inactivate",
                    "hivoice", new HashMap<>());
            KitLog.debug(TAG, "DecisionService inactivate:" + inactiveRes);
        });
    }

    private void registerDecision() {
        KitLog.info(TAG, "decision register");
        // Registration is posted to the Decision thread instead of running inside the connect
        // callback.
        AbilityConnectorThread.Decision.THREAD.post(() -> registerEvent());
    }

    private void registerEvent() {
        // Goes through the public executeEvent with a 1500 ms timeout. Because onConnect sets
        // engineReady before activation, this call finds the engine ready and does not reconnect.
        boolean registerRes = executeEvent("huawei.intent.action.EventRegister", "VAssiatant",
                DsDonateDataUtil.buildSubscribeEventsMap(), registerCallback,
                1500L);
        KitLog.info(TAG, "register decision execute result:" + registerRes);
    }

    /**
     * 初始化决策引擎
     */
    private void initEngineAsync() {
        initDecisionServiceEngine();
    }

    /**
     * 销毁, 去注册
     */
    @Override
    public void destroy() {
        KitLog.info(TAG, "destroy");
        // Inactivation, the ready flag reset and disconnection happen under the lock, so no
        // executeEvent can start a reconnect halfway through teardown.
        synchronized (lock) {
            inactivateDs();
            engineReady = false;
            if (client != null) {
                // 解绑
                client.disconnect();
            }
            // Releases any caller still blocked in initDsSync instead of leaving it to time out.
            if (initLatch != null) {
                initLatch.countDown();
            }
        }
    }

    /**
     * 初始化decisionservice引擎
     */
    @Override
    public final void initDecisionServiceEngine() {
        KitLog.info(TAG, "initDecisionServiceEngine");
        // Checked outside the lock; a repeat call while connected is ignored. Otherwise
        // connectClient drops any existing client and builds a new one.
        if (engineReady) {
            KitLog.info(TAG, "initEngine: ignore duplicate init");
            return;
        }
        synchronized (lock) {
            connectClient();
        }
    }

    /**
     * 是否引擎已经初始化成功
     *
     * @return 返回是否引擎初始化
     */
    @Override
    public boolean isInitEngineFinished() {
        return engineReady;
    }

    /**
     * 执行事件
     *
     * @param event          事件
     * @param subId          本次执行 task 的类型
     * @param reportInfoMap  事件上报时间map
     * @param isNeedCallback 是否需要回调
     * @return 执行事件是否提交成功
     */
    @Override
    public boolean executeEvent(String event, String subId,
                                Map<String, Object> reportInfoMap, boolean isNeedCallback) {
        KitLog.info(TAG, "executeEvent: isNeedCallback is " + isNeedCallback + " eventName=" + event);
        // The check and the possible synchronous init share the lock, so concurrent callers queue
        // behind a single connection attempt of up to 100 ms each.
        synchronized (lock) {
            if (!engineReady) {
                initDsSync();
                if (!engineReady) {
                    KitLog.warn(TAG, "DS init fail");
                    return false;
                }
            }
        }

        // The client is read after the lock is released; a null client means no connection was
        // ever created.
        if (null == client) {
            return false;
        }

        boolean isCommitSuccess;
        if (isNeedCallback) {
            // With a callback, the service has 100 for its timeout, and the outcome is forwarded
            // on the framework bus as message 307104 to the data-process module.
            isCommitSuccess = client.executeEvent(event, subId, reportInfoMap,
                    createCallback(reportInfoMap), 100);
        } else {
            isCommitSuccess = client.executeEvent(event, subId, reportInfoMap);
        }
        KitLog.info(TAG, "executeEvent result : " + isCommitSuccess);
        return isCommitSuccess;
    }

    @Override
    public boolean executeEvent(String event, String subId, Map<String, Object> map,
                                DecisionCallbackAdapter callbackAdapter, long timeOut) {
        KitLog.info(TAG, "executeEvent " + event + " dataId="
                + subId + " timeout=" + timeOut);

        synchronized (lock) {
            if (!engineReady) {
                initDsSync();
                if (!engineReady) {
                    KitLog.warn(TAG, "DS init fail");
                    return false;
                }
            }
        }

        if (null == client) {
            return false;
        }
        boolean isCommitSuccess;
        // A null adapter turns the call into a fire-and-forget submission whose only result is the
        // commit flag.
        if (callbackAdapter == null) {
            isCommitSuccess = client.executeEvent(event, subId, map);
        } else {
            // Wraps the platform-level adapter in the library DecisionCallback so callers never
            // depend on the library type.
            isCommitSuccess = client.executeEvent(event, subId, map, new DecisionCallback() {
                @Override
                public void onResult(Map results) throws RemoteException {
                    callbackAdapter.onResult(results);
                }

                @Override
                public void onTimeout() {
                    callbackAdapter.onTimeout();
                }
            }, timeOut);
        }
        KitLog.info(TAG, "executeEvent result : " + isCommitSuccess);
        return isCommitSuccess;
    }

    private void initDsSync() {
        KitLog.warn(TAG, "initDsSync");
        // A released latch is replaced, so each sync init gets a fresh count of one. An unreleased
        // latch from a timed-out attempt is reused and can be released by that attempt's callback.
        if (initLatch == null || initLatch.getCount() == 0) {
            initLatch = new CountDownLatch(1);
        }
        // Always tears down the current client and starts a new connection, even if one is already
        // pending.
        connectClient();
        try {
            // The result is false when neither callback fires within 100 ms. engineReady then
            // stays false, and the calling executeEvent returns false.
            KitLog.info(TAG, "executeEventSync isAwait:" + initLatch.await(100, TimeUnit.MILLISECONDS));
        } catch (InterruptedException ex) {
            KitLog.warn(TAG, "executeEventSync error");
        }
    }

    /**
     * On a result, the report map is merged into the service's results, with report entries
     * overwriting equal keys, and the merged map is sent. On timeout, only the report map is sent,
     * under the same message id, 307104.
     */
    private DecisionCallback createCallback(Map reportMap) {
        return new DecisionCallback() {
            @Override
            public void onResult(Map results) throws RemoteException {
                KitLog.info(TAG, "onResult");
                // Mutates the map handed in by the service before posting it on the bus.
                results.putAll(reportMap);
                FrameworkBus.msg().sendMsg(PlatformModule.ABILITY_CONNECTOR, PlatformModule.DATA_PROCESS,
                        307104, results);
            }

            @Override
            public void onTimeout() {
                KitLog.info(TAG, "onTimeout");
                FrameworkBus.msg().sendMsg(PlatformModule.ABILITY_CONNECTOR, PlatformModule.DATA_PROCESS,
                        307104, reportMap);
            }
        };
    }

    /**
     * Both callers hold the lock. The new client is stored in the field before connect, so its
     * callbacks can check that they still belong to the current client.
     */
    private void connectClient() {
        Context context = IAssistantConfig.getInstance().getAppContext();
        if (client != null) {
            client.disconnect();
        }
        DecisionClient newClient = new DecisionClient(context);
        client = newClient;
        client.connect(new ServiceConnectCallback() {
            @Override
            public void onConnect() {
                KitLog.info(TAG, "decisionClient onConnect");
                // A callback from a client that has since been replaced must not touch shared
                // state, or a stale connect could mark the new attempt ready.
                if (client != newClient) {
                    return;
                }
                // Set before activation so that the later registerEvent call sees a ready engine
                // instead of triggering initDsSync.
                engineReady = true;
                activateDs();
                if (initLatch != null) {
                    initLatch.countDown();
                }
            }

            @Override
            public void onDisconnect() {
                KitLog.warn(TAG, "decisionClient onDisconnect");
                if (client != newClient) {
                    return;
                }
                // Clearing readiness makes the next executeEvent reconnect; the latch release lets
                // a waiting initDsSync return immediately with failure.
                engineReady = false;
                if (initLatch != null) {
                    initLatch.countDown();
                }
            }
        });
    }

    /**
     * Sends activate, then schedules the event subscription; it runs once per successful
     * connection.
     */
    private void onActivated(DecisionClient decisionClient) {
        boolean activeRes = decisionClient.executeEvent("com.huawei.intent.intents.activate",
                "hivoice", new HashMap<>());
        KitLog.debug(TAG, "DecisionService activate:" + activeRes);
        registerDecision();
    }
}
