/*
 * Downloads one file over HTTP into a destination directory, resuming from whatever bytes the
 * destination file already holds. download validates the DownloadInfo, listener and stop strategy,
 * creates the directory, asks for the remaining bytes with a Range header, and hands a successful
 * response to handleFileWrite, which sizes the transfer and then streams it through
 * handleWriteFileImpl. Progress, success and failures are reported through the IOnDownloadListener
 * rather than return values. The shared DownloadInfo carries the byte counts between steps, and an
 * IOException while streaming re-requests from the current file length through retryDownload,
 * which recurses back into handleFileWrite.
 */
package com.huawei.ids.pdk.common;

import android.util.ArrayMap;

import com.huawei.hiai.cloudpdk.utils.HttpUtil;
import com.huawei.ids.pdk.ResOperateResultCode;
import com.huawei.ids.pdk.util.EnvironmentUtil;
import com.huawei.ids.pdk.util.FileUtil;
import com.huawei.ids.pdk.util.IdsLog;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.Optional;

import okhttp3.Response;

/**
 * 文件下载公共组件
 *
 */

public class FileDownloadCommon {
    public static final String TAG = "FileDownloadCommon";
    public static final int END_OF_DATA_FLAG = -1;
    public static final int DOWNLOAD_BUFFER = 2048;
    public static final int PERCENTAGE = 100;
    /**
     * Hard cap of 100 MiB (104,857,600 bytes), applied in addition to the per-download expected
     * maximum.
     */
    public static final int TOP_SIZE = 100 * 1024 * 1024;
    public static final int MAX_RETRY_TIMES = 5;
    public static final String HEAD_RANGE_BYTES = "bytes=";
    public static final String HEAD_RANGE_TO = "-";
    public static final String HEAD_RANGE_KEY = "RANGE";
    public static final int RANGE_NOT_SATISFIABLE = 416;
    /**
     * Never reset in this class, so MAX_RETRY_TIMES limits retries over the instance's whole life,
     * including retries nested inside other retries.
     */
    public int mRetriedTimes = 0;
    public final DownloadInfo mDownloadInfo;
    public final IOnDownloadListener mListener;
    public final IStopDownloadStrategy mStopDownloadStrategy;

    /**
     * 下载监听
     */
    public interface IOnDownloadListener {
        /**
         * Notify download progress
         *
         * @param progress The file download progress. The value range is 0~100
         */
        void onDownloading(int progress);

        /**
         * Notify download success
         *
         * @param file The downloaded file
         */
        void onDownloadSuccess(File file);

        /**
         * Notify download failure
         *
         * @param resultCode the result code
         * @param message    the error message
         */
        void onDownloadFailed(int resultCode, String message);
    }

    /**
     * 下载停止策略
     */
    public interface IStopDownloadStrategy {
        /**
         * 是否停止下载
         *
         * @return 停止下载策略
         */
        boolean needStop();

        /**
         * 是否暂停下载
         *
         * @return 暂停下载策略
         */
        boolean needPause();
    }

    /**
     * No validation happens here; download runs checkParamsValid before any of these values are
     * used.
     */
    public FileDownloadCommon(DownloadInfo downloadInfo, IOnDownloadListener onDownloadListener, IStopDownloadStrategy stopDownloadStrategy) {
        this.mDownloadInfo = downloadInfo;
        this.mListener = onDownloadListener;
        this.mStopDownloadStrategy = stopDownloadStrategy;
    }

    /**
     * 下载上下文持有类
     */
    public static class DownloadInfo {
        public String mUrl;
        public String mDestFileDir;
        public String mDestFileName;
        /**
         * Set to -1 by handleFileWrite when the server sends no length, which turns off progress
         * reporting.
         */
        public long mTotal;
        /**
         * Counts every byte in the destination file, including bytes cached by earlier runs, and
         * is the start offset of the next Range request.
         */
        public long mHasDownloaded;
        /**
         * Starts at 0 unless set, and handleDownloadSize then rejects any positive size.
         */
        public long mExpectMaxSize;

        /**
         * 获取下载url
         *
         * @return 下载url
         */
        public String getUrl() {
            return mUrl;
        }

        /**
         * 获取存放文件的文件夹路径
         *
         * @return 文件夹路径
         */
        public String getDestFileDir() {
            return mDestFileDir;
        }

        /**
         * 获取下载文件名称
         *
         * @return 下载文件名
         */
        public String getDestFileName() {
            return mDestFileName;
        }

        /**
         * 获取本次文件下载预期最大值
         *
         * @return 预期下载最大值
         */
        public long getExpectMaxSize() {
            return mExpectMaxSize;
        }

        /**
         * 获取已经下载的字节数
         *
         * @return 已下载字节数
         */
        public long getHasDownloaded() {
            return mHasDownloaded;
        }

        /**
         * 获取资源总文件的字节数
         *
         * @return 资源总文件的字节数
         */
        public long getTotal() {
            return mTotal;
        }

        /**
         * 设置下载url
         *
         * @param url 下载url
         */
        public void setUrl(String url) {
            this.mUrl = url;
        }

        /**
         * 设置存放文件的文件夹路径
         *
         * @param destFileDir 文件夹路径
         */
        public void setDestFileDir(String destFileDir) {
            this.mDestFileDir = destFileDir;
        }

        /**
         * 设置下载文件名称
         *
         * @param destFileName 下载文件名
         */
        public void setDestFileName(String destFileName) {
            this.mDestFileName = destFileName;
        }

        /**
         * 设置本次文件下载预期最大值
         *
         * @param expectMaxSize 预期下载最大值
         */
        public void setExpectMaxSize(long expectMaxSize) {
            this.mExpectMaxSize = expectMaxSize;
        }

        /**
         * 设置已经下载的字节数
         *
         * @param hasDownloaded 已下载字节数
         */
        public void setHasDownloaded(long hasDownloaded) {
            this.mHasDownloaded = hasDownloaded;
        }

        /**
         * 设置资源总文件的字节数
         *
         * @param total 资源总文件的字节数
         */
        public void setTotal(long total) {
            this.mTotal = total;
        }
    }

    private Map<String, String> buildHead() {
        Map<String, String> head = new ArrayMap<>();
        // For 1000 bytes already on disk this gives RANGE: bytes=1000-, an open-ended request for
        // everything from offset 1000 on.
        head.put(HEAD_RANGE_KEY, HEAD_RANGE_BYTES + mDownloadInfo.getHasDownloaded() + HEAD_RANGE_TO);
        return head;
    }

    /**
     * Returns false at the first failing check; it is static so it can run before the instance's
     * fields are trusted.
     */
    public static boolean checkParamsValid(DownloadInfo downloadInfo,
                                           IOnDownloadListener onDownloadListener,
                                           IStopDownloadStrategy stopDownloadStrategy) {
        if (downloadInfo == null) {
            return false;
        }

        if (!HttpUtil.urlBasicValid(downloadInfo.getUrl())) {
            return false;
        }

        if (!FileUtil.checkFilePathValid(downloadInfo.getDestFileDir(), downloadInfo.getDestFileName())) {
            return false;
        }

        if (onDownloadListener == null) {
            return false;
        }

        return stopDownloadStrategy != null;
    }

    private boolean checkDir(File dir) {
        if (dir == null) {
            mListener.onDownloadFailed(ResOperateResultCode.RESULT_CODE_ERROR_CONTEXT_INVALID_PATH, "get download dir failed");
            return false;
        }

        if (!dir.exists()) {
            // mkdirs also creates any missing parent directories; a false result counts as
            // failure.
            boolean createSuccess = dir.mkdirs();
            if (createSuccess) {
                return true;
            } else {
                mListener.onDownloadFailed(ResOperateResultCode.RESULT_CODE_ERROR_CONTEXT_INVALID_PATH,
                        "Mkdir error when download file");
                return false;
            }
        }
        return true;
    }

    /**
     * Close errors are only logged, so cleanup in finally blocks never throws.
     */
    public static void closeStream(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            IdsLog.e(TAG, "File stream close exception.");
        }
    }

    /**
     * The check is strict: with maxSize 4000, a size of 4000 passes and 4001 fails. The partial
     * file is deleted on failure so a later call starts from zero.
     */
    private boolean handleDownloadSize(long downloadSize, long maxSize, File resultFile) {
        if (downloadSize > maxSize || downloadSize > TOP_SIZE) {
            mListener.onDownloadFailed(ResOperateResultCode.RESULT_CODE_ERROR_DOWNLOAD_EXCEED_SIZE,
                    "Download resource size exceeds limit");
            handleFileWriteFailed(resultFile);
            return false;
        }
        return true;
    }

    /**
     * A missing file is not an error, since callers may reach here before anything was written.
     */
    public static void handleFileWriteFailed(File resultFile) {
        if (!resultFile.exists()) {
            return;
        }

        boolean deleteResult = resultFile.delete();
        IdsLog.i(TAG, "delete file:" + deleteResult);
    }

    /**
     * Stop is checked before pause. A stop deletes the partial file, while a pause keeps it so the
     * next download resumes with a Range request from its length.
     */
    private boolean handleUserOperation(File resultFile) {
        if (mStopDownloadStrategy.needStop()) {
            mListener.onDownloadFailed(ResOperateResultCode.RESULT_CODE_ERROR_DOWNLOAD_STOP, "User stop download");
            handleFileWriteFailed(resultFile);
            return false;
        }

        if (mStopDownloadStrategy.needPause()) {
            mListener.onDownloadFailed(ResOperateResultCode.RESULT_CODE_ERROR_DOWNLOAD_PAUSE, "User pause download");
            return false;
        }
        return true;
    }

    private boolean handleWriteFileImpl(File resultFile, long maxSize, InputStream inputStream) {
        FileOutputStream outputStream = null;
        try {
            // Append mode puts the new bytes after the cached ones. Opening the stream also
            // creates the file if handleFileWrite just deleted it, so the length read below is
            // then 0.
            outputStream = new FileOutputStream(resultFile, true);
            IdsLog.d(TAG, "file size:" + resultFile.length());
            // Re-read because handleFileWrite may have discarded the cached file after this offset
            // was sent in the request.
            mDownloadInfo.setHasDownloaded(resultFile.length());
            byte[] data = new byte[DOWNLOAD_BUFFER];
            int bytesRead;
            while ((bytesRead = inputStream.read(data)) != END_OF_DATA_FLAG) {
                // Checked once per chunk, so a stop or pause takes effect within one 2048-byte
                // buffer.
                if (!handleUserOperation(resultFile)) {
                    return false;
                }
                outputStream.write(data, 0, bytesRead);
                long nowDownloadSize = mDownloadInfo.getHasDownloaded() + bytesRead;
                // The chunk is written before the size check, so an over-limit chunk reaches disk
                // and the file is then deleted.
                if (!handleDownloadSize(nowDownloadSize, maxSize, resultFile)) {
                    return false;
                }
                mDownloadInfo.setHasDownloaded(nowDownloadSize);
                if (mDownloadInfo.getTotal() > 0) {
                    // With 2000 of 4000 bytes this gives (int) (0.5 * 100) = 50; it stays at 100
                    // or below while the byte count does not pass the total.
                    int percentage = (int) (nowDownloadSize * 1.0F / mDownloadInfo.getTotal() * PERCENTAGE);
                    mListener.onDownloading(percentage);
                }
            }
            outputStream.flush();
            mListener.onDownloadSuccess(resultFile);
            return true;
        } catch (FileNotFoundException e) {
            mListener.onDownloadFailed(ResOperateResultCode.RESULT_CODE_ERROR_INNER_DOWNLOAD_FILE_NOT_FOUND, "File not found when downloading");
        } catch (IOException e) {
            IdsLog.e(TAG, "handleWriteFile IOException");
            // The retry runs inside this catch, before this call's streams are closed. When it got
            // a successful response, its nested handleFileWrite has already reported the outcome,
            // so no IO failure is reported here.
            if (!retryDownload()) {
                mListener.onDownloadFailed(ResOperateResultCode.RESULT_CODE_ERROR_DOWNLOAD_IO, "IOException when handle stream");
            } else {
                return true;
            }
        } finally {
            closeStream(inputStream);
            closeStream(outputStream);
        }
        return false;
    }

    /**
     * A null body returns false without any listener call.
     */
    private boolean handleFileWrite(Response response, File resultFile, long maxSize) {
        IdsLog.i(TAG, "handleFileWrite()");
        if (response.body() == null) {
            IdsLog.e(TAG, "response body is null");
            return false;
        }

        // A full-body answer to a Range request restarts the file from zero.
        if (response.code() != HttpURLConnection.HTTP_PARTIAL && resultFile.length() > 0) {
            handleFileWriteFailed(resultFile);
        }

        // The total counts the bytes already on disk plus what this response still sends. For
        // example, 1000 cached plus 3000 in the body gives 4000, so the size check covers the
        // whole file. An unknown length leaves the total at -1.
        long contentLength = response.body().contentLength();
        mDownloadInfo.setTotal(contentLength < 0 ? -1 : contentLength + resultFile.length());
        IdsLog.d(TAG, "total size:" + mDownloadInfo.getTotal());
        // Checking before reading anything rejects an oversized file without downloading it; an
        // unknown total of -1 always passes and is caught per chunk instead.
        if (!handleDownloadSize(mDownloadInfo.getTotal(), maxSize, resultFile)) {
            return false;
        }

        InputStream inputStream = response.body().byteStream();
        return handleWriteFileImpl(resultFile, maxSize, inputStream);
    }

    /**
     * Returns true whenever the server answered successfully, even if the nested write failed or
     * paused, because that path reports through the listener itself. It returns false when the
     * limit is reached, the request throws, or the response is absent or unsuccessful, and the
     * caller then reports the IO error.
     */
    private boolean retryDownload() {
        if (mRetriedTimes >= MAX_RETRY_TIMES) {
            return false;
        }
        mRetriedTimes++;
        IdsLog.i(TAG, "retry download times:" + mRetriedTimes);
        // Starting empty lets the finally block run safely when getResponse throws.
        Optional<Response> responseOptional = Optional.empty();
        // hasDownloaded already counts every chunk written before the IOException, so the new
        // request resumes right after the last byte on disk.
        Map<String, String> head = buildHead();

        try {
            responseOptional = HttpUtil.getInstance(EnvironmentUtil.getAppContext()).getResponse(mDownloadInfo.getUrl(), head);
            if (responseOptional.isPresent() && responseOptional.get().isSuccessful()) {
                File resultFile = new File(mDownloadInfo.getDestFileDir(), mDownloadInfo.getDestFileName());
                boolean result = handleFileWrite(responseOptional.get(), resultFile, mDownloadInfo.getExpectMaxSize());
                if (!result) {
                    IdsLog.w(TAG, "handleFileWrite failed or paused.");
                } else {
                    IdsLog.i(TAG, "download is success or continue.");
                }
                return true;
            }
        } catch (IOException e) {
            IdsLog.i(TAG, "request io exception.");
            return false;
        } finally {
            // Closing here is only safe because handleFileWrite has fully consumed the body before
            // it returns.
            responseOptional.ifPresent(Response::close);
        }
        return false;
    }

    /**
     * 下载文件
     */
    public void download() {
        IdsLog.i(TAG, "download()");
        // The listener is the only failure channel, so a null listener means the failure goes
        // unreported.
        if (!checkParamsValid(mDownloadInfo, mListener, mStopDownloadStrategy)) {
            if (mListener != null) {
                mListener.onDownloadFailed(ResOperateResultCode.RESULT_CODE_ERROR_DOWNLOAD_CONTEXT,
                        "Download context params exception, including URL, file path, etc");
            }
            return;
        }

        File resultFile = new File(mDownloadInfo.getDestFileDir(), mDownloadInfo.getDestFileName());
        File dir = resultFile.getParentFile();
        if (!checkDir(dir)) {
            return;
        }

        Optional<Response> responseOptional = Optional.empty();
        // Same path as resultFile. File.length returns 0 when the file is absent, so a fresh
        // download asks for bytes=0-.
        File getFile = new File(dir, mDownloadInfo.getDestFileName());
        mDownloadInfo.setHasDownloaded(getFile.length());

        Map<String, String> head = buildHead();
        try {
            responseOptional = HttpUtil.getInstance(EnvironmentUtil.getAppContext()).getResponse(mDownloadInfo.getUrl(), head);
            // Both 200 and 206 count as successful here; handleFileWrite tells them apart and
            // restarts the file on a full 200 body.
            if (responseOptional.isPresent() && responseOptional.get().isSuccessful()) {
                boolean result = handleFileWrite(responseOptional.get(), getFile, mDownloadInfo.getExpectMaxSize());
                if (!result) {
                    IdsLog.w(TAG, "handleFileWrite failed or paused.");
                }
                // No listener call here, since handleFileWrite and handleWriteFileImpl already
                // reported success, failure or pause.
                return;
            }

            // A 416 answer means the cached length does not fit inside the server's file. Deleting
            // the cache lets the next call start from zero.
            if (responseOptional.isPresent() && responseOptional.get().code() == RANGE_NOT_SATISFIABLE) {
                mListener.onDownloadFailed(ResOperateResultCode.RESULT_CODE_ERROR_CACHE_FILE_INVALID, "Cache file error");
                handleFileWriteFailed(getFile);
            } else {
                mListener.onDownloadFailed(ResOperateResultCode.RESULT_CODE_ERROR_DOWNLOAD_RESPONSE_FAIL,
                        "Get the response error");
            }
        } catch (IOException e) {
            IdsLog.e(TAG, "request exception.");
            mListener.onDownloadFailed(ResOperateResultCode.RESULT_CODE_ERROR_DOWNLOAD_RESPONSE_FAIL,
                    "Download IOException when connect");
        } finally {
            // Runs on every path, including after a failure callback, so each response is closed
            // once.
            responseOptional.ifPresent(Response::close);
        }
    }
}
