/*
 * Caches four device states with the time each was read: whether the startup page is shown,
 * whether a call is ringing, whether the phone is in a call, and whether recording is active.
 * refreshSessions stores a snapshot of all four. Each getter returns the stored value if it is
 * under one second old; otherwise it queries the live source without updating the cache, so the
 * data stays stale until the next refresh. The single instance comes from a holder class that the
 * JVM initialises once, on the first getInstance call.
 */
package com.huawei.vassistant.startup;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.phonebase.util.AudioRecoderManager;
import com.huawei.vassistant.phonebase.util.PhoneStateChangeManager;
import com.huawei.vassistant.phonebase.util.PrivacyBaseUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 缓存语音启动相关的状态，缓存值在一秒内有效
 *
 */
public class VoiceStateSession {
    /**
     * Keyed by the four state names that refreshSessions writes. The map is empty until the first
     * refresh, and until then every getter queries its live source.
     */
    public Map<String, Session> sessions = new HashMap<>();

    private VoiceStateSession() {
    }

    /**
     * 获取单例
     * 
     * @return VoiceStateSession 单例
     */
    public static VoiceStateSession getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * 刷新所有状态的缓存
     */
    public void refreshSessions() {
        // Each entry takes its own timestamp right after its query, so the four entries expire at
        // slightly different moments.
        boolean value = PrivacyBaseUtil.isOnStartupPage(AppConfig.getAppContext());
        sessions.put("isOnStartupPage", new Session(System.currentTimeMillis(), value));
        value = VaUtils.isCallRinging();
        sessions.put("isCallRinging", new Session(System.currentTimeMillis(), value));
        value = PhoneStateChangeManager.getInstance().isInCall();
        sessions.put("isPhoneBusy", new Session(System.currentTimeMillis(), value));
        value = AudioRecoderManager.getInstance().isRecordingActive();
        sessions.put("isRecordingInVoip", new Session(System.currentTimeMillis(), value));
    }

    /**
     * 是否来电响铃，一秒内的缓存值优先
     * 
     * @return boolean 是否来电响铃
     */
    public boolean isCallRinging() {
        long l_currentTime = System.currentTimeMillis();
        if (sessions.containsKey("isCallRinging")) {
            Session session = sessions.get("isCallRinging");
            // Example: a value stored at 10000 ms is returned at 10999 ms, but at 11000 ms the
            // live value is queried instead.
            if (l_currentTime - session.timestamp < 1000L) {
                return session.value;
            }
        }
        return VaUtils.isCallRinging();
    }

    /**
     * 是否在启动页，一秒内的缓存值优先
     * 
     * @return boolean 是否在启动页
     */
    public boolean isOnStartupPage() {
        long l_currentTime = System.currentTimeMillis();
        if (sessions.containsKey("isOnStartupPage")) {
            Session session = sessions.get("isOnStartupPage");
            if (l_currentTime - session.timestamp < 1000L) {
                return session.value;
            }
        }
        return PrivacyBaseUtil.isOnStartupPage(AppConfig.getAppContext());
    }

    /**
     * 电话是否占线，一秒内的缓存值优先
     * 
     * @return boolean 电话是否占线
     */
    public boolean isPhoneBusy() {
        long l_currentTime = System.currentTimeMillis();
        if (sessions.containsKey("isPhoneBusy")) {
            Session session = sessions.get("isPhoneBusy");
            if (l_currentTime - session.timestamp < 1000L) {
                return session.value;
            }
        }
        return PhoneStateChangeManager.getInstance().isInCall();
    }

    /**
     * 是否在VoIP录音，一秒内的缓存值优先
     * 
     * @return boolean 是否在VoIP录音
     */
    public boolean isRecordingInVoip() {
        long l_currentTime = System.currentTimeMillis();
        if (sessions.containsKey("isRecordingInVoip")) {
            Session session = sessions.get("isRecordingInVoip");
            if (l_currentTime - session.timestamp < 1000L) {
                return session.value;
            }
        }
        return AudioRecoderManager.getInstance().isRecordingActive();
    }

    /**
     * timestamp holds the System.currentTimeMillis value taken when the state was read, and value
     * holds the state at that time.
     */
    static class Session {
        public long timestamp;
        public boolean value;

        public Session(long timestamp, boolean value) {
            this.timestamp = timestamp;
            this.value = value;
        }

    }

    private static class SingletonHolder {
        /**
         * Created when SingletonHolder is first loaded, which happens on the first getInstance
         * call.
         */
        public static final VoiceStateSession H_INSTANCE = new VoiceStateSession();

        public SingletonHolder() {
        }

        public static VoiceStateSession getInstance() {
            return H_INSTANCE;
        }

    }
}
