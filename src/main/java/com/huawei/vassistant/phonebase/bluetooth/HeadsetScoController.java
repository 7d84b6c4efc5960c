package com.huawei.vassistant.phonebase.bluetooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;

import java.util.Optional;

/**
 * Controls the bluetooth SCO link through which a hands-free headset carries the voice: starts and
 * stops it and follows its state from the system's SCO broadcasts.
 */
public class HeadsetScoController {
    private static final String TAG = "HeadsetScoController";

    private volatile int scoState = AudioManager.SCO_AUDIO_STATE_DISCONNECTED;

    private volatile boolean isScoStarted;

    private String deviceAddress = "";

    private Runnable connectedListener;

    private Runnable stopListener;

    private boolean isReceiverRegistered;

    private final BroadcastReceiver scoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int state = SecureIntentUtil.getIntExtra(intent, AudioManager.EXTRA_SCO_AUDIO_STATE,
                    AudioManager.SCO_AUDIO_STATE_ERROR);
            // The sticky state given at registration is the last link's: its disconnect does not end this start.
            if (!isInitialStickyBroadcast() || state != AudioManager.SCO_AUDIO_STATE_DISCONNECTED) {
                onScoStateChanged(state);
            }
        }
    };

    private HeadsetScoController() {
    }

    private static class Holder {
        private static final HeadsetScoController INSTANCE = new HeadsetScoController();
    }

    public static HeadsetScoController getInstance() {
        return Holder.INSTANCE;
    }

    public void setDeviceAddress(String address) {
        this.deviceAddress = address == null ? "" : address;
    }

    /**
     * Starts the SCO link with no action on connection.
     */
    public void requestSco() {
        connectSco(null);
    }

    /**
     * Starts the SCO link; the action runs once it is connected, at once if it already is.
     *
     * @param onConnected action on connection, may be null
     */
    public synchronized void connectSco(Runnable onConnected) {
        if (isScoConnected()) {
            Optional.ofNullable(onConnected).ifPresent(Runnable::run);
            return;
        }
        Optional<AudioManager> audioManager = getAudioManager();
        if (!audioManager.isPresent()) {
            VaLog.warn(TAG, "no audio manager");
            return;
        }
        VaLog.info(TAG, "connectSco, address set:" + !deviceAddress.isEmpty());
        connectedListener = onConnected;
        registerReceiver();
        isScoStarted = true;
        audioManager.get().startBluetoothSco();
        audioManager.get().setBluetoothScoOn(true);
    }

    /**
     * Stops the SCO link; the stop listener runs once it is disconnected.
     */
    public synchronized void stopSco() {
        VaLog.info(TAG, "stopSco");
        isScoStarted = false;
        connectedListener = null;
        getAudioManager().ifPresent(audioManager -> {
            audioManager.setBluetoothScoOn(false);
            audioManager.stopBluetoothSco();
        });
    }

    public synchronized void setScoStopListener(Runnable listener) {
        this.stopListener = listener;
    }

    public boolean isScoConnected() {
        return scoState == AudioManager.SCO_AUDIO_STATE_CONNECTED;
    }

    public boolean isScoOn() {
        return getAudioManager().map(AudioManager::isBluetoothScoOn).orElse(false);
    }

    public boolean isScoStarted() {
        return isScoStarted;
    }

    /**
     * Stops the link and stops following its state.
     */
    public synchronized void release() {
        if (isScoStarted) {
            stopSco();
        }
        stopListener = null;
        if (isReceiverRegistered) {
            Optional.ofNullable(AppConfig.getAppContext()).ifPresent(context -> context.unregisterReceiver(scoReceiver));
            isReceiverRegistered = false;
            // The stop's disconnect now comes to no receiver; the next start learns the state anew.
            scoState = AudioManager.SCO_AUDIO_STATE_DISCONNECTED;
        }
    }

    private synchronized void onScoStateChanged(int state) {
        VaLog.info(TAG, "sco state:" + state);
        scoState = state;
        if (state == AudioManager.SCO_AUDIO_STATE_CONNECTED) {
            Runnable listener = connectedListener;
            connectedListener = null;
            Optional.ofNullable(listener).ifPresent(Runnable::run);
        } else if (state == AudioManager.SCO_AUDIO_STATE_DISCONNECTED) {
            isScoStarted = false;
            Runnable listener = stopListener;
            stopListener = null;
            Optional.ofNullable(listener).ifPresent(Runnable::run);
        } else {
            VaLog.debug(TAG, "sco state not handled");
        }
    }

    private void registerReceiver() {
        Context context = AppConfig.getAppContext();
        if (isReceiverRegistered || context == null) {
            return;
        }
        context.registerReceiver(scoReceiver, new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED));
        isReceiverRegistered = true;
    }

    private Optional<AudioManager> getAudioManager() {
        Context context = AppConfig.getAppContext();
        Object service = context == null ? null : context.getSystemService(Context.AUDIO_SERVICE);
        return service instanceof AudioManager ? Optional.of((AudioManager) service) : Optional.empty();
    }
}
