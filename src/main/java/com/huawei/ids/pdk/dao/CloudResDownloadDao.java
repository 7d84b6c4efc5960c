/*
 * Downloads, verifies and installs one resource pack. executeDownload hands the url, a zip path
 * under the destination dir and a size limit to FileDownloadCommon. Its callbacks forward progress
 * and failures to the listener and call install on success. install checks the sha256, unzips into
 * a versioned dir, rewrites the pack's provider row and its single resource rows, then removes the
 * previously installed dir. Pause and stop only set volatile flags, which the download reads
 * through its stop strategy, so they can be called from another thread.
 */
package com.huawei.ids.pdk.dao;

import android.text.TextUtils;

import com.huawei.ids.pdk.ResOperateResultCode;
import com.huawei.ids.pdk.common.FileDownloadCommon;
import com.huawei.ids.pdk.databean.cloud.CloudResPackSingleResponse;
import com.huawei.ids.pdk.databean.local.LocalResPackInfo;
import com.huawei.ids.pdk.databean.local.LocalSingleResInfo;
import com.huawei.ids.pdk.operator.IDownloadListener;
import com.huawei.ids.pdk.util.CommonConstants;
import com.huawei.ids.pdk.util.FileUtil;
import com.huawei.ids.pdk.util.IdsLog;
import com.huawei.ids.pdk.util.ZipUtil;

import java.io.File;
import java.util.Objects;
import java.util.Optional;

/**
 * Downloads one resource pack: the zip goes to path1/&lt;resId&gt;/ under the destination dir (where
 * a paused download resumes), is checked against its sha256, unpacked to &lt;resId&gt;/&lt;version&gt;/
 * and recorded as the installed version, with one single resource row per file.
 */
public class CloudResDownloadDao {
    public static final String TAG = "CloudResDownloadDao";

    public final ResourceDownloadInfo mResourceInfo;

    public final IDownloadListener mListener;

    /**
     * Set by stop and read through needStop; volatile so that a write from another thread is seen
     * by the downloading thread.
     */
    public volatile boolean mIsStopped;

    public volatile boolean mIsPaused;

    public CloudResDownloadDao(ResourceDownloadInfo resourceInfo, IDownloadListener listener) {
        mResourceInfo = resourceInfo;
        mListener = listener;
    }

    /**
     * What to download and where.
     */
    public static class ResourceDownloadInfo {
        public final CloudResPackSingleResponse mCloudInfo;

        /**
         * Base dir of the pack; resId and other parts are appended to it with no separator added,
         * for both the zip path and the unpacked version.
         */
        public String mDestFileDir;

        /**
         * Dir of the currently installed version; install deletes it after a successful install
         * unless it equals the new target dir.
         */
        public String mExistedFileDir;

        public ResourceDownloadInfo(CloudResPackSingleResponse cloudInfo) {
            mCloudInfo = cloudInfo;
        }

        public String getResId() {
            return mCloudInfo.getResId();
        }

        public void setDestFileDir(String destFileDir) {
            mDestFileDir = destFileDir;
        }

        public void setExistedFileDir(String existedFileDir) {
            mExistedFileDir = existedFileDir;
        }
    }

    /**
     * Downloads on the calling thread and reports through the listener.
     */
    public void executeDownload() {
        String resId = mResourceInfo.getResId();
        CloudResPackSingleResponse cloudInfo = mResourceInfo.mCloudInfo;
        FileDownloadCommon.DownloadInfo downloadInfo = new FileDownloadCommon.DownloadInfo();
        downloadInfo.setUrl(cloudInfo.getUrl());
        downloadInfo.setDestFileDir(mResourceInfo.mDestFileDir + CommonConstants.RES_PATH1 + resId);
        // The name is the resId's hash code plus the zip extension, so a later download of the
        // same pack uses the same file; a negative hash gives a name starting with a minus sign.
        downloadInfo.setDestFileName(resId.hashCode() + CommonConstants.ZIP_EXTENSION);
        // A size of 0 or less, including a size absent from the JSON, falls back to TOP_SIZE as
        // the limit.
        downloadInfo.setExpectMaxSize(cloudInfo.getResSize() > 0 ? cloudInfo.getResSize() : FileDownloadCommon.TOP_SIZE);
        new FileDownloadCommon(downloadInfo, new FileDownloadCommon.IOnDownloadListener() {
            @Override
            public void onDownloading(int progress) {
                mListener.onDownloading(progress);
            }

            @Override
            public void onDownloadSuccess(File file) {
                install(file);
            }

            @Override
            public void onDownloadFailed(int resultCode, String message) {
                mListener.onDownloadFailed(resultCode, message);
            }
        }, new FileDownloadCommon.IStopDownloadStrategy() {
            @Override
            public boolean needStop() {
                return mIsStopped;
            }

            @Override
            public boolean needPause() {
                return mIsPaused;
            }
        }).download();
    }

    private void install(File zipFile) {
        CloudResPackSingleResponse cloudInfo = mResourceInfo.mCloudInfo;
        String resId = cloudInfo.getResId();
        // An empty or absent sha256 skips the check; on a mismatch the zip is deleted, so the next
        // download starts from nothing.
        if (!TextUtils.isEmpty(cloudInfo.getSha256())
            && !FileUtil.checkFileSha256(zipFile.getPath(), cloudInfo.getSha256())) {
            FileUtil.deleteFile(zipFile.getPath());
            mListener.onDownloadFailed(ResOperateResultCode.RESULT_CODE_ERROR_DOWNLOAD_CONTENT_SHA256_CHECK,
                "Downloaded resource sha256 check failed");
            return;
        }
        // The unpacked version goes straight under the destination dir, not under the RES_PATH1
        // path the zip used: dest dir + resId + FILE_SPLIT + version.
        String targetDir = mResourceInfo.mDestFileDir + resId + CommonConstants.FILE_SPLIT + cloudInfo.getResVersion();
        if (!ZipUtil.unZipFileAndDelete(zipFile.getPath(), targetDir)) {
            mListener.onDownloadFailed(ResOperateResultCode.RESULT_CODE_ERROR_DOWNLOAD_CONTENT_FILE_UNZIP,
                "Unzip downloaded resource failed");
            return;
        }
        // The pack row must already exist; install only updates it, and it reports an inner
        // database error when the row is absent.
        Optional<LocalResPackInfo> localInfo = LocalResPackInfoDao.getInstance().queryResPackageInfo(resId);
        if (!localInfo.isPresent()) {
            mListener.onDownloadFailed(ResOperateResultCode.RESULT_CODE_ERROR_INNER_DATABASE_DATA,
                "Resource record not found");
            return;
        }
        LocalResPackInfo info = localInfo.get();
        info.setVersion(cloudInfo.getResVersion());
        info.setSubResName(cloudInfo.getSubResName());
        info.setSubResVersion(cloudInfo.getSubResVersion());
        info.setResPackagePath(targetDir);
        info.setCloudJsonInfo("");
        LocalResPackInfoDao.getInstance().updateResPackInfo(info);
        // Single resource rows are rewritten after the pack row, so both describe the new version.
        recordSingleResources(resId, cloudInfo.getResVersion(), new File(targetDir));
        // Skipping an equal dir keeps a reinstall of the same version from deleting the files just
        // unpacked.
        if (!TextUtils.isEmpty(mResourceInfo.mExistedFileDir) && !Objects.equals(mResourceInfo.mExistedFileDir,
            targetDir)) {
            FileUtil.deleteFile(mResourceInfo.mExistedFileDir);
        }
        IdsLog.i(TAG, "install success: " + resId);
        // Success is reported last, after the database rows and the old files are updated.
        mListener.onDownloadSuccess(resId, targetDir);
    }

    private static void recordSingleResources(String resId, String version, File dir) {
        LocalSingleResInfoDao dao = LocalSingleResInfoDao.getInstance();
        // The pack's old rows are deleted first, so files missing from the new version leave no
        // rows behind.
        dao.deleteSingleResInfo(resId);
        // listFiles gives null when the dir is missing or unreadable, which leaves the pack with
        // no single rows.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Only top-level regular files are recorded; subdirectories and their contents are not
            // walked.
            if (!file.isFile()) {
                continue;
            }
            LocalSingleResInfo single = new LocalSingleResInfo();
            single.originId = resId;
            // The file name serves as the resource id, so querySingleResInfo(resId, name) finds
            // this row.
            single.resId = file.getName();
            single.resPath = file.getPath();
            single.dataVersion = version;
            dao.insertSingleResInfo(single);
        }
    }

    /**
     * Pauses: the partial zip stays and the next download resumes it.
     */
    public void pause() {
        mIsPaused = true;
    }

    /**
     * Stops the download.
     */
    public void stop() {
        mIsStopped = true;
    }
}
