/*
 * Keeps one process-wide registry of external clients, keyed by package name, and fans each
 * detected wake-up phrase out to all of them. The session id of the last phrase is kept, so that a
 * client named by its clientId can later ask for that session's audio. startAudio then builds a
 * fresh engine whose buffer listener streams the audio to that one client. stopRecording, uninit
 * and release all end recording through stopEngine, which also clears the recording client. The
 * static helpers switch, arm and reload the sound trigger, and launch a client's app.
 */
package com.huawei.wakeup.proxy;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;

import com.huawei.android.media.soundtrigger.SoundTriggerManagerEx;
import com.huawei.iassistant.wakeup.IWakeupProxyListener;
import com.huawei.vassistant.wakeup.engine.BufferListener;
import com.huawei.vassistant.wakeup.engine.WakeupEngineFactory;
import com.huawei.vassistant.wakeup.engine.WakeupEngineInterface;
import com.huawei.vassistant.wakeup.util.Logger;
import com.huawei.vassistant.wakeup.util.RegionWakeupUtils;
import com.huawei.vassistant.wakeup.util.WakeupSettings;
import com.huawei.vassistant.wakeup.util.WakeupUtils;
import com.huawei.wakeup.service.WakeupService;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Wake-up for a third-party assistant: keeps the clients registered through IWakeupProxy, tells
 * them of each detected phrase and records the audio after it for the client that asks.
 */
public class ProxyManager {
    private static final String TAG = "ProxyManager";

    private static final String KEY_SOUND_TRIGGER_ENABLED = "hw_soundtrigger_enabled";

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile ProxyManager instance;

    private final Context context;

    /**
     * Registered clients by package name.
     */
    private final Map<String, Client> clients = new ConcurrentHashMap<>();

    /**
     * Stays -1 until the first wake-up. startAudio refuses any value up to 0, so session 0 is
     * rejected as well.
     */
    private int lastSessionId = -1;

    private WakeupEngineInterface engine;

    /**
     * The client whose engine is running; null whenever no engine is recording.
     */
    private Client recordingClient;

    private ProxyManager(Context context) {
        // Keeping only the application context stops the singleton from holding on to an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first call's context is used; later calls return the same instance whatever they
     * pass.
     */
    public static ProxyManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ProxyManager.class) {
                if (instance == null) {
                    instance = new ProxyManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * A registered client.
     */
    private static class Client {
        String packageName;

        String clientId;

        IWakeupProxyListener listener;

        Client(String packageName, String clientId, IWakeupProxyListener listener) {
            this.packageName = packageName;
            this.clientId = clientId;
            this.listener = listener;
        }
    }

    public void init(String packageName, String clientId, IWakeupProxyListener listener, IBinder extra) {
        if (packageName == null || listener == null) {
            Logger.warn(TAG, "invalid client");
            return;
        }
        // A second init from the same package replaces the earlier client. A null clientId is
        // stored, but findClient can never match it.
        clients.put(packageName, new Client(packageName, clientId, listener));
        WakeupSettings.setExternalPackageName(packageName);
    }

    public void uninit(String packageName) {
        if (packageName != null) {
            Client client = clients.get(packageName);
            // Recording is stopped before the client is removed, so the engine does not keep
            // streaming to a client that is gone.
            if (client != null && client == recordingClient) {
                stopRecording(client.clientId);
            }
            clients.remove(packageName);
        }
    }

    /**
     * Tells each registered client of a detected phrase.
     *
     * @param sessionId sound trigger session of the phrase
     * @return false when no client was told
     */
    public boolean onWakeup(int sessionId) {
        // Remembered for a later startAudio, even when no client is registered.
        lastSessionId = sessionId;
        boolean isNotified = false;
        // ConcurrentHashMap lets entries be removed during this loop. For example, with three
        // clients where one call throws, two are told, the third is dropped and the method returns
        // true; with no clients it returns false.
        for (Client client : clients.values()) {
            try {
                client.listener.onWakeup(sessionId);
                isNotified = true;
            } catch (RemoteException e) {
                Logger.error(TAG, "onWakeup RemoteException");
                clients.remove(client.packageName);
            }
        }
        return isNotified;
    }

    /**
     * Records the audio of the last detected phrase's session for the client.
     *
     * @param clientId id the client registered with
     * @param originApp app that asks for the audio
     */
    public synchronized void startAudio(String clientId, int originApp) {
        Client client = findClient(clientId);
        if (client == null || lastSessionId <= 0) {
            Logger.warn(TAG, "no client or session for audio");
            return;
        }
        // The old engine is torn down before recordingClient is set, because stopEngine clears
        // recordingClient and would otherwise wipe the new value.
        stopEngine();
        recordingClient = client;
        engine = WakeupEngineFactory.createWakeupEngine();
        engine.setBufferListener(new ClientBufferListener(client));
        // The engine is created for the one-shot external trigger type, with TAG as its caller
        // name, and then started on the last session.
        engine.create(context, WakeupSettings.getOneshotExternalSoundtriggerType(), TAG);
        engine.start(lastSessionId);
    }

    public synchronized void stopRecording(String clientId) {
        // Only the client that is recording can stop it. An unknown or null clientId finds no
        // client and so does nothing.
        if (recordingClient != null && recordingClient == findClient(clientId)) {
            stopEngine();
        }
    }

    public synchronized void release() {
        // lastSessionId is kept, but with no clients left, startAudio cannot find anyone to record
        // for.
        stopEngine();
        clients.clear();
    }

    private void stopEngine() {
        if (engine != null) {
            // The one-shot capture is stopped before the engine is destroyed, and the field is
            // nulled so the next startAudio creates a new engine.
            engine.stopOneshot();
            engine.destroy(context);
            engine = null;
        }
        recordingClient = null;
    }

    private Client findClient(String clientId) {
        for (Client client : clients.values()) {
            // Linear scan that returns the first client with a matching id; clients with a null id
            // are skipped.
            if (client.clientId != null && client.clientId.equals(clientId)) {
                return client;
            }
        }
        return null;
    }

    /**
     * Arms or disarms the sound trigger.
     */
    public static void setWakeupEnabled(Context context, boolean isActive) {
        WakeupUtils.activateSoundTrigger(isActive);
    }

    /**
     * True when the wake-up switch is on and a model is enrolled.
     */
    public static boolean isWakeupSupported(Context context) {
        return RegionWakeupUtils.isSoundTriggerReady();
    }

    /**
     * Turns the wake-up switch on or off.
     */
    public static void setSoundTriggerEnabled(Context context, boolean isEnable) {
        // Writes 1 or 0 to the secure setting. Turning it off always disarms the trigger, while
        // turning it on arms the trigger only when the sound trigger is ready.
        Settings.Secure.putInt(context.getContentResolver(), KEY_SOUND_TRIGGER_ENABLED, isEnable ? 1 : 0);
        WakeupUtils.activateSoundTrigger(isEnable && RegionWakeupUtils.isSoundTriggerReady());
    }

    /**
     * Opens the registered client's app with the given extra and mode.
     */
    public static void launchActivity(Context context, String extra, String mode) {
        ProxyManager manager = getInstance(context);
        PackageManager pm = context.getPackageManager();
        // Only the first client whose package has a launch intent is started. ConcurrentHashMap
        // gives no fixed iteration order, so with several such clients the one chosen is not
        // fixed.
        for (Client client : manager.clients.values()) {
            Intent intent = pm.getLaunchIntentForPackage(client.packageName);
            if (intent != null) {
                // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a context that is not
                // an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("extra", extra);
                intent.putExtra("mode", mode);
                context.startActivity(intent);
                return;
            }
        }
        Logger.warn(TAG, "no client to launch");
    }

    /**
     * Loads the enrolled model file into the DSP again and re-arms the sound trigger.
     */
    public static void reloadDspModel(Context context) {
        if (!WakeupUtils.isModelFileExists()) {
            Logger.warn(TAG, "no enrolled model");
            return;
        }
        try {
            // Reads the whole enrolled model file and builds the model with the wake-up service's
            // model and vendor UUIDs.
            byte[] model = Files.readAllBytes(new File(WakeupSettings.getEnrolledModelFilePath()).toPath());
            SoundTriggerManagerEx.getInstance(context).updateModel(
                SoundTriggerManagerEx.Model.create(WakeupService.modelUuid, WakeupService.vendorUuid, model));
            WakeupUtils.activateSoundTrigger(true);
        } catch (IOException e) {
            // On a read failure the model is not updated and the trigger is not re-armed.
            Logger.error(TAG, "read model IOException");
        }
    }

    /**
     * Bound to one client when it is created, so audio keeps going to that client even if the
     * registry changes afterwards.
     */
    private class ClientBufferListener implements BufferListener {
        private final Client client;

        ClientBufferListener(Client client) {
            this.client = client;
        }

        @Override
        public void onBuffer(byte[] audioData, boolean isValidSession) {
            try {
                // Every buffer is forwarded, whatever isValidSession says. A failed delivery is
                // only logged and does not stop the engine.
                client.listener.onAudioData(audioData);
            } catch (RemoteException e) {
                Logger.error(TAG, "onAudioData RemoteException");
            }
        }

        @Override
        public void onStartAudio() {
            Logger.info(TAG, "onStartAudio");
        }

        @Override
        public void onStopAudio() {
            try {
                client.listener.onAudioStop();
            } catch (RemoteException e) {
                Logger.error(TAG, "onAudioStop RemoteException");
            }
            // The sound trigger is re-armed whether or not the client's stop callback succeeded.
            WakeupUtils.activateSoundTrigger(true);
        }
    }
}
