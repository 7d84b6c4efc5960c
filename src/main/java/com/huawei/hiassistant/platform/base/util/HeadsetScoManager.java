/*
 * Tracks Bluetooth headset and SCO audio state for the app as a process-wide singleton. The
 * constructor takes the app context from IAssistantConfig, keeps the Bluetooth adapter and
 * AudioManager, and registers a receiver for headset connection and audio-state broadcasts.
 * initBlueToothHeadset asks the adapter for a HEADSET profile proxy, which mBlueHeadsetListener
 * later stores in mBluetoothHeadset. connectAudioSco starts SCO if it is off. The receiver turns
 * audio-connected and audio-disconnected broadcasts into calls on the single mHeadsetListener, and
 * the isXxxConnected methods read adapter or audio state on demand.
 */
package com.huawei.hiassistant.platform.base.util;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.text.TextUtils;

import java.util.concurrent.CountDownLatch;

/**
 * Manager to connect the SCO channel at the right time
 *
 */
public class HeadsetScoManager {
    /*
     * connect out time
     */
    public static final int CONNNECT_OUT_TIME = 300;

    /*
     * 蓝牙tts播放间隔
     */
    public static final int BLUE_TTS_TIME = 400;

    public static final String TAG = "HeadsetScoManager";

    /**
     * Set only by onServiceConnected for the HEADSET profile and cleared by onServiceDisconnected
     * for that profile, so it stays null until initBlueToothHeadset's proxy request succeeds.
     */
    public BluetoothHeadset mBluetoothHeadset;

    /**
     * Guards initBlueToothHeadset against a second proxy request while one is pending; either
     * service callback resets it.
     */
    public boolean mIsHeadsetConnecting = false;

    public BluetoothAdapter mAdapter;

    public AudioManager mAudioManager;

    /**
     * The only receiver of SCO results; while it is null, notifyScoResult drops every result.
     */
    public HeadsetListener mHeadsetListener = null;

    /**
     * Has a count of one, so the first service callback releases any waiter and every later
     * countDown does nothing.
     */
    public CountDownLatch mCountDownLatch = new CountDownLatch(1);

    public static HeadsetScoManager sHeadsetScoManager;

    /**
     * getAppContext is used without a null check, so IAssistantConfig.setAppContext must run
     * before the first getInstance. Instance field initializers run before this body, so the
     * receiver registered here is already built.
     */
    private HeadsetScoManager() {
        Context context = IAssistantConfig.getInstance().getAppContext();
        Object object = context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (object instanceof BluetoothManager) {
            BluetoothManager manager = (BluetoothManager) object;
            mAdapter = manager.getAdapter();
        }
        // 注册蓝牙连接状态的广播
        registerBluetoothStateReceiver(context);
        mAudioManager = context.getSystemService(AudioManager.class);
    }

    /**
     * The holder class is only loaded on the first getInstance, which gives lazy creation that the
     * JVM makes thread-safe.
     */
    private static class HeadsetScoManagerHolder {
        public static final HeadsetScoManager INSTANCE = new HeadsetScoManager();
    }

    public static HeadsetScoManager getInstance() {
        return HeadsetScoManagerHolder.INSTANCE;
    }

    public BluetoothProfile.ServiceListener mBlueHeadsetListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            KitLog.info(TAG, "onServiceConnected:" + profile + " time is " + System.currentTimeMillis());
            // The pending flag is cleared for any profile, before the profile check, so a later
            // initBlueToothHeadset can retry.
            mIsHeadsetConnecting = false;
            if (profile == BluetoothProfile.HEADSET && proxy instanceof BluetoothHeadset) {
                mBluetoothHeadset = (BluetoothHeadset) proxy;
                KitLog.debug(TAG, " bluetooth headset is {}", mBluetoothHeadset);
            }
            // Released even when the proxy is not a headset, so a waiter is never left blocked by
            // a wrong profile.
            mCountDownLatch.countDown();
        }

        @Override
        public void onServiceDisconnected(int profile) {
            KitLog.info(TAG, "onServiceDisconnected:" + profile);
            mIsHeadsetConnecting = false;
            mCountDownLatch.countDown();
            if (profile == BluetoothProfile.HEADSET) {
                mBluetoothHeadset = null;
            }
        }
    };

    public BroadcastReceiver mHeadsetBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                KitLog.error(TAG, "action is null");
                return;
            }
            if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                // The extra defaults to STATE_DISCONNECTED when it is missing. This branch only
                // logs and changes no state.
                int connectState = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
                KitLog.debug(TAG, "action connect state changed state is {}", connectState);
            } else if (BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED.equals(action)) {
                int audioConnectState = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
                KitLog.info(TAG, "action audio state changer state is " + audioConnectState);
                // Only the connected and disconnected audio states reach the listener; the
                // connecting state is only logged.
                if (audioConnectState == BluetoothHeadset.STATE_AUDIO_CONNECTED) {
                    KitLog.debug(TAG, "ScoState: Headset audio connected time is {}", System.currentTimeMillis());
                    if (mAudioManager == null) {
                        KitLog.error(TAG, "get audioManager fail");
                        return;
                    }
                    // Routes audio over SCO before the listener is told, so a listener that starts
                    // recording at once gets the headset path.
                    mAudioManager.setBluetoothScoOn(true);  //打开SCO
                    notifyScoResult(true);
                } else if (audioConnectState == BluetoothHeadset.STATE_AUDIO_DISCONNECTED) {
                    notifyScoResult(false);
                } else {
                    // STATE_AUDIO_CONNECTING
                    KitLog.debug(TAG, "sco connecting");
                }
            } else {
                KitLog.warn(TAG, "action is error");
            }
        }
    };

    /**
     * Passes true for audio connected or for SCO already on, and false for audio disconnected.
     */
    private void notifyScoResult(boolean result) {
        if (mHeadsetListener != null) {
            mHeadsetListener.onNotifyHeadsetScoStateChanged(result);
        }
    }

    private void registerBluetoothStateReceiver(Context context) {
        KitLog.debug(TAG, "registerBluetoothStateReceiver()");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED);
        context.registerReceiver(mHeadsetBroadcastReceiver, intentFilter);
    }

    /**
     * check the a2dp or headset is connected .
     *
     * @return result
     */
    public boolean isBluetoothConnected() {
        // Uses the default adapter on each call, not the mAdapter kept by the constructor, and
        // returns false when there is no adapter or no BLUETOOTH permission.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            KitLog.error(TAG, "isBluetoothConnected bluetoothAdapter null");
            return false;
        }
        // 检查权限
        Context context = IAssistantConfig.getInstance().getAppContext();
        if (context.checkSelfPermission(Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
            KitLog.warn(TAG, "no permission Manifest.permission.BLUETOOTH");
            return false;
        }
        int a2dpState = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP);
        int headsetState = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET);
        KitLog.debug(TAG, "isBluetoothConnected a2dp state: " + a2dpState
                + ", headset state: " + headsetState);

        // True if either profile reports STATE_CONNECTED. For example, A2DP connected with HEADSET
        // disconnected still gives true.
        if (a2dpState == BluetoothProfile.STATE_CONNECTED || headsetState == BluetoothProfile.STATE_CONNECTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * check the a2dp is connected .
     *
     * @return result
     */
    public boolean isA2dpConnected() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            KitLog.error(TAG, "isA2dpConnected bluetoothAdapter null");
            return false;
        }
        // 检查权限
        Context context = IAssistantConfig.getInstance().getAppContext();
        if (context.checkSelfPermission(Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
            KitLog.warn(TAG, "no permission Manifest.permission.BLUETOOTH");
            return false;
        }
        int a2dpState = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP);
        KitLog.info(TAG, "isA2dpConnected a2dp state: " + a2dpState);

        if (a2dpState == BluetoothProfile.STATE_CONNECTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * connect headset sco
     */
    public void connectAudioSco() {
        // When SCO is already on, the listener is told true right away. Otherwise this only starts
        // SCO, and the listener hears the result only through the receiver's audio-state handling.
        if (mAudioManager == null) {
            KitLog.error(TAG, "get audioManager fail");
            return;
        }
        if (!mAudioManager.isBluetoothScoOn()) {
            KitLog.info(TAG, "[connectAudioSco] start bluetooth sco");
            mAudioManager.startBluetoothSco();
        } else {
            KitLog.info(TAG, "[connectAudioSco] sco is connected");
            notifyScoResult(true);
        }
    }

    /**
     * Reports AudioManager's SCO flag, which the receiver sets to true on audio connect; false
     * when AudioManager is missing.
     */
    public boolean isScoConnected() {
        if (mAudioManager == null) {
            KitLog.error(TAG, "get audioManager fail");
            return false;
        }
        return mAudioManager.isBluetoothScoOn();
    }

    /**
     * 预先初始化蓝牙头戴式耳机profile
     *
     * @param context context
     */
    public void initBlueToothHeadset(Context context) {
        KitLog.info(TAG, "init bluetooth headset time is " + System.currentTimeMillis());
        // A call while a request is pending is ignored. Without an adapter nothing happens and the
        // flag stays false.
        if (mIsHeadsetConnecting) {
            KitLog.warn(TAG, "already connecting no need to connect");
        } else {
            if (mAdapter != null) {
                // The flag is set before the request so a second call made before the callback is
                // refused.
                mIsHeadsetConnecting = true;
                mAdapter.getProfileProxy(context, mBlueHeadsetListener, BluetoothProfile.HEADSET);
            }
        }
    }
}
