/*
 * Front layer for cloud data upload, delete and public-data query. It checks the callback and
 * input, consults FrequencyControlStrategy, calls CloudDataDao, and then records the frequency
 * state. Upload and delete are asynchronous and report through ICloudDataCallback, while the query
 * returns its result directly. Each operation passes its own argument to isDataInfoValid.
 * Frequency info is recorded after a successful dao result for upload and delete, and after any
 * dao return for the query.
 */
package com.huawei.ids.pdk.service;

import com.huawei.ids.pdk.dao.CloudDataDao;
import com.huawei.ids.pdk.databean.cloud.CloudDataResponse;
import com.huawei.ids.pdk.operator.ICloudDataCallback;
import com.huawei.ids.pdk.operator.QueryCloudPublicDataResponse;
import com.huawei.ids.pdk.service.strategy.FrequencyControlStrategy;
import com.huawei.ids.pdk.util.GenerateResponseUtil;
import com.huawei.ids.pdk.util.IdsLog;

/**
 * 云端合一模块的调用层
 */
public class CloudDataService {
    public static final String TAG = "CloudDataService";

    /**
     * 获取 CloudDataService 单例
     *
     * @return CloudDataService 单例对象
     */
    public static CloudDataService getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 数据删除
     *
     * @param infoData 删除信息
     * @param callback 删除回调
     */
    public void deleteData(ICloudDataInfo infoData, ICloudDataCallback callback) {
        IdsLog.d(TAG, "deleteData");
        if (callback == null) {
            // callback为空时无法通过回调返回错误，只记录日志
            IdsLog.e(TAG, "cloudCallback is null");
            return;
        }

        // 数据删除前，先对infoData进行校验
        if (infoData == null || !infoData.isDataInfoValid(1)) {
            IdsLog.e(TAG, "cloudDataInfo is null or invalid");
            // Invalid input is reported through the callback with PARAM_INVALID_RESPONSE, and
            // CloudDataDao is not called.
            GenerateResponseUtil.dataServiceResponse(callback, CloudDataResponse.PARAM_INVALID_RESPONSE);
            return;
        }
        CloudDataDao.getInstance().deleteData(infoData, (retCode, description) -> {
            // Only a zero return code records the delete with Strategy.DELETE; the callback is
            // invoked for success and failure alike, with the dao's code and description.
            if (retCode == 0) {
                FrequencyControlStrategy.updateInfoWithHash(infoData, FrequencyControlStrategy.Strategy.DELETE);
            }
            callback.onResult(retCode, description);
        });
    }

    /**
     * 公共数据查询
     *
     * @param infoData 查询信息
     * @return 查询结果
     */
    public QueryCloudPublicDataResponse queryPublicData(ICloudDataInfo infoData) {
        IdsLog.d(TAG, "queryPublicData");

        // 公共数据查询前，先对infoData进行校验
        if (infoData == null || !infoData.isDataInfoValid(2)) {
            IdsLog.e(TAG, "cloudDataInfo is null or invalid");
            return new QueryCloudPublicDataResponse(CloudDataResponse.PARAM_INVALID_RESPONSE);
        }
        // The strategy is read before the dao call; NO_NEED_UPDATE short-circuits with
        // REQUEST_INTERVAL_TOO_SHORT_RESPONSE, and no query is sent.
        FrequencyControlStrategy.Strategy strategy = FrequencyControlStrategy.getControlledHash(infoData);
        if (strategy == FrequencyControlStrategy.Strategy.NO_NEED_UPDATE) {
            return new QueryCloudPublicDataResponse(CloudDataResponse.REQUEST_INTERVAL_TOO_SHORT_RESPONSE);
        }
        QueryCloudPublicDataResponse response = CloudDataDao.getInstance().queryPublicData(infoData);
        // Recorded after the query whatever the response's return code, using the strategy
        // obtained before the call.
        FrequencyControlStrategy.updateInfoWithHash(infoData, strategy);
        return response;
    }

    /**
     * 数据上报
     *
     * @param infoData 上报信息
     * @param callback 上报回调
     */
    public void uploadData(ICloudDataInfo infoData, ICloudDataCallback callback) {
        IdsLog.d(TAG, "uploadData");
        if (callback == null) {
            // callback为空时无法通过回调返回错误，只记录日志
            IdsLog.e(TAG, "cloudCallback is null");
            return;
        }

        // 数据上报前，先对infoData进行校验
        if (infoData == null || !infoData.isDataInfoValid(0)) {
            IdsLog.e(TAG, "cloudDataInfo is null or invalid");
            GenerateResponseUtil.dataServiceResponse(callback, CloudDataResponse.PARAM_INVALID_RESPONSE);
            return;
        }
        FrequencyControlStrategy.Strategy strategy = FrequencyControlStrategy.getControlledHash(infoData);
        if (strategy == FrequencyControlStrategy.Strategy.NO_NEED_UPDATE) {
            // Unlike the query, a NO_NEED_UPDATE result here is reported as
            // UPLOAD_SAME_DATA_RESPONSE through the callback.
            GenerateResponseUtil.dataServiceResponse(callback, CloudDataResponse.UPLOAD_SAME_DATA_RESPONSE);
            return;
        }
        CloudDataDao.getInstance().uploadData(infoData, (retCode, description) -> {
            // The lambda captures the strategy computed before the upload, and updateInfoWithHash
            // runs only when retCode is 0, so a failed upload does not record frequency info.
            if (retCode == 0) {
                FrequencyControlStrategy.updateInfoWithHash(infoData, strategy);
            }
            callback.onResult(retCode, description);
        });
    }

    private CloudDataService() {}

    private static class SingletonHolder {
        public static final CloudDataService INSTANCE = new CloudDataService();
    }
}
