/*
 * Sends upload, delete and query requests for ids data to the cloud through AccessHelper and turns
 * the answers into results. Each public method goes through post, which logs the request, asks the
 * info object for the body and message name of the chosen type, and posts them. An empty Optional
 * from the access layer means no answer came back. Upload and delete pass the answer on through a
 * callback, the public data query parses it into a response object, and the resource query returns
 * the raw JSON.
 */
package com.huawei.ids.pdk.dao;

import com.huawei.ids.pdk.databean.cloud.CloudDataResponse;
import com.huawei.ids.pdk.databean.cloud.CloudPublicDataInfoResponse;
import com.huawei.ids.pdk.databean.cloud.CloudResPackBatchRequest;
import com.huawei.ids.pdk.db.cloud.AccessHelper;
import com.huawei.ids.pdk.operator.ICloudDataCallback;
import com.huawei.ids.pdk.operator.QueryCloudPublicDataResponse;
import com.huawei.ids.pdk.service.ICloudDataInfo;
import com.huawei.ids.pdk.util.GenerateResponseUtil;
import com.huawei.ids.pdk.util.GsonUtil;
import com.huawei.ids.pdk.util.IdsLog;

import java.util.Collections;
import java.util.Optional;

/**
 * Sends data requests to the ids cloud (/hiai/v3/ids) through the access server. Request types:
 * 0 upload, 1 delete, 2 query.
 */
public class CloudDataDao {
    public static final String TAG = "CloudDataDao";

    private static final int TYPE_UPLOAD = 0;

    private static final int TYPE_DELETE = 1;

    private static final int TYPE_QUERY = 2;

    private CloudDataDao() {
    }

    /**
     * Holder idiom: the instance is created on the first call, guarded by class initialisation.
     */
    public static CloudDataDao getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static Optional<String> post(ICloudDataInfo infoData, int type) {
        infoData.logRequestInfo();
        return AccessHelper.getInstance().postJsonResult(infoData.buildRequestBody(type),
            infoData.getMessageName(type));
    }

    /**
     * The callback is handed the server's JSON when one came back and the access-server exception
     * response otherwise, so both outcomes reach it.
     */
    private static void request(ICloudDataInfo infoData, int type, ICloudDataCallback callback) {
        Optional<String> response = post(infoData, type);
        if (response.isPresent()) {
            GenerateResponseUtil.dataServiceResponse(callback, response.get());
        } else {
            GenerateResponseUtil.dataServiceResponse(callback, CloudDataResponse.ACCESS_SERVER_EXCEPTION_RESPONSE);
        }
    }

    /**
     * uploadData
     *
     * @param infoData data to upload
     * @param callback result of the cloud
     */
    public void uploadData(ICloudDataInfo infoData, ICloudDataCallback callback) {
        IdsLog.i(TAG, "uploadData");
        request(infoData, TYPE_UPLOAD, callback);
    }

    /**
     * deleteData
     *
     * @param infoData data to delete
     * @param callback result of the cloud
     */
    public void deleteData(ICloudDataInfo infoData, ICloudDataCallback callback) {
        IdsLog.i(TAG, "deleteData");
        request(infoData, TYPE_DELETE, callback);
    }

    /**
     * queryPublicData
     *
     * @param infoData the name spaces to query
     * @return the cloud's answer
     */
    public QueryCloudPublicDataResponse queryPublicData(ICloudDataInfo infoData) {
        IdsLog.i(TAG, "queryPublicData");
        // The Optional stays empty both when nothing came back and when the JSON does not parse.
        Optional<CloudPublicDataInfoResponse> response = post(infoData, TYPE_QUERY)
            .flatMap(json -> GsonUtil.parseStrToObject(json, CloudPublicDataInfoResponse.class));
        // A null retCode counts as a failed answer, the same as a missing one.
        if (!response.isPresent() || response.get().getRetCode() == null) {
            return new QueryCloudPublicDataResponse(CloudDataResponse.ACCESS_SERVER_EXCEPTION_RESPONSE);
        }
        CloudPublicDataInfoResponse cloudResponse = response.get();
        // Null namespaces become an empty list so callers need not check for null.
        return new QueryCloudPublicDataResponse(cloudResponse.getRetCode(), cloudResponse.getDescription(),
            cloudResponse.getNamespaces() == null ? Collections.emptyList() : cloudResponse.getNamespaces());
    }

    /**
     * queryData
     *
     * @param request resource pack query
     * @return the cloud's json answer
     */
    public Optional<String> queryData(CloudResPackBatchRequest request) {
        IdsLog.i(TAG, "queryData");
        // Returns the JSON unparsed; empty when the access server gave no answer.
        return post(request, TYPE_QUERY);
    }

    private static class SingletonHolder {
        public static final CloudDataDao INSTANCE = new CloudDataDao();
    }
}
