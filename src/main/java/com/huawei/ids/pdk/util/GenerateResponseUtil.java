/*
 * Delivers a cloud data-service outcome to an ICloudDataCallback as a (retCode, description) pair.
 * The pair comes either from a raw JSON response string or from a CloudDataResponse value. Both
 * overloads log and return without calling anything when the callback is null.
 */
package com.huawei.ids.pdk.util;

import com.huawei.ids.pdk.databean.cloud.CloudDataResponse;
import com.huawei.ids.pdk.operator.ICloudDataCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ids 内部使用，生成请求响应结果
 *
 */
public class GenerateResponseUtil
{
    public static final String TAG = "GenerateResponseUtil";

    /**
     * ids 内部使用，生成请求响应结果
     *
     * @param cloudCallback 数据服务回调
     * @param responseStr   数据服务响应结果
     */
    public static void dataServiceResponse(ICloudDataCallback cloudCallback, String responseStr)
    {
        IdsLog.d(TAG, "dataServiceResponse response " + responseStr);
        if (cloudCallback == null)
        {
            IdsLog.e(TAG, "cloudCallback is null");
            return;
        }
        int retCode;
        String description;
        try
        {
            // The string must hold both a numeric retCode and a string description; a missing key
            // or malformed JSON lands in the catch below.
            JSONObject jsonObject = new JSONObject(responseStr);
            retCode = jsonObject.getInt("retCode");
            description = jsonObject.getString("description");
        }
        catch (JSONException e)
        {
            IdsLog.e(TAG, "parse response json exception");
            // On a parse failure the callback still fires, with the access-server exception code
            // and the unparsed text as the description, so the caller still receives a result.
            retCode = CloudDataResponse.ACCESS_SERVER_EXCEPTION_RESPONSE.getRetCode();
            description = responseStr;
        }
        cloudCallback.onResult(retCode, description);
    }

    /**
     * ids 内部使用，生成请求响应结果
     *
     * @param cloudCallback 数据服务回调
     * @param cloudResponse 数据服务响应结果
     */
    public static void dataServiceResponse(ICloudDataCallback cloudCallback, CloudDataResponse cloudResponse)
    {
        IdsLog.d(TAG, "dataServiceResponse response");
        if (cloudCallback == null)
        {
            IdsLog.e(TAG, "cloudCallback is null");
            return;
        }
        int retCode = cloudResponse.getRetCode();
        String description = cloudResponse.getDescription();
        cloudCallback.onResult(retCode, description);
    }
}
