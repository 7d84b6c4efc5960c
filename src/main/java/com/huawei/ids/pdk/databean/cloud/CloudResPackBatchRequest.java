/*
 * Builds the batch body for a resource package query, made of a requestId, a callingUid and a list
 * of single-resource entries, and fills the ICloudDataInfo contract. The getDataTag and
 * getValueHash methods each sort one field taken from every entry, so two batches that hold the
 * same entries in a different order give the same tag and hash. The isDataInfoValid method checks
 * the header fields and the list before anything else uses the body.
 */
package com.huawei.ids.pdk.databean.cloud;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.huawei.ids.pdk.service.ICloudDataInfo;
import com.huawei.ids.pdk.util.GsonUtil;
import com.huawei.ids.pdk.util.IdsLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Resource Package Grouping Request Request Body Class
 */
public class CloudResPackBatchRequest implements ICloudDataInfo {
    public static final String TAG = "CloudResPackBatchRequest";
    /**
     * 60 times 60 gives 3600, and getExpiredTime returns this value with no unit conversion.
     */
    public static final long EXPIRE_TIME = 60L * 60L;

    /**
     * With deserialize set to false, Gson reads these fields only when writing JSON and leaves
     * them untouched when parsing JSON.
     */
    @Expose(deserialize = false)
    @SerializedName("resources")
    public List<CloudResPackSingleRequest> resources = new ArrayList<>();
    @Expose(deserialize = false)
    @SerializedName("requestId")
    public String requestId;
    @Expose(deserialize = false)
    @SerializedName("callingUid")
    public String callingUid;

    @Override
    public String buildRequestBody(int requestType) {
        // The requestType argument is ignored, and when GsonUtil yields no value the Optional
        // falls back to an empty string, never null.
        return GsonUtil.objectToJsonWithoutExpose(this).orElse("");
    }

    public String getCallingUid() {
        return callingUid;
    }

    @Override
    public String getDataKeys() {
        // Always returns an empty string, because this request has no data keys.
        return "";
    }

    @Override
    public String getDataTag() {
        // Builds an order-free tag by sorting the resIds and joining them with no separator. For
        // resIds "b" and "a", sorting gives ["a","b"] and the tag is "ab".
        List<String> tempTagList = new ArrayList<String>();
        resources.forEach((resource) -> tempTagList.add(resource.getResId()));
        Collections.sort(tempTagList);
        StringBuilder sortResIdSb = new StringBuilder();
        tempTagList.forEach(sortResIdSb::append);
        return sortResIdSb.toString();
    }

    @Override
    public long getExpiredTime() {
        return EXPIRE_TIME;
    }

    @Override
    public String getMessageName(int requestType) {
        // 2 is the query request type
        if (requestType == 2) {
            return "resourceQuery";
        }
        return "";
    }

    public String getRequestId() {
        return requestId;
    }

    public List<CloudResPackSingleRequest> getResources() {
        return resources;
    }

    @Override
    public String getValueHash() {
        // Sorts the resVersions, joins them and returns String.hashCode as a decimal string. For
        // versions "2" and "1" the joined text is "12", whose hash is 49*31+50 = 1569, so the
        // result is "1569".
        List<String> tempRomList = new ArrayList<>();
        resources.forEach((resource) -> tempRomList.add(resource.getResVersion()));
        Collections.sort(tempRomList);
        StringBuilder sortResIdSb = new StringBuilder();
        tempRomList.forEach(sortResIdSb::append);
        return String.valueOf(sortResIdSb.toString().hashCode());
    }

    @Override
    public boolean isDataInfoValid(int requestType) {
        // Checks the header first, so an empty requestId fails here even when the resource list is
        // valid.
        if (TextUtils.isEmpty(requestId) || TextUtils.isEmpty(callingUid)) {
            IdsLog.e(TAG, "request info is empty");
            return false;
        }

        // A batch needs at least one entry, and both a null list and an empty list are rejected.
        if (resources == null || resources.isEmpty()) {
            IdsLog.e(TAG, "resources is null or empty");
            return false;
        }

        return true;
    }

    @Override
    public void logRequestInfo() {
        IdsLog.d(TAG, "requestId :" + getRequestId());
    }

    public void setCallingUid(String callingUid) {
        this.callingUid = callingUid;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setResources(List<CloudResPackSingleRequest> resources) {
        this.resources = resources;
    }
}
