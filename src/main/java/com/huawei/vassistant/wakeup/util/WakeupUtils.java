package com.huawei.vassistant.wakeup.util;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Binder;
import android.os.Process;
import android.os.RemoteException;

import com.huawei.android.app.ActivityManagerEx;
import com.huawei.android.media.AudioServiceEx;
import com.huawei.hisi.wakeup.engine.WakeupEngineParams;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PropertyUtil;

import java.io.File;

/**
 * wake up util class
 */

public class WakeupUtils {
    // Whether the oversea assistant package is in use.
    public static final boolean isOverseaVersion = PropertyUtil
        .isInstalledFromMarket(AppConfig.getAppContext(), "com.huawei.hiassistantoversea")
        && !PropertyUtil.isHonorManufacturer();

    /**
     * Whether the wake-up engine's native library is loaded from the app (true) or from the system
     * first: the oversea package carries its own.
     */
    public static final boolean engineInstanceId = isOverseaVersion;

    /**
     * bindService needs an explicit intent, so the package is set to this app's own package below.
     */
    private static final String WAKE_UP_SERVICES_ACTION = "com.huawei.wakeup.services.WakeupService";

    private static final String TAG = "WakeupUtils";

    /**
     * bind sound trigger service.
     *
     * @param context context.
     * @param conn    service connection
     */
    public static void bindSoundTriggerService(Context context, ServiceConnection conn) {
        Logger.info(TAG, "bindSoundTriggerService context: " + context);
        // A null context or connection is a silent no-op and nothing is bound.
        if (context == null || conn == null) {
            return;
        }
        Intent intent = new Intent(WAKE_UP_SERVICES_ACTION);
        intent.setPackage(context.getPackageName());
        context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    /**
     * unbind sound trigger service.
     *
     * @param context context.
     * @param conn    service connection.
     */
    public static void unbindSoundTriggerService(Context context, ServiceConnection conn) {
        Logger.info(TAG, "unbindSoundTriggerService context: " + context);
        // Null handling and unbind failures are left to IaUtils.safeUnbindService.
        IaUtils.safeUnbindService(context, conn);
    }

    public static String getWakeupDspConfigPath(Context context) {
        // Example: with a files dir of "/data/x/files", the result is
        // "/data/x/files/hw_voice/wakeup/dsp/wakeup_dsp_config".
        return getWakeupBasePath(context) + "/dsp/wakeup_dsp_config";
    }

    public static String getWakeupBasePath(Context context) {
        // With a null context every derived path starts at the filesystem root, e.g.
        // getVprModelPath gives "/vpr/".
        if (context == null) {
            return "";
        }
        return context.getFilesDir().getAbsolutePath() + "/hw_voice/wakeup";
    }

    /**
     * get wakeup engine params.
     *
     * @param context   context.
     * @param isEnroll  isEnroll enroll status.
     * @param isReEnroll isReEnroll re-enroll status.
     * @param keyPhrase keyPhrase wake word.
     * @return params.
     */
    public static WakeupEngineParams getWakeupEngineParams(Context context, boolean isEnroll, boolean isReEnroll,
            String keyPhrase) {
        Logger.info(TAG, "getWakeupEngineParams, isEnroll: " + isEnroll + ", isReEnroll: " + isReEnroll);
        WakeupEngineParams wakeupEngineParams = new WakeupEngineParams();
        wakeupEngineParams.wakeupPhrase = keyPhrase;
        wakeupEngineParams.acousticModelPathForDsp = WakeUpConstants.DSP_DIR;
        wakeupEngineParams.condictPathForDsp = WakeUpConstants.DSP_CONDICT_DIR;
        wakeupEngineParams.wakeupModelFilePathForDsp = getWakeupDspConfigPath(context);
        wakeupEngineParams.acousticModelPathForAp = WakeUpConstants.AP_ACOUSTIC_MODEL_PATH;
        wakeupEngineParams.condictPathForAp = WakeUpConstants.AP_CONDICT_DIR;
        wakeupEngineParams.fstPathForAp = getApPath(context);
        wakeupEngineParams.vprModelPathForTrain = WakeUpConstants.VPR_DIR;
        wakeupEngineParams.vprModelPathForRecognize = getVprModelPath(context);
        wakeupEngineParams.enrollBackupPath = getEnrollAudioBackupPath(context);
        wakeupEngineParams.tmpPath = getTmpPath(context, isEnroll, isReEnroll);
        // The buffer size is computed for the same 16000 Hz, mono, 16-bit format set below, so
        // change all of them together. A negative error code from getMinBufferSize is stored as
        // is.
        wakeupEngineParams.minBufSize = AudioRecord
                .getMinBufferSize(16000, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT);
        wakeupEngineParams.bitsPerSample = 16;
        wakeupEngineParams.sampleChannels = 1;
        wakeupEngineParams.sampleRate = 16000;
        return wakeupEngineParams;
    }

    /**
     * getEnrollAudioBackupPath.
     *
     * @param context context.
     * @return path.
     */
    public static String getEnrollAudioBackupPath(Context context) {
        // This path, like the vpr and ap paths, ends with "/", unlike the DSP config path.
        return getWakeupBasePath(context) + "/enrollAudioBackup/";
    }

    /**
     * Activate sound trigger.
     *
     * @param status open trigger or not.
     */
    public static void activateSoundTrigger(boolean status) {
        // The result is only logged and never returned to the caller.
        boolean result = AudioServiceEx.getInstance().startRecognition(status);
        Logger.info(TAG, "activateSoundTrigger: " + status + ", result: " + result);
    }

    public static String getVprModelPath(Context context) {
        return getWakeupBasePath(context) + "/vpr/";
    }

    /**
     * Get Ap path
     *
     * @param context context
     * @return ap path
     */
    public static String getApPath(Context context) {
        return getWakeupBasePath(context) + "/ap/";
    }

    /**
     * Obtain SoundTrigger parameters.
     *
     * @param context   context
     * @param isEnroll  isEnroll enroll status
     * @param keyPhrase keyPhrase wake word
     * @return params.
     */
    public static WakeupEngineParams createWakeupEngineParams(Context context, boolean isEnroll, boolean isReEnroll,
            String keyPhrase) {
        // This is a plain delegate; both names build identical params.
        return getWakeupEngineParams(context, isEnroll, isReEnroll, keyPhrase);
    }

    public static boolean isModelFileExists() {
        String soundTriggerModelFilePath = WakeupSettings.getEnrolledModelFilePath();
        return soundTriggerModelFilePath != null && new File(soundTriggerModelFilePath).exists();
    }

    /**
     * Update process status.
     *
     * @param flag process flag.
     */
    public static void setProcessForeground(boolean flag) {
        try {
            // Outside a binder transaction, the calling pid and uid are this process's own.
            Logger.info(TAG,
                "CallingPid:" + Binder.getCallingPid() + " CallingUid:" + Binder.getCallingUid() + " myPid:"
                + Process.myPid());
            // A new Binder serves as the token. Remote and security failures are logged and
            // swallowed, so callers get no failure signal.
            ActivityManagerEx.setProcessForeground(new Binder(), Process.myPid(), flag);
        } catch (RemoteException e) {
            Logger.warn(TAG, "Exception occurred: " + e);
        } catch (SecurityException e) {
            Logger.warn(TAG, "Exception occurred: " + e);
        }
    }

    public static String getTmpPath(Context context, boolean isEnroll, boolean isReEnroll) {
        // Re-enroll takes precedence over enroll. The tmp dir is also used outside enrollment when
        // logging is on; otherwise the engine gets "".
        if (isReEnroll) {
            return getWakeupBasePath(context) + "/reEnrollTmp/";
        }
        if (isEnroll || Logger.isLogEnabled()) {
            return getWakeupBasePath(context) + "/tmp/";
        }
        return "";
    }
}
