/*
 * Keeps an in-memory cache of data files waiting for upload and decides how much of it each upload
 * takes. writeData filters a batch of file beans, dropping invalid or oversized ones, and stores
 * the accepted batch as one group. The bytes go into a map keyed by file name, while the batch
 * size and its content beans go into two parallel queues whose positions line up. readData picks
 * the leading groups that fit one upload, zips their bytes and puts the group count in the
 * builder. deleteData pops that many groups from the front. All fields are plain public
 * collections with no locking, shared through one instance.
 */
package com.huawei.hiai.pdk.dataupload;

import android.text.TextUtils;

import com.huawei.hiai.pdk.dataupload.bean.DataCacheBean;
import com.huawei.hiai.pdk.dataupload.bean.DataContentBean;
import com.huawei.hiai.pdk.dataupload.bean.DataUploadBean;
import com.huawei.hiai.pdk.dataupload.bean.DataUploadConfig;
import com.huawei.sdkhiai.translate.utils.HiAILog;
import com.huawei.hiai.pdk.utils.ZipUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Queue;

/**
 * 内存数据缓存管理
 */
public class DataCacheManager {
    public static final String TAG = "DataCacheManager";
    /**
     * Power-consumption mode uploads only once the cached total reaches this many bytes.
     */
    public static final int UPLOAD_DATA_SIZE_LOWER_BOUND = 734003;
    /**
     * Byte cap for one written batch and for one partial upload; writeData stops a batch before
     * crossing it, so no single group is larger.
     */
    public static final int UPLOAD_DATA_SIZE_UPPER_BOUND = 838860;
    /**
     * Cap for all cached bytes, 2097152; crossing it on write evicts the oldest groups.
     */
    public static final int CACHE_DATA_SIZE_UPPER_BOUND = 2 * 1024 * 1024;
    /**
     * Per-file cap of 102400 bytes; each larger file is rejected on its own.
     */
    public static final int FILE_DATA_SIZE_UPPER_BOUND = 100 * 1024;


    /**
     * Maps file name to bytes. A name written again replaces the old bytes while both groups still
     * count its size, so the map can hold fewer entries than the queues list.
     */
    public Map<String, byte[]> mDataValueMap = new HashMap<>();
    /**
     * Byte total of each group, in the same order as mDataContentQueue; the two queues are pushed
     * and popped together.
     */
    public LinkedList<Integer> mDataValueLengthQueue = new LinkedList<>();
    /**
     * Running sum of mDataValueLengthQueue, updated on every add, pop and clear, so size checks
     * need no recount.
     */
    public int mDataValueLength = 0;
    public LinkedList<Queue<DataContentBean>> mDataContentQueue = new LinkedList<>();

    private DataCacheManager() {
    }

    /**
     * Holder idiom: class initialization creates the single instance on the first getInstance
     * call.
     */
    private static final class InstanceHolder {
        public static final DataCacheManager INSTANCE = new DataCacheManager();
    }

    /**
     * 创建单例对象
     * @return DataCacheManager单例对象
     */
    public static DataCacheManager getInstance() {
        return DataCacheManager.InstanceHolder.INSTANCE;
    }

    /**
     * 写入数据文件内容
     * @param dataCacheBeanList 数据缓存bean
     * @param dataUploadCallback 客户端callback
     */
    public void writeData(List<DataCacheBean> dataCacheBeanList, IDataUploadCallback dataUploadCallback) {
        // A null or empty list reports ERROR_INVALID_PARAMETER once and caches nothing.
        if (dataCacheBeanList == null || dataCacheBeanList.isEmpty()) {
            HiAILog.e(TAG, "dataCacheBeanList is invalid");
            onIntermediateResultCallback(dataUploadCallback, DataUploadResultCode.ERROR_INVALID_PARAMETER);
            return;
        }

        int dataValueLength = 0;

        List<DataCacheBean> dataCacheBeans = new ArrayList<>(dataCacheBeanList.size());

        for (DataCacheBean dataCacheBean: dataCacheBeanList) {
            // Each invalid bean is skipped after its own intermediate callback, so one call can
            // report several errors.
            if(!isDataCacheBeanValid(dataCacheBean, dataUploadCallback)) {
                continue;
            }
            // This is a break, not a continue: once the batch would pass 838860 bytes, every later
            // bean is dropped, even small ones. Example: with nine valid beans of 102400 bytes,
            // the first eight sum to 819200 and the ninth would reach 921600, so only eight are
            // kept.
            if (dataCacheBean.getDataValue().length + dataValueLength > UPLOAD_DATA_SIZE_UPPER_BOUND) {
                HiAILog.w(TAG, "the total data volume in dataCacheBeanList is too large");
                onIntermediateResultCallback(dataUploadCallback, DataUploadResultCode.ERROR_TOTAL_IMAGE_TOO_LARGE);
                break;
            }
            dataValueLength += dataCacheBean.getDataValue().length;
            dataCacheBeans.add(dataCacheBean);
        }

        // Old groups are evicted and the caller gets ERROR_CACHE_DATA_TOO_LARGE, but the new batch
        // is still stored below.
        if ((mDataValueLength + dataValueLength) > CACHE_DATA_SIZE_UPPER_BOUND) {
            deleteOversizeCacheData(dataValueLength);
            onIntermediateResultCallback(dataUploadCallback, DataUploadResultCode.ERROR_CACHE_DATA_TOO_LARGE);
        }

        List<DataContentBean> dataContentList = new ArrayList<>(dataCacheBeans.size());

        for (DataCacheBean dataCacheBean: dataCacheBeans) {
            DataContentBean dataContentBean = dataCacheBean.getDataContentBean();
            mDataValueMap.put(dataContentBean.getFileName(), dataCacheBean.getDataValue());
            dataContentList.add(dataContentBean);
        }
        // A batch with zero accepted bytes adds no group. Otherwise the group gets its own copy of
        // the content list.
        if (dataValueLength != 0) {
            mDataValueLengthQueue.add(dataValueLength);
            mDataValueLength += dataValueLength;
            mDataContentQueue.add(new LinkedList<>(dataContentList));
        }
        HiAILog.i(TAG, "after writeData, mDataValueMap size is:" + mDataValueMap.size() +
                ", mDataValueLength is:" + mDataValueLength + ", mDataContentQueue size is:" + mDataContentQueue.size());
    }

    /**
     * Checks for a null bean or content bean, then a non-empty file name, then the 102400-byte
     * cap, sending the matching intermediate code on the first failure.
     */
    private boolean isDataCacheBeanValid(DataCacheBean dataCacheBean, IDataUploadCallback dataUploadCallback) {
        if (dataCacheBean == null || dataCacheBean.getDataContentBean() == null) {
            HiAILog.e(TAG, "dataCacheBean is invalid");
            onIntermediateResultCallback(dataUploadCallback, DataUploadResultCode.ERROR_INVALID_PARAMETER);
            return false;
        }

        DataContentBean dataContentBean = dataCacheBean.getDataContentBean();

        if (dataContentBean == null || TextUtils.isEmpty(dataContentBean.getFileName())) {
            HiAILog.e(TAG, "dataContentBean is invalid");
            onIntermediateResultCallback(dataUploadCallback, DataUploadResultCode.ERROR_INVALID_PARAMETER);
            return false;
        }

        if (dataCacheBean.getDataValue().length > FILE_DATA_SIZE_UPPER_BOUND) {
            HiAILog.w(TAG, "the size of a single file is too large, " + dataCacheBean.getDataValue().length);
            onIntermediateResultCallback(dataUploadCallback, DataUploadResultCode.ERROR_SINGLE_IMAGE_TOO_LARGE);
            return false;
        }

        return true;
    }

    /**
     * 读取缓存数据文件内容
     * @param model 上传模式
     * @return DataUploadBean.Builder Optional对象
     */
    public Optional<DataUploadBean.Builder>  readData(DataUploadConfig.UploadMode model) {
        // An empty Optional means the mode's threshold is not met and nothing is sent.
        if (!isNeedUploadData(model)) {
            HiAILog.i(TAG, "no data needs to be uploaded");
            return Optional.empty();
        }

        // When everything fits in one upload, the whole cache goes out and the group count covers
        // every group.
        if (mDataValueLength <= UPLOAD_DATA_SIZE_UPPER_BOUND) {
            HiAILog.i(TAG, "upload all data");
            return readAllData();
        }

        int dataContentGroupLength = mDataValueLengthQueue.size();
        int index = 0;
        int cumulativeDataValueLength = 0;
        // Stops at the first group whose size pushes the running total past 838860, so groups 0 to
        // index-1 are the ones that fit. Example: groups of 500000, 400000 and 300000 bytes give
        // 500000, then 900000, stopping at index 1, so only the first group is read, with a count
        // of 1.
        for (; index < dataContentGroupLength; index++) {
            cumulativeDataValueLength += mDataValueLengthQueue.get(index);
            if (cumulativeDataValueLength > UPLOAD_DATA_SIZE_UPPER_BOUND) {
                break;
            }
        }

        // 累计长度未超过上限时不读取任何分组
        if (index == dataContentGroupLength) {
            index = 0;
        }

        List<DataContentBean> dataContentList = new ArrayList<>();
        Map<String, byte[]> dataValueMap = new HashMap<>();
        cumulativeDataValueLength = 0;
        // Bytes are looked up by file name in the shared map, so a name rewritten by a later group
        // yields the newer bytes.
        for (int i = 0; i < index; i++) {
            cumulativeDataValueLength += mDataValueLengthQueue.get(i);
            Queue<DataContentBean> dataContentQueue = mDataContentQueue.get(i);

            for (DataContentBean dataContentBean: dataContentQueue) {
                dataValueMap.put(dataContentBean.getFileName(), mDataValueMap.get(dataContentBean.getFileName()));
                dataContentList.add(dataContentBean);
            }
        }

        HiAILog.i(TAG, "readData, dataValueMap size is:" + dataValueMap.size() +
                ", cumulativeDataValueLength is:" + cumulativeDataValueLength +
                ", dataContent size is:" + index);

        // The group count tells how many leading groups this upload covers, the same unit
        // deleteData takes.
        return Optional.ofNullable(new DataUploadBean.Builder().setDataValue(ZipUtil.zipData(dataValueMap))
                .setDataContentList(dataContentList)
                .setUploadGroupCount(index));
    }

    /**
     * A null mode falls back to POWER_CONSUMPTION. EFFICIENCY sends whenever the map has entries,
     * POWER_CONSUMPTION waits for 734003 bytes, and any other mode sends nothing.
     */
    private boolean isNeedUploadData(DataUploadConfig.UploadMode model) {
        if(model == null) {
            HiAILog.i(TAG, "model is empty, the default value is used");
            model = DataUploadConfig.UploadMode.POWER_CONSUMPTION;
        }
        if (DataUploadConfig.UploadMode.EFFICIENCY.equals(model) && !mDataValueMap.isEmpty()) {
            return true;
        }
        if (DataUploadConfig.UploadMode.POWER_CONSUMPTION.equals(model) && (mDataValueLength >= UPLOAD_DATA_SIZE_LOWER_BOUND)) {
            return true;
        }
        return false;
    }

    private Optional<DataUploadBean.Builder> readAllData() {
        List<DataContentBean> dataContentList = new ArrayList<>();
        int dataContentGroupLength = mDataContentQueue.size();

        for (int i = 0; i < dataContentGroupLength; i++) {
            Queue<DataContentBean> dataContentQueue = mDataContentQueue.get(i);
            for (DataContentBean dataContentBean: dataContentQueue) {
                dataContentList.add(dataContentBean);
            }
        }
        // A shallow copy of the map is zipped; the byte arrays themselves are shared with the
        // cache.
        return Optional.ofNullable(new DataUploadBean.Builder().setDataValue(ZipUtil.zipData(new HashMap<>(mDataValueMap)))
                .setDataContentList(dataContentList).setUploadGroupCount(dataContentGroupLength));
    }

    /**
     * 删除指定数量的数据内容
     * @param deleteCount 删除数量
     */
    public void deleteData(int deleteCount) {
        HiAILog.i(TAG, "deleteData");
        // Zero or negative counts are ignored. A count at or above the number of groups clears
        // everything, including map entries no group lists.
        if (deleteCount <= 0) {
            HiAILog.e(TAG, "deleteCount is invalid");
            return;
        }
        if (deleteCount >= mDataContentQueue.size()) {
            clearCacheData();
            return;
        }

        deleteCacheData(deleteCount);
        HiAILog.i(TAG, "after deleteData, mDataValueMap size is:" + mDataValueMap.size() +
                ", mDataValueLength is:" + mDataValueLength + ", mDataContentQueue size is:" + mDataContentQueue.size());
    }

    /**
     * 清除数据缓存变量
     */
    public void clearCacheData() {
        // Resets all four fields together so the queues and the running total stay consistent.
        HiAILog.i(TAG, "clearCacheData");
        mDataValueMap.clear();
        mDataValueLengthQueue.clear();
        mDataValueLength = 0;
        mDataContentQueue.clear();
    }

    /**
     * Reports a non-final code with null data; with no callback, the event is only logged.
     */
    private void onIntermediateResultCallback(IDataUploadCallback dataUploadCallback, DataUploadResultCode dataUploadResultCode) {
        if (dataUploadCallback == null) {
            HiAILog.w(TAG, "dataUploadCallback is null");
            return;
        }
        dataUploadCallback.onIntermediateResult(dataUploadResultCode, null);
    }

    /**
     * Walks groups from the oldest, subtracting each from the would-be total of cache plus
     * incoming batch, and evicts through the first group that brings it to 2097152 or below. If
     * none does, deleteGroup stays 0 and one group is evicted. Example: cached groups of 800000,
     * 700000 and 400000 with a 500000 batch give 2400000; dropping the first leaves 1600000, so i
     * is 0 and one group goes.
     */
    private void deleteOversizeCacheData(int deleteLength) {
        HiAILog.i(TAG, "delete oversize cache data");
        int deleteGroup = 0;
        int deleteLengthQueueLength = mDataValueLengthQueue.size();

        int cumulativeLength = 0;
        for (int i = 0; i < deleteLengthQueueLength; i++) {
            cumulativeLength += mDataValueLengthQueue.get(i);
            if ((mDataValueLength + deleteLength - cumulativeLength) <= CACHE_DATA_SIZE_UPPER_BOUND) {
                deleteGroup = i;
                break;
            }
        }

        deleteGroup = deleteGroup + 1;
        deleteCacheData(deleteGroup);
    }

    /**
     * Pops the front of both queues in step and subtracts each popped size from the running total.
     */
    private void deleteCacheData(int deleteGroup) {
        for (int i = 0; i < deleteGroup; i++) {
            Queue<DataContentBean> dataContentQueue = mDataContentQueue.removeFirst();
            for (DataContentBean dataContentBean: dataContentQueue) {
                // The group is already removed, so only the remaining groups are searched; bytes
                // shared by name with a later group are kept.
                if (!isFileNameInCache(dataContentBean.getFileName())) {
                    mDataValueMap.remove(dataContentBean.getFileName());
                }
            }
            mDataValueLength -= mDataValueLengthQueue.removeFirst();
        }
    }

    /**
     * Linear scan over every remaining bean, so each eviction costs time in proportion to the
     * cached file count.
     */
    private boolean isFileNameInCache(String fileName) {
        for (Queue<DataContentBean> group : mDataContentQueue) {
            for (DataContentBean dataContentBean : group) {
                if (fileName.equals(dataContentBean.getFileName())) {
                    return true;
                }
            }
        }
        return false;
    }

}
