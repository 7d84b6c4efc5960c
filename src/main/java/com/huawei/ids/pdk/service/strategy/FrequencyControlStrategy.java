package com.huawei.ids.pdk.service.strategy;

import com.huawei.ids.pdk.dao.LocalFrequencyControlInfoDao;
import com.huawei.ids.pdk.databean.local.LocalFrequencyControlInfo;
import com.huawei.ids.pdk.db.cloud.AccessHelper;
import com.huawei.ids.pdk.util.CommonConstants;
import com.huawei.ids.pdk.util.EnvironmentUtil;
import com.huawei.ids.pdk.util.IdsLog;

import java.util.Optional;

/**
 * set how to store and update the data
 *
 */
public class FrequencyControlStrategy {
    /**
     * Count stored on insert and added on each update; it is also the default cap, so by default
     * one request is allowed per expiry window.
     */
    public static final int FREQUENCY_ONCE = 1;
    public static final int DEFAULT_MAX_FREQUENCY = FREQUENCY_ONCE;
    public static final String TAG = "FrequencyControlStrategy";

    /**
     * Strategy how to operate the data According to nullity of the data, expiration,
     * and update frequency
     */
    public static enum Strategy {
        NO_NEED_UPDATE, INSERT, UPDATE, DELETE
    }

    /**
     * Interface of the data that needs frequency control
     *
     */
    public static interface IFrequencyRecordBean {
        /**
         * return data tag
         *
         * @return key value, the unique key
         */
        String getDataTag();

        /**
         * return the unique key of different data in one bean
         *
         * @return key value, the unique key
         */
        String getDataKeys();

        /**
         * return the hash value of the private data
         *
         * @return private data value
         */
        String getValueHash();

        /**
         * return the period data is save in the database
         *
         * @return expire time, the unit is second
         */
        long getExpiredTime();

        /**
         * return the max request frequency every expired time
         *
         * @return max request frequency
         */
        default int getMaxFrequency() {
            return DEFAULT_MAX_FREQUENCY;
        }

        /**
         * get the message info which sent to cloud
         */
        void logRequestInfo();
    }

    /**
     * Builds the row written back after a request. The tag is prefixed with the access server URL,
     * so records are kept per server and every query must use the same url + tag key. Last time is
     * set to now on every write, which restarts the expiry window.
     */
    public static LocalFrequencyControlInfo generateInfo(IFrequencyRecordBean beanInfo, String url) {
        LocalFrequencyControlInfo localFrequencyControlInfo = new LocalFrequencyControlInfo();
        localFrequencyControlInfo.setDataTag(url + beanInfo.getDataTag());
        localFrequencyControlInfo.setDataKeys(beanInfo.getDataKeys());
        localFrequencyControlInfo.setHashedValue(beanInfo.getValueHash());
        localFrequencyControlInfo.setLastTime(System.currentTimeMillis());
        localFrequencyControlInfo.setMaxFrequency(beanInfo.getMaxFrequency());
        return localFrequencyControlInfo;
    }

    /**
     * check if the private data can uploaded to cloud
     *
     * @param beanInfo bean private data info
     * @return strategy for store the data
     */
    public static Strategy getControlledHash(IFrequencyRecordBean beanInfo) {
        IdsLog.d(TAG, "isControlledWithHash");
        // A null bean leads to no database work.
        if (beanInfo == null) {
            IdsLog.e(TAG, "cloud data is null");
            return Strategy.NO_NEED_UPDATE;
        }
        String url = AccessHelper.getInstance().getAccessServerUrl(EnvironmentUtil.getIdsContext());
        Optional<LocalFrequencyControlInfo> oldRecord = LocalFrequencyControlInfoDao.getInstance()
                .queryFrequencyControlInfo(url + beanInfo.getDataTag(), beanInfo.getDataKeys());
        if (!oldRecord.isPresent()) {
            IdsLog.d(TAG, "data is not present, need insert");
            // The tag does not exist, insert
            return Strategy.INSERT;
        }
        // Checks run in order: changed hash, expiry, clock behind the stored time, then remaining
        // count. The first match decides.
        if (!oldRecord.get().getHashedValue().equals(beanInfo.getValueHash())) {
            IdsLog.d(TAG, "data has changed, need update");
            // The data has been updated, update
            return Strategy.UPDATE;
        }
        // Check the Publish time
        if (oldRecord.get().getLastTime() / CommonConstants.MILL_SEC + beanInfo.getExpiredTime() < System
                .currentTimeMillis() / CommonConstants.MILL_SEC) {
            IdsLog.d(TAG, "data has expired, need update");
            // The data has expired, Update
            return Strategy.UPDATE;
        }
        // Now earlier than the stored time means the device clock went back, so the window cannot
        // be judged.
        if (System.currentTimeMillis() < oldRecord.get().getLastTime()) {
            IdsLog.d(TAG, "data status unknown, need update");
            // The data state cannot be determined and is directly updated.
            return Strategy.UPDATE;
        }
        // Insert stores count 1, so with the default max of 1 this is false and the result stays
        // NO_NEED_UPDATE until the hash changes or the record expires.
        if (oldRecord.get().getQueryFrequency() < oldRecord.get().getMaxFrequency()) {
            IdsLog.d(TAG, "data can query, need update");
            return Strategy.UPDATE;
        }
        return Strategy.NO_NEED_UPDATE;
    }

    /**
     * According to the success or failure of upload update database
     *
     * @param beanInfo bean private data info
     * @param strategy current operate type
     */
    public static void updateInfoWithHash(IFrequencyRecordBean beanInfo, Strategy strategy) {
        IdsLog.d(TAG, "updateInfoWithHash");
        long result = 0;
        String url = AccessHelper.getInstance().getAccessServerUrl(EnvironmentUtil.getIdsContext());
        LocalFrequencyControlInfo localFrequencyControlInfo = generateInfo(beanInfo, url);
        switch (strategy) {
            case INSERT:
                localFrequencyControlInfo.setQueryFrequency(FREQUENCY_ONCE);
                result = LocalFrequencyControlInfoDao.getInstance()
                        .insertFrequencyControlInfo(localFrequencyControlInfo);
                break;
            case UPDATE:
                Optional<LocalFrequencyControlInfo> oldRecord = LocalFrequencyControlInfoDao.getInstance()
                        .queryFrequencyControlInfo(url + beanInfo.getDataTag(), beanInfo.getDataKeys());
                // Carries the stored count forward by one. The count restarts at one when the record
                // expired or its hash changed.
                LocalFrequencyControlInfo oldInfo = oldRecord.get();
                boolean isNewWindow = !oldInfo.getHashedValue().equals(beanInfo.getValueHash())
                        || oldInfo.getLastTime() / CommonConstants.MILL_SEC + beanInfo.getExpiredTime()
                        < System.currentTimeMillis() / CommonConstants.MILL_SEC;
                localFrequencyControlInfo.setQueryFrequency(isNewWindow ? FREQUENCY_ONCE
                        : oldInfo.getQueryFrequency() + FREQUENCY_ONCE);
                result = LocalFrequencyControlInfoDao.getInstance()
                        .updateFrequencyControlInfo(localFrequencyControlInfo);
                break;
            case DELETE:
                result = LocalFrequencyControlInfoDao.getInstance()
                        .deleteFrequencyControlInfo(localFrequencyControlInfo);
                break;
            case NO_NEED_UPDATE:
            default:
                break;
        }
        // The result is only logged and is not returned to the caller.
        IdsLog.d(TAG, "updateInfoWithHash result:" + String.valueOf(result));
    }
}
