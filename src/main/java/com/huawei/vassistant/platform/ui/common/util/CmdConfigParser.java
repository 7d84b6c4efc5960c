/*
 * Loads a JSON config resource through FileUtil.openInputStream, replaces placeholder keys line by
 * line with String values from a Bundle, and parses the joined text as one JSONObject. The
 * two-argument getJson delegates with path type 0.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.common.util.dm.SafeBufferedReader;

import java.io.IOException;
import java.io.InputStream;
import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析命令配置文件
 */
public class CmdConfigParser {
    private static final String TAG = "CmdConfigParser";

    /**
     * 获取配置文件内容
     *
     * @param sourceId Resource name
     * @param params Replace keys found in the file with their string values
     * @return Obtained json content
     */
    public static JSONObject getJson(String sourceId, Bundle params) {
        return getJson(sourceId, params, 0);
    }

    /**
     * 解析命令配置文件
     *
     * @param sourceId 资源名称
     * @param params 将文件中出现的键替换成对应的字符串值
     * @param pathType 文件路径类型
     * @return 获得的json内容
     */
    public static JSONObject getJson(String sourceId, Bundle params, int pathType) {
        InputStream inputStream = null;
        SafeBufferedReader bufReader = null;
        JSONObject tempJson;
        try {
            Optional<InputStream> inputStreamOptional = FileUtil.openInputStream(AppConfig.getAppContext(), sourceId, pathType);
            if (inputStreamOptional.isPresent()) {
                inputStream = inputStreamOptional.get();
            }
            // A missing resource returns an empty JSONObject, but an IO or JSON failure returns
            // null, so callers must handle both.
            if (inputStream == null) {
                return new JSONObject();
            }

            bufReader = new SafeBufferedReader(inputStream, "UTF-8");
            String line = bufReader.readLine();

            StringBuilder tempRes = new StringBuilder();
            // Reading stops at the first empty line or at end of stream. Lines are joined without
            // separators, so a JSON value cannot span lines.
            while (!TextUtils.isEmpty(line)) {
                // Only String values replace their key. For example, params {"$NAME": "alarm"}
                // turns "$NAME" in a line into "alarm". Keys are applied in the bundle's key-set
                // order, so a value containing another key may be replaced again.
                for (String key : (params != null ? params : Bundle.EMPTY).keySet()) {
                    if (line.contains(key)) {
                        Object value = params.get(key);
                        if (value instanceof String) {
                            line = line.replace(key, (String) value);
                        }
                    }
                }
                tempRes.append(line);
                line = bufReader.readLine();
            }
            tempJson = new JSONObject(tempRes.toString());
        } catch (IOException e) {
            VaLog.logError(TAG, "CmdConfigParser.getJson() get IOException");
            tempJson = null;
        } catch (JSONException e) {
            VaLog.logError(TAG, "CmdConfigParser.getJson() JSONException");
            tempJson = null;
        } finally {
            // The reader is closed first and then the stream; a close failure is only logged.
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (IOException e) {
                    VaLog.logError(TAG, "BufferedReader.close() error!");
                }
            }
            com.huawei.vassistant.base.util.FileUtil.closeQuietly(inputStream);
        }
        return tempJson;
    }
}
