/*
 * Front end for image data collection: a single instance validates the configuration once in init,
 * then turns each dataUpload, deleteCloudData and destroy call into a task put on its
 * ImageUploadDispatcher. Those tasks call ImageUploadHelper with the context, config and callback
 * stored by init, so init must succeed first; otherwise each call reports an error and drops the
 * callback. mIsInitSuccess gates new calls and is cleared by destroy before its cleanup task runs,
 * which uploads what remains, stops the dispatcher, clears cache and auth data, and releases the
 * stored fields.
 */
package com.huawei.hiai.pdk.dataupload.image;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hiai.pdk.dataupload.DataCacheManager;
import com.huawei.hiai.pdk.dataupload.DataUploadAuthManager;
import com.huawei.hiai.pdk.dataupload.DataUploadResultCode;
import com.huawei.hiai.pdk.dataupload.IDataUploadCallback;
import com.huawei.hiai.pdk.dataupload.base.IDataUpload;
import com.huawei.hiai.pdk.dataupload.bean.DataUploadConfig;
import com.huawei.hiai.pdk.unifiedaccess.AuthInfo;
import com.huawei.sdkhiai.translate.utils.HiAILog;
import com.huawei.hiai.cloudpdk.utils.NetworkUtil;

/**
 * 图片数据采集上传Manager实现类
 *
 */
public class ImageUploadManager implements IDataUpload<DataUploadConfig, ImageMainData, IDataUploadCallback> {
    public static final String TAG = "ImageUploadManager";

    /**
     * When more than 10 tasks are queued, an upload task takes the asynchronous path, which
     * returns without waiting for the network; 11 pending gives isAsync true, 10 gives false.
     */
    public static final int ASYNCHRONOUS_UPLOAD_QUEUE_SIZE_THRESHOLD = 10;

    public Context mContext;

    public DataUploadConfig mDataUploadConfig;

    public IDataUploadCallback mDataUploadCallback;

    public ImageUploadDispatcher mImageUploadDispatcher;

    /**
     * Volatile so that a change made by init or destroy on one thread is seen by calls on other
     * threads.
     */
    public volatile boolean mIsInitSuccess = false;

    private ImageUploadManager() {
        mImageUploadDispatcher = new ImageUploadDispatcher();
    }

    /**
     * 获取ImageUploadManager
     *
     * @return ImageUploadManager实例对象
     */
    public static ImageUploadManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Requires a context, a config, auth info with non-empty device id, ak and sk, and non-empty
     * app name, app version, algorithm name and algorithm version; URL and upload mode are not
     * checked here.
     */
    private boolean isParameterValid(Context context, DataUploadConfig dataUploadConfig) {
        if (context == null) {
            HiAILog.e(TAG, "context is invalid");
            return false;
        }

        if (dataUploadConfig == null) {
            HiAILog.e(TAG, "dataUploadConfig is invalid");
            return false;
        }

        AuthInfo authInfo = dataUploadConfig.getAuthInfo();
        if (authInfo == null || TextUtils.isEmpty(authInfo.getDeviceId()) || TextUtils.isEmpty(authInfo.getAk())
            || TextUtils.isEmpty(authInfo.getSk())) {
            HiAILog.e(TAG, "authInfo is invalid");
            return false;
        }

        if (TextUtils.isEmpty(dataUploadConfig.getAppName()) || TextUtils.isEmpty(dataUploadConfig.getAppVersion())
            || TextUtils.isEmpty(dataUploadConfig.getAlgorithmName())
            || TextUtils.isEmpty(dataUploadConfig.getAlgorithmVersion())) {
            HiAILog.e(TAG, "app or algorithm information is invalid");
            return false;
        }

        return true;
    }

    private void onResultCallback(DataUploadResultCode resultCode) {
        // The field is copied to a local first, so a concurrent reset to null between the check
        // and the call can't cause a NullPointerException.
        IDataUploadCallback dataUploadCallback = mDataUploadCallback;
        if (dataUploadCallback == null) {
            HiAILog.w(TAG, "mDataUploadCallback is null");
            return;
        }
        dataUploadCallback.onResult(resultCode, null);
    }

    private void clearData() {
        DataCacheManager.getInstance().clearCacheData();
        DataUploadAuthManager.getInstance().clearAuthData();
    }

    @Override
    public boolean init(Context context, DataUploadConfig dataUploadConfig,
        IDataUploadCallback dataUploadCallback) {
        HiAILog.i(TAG, "init");
        // Stored before validation, so even after a failed init a later rejected call can still
        // report to this callback.
        mDataUploadCallback = dataUploadCallback;
        if (!isParameterValid(context, dataUploadConfig)) {
            mIsInitSuccess = false;
            return false;
        }
        HiAILog.i(TAG, "upload model is:" + dataUploadConfig.getUploadMode());
        mContext = context;
        mDataUploadConfig = dataUploadConfig;
        mIsInitSuccess = true;
        // The dispatcher loop is started only after every stored field is set, so queued tasks
        // never see them unset.
        mImageUploadDispatcher.startTakeLoop();
        return true;
    }

    @Override
    public void destroy() {
        HiAILog.i(TAG, "destroy");
        if (!mIsInitSuccess) {
            HiAILog.e(TAG, "initialization failed when destroy was invoked");
            onResultCallback(DataUploadResultCode.ERROR_INVALID_DESTROY_PARAMETER);
            mDataUploadCallback = null;
            return;
        }
        // 主动销毁后不再接收新的任务
        mIsInitSuccess = false;
        // The cleanup runs as a dispatcher task, so tasks already queued before it are not cut off
        // by it.
        mImageUploadDispatcher.put(() -> {
            HiAILog.i(TAG, "do destroy task");
            // 1. 以高效上传模式上传此刻内存中的图片数据以及缓存文件中的图片数据，直到无数据可上传
            while (ImageUploadHelper.getInstance()
                .executeDataUpload(mContext, mDataUploadConfig, DataUploadConfig.UploadMode.EFFICIENCY, false,
                    mDataUploadCallback)) {
                HiAILog.d(TAG, "upload successfully when destroy was invoked");
            }
            // 2. 停止并清理任务分发器，内存数据无用
            mImageUploadDispatcher.clear();
            mImageUploadDispatcher.stopTakeLoop();
            // 3. 清理缓存数据
            clearData();
            // 4. 数据业务能力销毁成功
            onResultCallback(DataUploadResultCode.SUCCESS_DESTROY_SERVICE);
            // Fields are released last, after the final callback, so every step above still sees
            // them.
            mContext = null;
            mDataUploadConfig = null;
            mDataUploadCallback = null;
        });
    }

    @Override
    public void dataUpload(ImageMainData imageMainData) {
        HiAILog.i(TAG, "dataUpload");
        if (!mIsInitSuccess) {
            HiAILog.e(TAG, "initialization failed when dataUpload was invoked");
            onResultCallback(DataUploadResultCode.ERROR_INVALID_UPLOAD_PARAMETER);
            // The callback is dropped after reporting, so further rejected calls stay silent until
            // init sets it again.
            mDataUploadCallback = null;
            return;
        }
        mImageUploadDispatcher.put(() -> {
            HiAILog.i(TAG, "do deleteCloudData task");
            // 判断任务分发器中任务是否大于阈值
            boolean isAsync = mImageUploadDispatcher.getQueueSize() > ASYNCHRONOUS_UPLOAD_QUEUE_SIZE_THRESHOLD;
            // The queue size is read when this task runs, not when it was queued.
            ImageUploadHelper.getInstance()
                .processImageUploadRequest(mContext, imageMainData, isAsync, mDataUploadConfig, mDataUploadCallback);
        });
    }

    @Override
    public void deleteCloudData() {
        HiAILog.i(TAG, "deleteCloudData");
        if (!mIsInitSuccess) {
            HiAILog.e(TAG, "initialization failed when deleteCloudData was invoked");
            onResultCallback(DataUploadResultCode.ERROR_INVALID_DELETE_PARAMETER);
            mDataUploadCallback = null;
            return;
        }
        // 清空任务分发器中的任务
        mImageUploadDispatcher.clear();
        // Cache and auth data are cleared before the network check, so local data is gone even if
        // the cloud request can't be made; any connection type is accepted here, unlike uploads.
        mImageUploadDispatcher.put(() -> {
            HiAILog.i(TAG, "do deleteCloudData task");
            // 将缓存数据和认证信息都清理掉
            clearData();
            if (!NetworkUtil.isNetworkConnected(mContext)) {
                HiAILog.w(TAG, "it's network problem when deleteCloudData was invoked");
                onResultCallback(DataUploadResultCode.ERROR_DELETE_NETWORK_EXCEPTION);
                return;
            }
            ImageUploadHelper.getInstance().deleteCloudData(mContext, mDataUploadConfig, mDataUploadCallback);
        });
    }

    /**
     * InstanceHolder
     */
    private static final class InstanceHolder {
        public static final ImageUploadManager INSTANCE = new ImageUploadManager();

        public InstanceHolder() {
        }
    }
}
