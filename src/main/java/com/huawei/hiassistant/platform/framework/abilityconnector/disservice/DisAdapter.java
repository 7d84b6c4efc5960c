/*
 * Manages a connection to the DIS service through a DisClient and sends commands over it:
 * device-list queries, deep links, messenger and pass-through commands. getInstance provides a
 * lazily created shared instance. The constructor installs a placeholder client whose every method
 * logs and fails until initClient swaps in a real DisClient and connects, and disconnect restores
 * the placeholder. getDeviceList blocks up to 2 s for the list, connecting on demand with a 300 ms
 * wait, and keeps the last result. Callers arriving during a query wait on the same lock and
 * receive that query's result.
 */
package com.huawei.hiassistant.platform.framework.abilityconnector.disservice;

import android.content.Context;
import android.os.RemoteException;

import com.huawei.dis.DisCallback;
import com.huawei.dis.DisClient;
import com.huawei.dis.DisServiceConnectCallback;
import com.huawei.hiassistant.platform.base.module.ability.DisCallbackAdapter;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.Utils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通路管理类
 */
public class DisAdapter {
    private static final String TAG = "DisAdapter";
    /**
     * Bound on waiting for the device-list reply. The command itself has a 5000 ms timeout, so
     * this wait can end while the service is still working.
     */
    private static final int QUERY_DIS_TIME_OUT = 2000;
    private static final Object instanceLock = new Object();
    private static volatile DisAdapter instance = null;
    /**
     * Serialises device-list fetches and lets concurrent readers wait for the fetch in progress.
     */
    private final Object deviceListLock ;
    private DisClient client;
    /**
     * Counted down by the connect or disconnect callback only when connectClient was called with
     * await true.
     */
    private CountDownLatch connectLatch = new CountDownLatch(1);
    /**
     * True while a fetch holds deviceListLock. Volatile so getDeviceList can read it without the
     * lock.
     */
    private volatile boolean querying;
    /**
     * Null before the first fetch, "" during a fetch or after a failed one, else the data from the
     * last reply with result code 0.
     */
    private String deviceList;

    public DisAdapter() {
        deviceListLock = new Object();
        // Placeholder until initClient runs, so every command fails with -1 instead of
        // dereferencing null.
        client = new UnexpectedDisClient(IAssistantConfig.getInstance().getAppContext());
    }

    /**
     * 初始化方法
     */
    public void initClient() {
        KitLog.debug(TAG, "init");
        // Replaces only a null or placeholder client; an existing real client is kept and
        // reconnected if needed.
        if (client == null || client instanceof UnexpectedDisClient) {
            client = new DisClient(IAssistantConfig.getInstance().getAppContext());
        }
        // Connects without waiting; readiness is checked later by each command.
        connectClient(false);
    }

    /**
     * 获取单例
     *
     * @return DisAdapter 返回单例
     */
    public static DisAdapter getInstance() {
        // Double-checked locking: the volatile field makes the fully built instance visible to
        // threads that skip the lock.
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new DisAdapter();
                }
            }
        }
        return instance;
    }

    /**
     * 回调接口
     */
    public interface Callback {
        /**
         * dis data callback
         *
         * @return 返回调用结果
         */
        String onResult();
    }

    /**
     * 获取设备列表
     *
     * @return String 返回设备列表
     */
    public String getDeviceList() {
        // During a fetch, this blocks until it finishes and returns its result rather than
        // starting a second query.
        if (querying) {
            synchronized (deviceListLock) {
                return deviceList;
            }
        }
        return fetchDeviceList();
    }

    /**
     * 获取缓存的设备列表
     *
     * @return String 缓存的设备列表
     */
    public String getCachedDeviceList() {
        // Unlocked read: null before any fetch, and "" while a fetch is in progress.
        return deviceList;
    }

    private String fetchDeviceList() {
        synchronized (deviceListLock) {
            // Clearing first means a failure or timeout returns "" rather than an older list.
            querying = true;
            deviceList = "";
            KitLog.debug(TAG, "getDisDeviceListLock");
            long beginTime = System.currentTimeMillis();
            CountDownLatch queryCountDownLatch = new CountDownLatch(1);
            // Issued through the shared instance, which is this object when the caller obtained it
            // via getInstance.
            int result = getInstance().requestDeviceList(new DisCallback() {
                @Override
                public void onResult(int uid, int resultCode, String data) throws RemoteException {
                    KitLog.info(TAG, "Device list return resultCode is " + resultCode);
                    // Only result code 0 replaces the list; any other code leaves "" in place.
                    if (resultCode == 0) {
                        KitLog.debug(TAG, "dis result data is {}", data);
                        deviceList = data;
                    }
                    queryCountDownLatch.countDown();
                }

                @Override
                public void onTimeout() {
                    super.onTimeout();
                    KitLog.warn(TAG, "get deviceList timeout");
                    queryCountDownLatch.countDown();
                }
            });
            try {
                // The await result is ignored: after 2000 ms the current value is returned. A
                // reply arriving later still writes deviceList, which getCachedDeviceList then
                // sees.
                queryCountDownLatch.await(QUERY_DIS_TIME_OUT, TimeUnit.MILLISECONDS);
            } catch (InterruptedException ex) {
                KitLog.error(TAG, "lock error");
            }
            KitLog.info(TAG, "get device result is " + result
                    + " cost time " + (System.currentTimeMillis() - beginTime));
            // Reset before the lock is released, so waiting readers can still enter and receive
            // this fetch's result.
            querying = false;
            return deviceList;
        }
    }

    /**
     * 断开Dis连接
     */
    public void disconnect() {
        KitLog.info(TAG, "disConnect");
        // Restoring the placeholder makes later commands fail with -1 until initClient runs again.
        if (client != null) {
            client.disconnect();
            client = new UnexpectedDisClient(IAssistantConfig.getInstance().getAppContext());
        }
    }

    /**
     * 是否已连接
     *
     * @return boolean 返回连接是否成功
     */
    public boolean isConnected() {
        // The placeholder always reports false, so this is false after disconnect or before
        // initClient.
        return client != null && client.hasConnected();
    }

    /**
     * deep link指令
     *
     * @param jsonPayload json格式payload
     * @param callback    deep link调用结果回调
     * @return int 返回link指令调用结果
     */
    public int sendDeepLink(String jsonPayload, final DisCallbackAdapter callback) {
        KitLog.info(TAG, "remoteDeepLink");
        // Without a callback, nothing is sent and -1 is returned.
        if (callback == null) {
            return -1;
        }
        if (client != null && client.hasConnected()) {
            // Command type 1 carries the JSON payload with a 5000 ms timeout, and the client's
            // result code is returned as is.
            return client.sendCommand(1, jsonPayload, new DisCallback() {
                @Override
                public void onResult(int uid, int resultCode, String data) throws RemoteException {
                    callback.onResult(uid, resultCode, data);
                }

                @Override
                public void onTimeout() {
                    callback.onTimeout();
                }
            }, 5000);
        } else {
            KitLog.warn(TAG, "remoteDeepLink, client is not client");
        }
        // Reached only when the client is missing or not connected.
        return -1;
    }

    /**
     * send messenger
     *
     * @param targetDeviceIp 目标设备Ip
     * @param callback       结果回调
     * @return int 返回结果
     */
    public int sendMessenger(String targetDeviceIp, final DisCallbackAdapter callback) {
        KitLog.info(TAG, "remoteMessenger");
        if (callback == null) {
            return -1;
        }
        if (client.hasConnected()) {
            // Command type 2, with the target device IP as the command text.
            return client.sendCommand(2, targetDeviceIp, new DisCallback() {
                @Override
                public void onResult(int uid, int resultCode, String data) throws RemoteException {
                    callback.onResult(uid, resultCode, data);
                }

                @Override
                public void onTimeout() {
                    callback.onTimeout();
                }
            }, 5000);
        } else {
            KitLog.warn(TAG, "remoteMessenger, client is not client");
        }
        return -1;
    }

    /**
     * 远程透传指令
     *
     * @param targetDeviceIp 目标设备IP
     * @param callback       结果回调
     * @return int 返回结果
     */
    public int sendTrans(String targetDeviceIp, final DisCallbackAdapter callback) {
        KitLog.info(TAG, "remoteTrans");
        if (callback == null) {
            return -1;
        }
        if (client != null && client.hasConnected()) {
            // Command type 3, with the target device IP as the command text and a 5000 ms timeout.
            return client.sendCommand(3, targetDeviceIp, new DisCallback() {
                @Override
                public void onResult(int uid, int resultCode, String data) throws RemoteException {
                    callback.onResult(uid, resultCode, data);
                }

                @Override
                public void onTimeout() {
                    callback.onTimeout();
                }
            }, 5000);
        } else {
            KitLog.warn(TAG, "remoteTrans, client is not client");
        }
        return -1;
    }


    private int requestDeviceList(final DisCallback callback) {
        KitLog.info(TAG, "getDeviceList");
        if (client == null || callback == null) {
            KitLog.error(TAG, "getDeviceList params error");
            return -1;
        }
        // An unconnected client gets one connection attempt with a 300 ms wait before the second
        // check below.
        if (!client.hasConnected()) {
            waitForConnection();
        }
        if (client.hasConnected()) {
            // Command type 0 carries the JSON built by buildDeviceListCommand; a result code 0
            // reply fills the device list.
            return client.sendCommand(0, buildDeviceListCommand(), callback, 5000);
        } else {
            KitLog.warn(TAG, "getDeviceList, client is not connect");
        }
        return -1;
    }

    /**
     * Builds the device-list request: devicesFilter 0, four appInfo entries with empty versions,
     * and a single videoPlayStatus naming the TV movie package when Utils.isTv is true. For
     * example, on a TV the last part is
     * "videoPlayStatus":[{"videoPlayPkgName":"com.huawei.himovie.tv"}]. Returns "" if JSON
     * building throws.
     */
    public static String buildDeviceListCommand() {
        String moviePkgName = "com.huawei.himovie";
        String hdMoviePkgName = "com.huawei.himovie.tv";
        String vAssistantPkgName = "com.huawei.vassistant";
        String vAssistantHdPkgName = "com.huawei.vassistanthd";
        String appNameKey = "appName";
        String appVersionKey = "appVersion";
        JSONObject requestData = new JSONObject();
        try {
            requestData.put("devicesFilter", 0);
            JSONObject hiMovie = new JSONObject();
            hiMovie.put(appNameKey, moviePkgName);
            hiMovie.put(appVersionKey, "");
            JSONObject assistant = new JSONObject();
            assistant.put(appNameKey, vAssistantPkgName);
            assistant.put(appVersionKey, "");
            JSONObject assistantHd = new JSONObject();
            assistantHd.put(appNameKey, vAssistantHdPkgName);
            assistantHd.put(appVersionKey, "");
            JSONObject hiMovieHd = new JSONObject();
            hiMovieHd.put(appNameKey, hdMoviePkgName);
            hiMovieHd.put(appVersionKey, "");

            // Array order is movie, movie HD, assistant, assistant HD, independent of the order
            // the objects were built.
            JSONArray appInfoArray = new JSONArray();
            appInfoArray.put(hiMovie);
            appInfoArray.put(hiMovieHd);
            appInfoArray.put(assistant);
            appInfoArray.put(assistantHd);

            requestData.put("appInfo", appInfoArray);

            JSONArray videoPlayStatusArray = new JSONArray();
            JSONObject videoPlayStatus = new JSONObject();
            videoPlayStatus.put("videoPlayPkgName",
                    Utils.isTv() ? hdMoviePkgName : moviePkgName);
            videoPlayStatusArray.put(videoPlayStatus);
            requestData.put("videoPlayStatus", videoPlayStatusArray);
        } catch (JSONException ex) {
            KitLog.error(TAG, "JSONException");
            return "";
        }
        String command = requestData.toString();
        KitLog.debug(TAG, "Send Command: {}", command);
        return command;
    }

    private void waitForConnection() {
        // A released latch is replaced; otherwise a stale released latch would make the wait
        // return at once.
        if (connectLatch.getCount() == 0) {
            connectLatch = new CountDownLatch(1);
        }
        connectClient(true);
        boolean isAwait = false;
        try {
            KitLog.info(TAG, "begin to wait");
            // Returns false when no callback arrives within 300 ms; the caller then rechecks
            // hasConnected itself.
            isAwait = connectLatch.await(300, TimeUnit.MILLISECONDS);
        } catch (InterruptedException ex) {
            KitLog.error(TAG, "CountDownLatch InterruptedException");
        }
        KitLog.info(TAG, "end binder resule is " + isAwait);
    }

    private void connectClient(boolean await) {
        if (client == null) {
            KitLog.error(TAG, "dis client is null");
            return;
        }
        // When already connected, the latch is released immediately so waitForConnection does not
        // sit out its 300 ms.
        if (!client.hasConnected()) {
            client.connect(new DisServiceConnectCallback() {
                @Override
                public void onConnect() {
                    KitLog.info(TAG, "init DisClint Success");
                    // Only awaited connections touch the latch; initClient connects with await
                    // false.
                    if (await) {
                        connectLatch.countDown();
                    }
                }

                @Override
                public void onDisconnect() {
                    KitLog.info(TAG, "onDisconnect");
                    if (await) {
                        connectLatch.countDown();
                    }
                }
            });
        } else {
            KitLog.info(TAG, "dis client has connected");
            if (await) {
                connectLatch.countDown();
            }
        }
    }

    private static class UnexpectedDisClient extends DisClient {
        private UnexpectedDisClient(Context context) {
            super(context);
        }

        @Override
        public boolean connect(DisServiceConnectCallback disServiceConnectCallback) {
            KitLog.error(TAG, "connect unexpected method call");
            return false;
        }

        @Override
        public boolean disconnect() {
            KitLog.error(TAG, "disconnect unexpected method call");
            return false;
        }

        @Override
        public int getVersionCode() {
            KitLog.error(TAG, "getVersionCode unexpected method call");
            return -1;
        }

        @Override
        public boolean hasConnected() {
            KitLog.error(TAG, "hasConnected unexpected method call");
            return false;
        }

        @Override
        public int log(String log) {
            KitLog.error(TAG, "log unexpected method call");
            return -1;
        }

        @Override
        public int sendCommand(int preAction, String disCommand, DisCallback disCallback, long timeoutInMillis) {
            KitLog.error(TAG, "sendCommand unexpected method call");
            return -1;
        }
    }
}
