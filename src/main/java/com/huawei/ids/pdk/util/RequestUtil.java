/*
 * Builds the request bodies sent to the cloud for local resource packages. getResourceByResPackage
 * maps one LocalResPackInfo to a single-resource request. getResPackBatchRequest wraps one
 * fixed-size slice of a list into a batch request with a fresh request ID, and
 * getResPackRequestByResPackInfoList walks every slice to cover the whole list.
 * getAnonymousDeviceId masks a device ID, keeping only its first three and last five characters.
 */
package com.huawei.ids.pdk.util;

import android.text.TextUtils;

import com.huawei.ids.pdk.databean.cloud.CloudResPackBatchRequest;
import com.huawei.ids.pdk.databean.cloud.CloudResPackSingleRequest;
import com.huawei.ids.pdk.databean.local.LocalResPackInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

/**
 * 封装RequestBean的工具类
 *
 */
public class RequestUtil
{
    public static final String TAG = "RequestUtil";

    public static final String DEVICE_ID_ANONYMOUS_REPLACE_STRING = "*";

    public static final int DEVICE_ID_TOP_THREE = 3;

    public static final int UDID_LAST_FIVE = 5;

    /**
     * 批量请求资源包位置大小
     */
    public static final int RES_PACKAGE_REQUEST_BATCH_SIZE = 500;

    /**
     * 通过ResId获取ResourceRequest对象
     *
     * @param localResPackInfo 本地资源包
     * @return ResourceRequest对象
     */
    public static CloudResPackSingleRequest getResourceByResPackage(LocalResPackInfo localResPackInfo)
    {
        CloudResPackSingleRequest resourceRequest = new CloudResPackSingleRequest();
        resourceRequest.setResId(localResPackInfo.getResId());
        resourceRequest.setResVersion(localResPackInfo.getVersion());
        resourceRequest.setDomain(localResPackInfo.getDomain());

        resourceRequest.setDeviceType(localResPackInfo.getDeviceType());
        resourceRequest.setProductName(localResPackInfo.getProductName());
        resourceRequest.setRomVersion(localResPackInfo.getRomVersion());
        resourceRequest.setOsVersion(localResPackInfo.getOsVersion());
        // The app version comes from the running app via EnvironmentUtil, not from the package
        // record.
        resourceRequest.setAppVersion(EnvironmentUtil.getAppVersionName());
        return resourceRequest;
    }

    /**
     * 通过本地资源包得到请求体列表
     *
     * @param localResPackList 本地资源包列表
     * @param batchSize 批大小
     * @param batch 批次
     * @return CloudResPackBatchRequest对象 {@link CloudResPackBatchRequest}
     */
    public static Optional<CloudResPackBatchRequest> getResPackBatchRequest(
            List<LocalResPackInfo> localResPackList, int batchSize, int batch)
    {
        IdsLog.i(TAG, "RequestUtil getResPackBatchRequest size " + batchSize + " batch " + batch);
        if (localResPackList == null || localResPackList.isEmpty())
        {
            String str = localResPackList == null ? "null" : "empty";
            IdsLog.e(TAG, "resPackageList is " + str);
            return Optional.empty();
        }
        if (batch < 0 || batchSize <= 0)
        {
            IdsLog.e(TAG, "batch < 0 or batchSize <= 0");
            return Optional.empty();
        }
        CloudResPackBatchRequest resPackRequest = new CloudResPackBatchRequest();
        // Each batch request gets a new random UUID, so batches built from the same list carry
        // distinct request IDs.
        resPackRequest.setRequestId(UUID.randomUUID().toString());
        resPackRequest.setCallingUid(EnvironmentUtil.getAppPackageName());

        List<CloudResPackSingleRequest> resourceList = new ArrayList<>();
        // The batch covers indices from batch*batchSize up to, but not including, this bound,
        // which is clipped to the list size. For example, 1200 items with batchSize 500 and batch
        // 2 give indices 1000 to 1199. A batch that starts past the end runs no iterations.
        int length = Math.min(localResPackList.size(), (batch + 1) * batchSize);
        for (int i = batch * batchSize; i < length; i++)
        {
            LocalResPackInfo resPackage = localResPackList.get(i);
            // Null entries are skipped rather than failing the batch, so a batch may hold fewer
            // than batchSize resources.
            if (resPackage == null)
            {
                IdsLog.e(TAG, "resPackage is null");
            }
            else
            {
                resourceList.add(getResourceByResPackage(resPackage));
            }
        }
        // A slice that was out of range or held only null entries yields no request at all.
        if (resourceList.isEmpty())
        {
            IdsLog.e(TAG, "resourceList is empty");
            return Optional.empty();
        }
        resPackRequest.setResources(resourceList);
        return Optional.of(resPackRequest);
    }

    /**
     * 通过本地资源包得到批量请求体列表，batchSize默认{@value #RES_PACKAGE_REQUEST_BATCH_SIZE}
     *
     * @param localResPackList 本地资源包列表
     * @return List<CloudResPackBatchRequest> 云端批量请求体列表
     */
    public static List<CloudResPackBatchRequest> getResPackRequestByResPackInfoList(
            List<LocalResPackInfo> localResPackList)
    {
        return getResPackRequestByResPackInfoList(localResPackList, RES_PACKAGE_REQUEST_BATCH_SIZE);
    }

    /**
     * 通过本地资源包得到批量请求体列表
     *
     * @param localResPackList 本地资源包列表
     * @param batchSize 每批次的大小
     * @return List<CloudResPackBatchRequest> 云端批量请求体列表
     */
    public static List<CloudResPackBatchRequest> getResPackRequestByResPackInfoList(
            List<LocalResPackInfo> localResPackList, int batchSize)
    {
        IdsLog.i(TAG, "getResPackRequestByResPackInfoList called with batchSize " + batchSize);
        if (batchSize <= 0)
        {
            IdsLog.e(TAG, "batchSize <= 0");
            return Collections.emptyList();
        }
        if (localResPackList == null || localResPackList.isEmpty())
        {
            String str = localResPackList == null ? "null" : "empty";
            IdsLog.e(TAG, "resPackageList is " + str);
            return Collections.emptyList();
        }
        // Ceiling division: 1200 items with batchSize 500 give 2 full batches plus 1 for the 200
        // left over, so 3 batches, while 1000 items give exactly 2.
        int correction = (localResPackList.size() % batchSize == 0) ? 0 : 1;
        int batchSum = localResPackList.size() / batchSize + correction;
        List<CloudResPackBatchRequest> resPackRequestArrayList = new ArrayList<>();
        for (int i = 0; i < batchSum; i++)
        {
            Optional<CloudResPackBatchRequest> resBatchRequest = getResPackBatchRequest(localResPackList, batchSize, i);
            // Batches that produced no request are dropped, so the result can hold fewer than
            // batchSum entries and is empty if every entry was null.
            resBatchRequest.ifPresent(resPackRequestArrayList::add);
        }
        return resPackRequestArrayList;
    }

    /**
     * 用户ID匿名化处理: 保留前3位，后5位，中间使用*替代
     *
     * @param deviceId 设备ID
     * @return deviceId 匿名化处理后的deviceId
     */
    public static Optional<String> getAnonymousDeviceId(String deviceId)
    {
        if (TextUtils.isEmpty(deviceId))
        {
            IdsLog.e(TAG, "deviceId is null or empty");
            return Optional.empty();
        }
        int length = deviceId.length();
        // At least nine characters are required so that at least one character is masked; an
        // eight-character ID would leave nothing to hide and is rejected instead.
        if (length <= DEVICE_ID_TOP_THREE + UDID_LAST_FIVE)
        {
            IdsLog.e(TAG, "deviceId is illegal");
            return Optional.empty();
        }
        String front = deviceId.substring(0, DEVICE_ID_TOP_THREE);
        // The middle is replaced by one asterisk per hidden character, so the length is unchanged;
        // e.g. "ABCDEFGHIJ" becomes "ABC**FGHIJ".
        String anonymity = String.join("", Collections.nCopies(length - DEVICE_ID_TOP_THREE - UDID_LAST_FIVE,
                DEVICE_ID_ANONYMOUS_REPLACE_STRING));
        String back = deviceId.substring(length - UDID_LAST_FIVE);
        return Optional.of(front + anonymity + back);
    }
}
