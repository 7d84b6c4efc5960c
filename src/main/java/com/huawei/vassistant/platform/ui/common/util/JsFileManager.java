/*
 * Provides JS card template text by template id. It reads from assets first, then from app data.
 * If both are empty, it downloads the template on a worker thread and waits up to 3 seconds for
 * it. When a download ends, other files of the same template type are deleted from its folder.
 * Results of a download that finished in time are reported. deleteJsFile removes one cached
 * template file.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.report.devops.DevOpsReportUtils;
import com.huawei.vassistant.platform.ui.mainui.view.template.jscard.JsViewEntry;

import java.io.File;
import java.io.FilenameFilter;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 下载js模板文件
 *
 */
public class JsFileManager {
    private static final String TAG = "JsFileManager";

    public static void deleteOlderJsFiles(String js, String filesFolderPath) {
        deleteOlderJsFilesInDir(js, filesFolderPath);
    }

    /**
     * 删除目录中与当前模板同类型（文件名第3、4段相同）的其他js文件
     *
     * @param templateId 模板ID
     * @param dirPath    js文件夹路径
     */
    public static void deleteOlderJsFilesInDir(final String templateId, String dirPath) {
        // The type is given by the third and fourth dot-separated segments. For example, id
        // "a.b.weather.card.v2" and file "x.y.weather.card.v1.js" share "weather" and "card", so
        // that file is deleted.
        String[] splitNames = templateId.split("\\.");
        // A null directory means there is nothing to clean.
        if (dirPath == null) {
            VaLog.debug(TAG, "js file dir is not exits");
            return;
        }
        File cardDir = new File(dirPath);
        String[] fileList = cardDir.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                if (TextUtils.isEmpty(filename)) {
                    return false;
                }
                // Files whose name begins with the current id, such as "a.b.weather.card.v2.js",
                // are always kept.
                if (filename.startsWith(templateId)) {
                    return false;
                }
                String[] fileSplitedName = filename.split("\\.");
                // A name or id with fewer than four segments never matches, so such files survive.
                if (fileSplitedName.length >= 4
                        && splitNames.length >= 4
                        && fileSplitedName[2]
                        .equals(splitNames[2])
                        && fileSplitedName[3]
                        .equals(splitNames[3])) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        // File.list returns null when the path is not a readable directory.
        if (fileList == null) {
            return;
        }
        for (String fileName : fileList) {
            String filePath = dirPath + File.separator + fileName;
            // A failed delete is only logged; the loop goes on with the next file.
            boolean isDeleteSuc = new File(filePath).delete();
            VaLog.debug(TAG, "delete older js file, file={}, deleteSucceed={}", fileName, isDeleteSuc);
        }
    }

    public static String readLocalJsFile(Context context, String jsFileName) {
        // The bundled asset wins over a downloaded copy in app data with the same name.
        String jsData = FileUtil.getContentFromAsset(context, jsFileName);
        if (TextUtils.isEmpty(jsData)) {
            jsData = FileUtil.getContentFromData(context, jsFileName);
        }
        return jsData;
    }

    /**
     * 获取js文件
     *
     * @param context         context
     * @param jsViewEntry     jsViewEntry
     * @return String
     */
    public static String loadJsTemplate(Context context, JsViewEntry jsViewEntry) {
        if (jsViewEntry == null) {
            return "";
        }
        String templateId = jsViewEntry.getJsTemplateId();
        String jsUrl = jsViewEntry.getJsUrl();
        // For example, id "abc" gives "js_template/abc.js". The same name is used for the asset,
        // the data read and the download target.
        String jsFileName = "js_template/" + templateId
                + ".js";
        VaLog.debug(TAG, "[getJsData] get js template file, file name is: {}", jsFileName);
        String jsData = readLocalJsFile(context, jsFileName);
        if (!TextUtils.isEmpty(jsData)) {
            return jsData;
        }
        VaLog.warn(TAG, "[getJsData] not find js template file in local");
        File filePath = FileUtil.getResourceFile(context, jsFileName);
        // A single count, released by the download listener when the download ends.
        CountDownLatch mCountDownLatch = new CountDownLatch(1);
        AppExecutors.threadPool.execute(() -> FileDownloader.downloadResource(jsUrl, templateId,
            filePath, new FileDownloader.DownloadResourceListener() {
                @Override
                public void onDownloadEnd(String url, String fileName) {
                    // The count is released before old files are deleted, so the waiting thread
                    // can read the new file while cleanup runs. Cleanup never touches files named
                    // with this id.
                    mCountDownLatch.countDown();
                    // 下载完成，删除旧版本文件
                    if (filePath != null && !TextUtils.isEmpty(filePath.getParent())) {
                        deleteOlderJsFiles(templateId, filePath.getParent());
                    }
                }
            }), "downloadResource");
        try {
            // Waits at most 3 seconds. On timeout, jsData keeps the empty local result and the
            // download continues, so a later call can find the file.
            boolean isAwait = mCountDownLatch.await(3L,
                TimeUnit.SECONDS);
            VaLog.info(TAG, "isAwait:" + isAwait);
            // 时间内下载完成才直接显示卡片
            if (isAwait) {
                // Reads again from app data after the download ended. An empty read is reported as
                // result "0"; non-empty text is reported as "1".
                jsData = FileUtil.getContentFromData(context, jsFileName);
                CommonOperationReport.setMotion("1");
                if (TextUtils.isEmpty(jsData)) {
                    CommonOperationReport.setResult("0");
                    DevOpsReportUtils.reportCardDownload(jsUrl, templateId, "0");
                } else {
                    CommonOperationReport.setResult("1");
                    DevOpsReportUtils.reportCardDownload(jsUrl, templateId, "1");
                }
                CommonOperationReport.reportRecordType(jsViewEntry.getViewType());
            }
        } catch (InterruptedException e) {
            // On interruption, whatever was read locally is returned.
            VaLog.error(TAG, "[getJsData] InterruptedException");
        }
        return jsData;
    }

    /**
     * deleteJsFile
     *
     * @param context      context
     * @param jsTemplateId jsTemplateId
     */
    public static void deleteJsFile(Context context, String jsTemplateId) {
        String jsFileName = "js_template/" + jsTemplateId + ".js";
        File file = FileUtil.getResourceFile(context, jsFileName);
        // A missing file is not an error; the method just logs and returns.
        if (!file.exists()) {
            VaLog.debug(TAG, "[deleteJsFile]  file not exists, file= {}", jsFileName);
            return;
        }
        boolean result = file.delete();
        VaLog.debug(TAG, "[deleteJsFile] delete success={}, file={}", result, jsFileName);
    }
}
