/*
 * Turns image data handed over by ImageUploadManager into cached upload groups and sends them to
 * the cloud, and can also ask the cloud to delete a device's data. processImageUploadRequest first
 * turns the input into a list of byte-array beans, compressing bitmaps when needed. It writes them
 * to DataCacheManager either as one group or one image per group, then calls executeDataUpload
 * repeatedly until it returns false. executeDataUpload reads the next cached group, checks
 * network, URL and access token, fills in device and app metadata, and uploads either on the
 * calling thread or on the shared fixed thread pool. Outcomes reach the caller through
 * IDataUploadCallback, with skipped single images reported as intermediate results.
 */
package com.huawei.hiai.pdk.dataupload.image;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hiai.pdk.cloudstrategy.CloudStrategyManager;
import com.huawei.hiai.pdk.dataupload.DataCacheManager;
import com.huawei.hiai.pdk.dataupload.DataUploadAuthManager;
import com.huawei.hiai.pdk.dataupload.DataUploadRequest;
import com.huawei.hiai.pdk.dataupload.DataUploadResultCode;
import com.huawei.hiai.pdk.dataupload.IDataUploadCallback;
import com.huawei.hiai.pdk.dataupload.bean.DataCacheBean;
import com.huawei.hiai.pdk.dataupload.bean.DataContentBean;
import com.huawei.hiai.pdk.dataupload.bean.DataDeleteBean;
import com.huawei.hiai.pdk.dataupload.bean.DataUploadBean;
import com.huawei.hiai.pdk.dataupload.bean.DataUploadConfig;
import com.huawei.hiai.pdk.unifiedaccess.AuthInfo;
import com.huawei.hiai.pdk.utils.BitmapUtil;
import com.huawei.sdkhiai.translate.utils.HiAILog;
import com.huawei.hiai.cloudpdk.utils.NetworkUtil;
import com.huawei.hiai.cloudpdk.utils.ProductTypeUtil;
import com.huawei.hiai.pdk.utils.RandomUtil;
import com.huawei.hiai.pdk.utils.SystemUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 提供数据采集上云Helper类，用户处理图片数据和上传或删除数据业务
 *
 */
public class ImageUploadHelper {
    public static final String TAG = "ImageUploadHelper";

    /**
     * Fixed pool size for asynchronous uploads; tasks beyond 16 running ones wait in the
     * executor's queue.
     */
    public static final int THREAD_POOL_SIZE = 16;

    /**
     * Attempt count shared by asynchronous uploads and cloud deletion; synchronous uploads try
     * only once.
     */
    public static final int RETRY_MAX_COUNT = 3;

    /**
     * Appended directly to the base URL from getDataUploadUrl for uploads; DELETE_URL_SUFFIX plays
     * the same part for deletion.
     */
    public static final String UPLOAD_URL_SUFFIX = "/datahub/v1/gesture/upload";

    public static final String DELETE_URL_SUFFIX = "/datahub/v1/gesture/delete";

    /**
     * Product type strings that changeDeviceCategory matches against
     * ProductTypeUtil.getProductType() and maps to the DEVICE_CATEGORY values below.
     */
    public static final String PRODUCT_TYPE_PHONE = "phone";

    public static final String PRODUCT_TYPE_TABLET = "tablet";

    public static final String PRODUCT_TYPE_TV = "tv";

    public static final String PRODUCT_TYPE_DEFAULT = "default";

    public static final String DEVICE_CATEGORY_TYPE_PHONE = "phone";

    public static final String DEVICE_CATEGORY_TYPE_PAD = "pad";

    public static final String DEVICE_CATEGORY_TYPE_HD = "hd";

    /**
     * Service name and route keys for the grsSyncProcess lookup, used only when the config carries
     * no upload URL; the TV key is chosen on home-vision devices.
     */
    public static final String UPLOAD_GRS_SERVICE_NAME = "dataReportService";

    public static final String UPLOAD_GRS_SERVICE_KEY = "ROOT";

    public static final String UPLOAD_GRS_SERVICE_KEY_TV = "ROOTTV";

    /**
     * Lengths of the random strings that writeDataToCache uses for the file-name prefix and the
     * correlative id.
     */
    public static final int FILE_NAME_LENGTH = 32;

    public static final int CORRELATIVE_ID_LENGTH = 24;

    public static final String SEPARATOR = "_";

    /**
     * Compression quality passed to BitmapUtil.convertBitmapToBytes for every bitmap.
     */
    public static final int BITMAP_QUALITY = 100;

    /**
     * Shared by every asynchronous upload; created once in the private constructor, since only the
     * singleton instance is ever built.
     */
    public ExecutorService mFixedThreadPool;

    private ImageUploadHelper() {
        mFixedThreadPool = Executors.newFixedThreadPool(THREAD_POOL_SIZE);
    }

    /**
     * 获取ImageUploadHelper实例
     *
     * @return ImageUploadHelper
     */
    public static ImageUploadHelper getInstance() {
        // Holder-class idiom: INSTANCE, with its thread pool, is built the first time this method
        // touches ImageUploadHelperHolder.
        return ImageUploadHelperHolder.INSTANCE;
    }

    /**
     * 处理数据上传请求
     *
     * @param context 上下文环境
     * @param imageMainData 数据实例
     * @param isAsync 是否异步上传
     * @param dataUploadConfig 上传配置信息
     * @param dataUploadCallback 上传结果回调
     */
    public void processImageUploadRequest(Context context, ImageMainData imageMainData, boolean isAsync,
            DataUploadConfig dataUploadConfig, IDataUploadCallback dataUploadCallback) {
        if (imageMainData == null) {
            HiAILog.e(TAG, "imageMainData is null.");
            onResultCallback(DataUploadResultCode.ERROR_INVALID_UPLOAD_PARAMETER, dataUploadCallback);
            return;
        }

        if (dataUploadConfig == null) {
            HiAILog.e(TAG, "dataUploadConfig is null.");
            onResultCallback(DataUploadResultCode.ERROR_INVALID_UPLOAD_PARAMETER, dataUploadCallback);
            return;
        }

        // Holds only usable images; invalid ones are dropped with intermediate callbacks, so an
        // empty list means nothing at all could be used.
        List<ImageMainData.ImageBytesBean> imageBeanList = getImageBytesBeanList(imageMainData, dataUploadCallback);
        if (imageBeanList.isEmpty()) {
            onResultCallback(DataUploadResultCode.ERROR_INVALID_UPLOAD_PARAMETER, dataUploadCallback);
            return;
        }

        // isCorrelative:true表示图片之间有关联，需要将图片进行合并写入同一文件
        if (imageMainData.isCorrelative()) {
            // All images go into one group sharing a correlative id, then the cache is drained:
            // each true result means one group was handled, and the loop stops on the first false,
            // such as ERROR_NO_DATA_UPLOAD once readData has nothing left.
            writeDataToCache(imageBeanList, dataUploadCallback);
            while (executeDataUpload(context, dataUploadConfig, dataUploadConfig.getUploadMode(), isAsync,
                dataUploadCallback)) {
                HiAILog.d(TAG, "isCorrelative is true, upload successfully when dataUpload was invoked");
            }
        } else {
            // isCorrelative:false表示图片之间没有关联，需要每次将一张图片写入单独的文件
            int imageBytesBeanSize = imageBeanList.size();
            // Each image gets its own cache write with a fresh random file name and correlative
            // id, and the cache is drained after every write; three images give three writes, each
            // followed by at least one executeDataUpload call.
            for (int i = 0; i < imageBytesBeanSize; i++) {
                List<ImageMainData.ImageBytesBean> imageBytesBeans = new ArrayList<>();
                imageBytesBeans.add(imageBeanList.get(i));
                writeDataToCache(imageBytesBeans, dataUploadCallback);
                while (executeDataUpload(context, dataUploadConfig, dataUploadConfig.getUploadMode(), isAsync,
                    dataUploadCallback)) {
                    HiAILog.d(TAG, "isCorrelative is false, upload successfully when dataUpload was invoked");
                }
            }
        }
    }

    /**
     * 执行数据上传
     *
     * @param context 上下文环境
     * @param dataUploadConfig 初始化信息
     * @param uploadMode 上传模式
     * @param isAsync 是否异步上传
     * @param dataUploadCallback 上传结果回调
     * @return 是否执行数据上传成功
     */
    public boolean executeDataUpload(Context context, DataUploadConfig dataUploadConfig,
        DataUploadConfig.UploadMode uploadMode, boolean isAsync, IDataUploadCallback dataUploadCallback) {
        if (dataUploadConfig == null) {
            HiAILog.e(TAG, "dataUploadConfig is null when executeDataUpload is invoked");
            onResultCallback(DataUploadResultCode.ERROR_INVALID_UPLOAD_PARAMETER, dataUploadCallback);
            return false;
        }

        // The cache is read before the network and token checks, so an empty cache is reported as
        // ERROR_NO_DATA_UPLOAD even when offline.
        Optional<DataUploadBean.Builder> dataUploadOptional =
            DataCacheManager.getInstance().readData(uploadMode);
        DataUploadBean.Builder dataUploadBeanBuilder = dataUploadOptional.orElse(null);
        if (dataUploadBeanBuilder == null) {
            onResultCallback(DataUploadResultCode.ERROR_NO_DATA_UPLOAD, dataUploadCallback);
            return false;
        }

        // 非热点状态下才判断是否wifi连接，否则会判断为非联网状态
        boolean isLocalWifiConn = NetworkUtil.isWifiConnected(context) && !NetworkUtil.isHotSpotConnected(context);
        // The upload goes ahead only on Wi-Fi that is not a hotspot, or on a wired link; any other
        // state ends here with ERROR_UPLOAD_NETWORK_EXCEPTION.
        if (!isLocalWifiConn && !NetworkUtil.isWiredConnected(context)) {
            HiAILog.w(TAG, "it's network problem when executeDataUpload is invoked");
            onResultCallback(DataUploadResultCode.ERROR_UPLOAD_NETWORK_EXCEPTION, dataUploadCallback);
            return false;
        }

        String dataUploadUrl = getDataUploadUrl(dataUploadConfig);
        if (TextUtils.isEmpty(dataUploadUrl)) {
            HiAILog.e(TAG, "dataUploadUrl is null when executeDataUpload is invoked");
            onResultCallback(DataUploadResultCode.ERROR_INVALID_UPLOAD_PARAMETER, dataUploadCallback);
            return false;
        }
        // Added after the emptiness check, so a non-empty base always becomes base +
        // "/datahub/v1/gesture/upload".
        dataUploadUrl += UPLOAD_URL_SUFFIX;

        // A token is fetched on every call from the configured auth info and authentication URL;
        // an empty one ends the call with ERROR_TOKEN_EXCEPTION.
        String accessToken = DataUploadAuthManager.getInstance()
            .getAccessToken(context, dataUploadConfig.getAuthInfo(), dataUploadConfig.getAuthenticationUrl());
        if (TextUtils.isEmpty(accessToken)) {
            HiAILog.e(TAG, "accessToken is null when executeDataUpload is invoked");
            onResultCallback(DataUploadResultCode.ERROR_TOKEN_EXCEPTION, dataUploadCallback);
            return false;
        }

        // Relies on non-null auth info, which ImageUploadManager.init has validated; client time
        // is stamped when the bean is built and the device category goes through
        // changeDeviceCategory.
        DataUploadBean dataUploadBean =
            dataUploadBeanBuilder.setDeviceId(dataUploadConfig.getAuthInfo().getDeviceId())
                .setAppName(dataUploadConfig.getAppName())
                .setAppVersion(dataUploadConfig.getAppVersion())
                .setAlgorithmName(dataUploadConfig.getAlgorithmName())
                .setAlgorithmVersion(dataUploadConfig.getAlgorithmVersion())
                .setClientTime(System.currentTimeMillis())
                .setDeviceCategory(changeDeviceCategory(ProductTypeUtil.getProductType()))
                .setDeviceModel(SystemUtil.getSystemModel())
                .setDeviceBrand(dataUploadConfig.getDeviceBrand())
                .setChipPlatform(dataUploadConfig.getChipPlatform())
                .setRomVersion(dataUploadConfig.getRomVersion())
                .setOsVersion(dataUploadConfig.getOsVersion())
                .build();

        if (isAsync) {
            // 将带上传图片的缓存数据从缓存中删除
            return asyncUploadDataToCloud(context, dataUploadUrl, accessToken, dataUploadBean, dataUploadCallback);
        } else {
            // Synchronous path: the request outcome is returned as is, which keeps or ends the
            // caller's drain loop.
            return syncUploadDataToCloud(context, dataUploadUrl, accessToken, dataUploadBean, dataUploadCallback);
        }
    }

    /**
     * Reports a problem with one item without ending the request; with a null callback it is only
     * logged.
     */
    private void onIntermediateResultCallback(DataUploadResultCode resultCode, IDataUploadCallback dataUploadCallback) {
        if (dataUploadCallback == null) {
            HiAILog.w(TAG, "mDataUploadCallback is null");
            return;
        }
        dataUploadCallback.onIntermediateResult(resultCode, null);
    }

    /**
     * Reports the final outcome of a step; with a null callback the result is only logged and
     * dropped.
     */
    private void onResultCallback(DataUploadResultCode resultCode, IDataUploadCallback dataUploadCallback) {
        if (dataUploadCallback == null) {
            HiAILog.w(TAG, "mDataUploadCallback is null");
            return;
        }
        dataUploadCallback.onResult(resultCode, null);
    }

    /**
     * A URL in the config takes precedence; only when it is empty is the base fetched through
     * CloudStrategyManager, and callers treat an empty result as invalid parameters.
     */
    private String getDataUploadUrl(DataUploadConfig dataUploadConfig) {
        String dataUploadUrl = dataUploadConfig.getDataUploadUrl();
        if (!TextUtils.isEmpty(dataUploadUrl)) {
            return dataUploadUrl;
        }
        String uploadGrsKey = ProductTypeUtil.isHomeVision() ? UPLOAD_GRS_SERVICE_KEY_TV : UPLOAD_GRS_SERVICE_KEY;
        return CloudStrategyManager.getInstance().grsSyncProcess(UPLOAD_GRS_SERVICE_NAME, uploadGrsKey);
    }

    // 将设备品类类型转换为图片上传时采集自研人数设备品类类型
    private String changeDeviceCategory(String deviceCategory) {
        String returnValue = deviceCategory;
        // Examples: "tablet" becomes "pad", "tv" becomes "hd", "phone" and "default" become
        // "phone"; any other value is returned unchanged since there is no default branch.
        switch (deviceCategory) {
            case PRODUCT_TYPE_PHONE:
            case PRODUCT_TYPE_DEFAULT:
                returnValue = DEVICE_CATEGORY_TYPE_PHONE;
                break;
            case PRODUCT_TYPE_TABLET:
                returnValue = DEVICE_CATEGORY_TYPE_PAD;
                break;
            case PRODUCT_TYPE_TV:
                returnValue = DEVICE_CATEGORY_TYPE_HD;
                break;
        }
        return returnValue;
    }

    private boolean syncUploadDataToCloud(Context context, String url, String accessToken,
        DataUploadBean dataUploadBean, IDataUploadCallback dataUploadCallback) {
        // Single attempt on the calling thread; the cached group is deleted only after success, so
        // a failed group stays in the cache.
        boolean isSuccess = DataUploadRequest.uploadData(context, url, accessToken, dataUploadBean);
        if (isSuccess) {
            DataCacheManager.getInstance().deleteData(dataUploadBean.getUploadGroupCount());
        }
        onResultCallback(isSuccess ? DataUploadResultCode.SUCCESS_UPLOAD_DATA : DataUploadResultCode.ERROR_UPLOAD_DATA,
            dataUploadCallback);
        return isSuccess;
    }

    private boolean asyncUploadDataToCloud(Context context, String url, String accessToken,
        DataUploadBean dataUploadBean, IDataUploadCallback dataUploadCallback) {
        HiAILog.i(TAG, "Delete the data to be uploaded asynchronously from the cache.");
        // The group is removed from the cache before the task is queued and true is returned at
        // once, so the drain loop goes on to the next read; the group is not put back if every
        // attempt fails.
        DataCacheManager.getInstance().deleteData(dataUploadBean.getUploadGroupCount());
        mFixedThreadPool.execute(() -> {
            boolean isSuccess = false;
            // Up to RETRY_MAX_COUNT (3) tries, stopping at the first success; the callback then
            // fires on the pool thread, not the caller's.
            for (int i = 0; i < RETRY_MAX_COUNT; i++) {
                isSuccess = DataUploadRequest.uploadData(context, url, accessToken, dataUploadBean);
                if (isSuccess) {
                    break;
                }
            }
            onResultCallback(
                isSuccess ? DataUploadResultCode.SUCCESS_UPLOAD_DATA : DataUploadResultCode.ERROR_UPLOAD_DATA,
                dataUploadCallback);
        });
        return true;
    }

    private List<ImageMainData.ImageBytesBean> getImageBytesBeanList(ImageMainData imageMainData,
        IDataUploadCallback dataUploadCallback) {
        // Only TYPE_BYTES and TYPE_BITMAP are handled; anything else, including null, yields an
        // empty list.
        ImageMainData.ImageDataTypeEnum dataTypeEnum = imageMainData.getImageDataTypeEnum();
        if (dataTypeEnum != ImageMainData.ImageDataTypeEnum.TYPE_BYTES
            && dataTypeEnum != ImageMainData.ImageDataTypeEnum.TYPE_BITMAP) {
            HiAILog.e(TAG, "imageDataTypeEnum is invalid");
            return new ArrayList<>(0);
        }

        List<ImageMainData.ImageBytesBean> imageBeanList = new ArrayList<>();
        if (dataTypeEnum == ImageMainData.ImageDataTypeEnum.TYPE_BYTES) {
            List<ImageMainData.ImageBytesBean> imageBytesBeanList = imageMainData.getImageBytesBeanList();
            if (imageBytesBeanList == null || imageBytesBeanList.isEmpty()) {
                HiAILog.e(TAG, "imageBytesBeanList is invalid.");
                return new ArrayList<>(0);
            }
            // Null beans and null or empty byte arrays are skipped, each with an
            // ERROR_INVALID_PARAMETER intermediate result; kept beans are the caller's own
            // objects.
            for (ImageMainData.ImageBytesBean imageBytesBean : imageBytesBeanList) {
                if (imageBytesBean == null) {
                    HiAILog.e(TAG, "imageBytesBean is null");
                    onIntermediateResultCallback(DataUploadResultCode.ERROR_INVALID_PARAMETER, dataUploadCallback);
                    continue;
                }

                byte[] imageBytes = imageBytesBean.getImageBytes();
                if (imageBytes == null || imageBytes.length == 0) {
                    HiAILog.e(TAG, "imageBytesBean bytes is invalid");
                    onIntermediateResultCallback(DataUploadResultCode.ERROR_INVALID_PARAMETER, dataUploadCallback);
                    continue;
                }
                imageBeanList.add(imageBytesBean);
            }
            return imageBeanList;
        }
        List<ImageMainData.ImageBean> dataBeans = imageMainData.getImageBeanList();
        if (dataBeans == null || dataBeans.isEmpty()) {
            HiAILog.e(TAG, "imageBeanList is invalid.");
            return new ArrayList<>(0);
        }

        // Bitmap path: each bitmap becomes a new byte bean carrying the original label and cost
        // time.
        return getImageBytesFromImageBean(dataBeans, dataUploadCallback);
    }

    private List<ImageMainData.ImageBytesBean> getImageBytesFromImageBean(List<ImageMainData.ImageBean> imageBeanList,
        IDataUploadCallback dataUploadCallback) {
        int imageBeanSize = imageBeanList.size();
        // 获取到的图片是无效的，存入map的时候，不会存入map，会跳过{@code imageBeanList.size}
        Map<Integer, byte[]> bytesMap = convertBitmapToBytes(imageBeanList, dataUploadCallback);
        Set<Integer> keySet = bytesMap.keySet();
        List<ImageMainData.ImageBytesBean> imageBeanBuilders = new ArrayList<>();
        // Walks the original indices, so output order follows input; three bitmaps with the second
        // recycled give map keys {0, 2} and a two-element list built from entries 0 and 2.
        for (int i = 0; i < imageBeanSize; i++) {
            if (!keySet.contains(i)) {
                HiAILog.w(TAG, "image is invalid");
            } else {
                ImageMainData.ImageBytesBean.Builder imageBuilder = new ImageMainData.ImageBytesBean.Builder();
                imageBuilder.setImageBytes(bytesMap.get(i))
                    .setDataLabel(imageBeanList.get(i).getDataLabel())
                    .setCostTime(imageBeanList.get(i).getCostTime());
                imageBeanBuilders.add(imageBuilder.build());
            }
        }
        return imageBeanBuilders;
    }

    private Map<Integer, byte[]> convertBitmapToBytes(List<ImageMainData.ImageBean> imageBeanList,
        IDataUploadCallback dataUploadCallback) {
        Map<Integer, byte[]> map = new HashMap<>(imageBeanList.size());
        int size = imageBeanList.size();
        for (int i = 0; i < size; i++) {
            ImageMainData.ImageBean imageBean = imageBeanList.get(i);
            // A missing bean, missing bitmap or already recycled bitmap is skipped with
            // ERROR_UPLOAD_IMAGE_INVALID.
            if (imageBean == null || imageBean.getImage() == null || imageBean.getImage().isRecycled()) {
                HiAILog.e(TAG, "imageBean or image is invalid");
                // 回调给调用方，单张图片被跳过处理
                onIntermediateResultCallback(DataUploadResultCode.ERROR_UPLOAD_IMAGE_INVALID, dataUploadCallback);
                continue;
            }
            byte[] imageBytes = BitmapUtil.convertBitmapToBytes(imageBean.getImage(), BITMAP_QUALITY);
            if (imageBytes == null || imageBytes.length == 0) {
                HiAILog.e(TAG, "imageByte is invalid");
                onIntermediateResultCallback(DataUploadResultCode.ERROR_UPLOAD_IMAGE_INVALID, dataUploadCallback);
                continue;
            }
            // The bitmap is recycled only after a successful conversion, so the caller's Bitmap
            // can't be drawn afterwards; failed conversions leave it untouched.
            BitmapUtil.recycleBitmap(imageBean.getImage());
            // Keyed by input position so getImageBytesFromImageBean can pair the bytes with their
            // source bean's label and cost time.
            map.put(i, imageBytes);
        }
        return map;
    }

    private void writeDataToCache(List<ImageMainData.ImageBytesBean> imageBeanList,
        IDataUploadCallback dataUploadCallback) {
        int imageBeanSize = imageBeanList.size();
        // 随机生成文件名
        String fileName = RandomUtil.getRandomString(FILE_NAME_LENGTH);
        // One correlative id per call, suffixed with the group size, ties together the entries of
        // this write.
        String correlativeId = RandomUtil.getRandomString(CORRELATIVE_ID_LENGTH);
        List<DataCacheBean> dataCacheBeanList = new ArrayList<>(imageBeanSize);
        int num = 0;
        // num tracks i + 1, so entries are named prefix_1, prefix_2 and so on; with three images
        // each gets the correlative id "<id>_3".
        for (int i = 0; i < imageBeanSize; i++) {
            num++;
            DataContentBean dataContentBean =
                new DataContentBean.Builder().setFileName(fileName + SEPARATOR + num)
                    .setDataLabel(imageBeanList.get(i).getDataLabel())
                    .setCorrelativeId(correlativeId + SEPARATOR + imageBeanList.size())
                    .setCostTime(imageBeanList.get(i).getCostTime())
                    .build();

            DataCacheBean dataCacheBean = new DataCacheBean.Builder().setDataValue(imageBeanList.get(i).getImageBytes())
                .setDataContentBean(dataContentBean)
                .build();
            dataCacheBeanList.add(dataCacheBean);
        }

        // The whole group goes to the cache in one call; the drain loop that follows reads cached
        // groups through readData.
        DataCacheManager.getInstance().writeData(dataCacheBeanList, dataUploadCallback);
    }

    /**
     * 从云侧删除自研人数图片数据
     *
     * @param context 上下文
     * @param dataUploadConfig 上传配置信息
     * @param dataUploadCallback 上传结果回调
     */
    public void deleteCloudData(Context context, DataUploadConfig dataUploadConfig,
        IDataUploadCallback dataUploadCallback) {
        // Config, auth info and URL are each checked in turn; any failure reports
        // ERROR_INVALID_DELETE_PARAMETER and nothing is sent.
        if (dataUploadConfig == null) {
            HiAILog.e(TAG, "dataUploadConfig is null when deleteCloudData is invoked");
            onResultCallback(DataUploadResultCode.ERROR_INVALID_DELETE_PARAMETER, dataUploadCallback);
            return;
        }

        AuthInfo authInfo = dataUploadConfig.getAuthInfo();
        if (authInfo == null) {
            HiAILog.e(TAG, "authInfo is null when deleteCloudData is invoked");
            onResultCallback(DataUploadResultCode.ERROR_INVALID_DELETE_PARAMETER, dataUploadCallback);
            return;
        }

        String dataUploadUrl = getDataUploadUrl(dataUploadConfig);
        if (TextUtils.isEmpty(dataUploadUrl)) {
            HiAILog.e(TAG, "dataUploadUrl is null when deleteCloudData is invoked");
            onResultCallback(DataUploadResultCode.ERROR_INVALID_DELETE_PARAMETER, dataUploadCallback);
            return;
        }
        dataUploadUrl += DELETE_URL_SUFFIX;

        boolean isDeleteSuccess = false;
        // The bean is rebuilt on each attempt from the device id and mapped category; after at
        // most three tries exactly one final callback reports SUCCESS_DELETE_DATA or
        // ERROR_DELETE_DATA.
        for (int i = 0; i < RETRY_MAX_COUNT; i++) {
            DataDeleteBean dataDeleteBean =
                new DataDeleteBean.Builder().setDeviceId(authInfo.getDeviceId())
                    .setDeviceCategory(changeDeviceCategory(ProductTypeUtil.getProductType()))
                    .build();
            isDeleteSuccess = DataUploadRequest.deleteCloudData(context, dataUploadUrl, dataDeleteBean);
            if (isDeleteSuccess) {
                break;
            }
        }
        onResultCallback(
            isDeleteSuccess ? DataUploadResultCode.SUCCESS_DELETE_DATA : DataUploadResultCode.ERROR_DELETE_DATA,
            dataUploadCallback);
    }

    /**
     * ImageUploadHelperHolder
     */
    private static final class ImageUploadHelperHolder {
        /**
         * Created on first access to the holder class, giving lazy, once-only construction without
         * explicit locking.
         */
        public static final ImageUploadHelper INSTANCE = new ImageUploadHelper();

        public ImageUploadHelperHolder() {
        }
    }
}
