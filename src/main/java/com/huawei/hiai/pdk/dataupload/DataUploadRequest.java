/*
 * Sends cached data to the cloud and asks it to delete data, both as HTTP POSTs through the shared
 * HttpUtil client, and judges each result by the JSON "code" field of the response. uploadData
 * builds a two-part multipart form: a JSON "meta" part describing the upload bean and an "images"
 * part holding the zipped bytes, with the token in a "token" header. deleteCloudData posts the
 * delete bean as a JSON body with no extra headers. Both return false on bad input, missing Gson
 * at runtime, I/O errors, or any code other than "200", and both close the response in finally.
 */
package com.huawei.hiai.pdk.dataupload;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hiai.pdk.dataupload.bean.DataDeleteBean;
import com.huawei.hiai.pdk.dataupload.bean.DataUploadBean;
import com.huawei.hiai.pdk.unifiedaccess.HttpUtil;
import com.huawei.hiai.cloudpdk.utils.GsonUtil;
import com.huawei.sdkhiai.translate.utils.HiAILog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据上传请求
 */
public class DataUploadRequest {
    public static final String TAG = "DataUploadRequest";
    public static final String TOKEN_PREFIX = "Bearer ";
    public static final String META_NAME = "meta";
    public static final String IMAGE_NAME = "images";
    public static final String MULTIPART_FILE_NAME = "; filename=\"images.zip\"";
    public static final String VALUE_RESULT_CODE_SUCCESS = "200";
    public static final String KEY_RESULT_CODE = "code";


    /**
     * 是否上传成功
     * @param response
     * @return boolean
     */
    public static boolean isUploadSuccess(Response response) {
        if (response == null || response.body() == null) {
            HiAILog.e(TAG, "response is invalid");
            return false;
        }

        String resultCode = null;
        try {
            // The body is read once as a string, which consumes it; it cannot be read again from
            // this response.
            String responseBody = response.body().string();
            HiAILog.i(TAG, "response body is:" + responseBody);
            // A body that fails to read, is not JSON or lacks "code" leaves resultCode null, which
            // yields false.
            resultCode = new JSONObject(responseBody).getString(KEY_RESULT_CODE);
        } catch (IOException e) {
            HiAILog.e(TAG, "isUploadSuccess occur IOException");
        } catch (JSONException e) {
            HiAILog.e(TAG, "isUploadSuccess occur JSONException");
        }
        return VALUE_RESULT_CODE_SUCCESS.equals(resultCode);
    }

    /**
     * 上传数据
     * @param context
     * @param url url
     * @param token Authorization
     * @param dataUploadBean 数据上传bean
     * @return boolean
     */
    public static boolean uploadData(Context context, String url, String token, DataUploadBean dataUploadBean) {
        HiAILog.i(TAG, "uploadData");
        if (context == null || TextUtils.isEmpty(url) || TextUtils.isEmpty(token)) {
            HiAILog.e(TAG, "input params is invalid");
            return false;
        }

        // A zero-length data array is refused, so no empty payload is posted.
        if (dataUploadBean == null || dataUploadBean.getDataValue().length == 0) {
            HiAILog.e(TAG, "dataUploadBean or dataValue is invalid");
            return false;
        }

        // Uses a fixed boundary string and the form type; the server receives two named parts.
        MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder("hivoice-boundary")
                .setType(MultipartBody.FORM);

        String metaJson;
        try {
            // The meta part uses the expose Gson, so its JSON holds whichever fields that
            // serializer includes.
            metaJson = GsonUtil.getExposeGson().toJson(dataUploadBean);
        } catch (NoClassDefFoundError e) {
            HiAILog.e(TAG, "NoClassDefFoundError, you need implementation gson");
            return false;
        }

        RequestBody metaRequestBody = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"),
                metaJson);
        multipartBodyBuilder.addPart(Headers.of("Content-Disposition", "form-data; name=\"" + META_NAME + "\""),
                metaRequestBody);

        RequestBody imageRequestBody = RequestBody.create(MediaType.parse("application/x-zip-compressed"),
                dataUploadBean.getDataValue());
        // The filename parameter names the part images.zip, matching the zip media type set above.
        multipartBodyBuilder.addPart(Headers.of("Content-Disposition", "form-data; name=\"" + IMAGE_NAME + "\"" + MULTIPART_FILE_NAME),
                imageRequestBody);

        Map<String, String> headers = new HashMap<>();
        // The token goes in a custom "token" header with a "Bearer " prefix, not in Authorization.
        headers.put("token", TOKEN_PREFIX + token);

        Response response = null;
        boolean uploadResult = false;

        try {
            response = HttpUtil.getInstance(context).post(url, multipartBodyBuilder.build(), headers);
            uploadResult = DataUploadRequest.isUploadSuccess(response);
        } catch (IOException e) {
            HiAILog.e(TAG, "uploadData occur IOException");
        } finally {
            // Closing in finally releases the response whether the post threw or not.
            if (response != null) {
                response.close();
            }
        }
        return uploadResult;
    }

    /**
     * 删除云端数据
     * @param context
     * @param url url
     * @param dataDeleteBean 数据删除bean
     * @return boolean
     */
    public static boolean deleteCloudData(Context context, String url, DataDeleteBean dataDeleteBean) {
        HiAILog.i(TAG, "deleteCloudData");
        if (context == null || TextUtils.isEmpty(url) || dataDeleteBean == null) {
            HiAILog.e(TAG, "input params is invalid");
            return false;
        }

        String deleteCloudDataJson;
        try {
            // Unlike uploadData, this uses the plain Gson instance for the delete bean.
            deleteCloudDataJson = GsonUtil.getGson().toJson(dataDeleteBean);
        } catch (NoClassDefFoundError e) {
            HiAILog.e(TAG, "NoClassDefFoundError, you need implementation gson");
            return false;
        }

        RequestBody dataDeleteRequestBody = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"),
                deleteCloudDataJson);

        Response response = null;
        boolean deleteResult = false;

        try {
            Map<String, String> headers = new HashMap<>();
            response = HttpUtil.getInstance(context).post(url, dataDeleteRequestBody, headers);
            // Reuses isUploadSuccess, so a delete also counts as done only when "code" is the
            // string "200".
            deleteResult = DataUploadRequest.isUploadSuccess(response);
        } catch (IOException e) {
            HiAILog.e(TAG, "deleteCloudData occur IOException");
        } finally {
            if (response != null) {
                response.close();
            }
        }
        return deleteResult;
    }

}
