/*
 * Reads server settings from a JSON asset file and returns the host name and base URL of one named
 * section. Each file's full text is cached in configCache under its file name, so later lookups
 * skip the asset read. Bad input, an unreadable file, a missing section or malformed JSON each
 * return an empty bean instead of throwing.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.huawei.vassistant.base.util.VaLog;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HttpConfig: http服务器配置管理
 *
 */
public class HttpConfig {
    public static final String TAG = "HttpConfig";

    /**
     * 缓存配置文件信息，降低读取配置项时的I/O
     */
    public static Map<String, String> configCache = new ArrayMap<>(10);

    /**
     * 获取base url
     *
     * @param context Context
     * @param configName 配置文件名
     * @param type 配置类型
     * @return base url
     */
    public static String getBaseUrl(Context context, String configName, String type) {
        VaLog.logIfEnabled(TAG, "getBaseUrlFromAssetsConfig");
        // Returns an empty string on bad input. Otherwise it returns the bean's base URL, which
        // stays at the bean's default when the section is absent.
        if (context == null || TextUtils.isEmpty(configName) || TextUtils.isEmpty(type)) {
            VaLog.logWarning(TAG, "invalid input param.");
            return "";
        }
        AssetsServerConfigBean serverConfigBean = loadServerConfig(context, configName, type);
        return serverConfigBean.getBaseUrl();
    }


    /**
     * 加载assets下的服务器配置信息。
     *
     * @param context Context
     * @param configName 配置文件名
     * @param type 配置类型
     * @return serverConfigBean
     */
    public static AssetsServerConfigBean loadServerConfig(Context context, String configName, String type) {
        VaLog.logIfEnabled(TAG, "getServerConfigFromAssets");
        AssetsServerConfigBean result = new AssetsServerConfigBean();
        if (context == null || TextUtils.isEmpty(configName)
            || TextUtils.isEmpty(type)) {
            VaLog.logWarning(TAG, "input param invalid.");
            return result;
        }

        // A cache hit skips the asset read. A cached empty string counts as a miss and triggers
        // another read.
        String rule = configCache.get(configName);
        if (TextUtils.isEmpty(rule)) {
            VaLog.logIfEnabled(TAG, "load from dist first time.");
            rule = com.huawei.vassistant.base.util.FileUtil.readAssetFile(context, configName, "UTF-8");
            configCache.put(configName, rule);
        }
        if (TextUtils.isEmpty(rule)) {
            VaLog.logWarning(TAG, "load server config fail.");
            return result;
        }

        JSONObject configrule;
        try {
            configrule = new JSONObject(rule);
            // A missing section leaves the bean unchanged. For example,
            // {"prod":{"hostname":"h","base_url":"u"}} with type "prod" sets both fields, and any
            // other type sets neither. optString gives "" for a key that is absent.
            if (configrule.has(type)) {
                JSONObject jsonObject = configrule.getJSONObject(type);
                result.setHostName(jsonObject.optString("hostname"));
                result.setBaseUrl(jsonObject.optString("base_url"));
            }
        } catch (JSONException e) {
            // Malformed JSON, or a section that isn't an object, ends here, and the bean is
            // returned as it stood.
            VaLog.logWarning(TAG, "json handle fail.");
        }
        return result;
    }
}
