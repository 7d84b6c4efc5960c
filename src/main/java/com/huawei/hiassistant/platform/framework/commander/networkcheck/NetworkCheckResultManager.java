/*
 * Holds one process-wide snapshot of network quality: the latest heartbeat result, cost and type
 * from NetworkCheckCommander, the last usable cost, and the RSRP and QoE data set by the RSRP and
 * QoE commanders. Readers reach it through the inner NetworkCheckProvider, whose getters read the
 * live fields rather than copies. Costs use -1 and the result uses NO_ENOUGH_VALID_DATA to mean no
 * data, and clear restores those values.
 */
package com.huawei.hiassistant.platform.framework.commander.networkcheck;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hiassistant.platform.base.module.commander.networkcheck.NetworkCheckInterface.HiVoiceHeartbeatResult;
import com.huawei.hiassistant.platform.base.module.commander.networkcheck.NetworkCheckInterface.HiVoiceHeartbeatType;
import com.huawei.hiassistant.platform.base.module.commander.networkcheck.NetworkCheckProviderInterface;
import com.huawei.hiassistant.platform.base.module.commander.networkcheck.NetworkCheckResultBean;
import com.huawei.hiassistant.platform.base.module.commander.networkcheck.NetworkQoeInfoBean;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class NetworkCheckResultManager {

    public NetworkQoeInfoBean qoeInfo;

    public int rsrp;

    /**
     * Written on the check commander's handler thread. volatile makes each new value visible to
     * readers on other threads.
     */
    public volatile HiVoiceHeartbeatResult heartbeatResult;

    public volatile long heartbeatCost;

    public volatile HiVoiceHeartbeatType heartbeatType;

    public NetworkCheckProvider provider;

    /**
     * Cost of the most recent AVAILABLE heartbeat that carried a real cost, or -1. Besides
     * construction, only updateHeartbeatCost sets it and only clear resets it.
     */
    public long lastValidCostTime;

    /**
     * The holder class is loaded on the first getInstance call, and JVM class initialisation
     * builds INSTANCE exactly once, even under concurrent first calls.
     */
    private static class SingletonHolder {
        public static final NetworkCheckResultManager INSTANCE = new NetworkCheckResultManager();

        public static NetworkCheckResultManager getInstance() {
            return SingletonHolder.INSTANCE;
        }
    }

    public static NetworkCheckResultManager getInstance() {
        return SingletonHolder.getInstance();
    }

    private NetworkCheckResultManager() {
        this.heartbeatResult = HiVoiceHeartbeatResult.NO_ENOUGH_VALID_DATA;
        this.heartbeatCost = -1;
        this.heartbeatType = HiVoiceHeartbeatType.DETECT_RESULT;
        this.provider = new NetworkCheckProvider(this);
        this.lastValidCostTime = -1;
    }

    public HiVoiceHeartbeatType getHeartbeatType() {
        return this.heartbeatType;
    }

    private NetworkQoeInfoBean getQoeInfo() {
        return this.qoeInfo;
    }

    private int getRsrp() {
        return this.rsrp;
    }

    public HiVoiceHeartbeatResult getHeartbeatResult() {
        return this.heartbeatResult;
    }

    public long getCostTime() {
        return this.heartbeatCost;
    }

    private long getLastValidCostTime() {
        return this.lastValidCostTime;
    }

    /**
     * 获取网络质量是否可用
     *
     * @return true：可用,false：不可用
     */
    public boolean isAvailable() {
        // Without enough heartbeat data, the answer falls back to whether the system reports a
        // connected network. Otherwise only AVAILABLE counts, so any other result gives false even
        // while connected.
        if (this.heartbeatResult == HiVoiceHeartbeatResult.NO_ENOUGH_VALID_DATA) {
            return NetworkUtil.isNetworkAvailable(IAssistantConfig.getInstance().getAppContext());
        }
        return this.heartbeatResult == HiVoiceHeartbeatResult.AVAILABLE;
    }

    public void clear() {
        KitLog.info(NetworkCheckResultManager.class.getSimpleName(), "clear NetworkQuality");
        // heartbeatType returns to DETECT_RESULT, the constructor's default. rsrp and qoeInfo are
        // left as they are.
        this.heartbeatResult = HiVoiceHeartbeatResult.NO_ENOUGH_VALID_DATA;
        this.heartbeatCost = -1;
        this.lastValidCostTime = -1;
        this.heartbeatType = HiVoiceHeartbeatType.DETECT_RESULT;
    }

    public NetworkCheckProvider getProvider() {
        return this.provider;
    }

    // 更新探测结果
    public void updateResult(NetworkCheckResultBean result) {
        // These fields are overwritten even when the bean holds a cost of -1, and
        // lastValidCostTime is left untouched.
        this.heartbeatResult = result.getIsAvailable();
        this.heartbeatCost = result.getHeartbeatCost();
        this.heartbeatType = result.getType();
        Context context = IAssistantConfig.getInstance().getAppContext();
        // These two system queries only feed the log line below and change no field.
        boolean isNetworkConnect = NetworkUtil.isNetworkAvailable(context);
        int networkState = NetworkUtil.getNetworkState(context);

        KitLog.info(NetworkCheckResultManager.class.getSimpleName(),
                result.toString() + "; NetWorkUtil current result isNetworkConnect: " +
                        isNetworkConnect + ", hasCapability: " + networkState);
    }

    /**
     * 更新结果中的最近一次心跳的时延
     *
     * @param result 收到的探测结果
     */
    public void updateHeartbeatCost(NetworkCheckResultBean result) {
        // 若探测可用并且时延不为-1，则最近一次可用心跳时延更新为结果中的时延
        if (result.getIsAvailable() == HiVoiceHeartbeatResult.AVAILABLE &&
                result.getHeartbeatCost() != -1) {
            // Example: AVAILABLE with cost 120 sets 120. A later AVAILABLE with -1, or any
            // non-AVAILABLE result, leaves 120 in place until clear.
            this.lastValidCostTime = result.getHeartbeatCost();
        }
        KitLog.debug(this.getClass().getSimpleName(),
                "updateHeartbeatCost = {} ,lastValidCostTime = {}",
                result.toString(), this.lastValidCostTime);
    }

    public void setRsrp(int rsrp) {
        this.rsrp = rsrp;
    }

    public void setQoeInfo(NetworkQoeInfoBean qoeInfo) {
        this.qoeInfo = qoeInfo;
    }

    /**
     * Read-only view registered with ModuleInstanceFactory by NetworkCheckCommander. It has no
     * setters, so writes stay with the commanders that hold the manager.
     */
    class NetworkCheckProvider implements NetworkCheckProviderInterface {
        public NetworkCheckResultManager resultManager;

        public NetworkCheckProvider(NetworkCheckResultManager resultManager) {
            this.resultManager = resultManager;
        }

        @Override
        public String getNetworkQoeInfo() {
            NetworkQoeInfoBean networkQoeInfoBean = resultManager.getQoeInfo();
            // An empty string means no QoE data has been stored yet, or the stored bean has no
            // Bundle.
            if (networkQoeInfoBean == null) {
                KitLog.warn(NetworkCheckResultManager.class.getSimpleName(), "qoeInfo is null");
                return "";
            }
            Bundle qoeData = networkQoeInfoBean.getQoeData();
            if (qoeData == null) {
                KitLog.warn(NetworkCheckResultManager.class.getSimpleName(), "qoeData is null");
                return "";
            }
            String networkQoe = qoeData.getString("networkQoe");
            // Bundle.getInt returns 0 for a missing key, and getString returns null, which
            // String.format prints as "null".
            int forefroundAppTcpRtt = qoeData.getInt("forefroundAppTcpRtt");
            int maxPktRatioChannelId = qoeData.getInt("maxPktRatioChannelId");
            int masterWifiRssi = qoeData.getInt("masterWifiRssi");
            int masterCardDlAmbr = qoeData.getInt("masterCardDlAmbr");
            int slaveCardDlAmbr = qoeData.getInt("slaveCardDlAmbr");
            // Only the time of day is kept, formatted in the default locale and time zone, with
            // the bean time taken as epoch milliseconds.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault());
            long time = networkQoeInfoBean.getTime();
            String formatDate = "";
            // format(Object) throws IllegalArgumentException for a value it cannot format, in
            // which case the time part stays an empty string.
            try {
                formatDate = simpleDateFormat.format(time);
            } catch (IllegalArgumentException e) {
                KitLog.warn(NetworkCheckResultManager.class.getSimpleName(), "getCurrentTime failed");
            }
            // Locale.ROOT keeps the numbers as plain digits. The result reads like
            // "networkQoe=<value> other=<rtt>,<channel>,<rssi>,<ambr1>,<ambr2>
            // time=<HH:mm:ss.SSS>".
            return String.format(Locale.ROOT,
                    "networkQoe=%s other=%s,%s,%s,%s,%s time=%s",
                    networkQoe, forefroundAppTcpRtt, maxPktRatioChannelId, masterWifiRssi,
                    masterCardDlAmbr, slaveCardDlAmbr, formatDate);
        }

        @Override
        public int getRsrp() {
            return resultManager.getRsrp();
        }

        @Override
        public HiVoiceHeartbeatType getType() {
            return resultManager.getHeartbeatType();
        }

        @Override
        public boolean isHiVoiceAvailable() {
            // Delegates to isAvailable, so the system-connectivity fallback applies here too.
            return resultManager.isAvailable();
        }

        @Override
        public HiVoiceHeartbeatResult getHeartbeatResult() {
            return resultManager.getHeartbeatResult();
        }

        @Override
        public long getCostTime() {
            return resultManager.getCostTime();
        }

        @Override
        public long getLastValidCostTime() {
            return resultManager.getLastValidCostTime();
        }
    }
}
