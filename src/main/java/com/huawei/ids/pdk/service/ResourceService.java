/*
 * Tracks downloadable resource packs by checking the cloud for newer versions, keeping local
 * records in sync, and running downloads. queryCloudResPackInfo checks each request against the
 * stored record. It either answers from cloud JSON cached on that record, skips it, or adds it to
 * a batched cloud query. Cloud answers are compared by version, written back to the stored
 * records, and returned as merged ResPackInfo objects. Downloads run on the shared thread pool and
 * are registered in mDownloadingMap by resource id. File locations come from mResourceBasePath
 * when it is set, otherwise from the app files directory plus RESOURCE_ROOT_PATH.
 */
package com.huawei.ids.pdk.service;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.huawei.hiai.pdk.utils.ThreadPoolManager;
import com.huawei.ids.pdk.dao.CloudDataDao;
import com.huawei.ids.pdk.dao.CloudResDownloadDao;
import com.huawei.ids.pdk.dao.LocalResPackInfoDao;
import com.huawei.ids.pdk.dao.LocalSingleResInfoDao;
import com.huawei.ids.pdk.databean.cloud.CloudResPackBatchRequest;
import com.huawei.ids.pdk.databean.cloud.CloudResPackBatchResponse;
import com.huawei.ids.pdk.databean.cloud.CloudResPackSingleResponse;
import com.huawei.ids.pdk.databean.local.LocalResPackInfo;
import com.huawei.ids.pdk.databean.local.LocalSingleResInfo;
import com.huawei.ids.pdk.databean.outer.ResPackInfo;
import com.huawei.ids.pdk.operator.IDownloadListener;
import com.huawei.ids.pdk.operator.QueryCloudResPackResponse;
import com.huawei.ids.pdk.util.EnvironmentUtil;
import com.huawei.ids.pdk.util.FileUtil;
import com.huawei.ids.pdk.util.GsonUtil;
import com.huawei.ids.pdk.util.IdsLog;
import com.huawei.ids.pdk.util.ParamCheckUtil;
import com.huawei.ids.pdk.util.RequestUtil;
import com.huawei.ids.pdk.util.ResourceVersionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * ResourceService
 *
 */
public class ResourceService {
    public static final int DOWNLOAD_MAP_INIT_SIZE = 16;

    public static final String RESOURCE_ROOT_PATH = "/idsResources/";

    public static final String TAG = "ResourceService";

    /**
     * Downloads in progress, keyed by resource id. An entry is added on the worker thread just
     * before a download starts. It is removed on the success or failure callback, or by
     * stopDownload or pauseDownload, and that removal lets the same id be downloaded again.
     */
    public final ConcurrentHashMap<String, CloudResDownloadDao> mDownloadingMap
            = new ConcurrentHashMap<>(DOWNLOAD_MAP_INIT_SIZE);

    /**
     * Explicit root for resource files; while it is null, getResDestDir supplies the default root,
     * which needs an app context.
     */
    public String mResourceBasePath;

    public final LocalSingleResInfoDao mSingleResInfoDao = LocalSingleResInfoDao.getInstance();

    public final LocalResPackInfoDao mLocalResPackInfoDao = LocalResPackInfoDao.getInstance();

    /**
     * The holder class is initialized on the first getInstance call, so the singleton is built
     * lazily, and the JVM's class-initialization locking makes that safe across threads.
     */
    private static class SingletonHolder {
        public static final ResourceService INSTANCE = new ResourceService();
    }

    private ResourceService() {
    }

    /**
     * ResourceService
     *
     * @return ResourceService
     */
    public static ResourceService getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Parses one batch response and appends its per-resource details. An unparseable body or an
     * empty detail list only logs and leaves the list unchanged, so the calling batch is still
     * reported as success.
     */
    private static void addQueryResultToResponseList(
            List<CloudResPackSingleResponse> response, String localResponse) {
        Optional<CloudResPackBatchResponse> resPackageResponseOptional =
                GsonUtil.parseStrToObject(localResponse, CloudResPackBatchResponse.class);
        if (!resPackageResponseOptional.isPresent()) {
            IdsLog.e(TAG, "resPackageResponseOptional is null");
            return;
        }
        IdsLog.i(TAG, "cloud batch response retCode: " + resPackageResponseOptional.get().getRetCode());
        List<CloudResPackSingleResponse> getResInfoList = resPackageResponseOptional.get().getResDetails();
        if (ParamCheckUtil.isEmpty(getResInfoList)) {
            IdsLog.e(TAG, "getResDetails is empty");
            return;
        }
        IdsLog.i(TAG, "queryResPackOneBatch getResDetails size: " + getResInfoList.size());
        response.addAll(getResInfoList);
    }

    /**
     * Decides whether a cloud answer should replace the stored record. The cloud version is
     * compared with the version in resVersions, which is the one sent in the query, not
     * necessarily the stored one. A higher cloud version updates. A different top version or a
     * comparison error does not. Any other state falls through to the sub-resource check.
     */
    private static boolean checkNeedUpdateResource(
            LocalResPackInfo tmpPackInfo, CloudResPackSingleResponse tmpCloudInfo,
            Map<String, String> resVersions) {
        IdsLog.d(TAG, "checkNeedUpdateResource");
        ResourceVersionUtil.VersionState compareResult =
                ResourceVersionUtil.getVersionCompareResult(
                        tmpCloudInfo.getResVersion(), resVersions.get(tmpPackInfo.getResId()));
        switch (compareResult) {
            case HIGHER_VERSION:
                IdsLog.i(TAG, "version higher");
                return true;
            case TOP_VERSION_NOT_EQUAL:
                IdsLog.i(TAG, "top version not equal");
                return false;
            case ERROR:
                IdsLog.e(TAG, "check version error");
                return false;
            default:
                break;
        }
        // Sub-resource names and versions are compared only when the cloud says this pack supports
        // sub-resources; otherwise an equal main version means no update.
        if (!tmpCloudInfo.isSupportSub()) {
            return false;
        }
        return ResourceVersionUtil.isNewSubResource(
                tmpPackInfo.getSubResName(),
                tmpPackInfo.getSubResVersion(),
                tmpCloudInfo.getSubResName(),
                tmpCloudInfo.getSubResVersion());
    }

    /**
     * True when either an explicit base path is set or an app context is available.
     * getCachedFileName depends on this holding, because it calls get() on the default directory
     * when no base path is set.
     */
    private boolean checkBasePath() {
        if (mResourceBasePath == null && !getResDestDir().isPresent()) {
            IdsLog.w(TAG, "path invalid");
            return false;
        }
        return true;
    }

    /**
     * Builds base + spec + resId + "/" + resId.hashCode() + ".zip". For example, with base
     * "/files/idsResources/", spec "path1/" and id "abc" the result is
     * "/files/idsResources/path1/abc/96354.zip". An empty id returns "" before any path lookup.
     */
    private String getCachedFileName(String spec, String resId) {
        if (TextUtils.isEmpty(resId)) {
            IdsLog.e(TAG, "path invalid");
            return "";
        }
        String parentPath = mResourceBasePath == null ? getResDestDir().get() : mResourceBasePath;

        return parentPath + spec + resId
                + "/" + resId.hashCode() + ".zip";
    }

    private int getCachedFileSize(String resId) {
        IdsLog.i(TAG, "getCacheFileSize:" + resId);
        if (!checkBasePath()) {
            return 0;
        }

        String filePath = getCachedFileName("path1/", resId);
        String subResPath = getCachedFileName("path2/", resId);

        // The path1 file is tried first. The path2 file is read only when the first yields 0, so a
        // size of 0 means neither file gave a size.
        int size = FileUtil.getFileSize(filePath);
        if (size == 0) {
            size = FileUtil.getFileSize(subResPath);
        }
        return size;
    }

    private void deleteCacheData(String resId) {
        IdsLog.i(TAG, "deleteCacheData:" + resId);
        if (!checkBasePath()) {
            return;
        }

        String filePath = getCachedFileName("path1/", resId);
        String subResPath = getCachedFileName("path2/", resId);

        // Both candidate cache files are removed, because a cached pack may sit under either spec
        // directory.
        FileUtil.deleteFile(filePath);
        FileUtil.deleteFile(subResPath);
    }

    /**
     * Handles a resource with no stored record. The record is inserted before the cloud query so
     * that updateLocalResPackInfoList can find it by id when the answer arrives. The request's
     * version is also recorded for the version comparison.
     */
    private void addQueryInfoWithReqInfo(
            List<LocalResPackInfo> infoListForQuery, ResPackInfo requestInfo, Map<String, String> resVersions) {
        IdsLog.d(TAG, "addQueryInfoWithReqInfo");

        Optional<LocalResPackInfo> resPackInfoOptional = parseLocalInfoFromRequestInfo(requestInfo);
        if (!resPackInfoOptional.isPresent()) {
            IdsLog.e(TAG, "parseFromRequestInfo get empty");
            return;
        }
        LocalResPackInfo localInfo = resPackInfoOptional.get();
        mLocalResPackInfoDao.insertResPackInfo(localInfo);
        resVersions.put(localInfo.getResId(), localInfo.getVersion());
        infoListForQuery.add(localInfo);
    }

    /**
     * Converts by a JSON round trip: the request is serialized and read back as a
     * LocalResPackInfo. Only fields whose JSON names match are carried over, and unset scope
     * fields then get their defaults.
     */
    private static Optional<LocalResPackInfo> parseLocalInfoFromRequestInfo(ResPackInfo requestInfo) {
        if (requestInfo == null || TextUtils.isEmpty(requestInfo.getResId())) {
            return Optional.empty();
        }

        Optional<String> requestInfoOpt = GsonUtil.parseObjectToStr(requestInfo);
        IdsLog.d(TAG, "request json:" + requestInfoOpt);
        if (!requestInfoOpt.isPresent()) {
            return Optional.empty();
        }
        Optional<LocalResPackInfo> localResPackInfoOpt =
                GsonUtil.parseStrToObject(requestInfoOpt.get(), LocalResPackInfo.class);
        if (!localResPackInfoOpt.isPresent()) {
            return Optional.empty();
        }
        IdsLog.d(TAG, "localInfoOpt:" + localResPackInfoOpt.get().toDetailString());
        localResPackInfoOpt.get().fillScopeWithDefault();
        return localResPackInfoOpt;
    }

    /**
     * Handles a resource that already has a record. The request must be consistent with the
     * record, and its scope is merged and saved first. While the last query has not expired, no
     * cloud query is made. Stored cloud JSON is turned into a direct response, and without it the
     * resource is dropped from this call.
     */
    private void addQueryInfoWithLocalInfo(
            List<LocalResPackInfo> infoListForQuery, ResPackInfo requestInfo,
            Map<String, String> resVersions, LocalResPackInfo localInfo,
            List<ResPackInfo> directResponseList) {
        if (!localInfo.checkValidWithRequestInfo(requestInfo)) {
            IdsLog.e(TAG, "new requestInfo is not valid with local info, skip it");
            return;
        }

        localInfo.updateScopeByRequest(requestInfo);
        mLocalResPackInfoDao.updateResPackInfo(localInfo);

        if (!localInfo.checkLastQueryExpired()) {
            if (TextUtils.isEmpty(localInfo.getCloudJsonInfo())) {
                IdsLog.i(TAG, "queried within 24 hours and no new version, skip");
                return;
            }
            IdsLog.i(TAG, "have new version info in local");
            getResPackInfoWithLocalInfoAndCloudJsonStr(localInfo, localInfo.getCloudJsonInfo())
                    .ifPresent(directResponseList::add);
            return;
        }

        // When checkHigherVersionEqual is false for the stored and requested versions, the
        // requested version is used for the query. This happens after the record was saved above,
        // so this method does not write the new version to the store.
        if (!ResourceVersionUtil.checkHigherVersionEqual(localInfo.getVersion(), requestInfo.getResVersion())) {
            localInfo.setVersion(requestInfo.getResVersion());
        }
        resVersions.put(requestInfo.getResId(), localInfo.getVersion());
        infoListForQuery.add(localInfo);
    }

    /**
     * QueryCloudResPackResponse
     *
     * @param requestInfoList requestInfoList
     * @return QueryCloudResPackResponse
     */
    public QueryCloudResPackResponse queryCloudResPackInfo(List<ResPackInfo> requestInfoList) {
        // Runs the full query. Requests are filtered into a cloud query list and direct answers.
        // The cloud is queried in batches, and the answers are merged into stored records and
        // appended to the direct answers. Empty input returns -2 without touching storage.
        IdsLog.i(TAG, "queryCloudResPackInfo");
        if (ParamCheckUtil.isEmpty(requestInfoList)) {
            IdsLog.e(TAG, "requestInfoList is empty");
            return new QueryCloudResPackResponse(-2, "input list is empty");
        }

        Map<String, String> resVersions = new ArrayMap<>();
        List<ResPackInfo> directResponseList = new ArrayList<>();
        List<LocalResPackInfo> infoListForQuery =
                getInfoListForCloudQuery(requestInfoList, resVersions, directResponseList);

        List<CloudResPackSingleResponse> responseList = new ArrayList<>();
        int retCode = queryCloudResPackInfoImpl(infoListForQuery, responseList);

        // Both lists are empty when every request was invalid, skipped within the query window, or
        // returned nothing usable from the cloud. The batch return code is then reported with an
        // explanatory message instead of results.
        if (ParamCheckUtil.isEmpty(responseList) && ParamCheckUtil.isEmpty(directResponseList)) {
            return new QueryCloudResPackResponse(retCode, "query result is empty or too quick to query same resource again");
        }

        // Runs even when a batch failed, so answers from batches that succeeded before the failure
        // are still saved and returned.
        updateLocalResPackInfoList(responseList, resVersions, directResponseList);

        // The last query time is refreshed only after a fully successful query. After a failure
        // the same resources are not held back by the query window on the next call.
        if (retCode == 0) {
            updateLastQueryTime(infoListForQuery);
        }
        return new QueryCloudResPackResponse(retCode, directResponseList);
    }

    private List<LocalResPackInfo> getInfoListForCloudQuery(
            List<ResPackInfo> requestInfoList, Map<String, String> resVersions,
            List<ResPackInfo> directResponseList) {
        IdsLog.d(TAG, "getInfoListForCloudQuery");

        List<LocalResPackInfo> infoListForQuery = new ArrayList<>();
        for (ResPackInfo requestInfo : requestInfoList) {
            getResInfoForCloudQuery(infoListForQuery, requestInfo, resVersions, directResponseList);
        }
        IdsLog.i(TAG, "infoListForQuery size: " + infoListForQuery.size());
        return infoListForQuery;
    }

    /**
     * Requests with a null id, an empty domain or a version that fails the hex check are dropped
     * with only a log entry. The caller gets no per-request error for them.
     */
    private void getResInfoForCloudQuery(List<LocalResPackInfo> successInfoList,
            ResPackInfo requestInfo, Map<String, String> resVersions,
            List<ResPackInfo> directResponseList) {
        if (requestInfo == null || requestInfo.getResId() == null) {
            IdsLog.e(TAG, "requestInfo or ResId is null");
            return;
        }
        if (TextUtils.isEmpty(requestInfo.getDomain())) {
            IdsLog.e(TAG, "requestInfo's domain is empty");
            return;
        }
        if (!ParamCheckUtil.checkHexStrValid(requestInfo.getResVersion())) {
            IdsLog.e(TAG, "requestInfo's version is not valid");
            return;
        }
        Optional<LocalResPackInfo> localInfoOpt = mLocalResPackInfoDao.queryResPackageInfo(requestInfo.getResId());
        if (localInfoOpt.isPresent()) {
            addQueryInfoWithLocalInfo(successInfoList, requestInfo, resVersions, localInfoOpt.get(), directResponseList);
        } else {
            addQueryInfoWithReqInfo(successInfoList, requestInfo, resVersions);
        }
    }

    /**
     * RequestUtil groups the records into batch requests. A null grouping returns -1 and an empty
     * one returns 0. Otherwise each batch is sent in order, and the loop stops at the first
     * non-zero code while keeping answers already appended from earlier batches.
     */
    private int queryCloudResPackInfoImpl(List<LocalResPackInfo> infoListForQuery,
            List<CloudResPackSingleResponse> responseList) {
        List<CloudResPackBatchRequest> cloudResPackBatchReqList =
                RequestUtil.getResPackRequestByResPackInfoList(infoListForQuery);

        if (cloudResPackBatchReqList == null) {
            IdsLog.e(TAG, "cloudResPackBatchReqList is null");
            return -1;
        }

        // The -1 start value is replaced either by the empty-list case or by the first batch
        // result, so it is returned only if neither happens.
        int retCode = -1;
        if (cloudResPackBatchReqList.isEmpty()) {
            IdsLog.i(TAG, "no need to query cloud");
            retCode = 0;
        }

        // For-each query cloud
        for (CloudResPackBatchRequest resPackReqOneBatch : cloudResPackBatchReqList) {
            retCode = queryResPackOneBatch(resPackReqOneBatch, responseList);
            if (retCode != 0) {
                IdsLog.e(TAG, "query res pack one batch failed, retCode is: " + retCode);
                return retCode;
            }
        }
        return retCode;
    }

    /**
     * Returns -1 for a null batch and -3 when the cloud gives no body or an empty one. Any
     * non-empty body returns 0, even if parsing it adds nothing.
     */
    private int queryResPackOneBatch(
            CloudResPackBatchRequest resPackageRequest, List<CloudResPackSingleResponse> response) {
        if (resPackageRequest == null) {
            IdsLog.e(TAG, "resPackageRequest is null");
            return -1;
        }
        Optional<String> responseOptional = CloudDataDao.getInstance().queryData(resPackageRequest);
        if (!responseOptional.isPresent() || TextUtils.isEmpty(responseOptional.get())) {
            IdsLog.e(TAG, "responseOptional is empty");
            return -3;
        }
        addQueryResultToResponseList(response, responseOptional.get());
        return 0;
    }

    /**
     * Each cloud answer is matched to its stored record by resource id, re-read from the store.
     * The record is updated only when checkNeedUpdateResource agrees, then saved and turned into a
     * merged ResPackInfo for the caller. Answers without a stored record are skipped.
     */
    private void updateLocalResPackInfoList(
            List<CloudResPackSingleResponse> cloudResPackSingleResponsList,
            Map<String, String> resVersions, List<ResPackInfo> directResponseList) {
        for (CloudResPackSingleResponse tmpCloudInfo : cloudResPackSingleResponsList) {
            Optional<LocalResPackInfo> localInfoOpt = mLocalResPackInfoDao.queryResPackageInfo(tmpCloudInfo.getResId());
            if (!localInfoOpt.isPresent()) {
                IdsLog.e(TAG, "updateLocalResPackInfoList local info not found");
                continue;
            }

            LocalResPackInfo tmpPackInfo = localInfoOpt.get();
            if (!checkNeedUpdateResource(tmpPackInfo, tmpCloudInfo, resVersions)) {
                IdsLog.i(TAG, "no need update");
                continue;
            }

            LocalResPackInfo.updateFromCloudResponse(tmpPackInfo, tmpCloudInfo);
            mLocalResPackInfoDao.updateResPackInfo(tmpPackInfo);

            getResPackInfoWithLocalAndCloud(tmpPackInfo, tmpCloudInfo).ifPresent(directResponseList::add);
        }
    }

    /**
     * Each record is re-read by id and stamped with the current time, so the stored copy, which
     * may have been changed by the update step, is the one saved, not the object from the query
     * list.
     */
    private void updateLastQueryTime(List<LocalResPackInfo> cloudResPackSingleResponsList) {
        cloudResPackSingleResponsList.forEach(localInfo -> {
            Optional<LocalResPackInfo> localInfoOpt = mLocalResPackInfoDao.queryResPackageInfo(localInfo.getResId());
            if (localInfoOpt.isPresent()) {
                localInfoOpt.get().setLastQueryTime(System.currentTimeMillis());
                mLocalResPackInfoDao.updateResPackInfo(localInfoOpt.get());
            }
        });
    }

    /**
     * Used for answers within the query window. The cloud JSON cached on the record is parsed back
     * into a response and merged like a live answer; unparseable JSON gives an empty result.
     */
    private Optional<ResPackInfo> getResPackInfoWithLocalInfoAndCloudJsonStr(LocalResPackInfo localResPackInfo,
            String cloudJsonStr) {
        Optional<CloudResPackSingleResponse> cloudInfoOpt = GsonUtil.parseStrToObject(cloudJsonStr, CloudResPackSingleResponse.class);
        if (!cloudInfoOpt.isPresent()) {
            IdsLog.e(TAG, "parse cloudJsonInfo get null");
            return Optional.empty();
        }
        return getResPackInfoWithLocalAndCloud(localResPackInfo, cloudInfoOpt.get());
    }

    /**
     * Builds the caller-facing object by serializing the stored record and reading it back as a
     * ResPackInfo. The cloud version, sub-resource and size fields are then laid over it.
     */
    private Optional<ResPackInfo> getResPackInfoWithLocalAndCloud(LocalResPackInfo localResPackInfo,
            CloudResPackSingleResponse cloudResPackSingleResponse) {
        Optional<String> localJsonStrOpt = GsonUtil.parseObjectToStr(localResPackInfo);
        Optional<ResPackInfo> resPackInfo = GsonUtil.parseStrToObject(localJsonStrOpt.get(), ResPackInfo.class);
        if (!resPackInfo.isPresent()) {
            IdsLog.e(TAG, "parse resPackInfo from local get null");
            return Optional.empty();
        }
        updateResPackInfoWithCloudJsonInfo(resPackInfo.get(), cloudResPackSingleResponse);
        return Optional.of(resPackInfo.get());
    }

    private void updateResPackInfoWithCloudJsonInfo(
            ResPackInfo resPackInfo, CloudResPackSingleResponse cloudResPackSingleResponse) {
        resPackInfo.setResVersion(cloudResPackSingleResponse.getResVersion());
        resPackInfo.setSubResName(cloudResPackSingleResponse.getSubResName());
        resPackInfo.setSubResVersion(cloudResPackSingleResponse.getSubResVersion());
        resPackInfo.setResSize(cloudResPackSingleResponse.getResSize());
        // Cache size is measured from disk at this moment; it is 0 when there is no usable base
        // path or no cached file.
        resPackInfo.setCacheSize(getCachedFileSize(resPackInfo.getResId()));
    }

    /**
     * downloadResource
     *
     * @param resId    资源ID
     * @param listener IDownloadListener
     */
    public void downloadResource(String resId, IDownloadListener listener) {
        // Validates in order before starting work, with these failure codes: -301 empty id, -502
        // already downloading, -500 no stored record, -501 no cloud result on the record, -302 no
        // usable path. Every failure goes through errorCallback, so a null listener sees nothing.
        IdsLog.i(TAG, "downloadResource");
        if (TextUtils.isEmpty(resId)) {
            errorCallback(-301, "This resource id cannot be empty", listener);
            return;
        }
        // This check only gives early feedback. Two calls can both pass it, and the putIfAbsent in
        // downloadAsync decides which of them actually runs.
        if (mDownloadingMap.containsKey(resId)) {
            errorCallback(-502, "This resource is being downloaded", listener);
            return;
        }
        Optional<LocalResPackInfo> localResOpt = mLocalResPackInfoDao.queryResPackageInfo(resId);
        if (!localResOpt.isPresent()) {
            errorCallback(-500,
                    "You need to query this resource information before downloading", listener);
            return;
        }

        Optional<CloudResPackSingleResponse> cloudResOpt = localResOpt.get().parseCloudResResultInfo();
        if (!cloudResOpt.isPresent()) {
            errorCallback(-501, "There is no new version of the resource on the cloud", listener);
            return;
        }
        Optional<String> defaultFilePathOpt = getResDestDir();
        if (mResourceBasePath == null && !defaultFilePathOpt.isPresent()) {
            errorCallback(-302,
                    "Context is not initialized, resulting in exception of resource path acquisition", listener);
            return;
        }
        // When no context exists but a base path is set, "" is passed as the default, which is
        // harmless because getResourceDownloadInfo prefers the base path.
        downloadAsync(getResourceDownloadInfo(cloudResOpt.get(), defaultFilePathOpt.orElse(""),
                localResOpt.get().getResPackagePath()), listener);
    }

    /**
     * stopDownload
     *
     * @param resId 资源ID
     */
    public void stopDownload(String resId) {
        if (TextUtils.isEmpty(resId)) {
            IdsLog.e(TAG, "stopDownload input res id is empty");
            return;
        }
        IdsLog.i(TAG, "stopDownload:" + resId);
        // An id with no running download is ignored. The entry is removed right after stop so that
        // a new download of the same id is accepted.
        CloudResDownloadDao downloadDao = mDownloadingMap.get(resId);
        if (downloadDao != null) {
            downloadDao.stop();
            mDownloadingMap.remove(resId);
        }
    }

    /**
     * pauseDownload
     *
     * @param resId 资源ID
     */
    public void pauseDownload(String resId) {
        if (TextUtils.isEmpty(resId)) {
            IdsLog.e(TAG, "pauseDownload input res id is empty");
            return;
        }
        IdsLog.i(TAG, "pauseDownload:" + resId);
        // As with stop, the entry is removed after pause, so a later downloadResource for this id
        // starts a new CloudResDownloadDao rather than resuming this one.
        CloudResDownloadDao downloadDao = mDownloadingMap.get(resId);
        if (downloadDao != null) {
            downloadDao.pause();
            mDownloadingMap.remove(resId);
        }
    }

    /**
     * Runs the download on the pool with a wrapping listener. The wrapper clears the map entry on
     * success, using the id reported by the callback, or on failure, using the requested id. It
     * then forwards to the caller's listener if there is one.
     */
    private void downloadAsync(CloudResDownloadDao.ResourceDownloadInfo resourceInfo,
            IDownloadListener downloadListener) {
        ThreadPoolManager.getInstance().fixedExecute(() -> {
            CloudResDownloadDao download =
                    new CloudResDownloadDao(resourceInfo, new IDownloadListener() {
                        @Override
                        public void onDownloadSuccess(String newResId, String filePath) {
                            IdsLog.i(TAG, "onDownloadSuccess, resId:" + newResId);
                            mDownloadingMap.remove(newResId);
                            if (downloadListener != null) {
                                downloadListener.onDownloadSuccess(newResId, filePath);
                            }
                        }

                        @Override
                        public void onDownloadFailed(int errCode, String errDesc) {
                            IdsLog.i(TAG, "onDownloadFailed");
                            mDownloadingMap.remove(resourceInfo.getResId());
                            errorCallback(errCode, errDesc, downloadListener);
                        }

                        @Override
                        public void onDownloading(int percent) {
                            IdsLog.i(TAG, "onDownloading:" + percent);
                            if (downloadListener != null) {
                                downloadListener.onDownloading(percent);
                            }
                        }
                    });
            // Atomic registration: if another task already holds this id, this task reports -502
            // and never starts its download.
            if (mDownloadingMap.putIfAbsent(resourceInfo.getResId(), download) != null) {
                errorCallback(-502, "This resource is being downloaded", downloadListener);
                return;
            }
            download.executeDownload();
        });
    }

    /**
     * The destination directory is the explicit base path when set, otherwise the default. The
     * record's existing package path is passed along as the existing-file directory.
     */
    private CloudResDownloadDao.ResourceDownloadInfo getResourceDownloadInfo(
            CloudResPackSingleResponse cloudResPackInfo, String defaultFilePath, String existFilePath) {
        CloudResDownloadDao.ResourceDownloadInfo resourceInfo = new CloudResDownloadDao.ResourceDownloadInfo(cloudResPackInfo);
        String tarDir = (mResourceBasePath == null ? defaultFilePath : mResourceBasePath);
        resourceInfo.setDestFileDir(tarDir);
        resourceInfo.setExistedFileDir(existFilePath);
        return resourceInfo;
    }

    /**
     * Null listeners are tolerated, so callers can pass null to ignore failures; the failure is
     * then only logged.
     */
    final void errorCallback(int errorCode, String description, IDownloadListener dispatcherListener) {
        if (dispatcherListener == null) {
            IdsLog.i(TAG, "dispatcherListener is null,no need to callback.");
            return;
        }
        IdsLog.i(TAG, "download is error." + " errorCode:" + errorCode + "description:" + description);
        dispatcherListener.onDownloadFailed(errorCode, description);
    }

    /**
     * Resolves to the app's files directory followed by "/idsResources/". It is empty while no
     * application context has been set.
     */
    private Optional<String> getResDestDir() {
        if (EnvironmentUtil.getAppContext() == null) {
            return Optional.empty();
        }
        return Optional.of(EnvironmentUtil.getAppContext().getFilesDir() + RESOURCE_ROOT_PATH);
    }

    /**
     * queryResPackInfo
     *
     * @param resId resId
     * @return LocalResPackInfo
     */
    public Optional<LocalResPackInfo> queryResPackInfo(String resId) {
        return mLocalResPackInfoDao.queryResPackageInfo(resId);
    }

    /**
     * querySingleResInfo
     *
     * @param resId resId
     * @return querySingleResInfo
     */
    public List<LocalSingleResInfo> querySingleResInfo(String resId) {
        return mSingleResInfoDao.querySingleResInfo(resId);
    }

    /**
     * querySingleResInfo
     *
     * @param resId    resId
     * @param subResId subResId
     * @return querySingleResInfo
     */
    public Optional<LocalSingleResInfo> querySingleResInfo(String resId, String subResId) {
        return mSingleResInfoDao.querySingleResInfo(resId, subResId);
    }

    /**
     * deleteLocalResPackInfo
     *
     * @param resId resId
     * @return deleteLocalResPackInfo
     */
    public int deleteLocalResPackInfo(String resId) {
        // Cached files are deleted before the record is looked up, so they go even when no record
        // exists, and 0 is then returned. The package file and sub-resource records are removed
        // only when the store reports exactly one deleted row.
        if (TextUtils.isEmpty(resId)) {
            IdsLog.e(TAG, "empty resId");
            return 0;
        }

        deleteCacheData(resId);

        Optional<LocalResPackInfo> localResOpt = mLocalResPackInfoDao.queryResPackageInfo(resId);
        if (!localResOpt.isPresent()) {
            IdsLog.i(TAG, "delete failed or no record");
            return 0;
        }
        // The package path is read before the row is deleted, since the record cannot be queried
        // afterwards.
        String resPackagePath = localResOpt.get().getResPackagePath();

        int retCode = mLocalResPackInfoDao.deleteResPackInfo(resId);
        // 如果成功删除数据库记录，则删除本地资源文件包
        if (retCode == 1) {
            IdsLog.i(TAG, "delete res dir");
            mSingleResInfoDao.deleteSingleResInfo(resId);
            FileUtil.deleteFile(resPackagePath);
        }
        return retCode;
    }

    /**
     * setResourceBasePath
     *
     * @param resourceBasePath resourceBasePath
     */
    public void setResourceBasePath(String resourceBasePath) {
        // Passing null returns to the default directory under the app files directory.
        this.mResourceBasePath = resourceBasePath;
    }

    /**
     * updateResPackInfo
     *
     * @param localResPackInfo resPack
     * @return int
     */
    public int updateResPackInfo(LocalResPackInfo localResPackInfo) {
        // Inserts or updates depending on whether a record with this id exists. A null argument
        // gives -1. An insert maps to 1 unless the store returns -1, while an update returns the
        // store's own result.
        IdsLog.i(TAG, "updateResPackInfo");
        if (localResPackInfo == null) {
            IdsLog.e(TAG, "localResPackInfo is null");
            return -1;
        }
        if (!mLocalResPackInfoDao.queryResPackageInfo(localResPackInfo.getResId()).isPresent()) {
            return mLocalResPackInfoDao.insertResPackInfo(localResPackInfo) != -1L ? 1 : -1;
        }
        return mLocalResPackInfoDao.updateResPackInfo(localResPackInfo);
    }
}
