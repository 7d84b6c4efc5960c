/*
 * Keeps the wakeup engine's enrolled model current by re-enrolling when the engine version
 * changes, when the device country changes to a supported one, or from a given country model path.
 * The resulting model file is then pushed through the interaction interface and recognition is
 * restarted. onCreate binds the sound trigger service, and the connection callback fetches the
 * interaction and proxy interfaces, then runs the third-party path. onStartCommand chooses between
 * the version check and path re-enrollment; both finish in reEnrollmentListener, which checks
 * phrases, loads the model, reports status and stops the service. The updating flag keeps runs
 * from overlapping.
 */
package com.huawei.vassistant.wakeup.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.iassistant.wakeup.IWakeupInterfacePool;
import com.huawei.iassistant.wakeup.IWakeupProxy;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.wakeup.IWakeupInteraction;
import com.huawei.vassistant.wakeup.engine.ReEnrollmentListener;
import com.huawei.vassistant.wakeup.engine.huawei.HuaweiEngineWrapper;
import com.huawei.vassistant.wakeup.storage.StorageManager;
import com.huawei.vassistant.wakeup.util.Logger;
import com.huawei.vassistant.wakeup.util.RegionWakeupSettings;
import com.huawei.vassistant.wakeup.util.RegionWakeupUtils;
import com.huawei.vassistant.wakeup.util.WakeupModelUtil;
import com.huawei.vassistant.wakeup.util.WakeupSettings;
import com.huawei.vassistant.wakeup.util.WakeupUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Locale;

public class UpdateService extends Service {
    public WakeupModelUtil wakeupModelUtil;
    /**
     * True while a re-enrollment has been started and its listener has not yet run; while set,
     * further start commands are ignored.
     */
    public boolean updating = false;
    /**
     * Country handed to re-enrollment: the stored country, or the locale's country when that
     * differs and is supported. loadModelToDsp saves it back only when countryUpdated is set.
     */
    public String targetCountry;
    public boolean countryUpdated;
    /**
     * Path and version read from the start intent; updateCountryModelStatus sends them back for
     * country-model results.
     */
    public String countryModelPath;
    public int countryModelVersion;
    /**
     * Filled in by the service connection; while null, loadModelToDsp enrolls nothing and status
     * reports are skipped.
     */
    public IWakeupInteraction wakeupInteraction;
    public IWakeupProxy wakeupProxy;

    @Override
    public void onCreate() {
        Logger.info("UpdateService", "onCreate()");
        super.onCreate();
        wakeupModelUtil = new WakeupModelUtil("heycelia");
        WakeupUtils.bindSoundTriggerService(this, serviceConnection);
    }

    @Override
    public void onDestroy() {
        Logger.info("UpdateService", "onDestroy()");
        super.onDestroy();
        countryUpdated = false;
        WakeupUtils.unbindSoundTriggerService(this, serviceConnection);
        wakeupInteraction = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.info("UpdateService", "onStartCommand()");
        if (intent == null) {
            Logger.error("UpdateService", "intent is null");
            stopSelf();
            return START_NOT_STICKY;
        }
        // A start arriving while a re-enrollment is in flight is ignored without stopping, so the
        // pending listener still finishes and stops the service.
        if (updating) {
            Logger.error("UpdateService", "updating now, ignore");
            return START_NOT_STICKY;
        }
        Context context = getApplicationContext();
        // Third-party wakeup does no work here; the update runs from onServiceConnected through
        // doThirdPartyUpdate, which also stops the service.
        if (RegionWakeupUtils.isThirdPartyWakeup()) {
            Logger.info("UpdateService", "wait to do 3rd update");
        } else if (!RegionWakeupUtils.isSoundTriggerReady() && !RegionWakeupUtils.isOneshotExternalEnabled()) {
            Logger.warn("UpdateService", "wakeup is off");
            stopSelf();
            return START_NOT_STICKY;
        } else {
            countryModelPath = SecureIntentUtil.getStringExtra(intent, "country_model_path");
            countryModelVersion = SecureIntentUtil.getIntExtra(intent, "country_model_version", 0);
            // A missing path or a zero version falls back to the version check; for example, a
            // path with version 0 still takes checkAndReEnroll.
            if (TextUtils.isEmpty(countryModelPath) || countryModelVersion == 0) {
                updating = checkAndReEnroll(context);
            } else {
                updating = reEnrollFromPath(context, countryModelPath);
            }
            // When no re-enrollment was started the listener never runs, so the service has to
            // stop itself here.
            if (!updating) {
                stopSelf();
            }
        }
        return START_NOT_STICKY;
    }

    /**
     * Returns true only when the locale's country differs from the stored one and the model
     * utility reports a model for the new country. An unchanged country gives false without
     * querying the utility.
     */
    public final boolean isCountryModelSupported(Context context) {
        // if the user changes the language,
        // check if supported country model exists
        boolean isCountryUpdated =
            !TextUtils.equals(Locale.getDefault().getCountry(), RegionWakeupSettings.getCountry());
        Logger.debug("UpdateService", "isCountryUpdated:" + isCountryUpdated);
        if (isCountryUpdated) {
            boolean isSupportCountry = wakeupModelUtil.isSupportCountryModel(this,
                    Locale.getDefault().getCountry());
            Logger.info("UpdateService", "isSupportCountry:" + isSupportCountry);
            return isSupportCountry;
        }
        return false;
    }

    /**
     * Returns whether an asynchronous re-enrollment was started. An empty stored engine version
     * aborts with false. Otherwise re-enrollment runs when the engine's current version differs
     * from the stored one or the country changed to a supported one. For example, equal versions
     * and an unchanged locale country start the wakeup service directly and return false.
     */
    public final boolean checkAndReEnroll(Context context) {
        // check if need to re-enrollment by version;
        String oldVersion = WakeupSettings.getEngineElvisVersion();
        Logger.info("UpdateService", "oldVersion:" + oldVersion);
        if (TextUtils.isEmpty(oldVersion)) {
            Logger.warn("UpdateService", "oldVersion is empty");
            return false;
        }
        targetCountry = RegionWakeupSettings.getCountry();
        Logger.debug("UpdateService", "targetModelCountry:" + targetCountry);
        if (isCountryModelSupported(context)) {
            // Stays true until the listener clears it, so loadModelToDsp knows to persist
            // targetCountry.
            countryUpdated = true;
            targetCountry = Locale.getDefault().getCountry();
            Logger.debug("UpdateService", "targetModelCountry update:" + targetCountry);
        }
        String newVersion = HuaweiEngineWrapper.getInstance().getVersion(context);
        Logger.info("UpdateService", "newVersion:" + newVersion);

        if (!TextUtils.equals(oldVersion, newVersion) || countryUpdated) {
            HuaweiEngineWrapper.getInstance().reEnrollmentSilenced(context, targetCountry, reEnrollmentListener);
            return true;
        } else {
            RegionWakeupUtils.startWakeupService(context);
            return false;
        }
    }

    /**
     * Always reports started, since completion is signalled only through reEnrollmentListener. It
     * re-enrolls under the stored country, not the locale's.
     */
    public final boolean reEnrollFromPath(Context context, String countryModelPath) {
        HuaweiEngineWrapper.getInstance().reEnrollmentSilenced(context, RegionWakeupSettings.getCountry(),
                countryModelPath, reEnrollmentListener);
        return true;
    }

    /**
     * Connection to the sound trigger service bound in onCreate. onServiceConnected stores the
     * interfaces the rest of the service calls.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.info("UpdateService", "onServiceConnected");
            IWakeupInterfacePool wakeupInterfacePool = IWakeupInterfacePool.Stub.asInterface(service);
            // Without a pool, neither interface is fetched and no third-party update runs.
            if (wakeupInterfacePool == null) {
                Logger.error("UpdateService", "no WakeupInterfacePool");
                return;
            }
            // Both interfaces are fetched before doThirdPartyUpdate runs last, because that step
            // needs wakeupProxy.
            connectInteraction(wakeupInterfacePool);

            connectProxy(wakeupInterfacePool);

            // run the third-party update if needed
            doThirdPartyUpdate(getApplicationContext());
        }

        public final void connectInteraction(IWakeupInterfacePool wakeupInterfacePool) {
            try {
                // The binder at index 1 is wrapped as the interaction interface; a null binder or
                // a remote failure leaves the field unchanged.
                IBinder wakeupInteractionBinder =  wakeupInterfacePool.getInterface(1);
                if (wakeupInteractionBinder == null) {
                    Logger.error("UpdateService", "null interface with 1");
                    return;
                }
                wakeupInteraction = IWakeupInteraction.Stub.asInterface(wakeupInteractionBinder);
                Logger.info("UpdateService", "got interface " + wakeupInteraction);
            } catch (RemoteException e) {
                Logger.error("UpdateService", "RemoteException: getInterface with 1");
            }
        }

        public final void connectProxy(IWakeupInterfacePool wakeupInterfacePool) {
            try {
                // The binder at index 3 is wrapped as the proxy, with the same handling of null
                // and remote failure.
                IBinder proxyWakeupBinder =  wakeupInterfacePool.getInterface(3);
                if (proxyWakeupBinder == null) {
                    Logger.error("UpdateService", "null interface with 3");
                    return;
                }
                wakeupProxy = IWakeupProxy.Stub.asInterface(proxyWakeupBinder);
                Logger.info("UpdateService", "got interface " + wakeupProxy);
            } catch (RemoteException e) {
                Logger.error("UpdateService", "RemoteException: getInterface with 3");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.info("UpdateService", "onServiceDisconnected");
            // Only the interaction is cleared; wakeupProxy keeps its last value.
            wakeupInteraction = null;
        }
    };

    /**
     * Runs when the engine finishes re-enrolling. On success, a stored trigger phrase missing from
     * the new key phrases disables its feature and marks its re-enrollment as not ok, and then the
     * model at path is loaded. On failure of a non-country model, sound trigger and the external
     * trigger are switched off. Failure is reported to the interaction interface for both model
     * kinds.
     */
    public ReEnrollmentListener reEnrollmentListener = (isSuccess, keyPhrases, path, isCountryModel) -> {
        Logger.info("UpdateService", "onFinished, isSuccess:" + isSuccess
                +  ", isCountryModel:" + isCountryModel);

        Context context = getApplicationContext();
        if (isSuccess && keyPhrases != null) {
            String currentTriggerPhrase = WakeupSettings.getTriggerPhrase();
            String currentExternalTriggerPhrase = WakeupSettings.getExternalTriggerPhrase();
            // check if update new key phrase successfully.
            if (!TextUtils.isEmpty(currentTriggerPhrase) && !keyPhrases.contains(currentTriggerPhrase)) {
                Logger.warn("UpdateService", "update keyPhrase failed");
                StorageManager.soundTriggerStorage.set("hw_soundtrigger_enabled", 0);
                StorageManager.wakeupRegionStorage.set("oneshot_reenroll_ok", 0);
            }

            if (!TextUtils.isEmpty(currentExternalTriggerPhrase)
                    && !keyPhrases.contains(currentExternalTriggerPhrase)) {
              Logger.warn("UpdateService", "update external keyPhrase failed");
              StorageManager.wakeupRegionStorage
                      .set("oneshot_external_soundtrigger_enabled", 0);
              StorageManager.wakeupRegionStorage
                      .set("oneshot_external_reenroll_ok", 0);
            }

            // The model is still loaded even when a phrase check above failed.
            loadModelToDsp(context, path, isCountryModel);
        } else {
            // A failed country model leaves the current settings in place; only the status report
            // below records it.
            if (!isCountryModel) {
                // disable
                StorageManager.soundTriggerStorage.set("hw_soundtrigger_enabled", 0);
                WakeupUtils.activateSoundTrigger(false);

                StorageManager.wakeupRegionStorage
                        .set("oneshot_external_soundtrigger_enabled", 0);

                StorageManager.wakeupRegionStorage.set("oneshot_reenroll_ok", 0);
                StorageManager.wakeupRegionStorage.set("oneshot_external_reenroll_ok", 0);
            }
            updateCountryModelStatus(false, isCountryModel);
        }
        // Clearing both flags before stopSelf lets a later start command run a new update.
        countryUpdated = false;
        updating = false;
        stopSelf();
    };

    /**
     * Reads the whole model file into memory. If the interaction interface is connected, it
     * records the engine version, enrolls the bytes, reports success, saves the new country when
     * it changed and restarts recognition. The path is saved as the enrolled model path before the
     * file is checked, so a missing file still changes that setting.
     */
    public final void loadModelToDsp(Context context, String path, boolean isCountryModel) {
        Logger.debug("UpdateService", "startLoadToDsp:" + path);
        if (TextUtils.isEmpty(path)) {
            Logger.info("UpdateService", "startLoadToDsp path is null !");
            return;
        }

        WakeupSettings.setEnrolledModelFilePath(path);
        FileInputStream fis = null;
        byte[] buffer;
        File file = new File(path);
        if (!file.exists()) {
            Logger.error("UpdateService", "startLoadToDsp file does not exist!");
            return;
        }
        try {
            // The buffer is sized from the file length cast to int, and only a negative return
            // from the single read counts as failure.
            buffer = new byte[(int) file.length()];
            fis = new FileInputStream(file);
            if (fis.read(buffer, 0, (int) file.length()) < 0) {
                Logger.error("UpdateService", "can not read enough bytes!");
                return;
            }

            if (wakeupInteraction != null) {
                // 1. update version
                String version = HuaweiEngineWrapper.getInstance().getVersion(context);
                // The version is stored before enrolling, so the next checkAndReEnroll compares
                // against this engine version.
                WakeupSettings.setEngineElvisVersion(version);

                // 2. send to dsp
                wakeupInteraction.doEnroll(buffer);
                updateCountryModelStatus(true, isCountryModel);

                // 3. update local country code for comparing next time.
                if (countryUpdated) {
                    RegionWakeupSettings.setCountry(targetCountry);
                }

                // 4. start recognition again
                if (RegionWakeupUtils.isSoundTriggerReady() || RegionWakeupUtils.isOneshotExternalEnabled()) {
                    wakeupInteraction.stopRecognition();
                    wakeupInteraction.startRecognition(true);
                    RegionWakeupUtils.startWakeupService(context);
                }
            }
        } catch (IOException e) {
            Logger.error("UpdateService", "startLoadToDsp IOException");
        } catch (RemoteException e) {
            Logger.error("UpdateService", "startLoadToDsp RemoteException");
        } finally {
            // The stream is closed on every path, including the early return after a failed read
            // and any exception.
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                Logger.error("UpdateService", "file close IOException");
            }
        }
    }

    /**
     * Reports the outcome to the interaction interface and does nothing if it is not connected.
     * Country-model results send the stored path and version with 1 for success or 0 for failure;
     * other results send an empty path, version 0, and 4 or 3.
     */
    public final void updateCountryModelStatus(boolean isSuccess, boolean isCountryModel) {
        if (wakeupInteraction == null) {
            return;
        }
        try {
            if (isCountryModel) {
                wakeupInteraction.setCountryModelStatus(countryModelPath, countryModelVersion,
                        isSuccess ? 1 : 0);
            } else {
                wakeupInteraction.setCountryModelStatus("", 0,
                        isSuccess ? 4 : 3);
            }
        } catch (RemoteException e) {
            Logger.error("UpdateService", "RemoteException: setCountryModelStatus");
        }
    }

    /**
     * Does nothing unless third-party wakeup is on. In that case it asks the proxy to re-enroll
     * only if sound trigger is enabled and the proxy is connected, and it stops the service
     * without waiting for a listener.
     */
    public final void doThirdPartyUpdate(Context context) {
        if (!RegionWakeupUtils.isThirdPartyWakeup()) {
            return;
        }
        if (RegionWakeupUtils.isSoundTriggerEnabled()) {
            Logger.info("UpdateService", "do 3rd update");
            if (wakeupProxy != null) {
                try {
                    wakeupProxy.doReEnroll();
                } catch (RemoteException e) {
                    Logger.error("UpdateService", "doReEnroll::RemoteException");
                }
            }
        }
        stopSelf();
    }
}
