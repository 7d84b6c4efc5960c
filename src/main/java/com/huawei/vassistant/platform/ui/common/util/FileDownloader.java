/*
 * Downloads one file over HTTPS to a given path and tells a listener how it ended.
 * downloadResource checks its inputs and the INTERNET permission, gets a connection from
 * openHttpsConnection, recreates the target through FileUtil.createDownloadFile, then streams the
 * body with copyResponseToStream under a 1 MiB cap and a length check. Most failures report a
 * numbered fault event (20001 to 20008), delete nothing but a partly written file, and end with
 * null paths for the listener. On success the connection is disconnected and the listener gets the
 * joined file path and its directory, while DevOpsReportUtils records start time, size and end
 * time.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.Manifest;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.devops.DevOpsReportUtils;
import com.huawei.vassistant.phonebase.report.faultevent.FaultEventReportAbility;
import com.huawei.vassistant.phonebase.security.SecuritySslUtils;
import com.huawei.vassistant.phonebase.util.HwSfpPolicyUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Optional;

import javax.net.ssl.HttpsURLConnection;

/**
 * 下载文件
 *
 */
public class FileDownloader {
    private static final String TAG = "FileDownloader";

    /**
     * 文件回调
     *
     */
    public interface DownloadResourceListener {
        /**
         * download module end
         *
         * @param filePath filePath
         */
        void onDownloadEnd(String filePath, String logPath);
    }

    /**
     * 下载资源文件
     *
     * @param downloadUrl 下载链接
     * @param intentId    intentID
     * @param destFile    保存路径
     * @param listener    文件下载监听器
     */
    public static void downloadResource(
            String downloadUrl, String intentId, File destFile, DownloadResourceListener listener) {
        // Unlike the later failures, bad arguments only log and notify, with no fault event.
        if (TextUtils.isEmpty(downloadUrl) || TextUtils.isEmpty(intentId) || destFile == null) {
            VaLog.warn(TAG, "downloadResource params null");
            notifyDownloadEnd(listener, null, null);
            return;
        }
        // The path is split so FileUtil can create the directory before the file, and
        // finishDownload can rebuild the same path with joinPath.
        String destDirectory = destFile.getParent();
        String fileName = destFile.getName();
        VaLog.info(TAG, "downloadUrl= {} destDirectory= {}, fileName= {}", downloadUrl, destDirectory, fileName);
        // Without the INTERNET grant, error 20001 is reported and the listener gets null paths.
        if (ContextCompat.checkSelfPermission(AppConfig.getAppContext(), Manifest.permission.INTERNET)
                != PackageManager.PERMISSION_GRANTED) {
            VaLog.e(TAG, "downloadResource no permission");
            FaultEventReportAbility.getInstance().reportJsCardDownloadError(downloadUrl, intentId,
                    20001, "no internet permission");
            notifyDownloadEnd(listener, null, null);
            return;
        }
        // This one timestamp serves as the DevOps start time and as the base for the elapsed time
        // logged on success.
        long begin = System.currentTimeMillis();
        DevOpsReportUtils.setStartTime(begin);
        // openHttpsConnection has already reported why it failed, so the empty branch below only
        // logs.
        Optional<HttpURLConnection> connectionOptional = openHttpsConnection(intentId, downloadUrl);
        HttpURLConnection urlConnection = connectionOptional.orElse(null);
        if (urlConnection == null) {
            VaLog.warn(TAG, "urlConnection is null.");
            notifyDownloadEnd(listener, null, null);
            return;
        }
        // Any old file at the target is deleted and recreated empty before writing. On failure,
        // 20005 is reported and the listener gets null paths.
        Optional<File> optionalFile = FileUtil.createDownloadFile(destDirectory, fileName);
        File resultFile = optionalFile.orElse(null);
        if (resultFile == null || !resultFile.exists()) {
            VaLog.e(TAG, "create file failed");
            FaultEventReportAbility.getInstance().reportJsCardDownloadError(downloadUrl, intentId,
                    20005, "create file error");
            notifyDownloadEnd(listener, null, null);
            return;
        }
        // Starting false means any exception before the copy completes sends the finally block
        // into the cleanup branch.
        boolean isDownloadSuc = false;
        try (InputStream in = urlConnection.getInputStream();
             OutputStream out = new FileOutputStream(resultFile)) {
            // The policy is applied once the output stream is open and before any byte is written.
            HwSfpPolicyUtil.applySfpPolicy(resultFile.getPath());
            isDownloadSuc = copyResponseToStream(urlConnection, in, out, downloadUrl, intentId);
            // The copy has already reported the size or length error, so only the end time is
            // skipped here. The finally block still ends the download.
            if (!isDownloadSuc) {
                return;
            }
            VaLog.info(TAG, "download succeed, use time: {}", System.currentTimeMillis() - begin);
            DevOpsReportUtils.setEndTime(System.currentTimeMillis());
        } catch (IOException e) {
            FaultEventReportAbility.getInstance().reportJsCardDownloadError(downloadUrl, intentId,
                    20008, "write IO exception");
            VaLog.e(TAG, "write IO exception");
        } finally {
            // This runs on every exit from the try. A failed or aborted copy leaves no partial file,
            // and the listener then gets null paths, as for the other failures.
            if (isDownloadSuc) {
                // finishDownload disconnects, then passes the joined path and the directory (as
                // logPath) to the listener.
                finishDownload(destDirectory, fileName, listener, urlConnection);
            } else {
                resultFile.delete();
                // A null listener makes finishDownload only disconnect, so the listener is
                // notified once, with null paths, on the next line.
                finishDownload(destDirectory, fileName, null, urlConnection);
                notifyDownloadEnd(listener, null, null);
            }
        }
    }

    /**
     * Copies the body in 4096-byte chunks and returns true only when the stream ends below 1 MiB
     * and the byte count equals the Content-Length. For a length of 5000 it reads 4096 then 904,
     * totals 5000 and succeeds. It neither closes the streams nor deletes the file; the caller
     * owns both, and read or write errors propagate as IOException.
     */
    public static boolean copyResponseToStream(HttpURLConnection urlConnection, InputStream in,
                                                OutputStream out, String downloadUrl, String intentId) throws IOException {
        int downloadFileSize = urlConnection.getContentLength();
        DevOpsReportUtils.setDownloadSize(downloadFileSize);
        int readCount;
        int totalCount = 0;
        byte[] buffer = new byte[4096];
        readCount = in.read(buffer);
        while (readCount != -1) {
            out.write(buffer, 0, readCount);
            totalCount += readCount;
            // The cap is 1 MiB, checked after each write. 256 full reads of 4096 bytes reach
            // 1048576 and abort, so a body of exactly 1 MiB is rejected.
            if (totalCount >= (1024 * 1024)) {
                VaLog.warn(TAG, "download resource out of max length");
                FaultEventReportAbility.getInstance().reportJsCardDownloadError(downloadUrl, intentId,
                        20006, "download resource out of max length");
                return false;
            }
            readCount = in.read(buffer);
        }
        out.flush();
        // getContentLength returns -1 when the length is unknown, so such a response always fails
        // here with 20007, since the total is never negative.
        if (downloadFileSize != totalCount) {
            VaLog.warn(TAG, "download size is not equal file size");
            FaultEventReportAbility.getInstance().reportJsCardDownloadError(downloadUrl, intentId,
                    20007, "download size is not equal file size");
            return false;
        }
        return true;
    }

    /**
     * Callers pass the connection to close and, for success, the listener; a null connection is
     * skipped.
     */
    public static void finishDownload(
            String destDirectory, String fileName, DownloadResourceListener listener, HttpURLConnection urlConnection) {
        if (urlConnection != null) {
            urlConnection.disconnect();
        }
        String path = FileUtil.joinPath(destDirectory, fileName);
        notifyDownloadEnd(listener, path, destDirectory);
    }

    public static Optional<HttpURLConnection> openHttpsConnection(String intentId, String downloadUrl) {
        URL url;
        URI uri;
        try {
            url = new URL(downloadUrl);
            // Converting to a URI adds a stricter syntax check and gives the host and scheme
            // tested below.
            uri = url.toURI();
        } catch (MalformedURLException | URISyntaxException e) {
            VaLog.warn(TAG, "url or uri exception");
            FaultEventReportAbility.getInstance().reportJsCardDownloadError(downloadUrl, intentId,
                    20002, "url or uri exception");
            return Optional.empty();
        }
        if (uri.getHost() == null) {
            VaLog.warn(TAG, "host is null");
            FaultEventReportAbility.getInstance().reportJsCardDownloadError(downloadUrl, intentId,
                    20003, "host is null");
            return Optional.empty();
        }
        String scheme = uri.getScheme();
        if (scheme == null) {
            VaLog.info(TAG, "getScheme is null");
            reportDownloadError(downloadUrl, intentId, "getScheme is null");
            return Optional.empty();
        }
        if (!"https".equalsIgnoreCase(scheme)) {
            VaLog.info(TAG, "not https url");
            reportDownloadError(downloadUrl, intentId, "not https url");
            return Optional.empty();
        }
        try {
            // Building the connection is left to SecuritySslUtils; an empty result and an
            // IOException both end in an empty Optional.
            Optional<HttpsURLConnection> httpsUrlConnection = SecuritySslUtils.getHttpsUrlConnection(url);
            if (httpsUrlConnection.isPresent()) {
                VaLog.info(TAG, "use https url download");
                return Optional.ofNullable(httpsUrlConnection.get());
            }
            reportDownloadError(downloadUrl, intentId, "build security connection failed");
            VaLog.warn(TAG, "build security connection failed");
        } catch (IOException e) {
            reportDownloadError(downloadUrl, intentId, "IO exception");
            VaLog.info(TAG, "IO exception");
        }
        return Optional.empty();
    }

    /**
     * Scheme and connection failures share code 20004 and differ only by message.
     */
    public static void reportDownloadError(String downloadUrl, String intentId, String message) {
        FaultEventReportAbility.getInstance().reportJsCardDownloadError(downloadUrl, intentId,
                20004, message);
    }

    /**
     * A null listener is ignored, which lets callers pass null to suppress a notification.
     */
    public static void notifyDownloadEnd(DownloadResourceListener listener, String filePath,
                                          String logPath) {
        if (listener != null) {
            listener.onDownloadEnd(filePath, logPath);
        }
    }
}
