/*
 * Answers feature-support queries for two modules by asking system content providers.
 * checkFeatures routes on the module name "DM" or "IDS" and copies whatever the chosen check
 * returns into a fresh Bundle. Callers therefore get an empty Bundle on null input, an unknown
 * module or any failure, never null. The IDS path builds one provider URI per requested feature
 * name and records true when a query yields a cursor. The DM path forwards the whole params Bundle
 * to a single provider call. Both paths take their Context from the shared IAssistantConfig
 * instance.
 */
package com.huawei.hiassistant.platform.base.util;

import android.content.ContentProviderClient;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;

import java.util.Optional;

public class CheckFeatureUtil {
    public static final String TAG = "CheckFeatureUtil";

    /**
     * idsProvider前缀
     */
    public static final String IDS_PROVIDER_PREFIX = "content://com.huawei.provider.hiaiengine/";

    /**
     * Key under which the IDS path expects a String array of feature names inside params.
     */
    public static final String KEY_FEATURE_NAMES = "featureNames";

    /**
     * DM服务的authorities
     */
    public static final String DM_FEATURE_AUTHORITIES = "com.huawei.hiai.dm.feature";

    /**
     * DM服务的uri
     */
    public static final Uri DM_FEATURE_URI = Uri.parse("content://" + DM_FEATURE_AUTHORITIES);

    /**
     * Method name passed to the DM provider's call; the provider decides what the reply Bundle
     * holds.
     */
    public static final String METHOD_CHECK_FEATURE = "checkFeatures";

    /**
     * 校验特性入口
     *
     * @param moduleName 模块名字
     * @param params 校验参数
     * @return 校验结果
     */
    public static Bundle checkFeatures(String moduleName, Bundle params) {
        Bundle result = new Bundle();
        // Returning the empty Bundle rather than null lets callers read the result without a null
        // check.
        if (moduleName == null || params == null) {
            KitLog.warn(TAG, "moduleName or params is null");
            return result;
        }
        switch (moduleName) {
            case "DM":
                // An empty Optional from the DM check leaves result empty, so failure and "no
                // answer" look the same to the caller.
                Bundle dmResult = checkDmFeatures(params).orElse(null);
                KitLog.debug(TAG, "dmResult -> {}", dmResult);
                if (dmResult != null) {
                    result.putAll(dmResult);
                }
                break;
            case "IDS":
                Bundle idsResult = checkIdsFeatures(params).orElse(null);
                KitLog.debug(TAG, "idsResult -> {}", idsResult);
                if (idsResult != null) {
                    result.putAll(idsResult);
                }
                break;
            default:
                KitLog.info(TAG, "checkFeature, moduleName " + moduleName);
                break;
        }
        return result;
    }

    /**
     * ids校验，底层查询ids，校验功能
     *
     * @param params    查询参数
     * @return  Bundle 返回bundle给查询方
     */
    public static Optional<Bundle> checkIdsFeatures(Bundle params) {
        if (params == null) {
            KitLog.warn(TAG, "params error");
            return Optional.empty();
        }

        String[] featureNames = null;
        try {
            // getStringArray gives null when the key is missing or holds another type, which the
            // null check below turns into an empty result.
            featureNames = params.getStringArray(KEY_FEATURE_NAMES);
        }catch (ArrayIndexOutOfBoundsException e) {
            KitLog.error(TAG, "getStringArray IndexOutOfBounds");
        }
        if (featureNames == null) {
            KitLog.warn(TAG, "featureNames is null");
            return Optional.empty();
        }

        Context context = IAssistantConfig.getInstance().getAppContext();
        if (context == null) {
            KitLog.warn(TAG, "context is null");
            return Optional.empty();
        }

        Bundle mediaBundle = new Bundle();
        // Each name becomes a boolean key. For example {"a","b"}, where only a's query returns a
        // cursor, yields {a=true, b=false}. Repeated names collapse into one key.
        for (String featureName : featureNames) {
            boolean supportFeature = checkIdsFeature(context, featureName);
            mediaBundle.putBoolean(featureName, supportFeature);
        }

        return Optional.of(mediaBundle);
    }

    /**
     * 能力查询接口，通过provider查询
     *
     * @param context      系统上下文
     * @param featureName    查询字段,根据字段获取对应的ids能力值
     * @return 是否支持该能力
     */
    public static boolean checkIdsFeature(Context context, String featureName) {
        Uri uri = Uri.parse(IDS_PROVIDER_PREFIX + featureName);
        // The try-with-resources statement closes the client on every exit, including the early
        // return when no client is found.
        try (ContentProviderClient client = context.getContentResolver()
                .acquireUnstableContentProviderClient(uri)) {
            if (client == null) {
                KitLog.warn(TAG, "ProviderClient is null");
                return false;
            }
            Cursor cursor = client.query(uri, null, null, null, null);
            try {
                boolean result = false;
                // Support is decided only by whether a cursor came back; its rows are never read.
                if (cursor != null) {
                    result = true;
                }
                return result;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (SecurityException | RemoteException e) {
            // A security or remote failure reports the feature as unsupported rather than
            // propagating.
            KitLog.error(TAG, "checkIdsFeature exception");
        }
        return false;
    }

    /**
     * DM校验，通过dm返回值，校验功能
     *
     * @param params    查询参数
     * @return  Bundle 返回bundle给查询方
     */
    public static Optional<Bundle> checkDmFeatures(Bundle params) {
        Context context = IAssistantConfig.getInstance().getAppContext();
        if (context == null) {
            KitLog.warn(TAG, "context is null");
            return Optional.empty();
        }
        try (ContentProviderClient client = context.getContentResolver()
                .acquireUnstableContentProviderClient(DM_FEATURE_URI)) {
            if (client == null) {
                KitLog.warn(TAG, "ProviderClient is null");
                return Optional.empty();
            }
            // Params are passed through unchanged with a null argument, and a null reply becomes
            // an empty Optional.
            Bundle dmCheckResult = client.call(METHOD_CHECK_FEATURE, null, params);
            return Optional.ofNullable(dmCheckResult);
        } catch (SecurityException | RemoteException | IllegalArgumentException e) {
            KitLog.error(TAG, "checkDmFeatures exception");
        }
        return Optional.empty();
    }
}
