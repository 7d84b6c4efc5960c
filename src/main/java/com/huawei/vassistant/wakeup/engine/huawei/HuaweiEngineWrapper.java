/*
 * Process-wide wrapper, reached through getInstance, that drives one WakeupEngine for either
 * enrollment or recognition, plus a ModelController for silent re-enrollment with a country model.
 * init releases any existing engine, builds parameters for the chosen mode, obtains the engine by
 * the shared instance id and configures it before initializing it. isForEnroll records the mode.
 * release uses it to decide whether to just free the engine or, while speech listeners remain,
 * rebuild it for recognition with the saved trigger phrase. Capability checks, sensitivity and
 * start calls are ignored while no engine exists.
 */
package com.huawei.vassistant.wakeup.engine.huawei;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.huawei.hisi.wakeup.engine.ModelController;
import com.huawei.hisi.wakeup.engine.ModelControllerListener;
import com.huawei.hisi.wakeup.engine.WakeupEngine;
import com.huawei.hisi.wakeup.engine.WakeupEngineListener;
import com.huawei.hisi.wakeup.engine.WakeupEngineParams;
import com.huawei.vassistant.wakeup.engine.ReEnrollmentListener;
import com.huawei.vassistant.wakeup.util.Logger;
import com.huawei.vassistant.wakeup.util.RegionWakeupSettings;
import com.huawei.vassistant.wakeup.util.RegionWakeupUtils;
import com.huawei.vassistant.wakeup.util.WakeupSettings;
import com.huawei.vassistant.wakeup.util.WakeupUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  huawei engine wrapper class, for wake-up and wake-up data enrolling
 *
 */
public class HuaweiEngineWrapper extends BaseHuaweiEngineWrapper {
    public static final String TAG = "HuaweiEngineWrapper";

    /**
     * Used both as the initial list capacity and as the length of the array passed to toArray
     * during re-enrollment.
     */
    public static final int REENROLL_PARAM_NUM = 3;

    /**
     * Single shared instance, created lazily under the class lock by getInstance.
     */
    public static HuaweiEngineWrapper huaweiEngineWrapper = null;

    public ModelController controller;

    /**
     * Mode of the last init that obtained an engine; release reads it to decide whether to rebuild
     * a recognition engine.
     */
    public boolean isForEnroll;

    public WakeupEngineListener wakeupEngineListener = new WakeupEngineListenerEx();

    /**
     * get engine wrapper instance
     *
     * @return instance
     */
    public static synchronized HuaweiEngineWrapper getInstance() {
        if (huaweiEngineWrapper == null) {
            huaweiEngineWrapper = new HuaweiEngineWrapper();
        }
        return huaweiEngineWrapper;
    }

    private void setVprStatusData(Context context, boolean isVprStatus) {
        // Stores the flag under vpr_Status in the private VPR preferences. apply updates memory at
        // once and writes to disk asynchronously.
        SharedPreferences preferences = context.getSharedPreferences("VPR",
            Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("vpr_Status", isVprStatus);
        editor.apply();
    }

    /**
     * init for wakeup or enroll
     *
     * @param context
     *            context
     * @param triggerPhrase
     *            phrase
     * @param language
     *            country
     * @param isEnroll
     *            is enroll or not
     */
    @Override
    public void init(Context context, String triggerPhrase, String language, boolean isEnroll) {
        Logger.debug(TAG, "init, isEnroll:" + isEnroll + ", country:" + language);
        // Only one engine is kept, so any previous one is released before a new one is obtained.
        if (wakeupEngine != null) {
            wakeupEngine.release();
        }
        WakeupEngineParams params;
        // Enrollment prepares the resource directories and builds parameters around the trigger
        // phrase. Recognition loads parameters for the stored country model path.
        if (isEnroll) {
            // create directories for wakeup resource
            RegionWakeupUtils.initFiles(context);
            params = WakeupUtils.createWakeupEngineParams(context, true, false, triggerPhrase);
        } else {
            params = RegionWakeupUtils.getCountryEngineParams(context, false,
                RegionWakeupSettings.getCountryModelPath());
        }
        wakeupEngine = WakeupEngine.getInstance(params, WakeupUtils.engineInstanceId);
        // If no engine is returned, the phrase and mode keep their previous values and nothing is
        // initialized.
        if (wakeupEngine != null) {
            curKeyPhrase = triggerPhrase;
            isForEnroll = isEnroll;
            wakeupEngine.setContext(context);
            wakeupEngine.setListener(wakeupEngineListener);
            // These parameters must be set before the init call below. area carries the language
            // argument, while language is always en.
            wakeupEngine.setParameter("ta_path=" + RegionWakeupUtils.getTaDir(context)
                + "c7e9a763-0735-4f75-95da-9dfb8b6912ab.sec");
            wakeupEngine.setParameter("language=en");
            wakeupEngine.setParameter("area=" + language);

            Logger.info(TAG, "init result:" + (isEnroll ? wakeupEngine.initForEnrollment(params)
                : wakeupEngine.initForRecognition(params)));
        }
    }

    /**
     * check country model is supported or not
     * @param capStr param
     * @return support or not
     */
    public boolean isSupportCountryModel(String capStr) {
        if (isWakeupEngineNull() || TextUtils.isEmpty(capStr)) {
            return false;
        }
        try {
            // Sends a JSON query such as {"capability":"x"} and reads the same key from the
            // engine's JSON reply. "true" means supported, and "unavailable" also counts when
            // isExtraSupportInEmuiEleven's version check passes.
            JSONObject capJson = new JSONObject();
            capJson.put("capability", capStr);
            String param = capJson.toString();
            String result = wakeupEngine.getParameter(param);
            Logger.debug(TAG, "param:" + param + " | result:" + result);
            if (!TextUtils.isEmpty(result)) {
                JSONObject resJson = new JSONObject(result);
                // getString throws JSONException when the reply lacks the key, and the catch turns
                // that into false.
                String capability = resJson.getString("capability");

                if (TextUtils.equals("true", capability) || isExtraSupportInEmuiEleven(capability)) {
                    return true;
                }
            }
        } catch (JSONException exception) {
            Logger.error(TAG, "isSupportCountryModel JSONException!");
            return false;
        }
        return false;
    }

    private boolean isExtraSupportInEmuiEleven(String capability) {
        return TextUtils.equals("unavailable", capability) && RegionWakeupUtils.isEmuiVersionSupported();
    }

    @Override
    public void reEnrollmentSilenced(Context context, String language, boolean isModelCompress,
        WakeupEngineParams params, ModelControllerListener listener) {
        // clear previous tmp dir
        RegionWakeupUtils.deleteDirectory(new File(WakeupUtils.getTmpPath(context, false, true)));

        // The tmp directory was cleared first so stale files from an earlier run do not mix with
        // this one. A new controller then replaces the field and receives the listener.
        controller = new ModelController(params);
        controller.setListener(listener);

        // Four entries are added. The ArrayList grows past its initial capacity, and toArray
        // returns a new array of the list's size when the one passed is shorter, so all four
        // entries reach reEnrollment.
        List<String> paramList = new ArrayList<>(REENROLL_PARAM_NUM);
        paramList.add("language=en");
        paramList.add("area=" + language);
        paramList.add("cloud=" + (isModelCompress ? "true" : "false"));
        paramList.add("ta_path=" + RegionWakeupUtils.getTaDir(context)
            + "c7e9a763-0735-4f75-95da-9dfb8b6912ab.sec");

        controller.reEnrollment(params, context, false, paramList.toArray(new String[REENROLL_PARAM_NUM]));
    }

    /**
     * set sensitivity parameter, left or right
     *
     * @param sensitivity
     *            parameter string
     */
    public void setSensitivityParameter(String sensitivity) {
        Logger.info(TAG, "setSensitivityParameter: " + sensitivity);
        if (isWakeupEngineNull()) {
            return;
        }
        // The string is handed to the engine unchanged.
        wakeupEngine.setParameter(sensitivity);
    }

    /**
     * set vpr status
     *
     * @param context
     *            context
     * @param isVprStatus
     *            vpr status
     */
    public void setVprStatus(Context context, boolean isVprStatus) {
        Logger.info(TAG, "setVprStatus:" + isVprStatus);
        if (context == null) {
            return;
        }
        setVprStatusData(context, isVprStatus);
    }

    /**
     * pos is only logged; only needToPause reaches the engine.
     */
    public void startEnrollment(int pos, boolean needToPause) {
        Logger.info(TAG, "startEnrollment " + pos + ", isLast:" + needToPause);
        if (isWakeupEngineNull()) {
            return;
        }
        wakeupEngine.startEnrollment(needToPause);
    }

    public void startRecognition() {
        Logger.info(TAG, "startRecognition");
        if (isWakeupEngineNull()) {
            return;
        }
        wakeupEngine.startRecognition();
    }

    @Override
    public void release(Context context) {
        Logger.info(TAG, "release, speech listeners empty: " + speechListenerMap.isEmpty());
        // With no speech listener left, the engine is simply released. Otherwise an enrollment
        // engine is swapped for a recognition engine that serves the remaining listeners.
        if (speechListenerMap.isEmpty()) {
            if (wakeupEngine != null) {
                wakeupEngine.release();
            }
        } else {
            if (isForEnroll) {
                if (wakeupEngine != null) {
                    wakeupEngine.release();
                }
                // recreate wake-up engine for recognition
                curKeyPhrase = WakeupSettings.getTriggerPhrase();
                // Built from the trigger phrase in WakeupSettings and the current country model
                // path, the same parameters as init's recognition branch.
                WakeupEngineParams params = RegionWakeupUtils.getCountryEngineParams(context, false,
                    RegionWakeupSettings.getCountryModelPath());
                wakeupEngine = WakeupEngine.getInstance(params, WakeupUtils.engineInstanceId);
                if (wakeupEngine != null) {
                    wakeupEngine.setContext(context);
                    wakeupEngine.setListener(wakeupEngineListener);
                    wakeupEngine.initForRecognition(params);
                }
            } else {
                // A recognition engine that still has listeners is left running.
                Logger.warn(TAG, "not enroll engine");
            }
        }
        // Any re-enrollment controller is released and its tmp directory cleared, whichever branch
        // ran above.
        if (controller != null) {
            Logger.info(TAG, "release mController");
            controller.release();
            clearReEnrollTmpDir(context);
        }
    }

    public interface WakeupListener extends BaseWakeupListener {
    }

    public interface EnrollListener extends BaseEnrollListener {
    }

    /**
     * Wake-up and enrollment reports are ignored here; the other callbacks are inherited from
     * AbsWakeupEngineListenerEx.
     */
    private class WakeupEngineListenerEx extends AbsWakeupEngineListenerEx {
        private WakeupEngineListenerEx() {
            super();
        }

        @Override
        public void onWakeupReport(String result) {
            // do nothing
        }

        @Override
        public void onEnrollReport(String result) {
            // do nothing
        }
    }

    /**
     * Builds enrollment parameters from the given country model path, always treats the model as
     * compressed, and wraps the listener in a ModelControllerListenerImpl.
     */
    public void reEnrollmentSilenced(Context context, String language, String path,
        ReEnrollmentListener listener) {
        Logger.debug(TAG, "start reEnrollment with new country model, country:" + language);
        reEnrollmentSilenced(context, language, true,
            RegionWakeupUtils.getCountryEngineParams(context, true, path),
            new ModelControllerListenerImpl(context, listener));
    }
}
