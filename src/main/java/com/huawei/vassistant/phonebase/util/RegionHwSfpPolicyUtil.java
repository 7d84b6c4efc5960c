/*
 * Collects the paths of app data that a policy check should inspect: the database files named in
 * fileNamesToCheck, a history record file in the files directory, and the JS template directory
 * under the data directory. Paths are built from the application context on each call.
 */
package com.huawei.vassistant.phonebase.util;

import android.content.Context;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RegionHwSfpPolicyUtil {
    private static final String LOG_TAG = "RegionHwSfpPolicyUtil";
    private static final String HASH_JS_TEMPLATE_DIR = "/app_resources/js_template/";
    private static final String HASH_HISTORY_RECORD_FILE = "/history_record.txt";
    /**
     * Names are resolved with getDatabasePath, so they must be bare database file names.
     */
    public static final List<String> fileNamesToCheck = new ArrayList<String>() {{
        add("VAssistantTranslationHistory.db");
        add("service.db");
    }};

    /**
     * 获取需要检查的文件路径。
     *
     * @return 文件路径
     */
    public static Set<String> getNeedCheckFiles() {
        Set<String> paths = new HashSet<>();

        Context context = AppConfig.getAppContext();
        // Without an application context no path can be built, so an empty set is returned rather
        // than null.
        if (context == null) {
            VaLog.logWarning(LOG_TAG, "getNeedCheckFiles context is null");
            return paths;
        }
        for (String fileName : fileNamesToCheck) {
            File file = context.getDatabasePath(fileName);
            if (file != null) {
                paths.add(file.getPath());
            }
        }
        // Built by appending to the directory path; the set holds strings, so a duplicate path
        // collapses to one entry.
        paths.add(context.getFilesDir() + HASH_HISTORY_RECORD_FILE);
        paths.add(context.getDataDir() + HASH_JS_TEMPLATE_DIR);
        return paths;
    }
}
