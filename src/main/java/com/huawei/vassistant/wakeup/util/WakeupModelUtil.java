package com.huawei.vassistant.wakeup.util;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hisi.wakeup.engine.WakeupEngine;
import com.huawei.hisi.wakeup.engine.WakeupEngineParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provide utilities for different country wake-up model.
 */
public class WakeupModelUtil {
    public static final String TAG = "WakeupModelUtil";

    public String keyPhrase;

    /**
     * Constructor.
     *
     * @param keyPhrase wake word.
     */
    public WakeupModelUtil(String keyPhrase) {
        this.keyPhrase = keyPhrase;
    }

    /**
     * Check if an unavailable capability is still treated as supported.
     *
     * @param emuiVersion capability value reported by the engine.
     * @return whether the model is supported anyway.
     */
    private boolean isExtraSupportInEmuiEleven(String emuiVersion) {
        // The "unavailable" capability counts as supported only when
        // RegionWakeupUtils.isEmuiVersionSupported() also holds. Any other value except "true"
        // means unsupported.
        return TextUtils.equals(emuiVersion, "unavailable")
            && RegionWakeupUtils.isEmuiVersionSupported();
    }

    /**
     * Get target model in region from rom.
     *
     * @param context           context.
     * @param targetCountryCode target country.
     * @return target model in region.
     */
    public String getSupportCountry(Context context, String targetCountryCode) {
        // If the requested code has a model, it is returned unchanged. Otherwise the mapped
        // country is returned without checking whether that one has a model.
        if (isSupportCountryModel(context, targetCountryCode)) {
            return targetCountryCode;
        }
        return RegionWakeupUtils.mapCountry(context, targetCountryCode);
    }

    /**
     * Check if current country support language model.
     *
     * @param context           context.
     * @param targetCountryCode target country.
     * @return support model.
     */
    public boolean isSupportCountryModel(Context context, String targetCountryCode) {
        // A null context or an empty code returns false before any engine is obtained.
        if (context == null || TextUtils.isEmpty(targetCountryCode)) {
            Logger.warn(TAG, "context or country is null!");
            return false;
        }
        RegionWakeupUtils.initFiles(context);
        WakeupEngineParams wakeupEngineParams =
            WakeupUtils.createWakeupEngineParams(context, true, false, keyPhrase);
        WakeupEngine engine = WakeupEngine.getInstance(wakeupEngineParams, WakeupUtils.isOverseaVersion);
        if (engine != null) {
            engine.setContext(context);
            // The language is always "en"; only the area follows the requested country.
            engine.setParameter("language=en");
            engine.setParameter("area=" + targetCountryCode);
            // The init result is only logged, so the capability query runs even if init failed.
            Logger.info(TAG, "initForRecognition:" + engine.initForRecognition(wakeupEngineParams));
            // The overload releases the engine after one query, so the engine must not be used
            // after this call.
            return isSupportCountryModel(engine, targetCountryCode, true);
        }
        return false;
    }

    /**
     * Check if current device support language model.
     *
     * @param context           context
     * @param targetCountryCode target country
     * @return support model
     */
    public boolean isSupportVoiceModel(Context context, String targetCountryCode) {
        if (context == null || TextUtils.isEmpty(targetCountryCode)) {
            Logger.warn(TAG, "context or country is null!");
            return false;
        }
        String countryMapCn = RegionWakeupUtils.mapCountry(context, targetCountryCode);
        // The exact code is tried first and the mapped code second. Each attempt runs a full
        // engine setup and release.
        return isSupportCountryModel(context, targetCountryCode) || isSupportCountryModel(context, countryMapCn);
    }

    /**
     * Check if current country support language model.
     *
     * @param engine            wake engine
     * @param targetCountryCode target country
     * @return support model
     */
    private boolean isSupportCountryModel(WakeupEngine engine, String targetCountryCode, boolean isForCheck) {
        // This sends {"capability":"<code>"} and expects {"capability":"true"} back.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("capability", targetCountryCode);
            String jsonStr = jsonObject.toString();
            String result = engine.getParameter(jsonStr);
            Logger.debug(TAG, "param:" + jsonStr + " | result:" + result);
            // Release engine since it's only for check model support.
            engine.release();
            // Release happens before any check on the result, so the empty-result path and the
            // malformed-response path both leave the engine released.
            if (TextUtils.isEmpty(result)) {
                return false;
            }
            JSONObject resultJson = new JSONObject(result);
            // A response without "capability" throws JSONException, which yields false.
            String isSupport = resultJson.getString("capability");
            return TextUtils.equals(isSupport, "true") || isExtraSupportInEmuiEleven(isSupport);
        } catch (JSONException e) {
            Logger.error(TAG, "isSupportCountryModel JSONException!");
            return false;
        }
    }
}
