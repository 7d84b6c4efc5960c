/*
 * Entry point for resource-pack management: downloading, pausing and stopping downloads, querying
 * cloud and local pack info, updating or deleting local records, and setting the storage base
 * path. Each method forwards to the ResourceService instance fetched once when the singleton is
 * built. Only queryCloudResPackInfo adds logic of its own, rejecting a null or empty list before
 * any service call. Results and error codes come straight from the service unchanged.
 */
package com.huawei.ids.pdk.operator;

import com.huawei.ids.pdk.databean.local.LocalResPackInfo;
import com.huawei.ids.pdk.databean.local.LocalSingleResInfo;
import com.huawei.ids.pdk.databean.outer.ResPackInfo;
import com.huawei.ids.pdk.service.ResourceService;
import com.huawei.ids.pdk.util.IdsLog;

import java.util.List;
import java.util.Optional;

/**
 * 向外提供资源管理服务的操作类
 */
public class ResourceOperator {

    public static final String TAG = "ResourceOperator";

    /**
     * Captured in the private constructor, so every call goes to the same ResourceService instance
     * for the lifetime of this singleton.
     */
    public final ResourceService mResourceService;

    private ResourceOperator() {
        mResourceService = ResourceService.getInstance();
    }

    /**
     * 获取 ResourceOperator 的单例对象
     *
     * @return ResourceOperator 单例对象
     */
    public static ResourceOperator getInstance() {
        // The holder class is initialized on first use, so the instance is created lazily, and JVM
        // class initialization ensures it is created once even with concurrent callers.
        return SingletonHolder.INSTANCE;
    }

    /**
     * 删除本地指定的资源包信息
     *
     * @param resPackName 资源包名
     * @return 错误码
     */
    public int deleteLocalResPackInfo(String resPackName) {
        return mResourceService.deleteLocalResPackInfo(resPackName);
    }

    /**
     * 下载资源包
     *
     * @param resPackName 资源包名
     * @param downloadListener 下载监听
     */
    public void downloadResource(String resPackName, IDownloadListener downloadListener) {
        mResourceService.downloadResource(resPackName, downloadListener);
    }

    /**
     * 暂停下载
     *
     * @param resPackName 资源包名
     */
    public void pauseDownload(String resPackName) {
        mResourceService.pauseDownload(resPackName);
    }

    /**
     * 获取云端资源包信息
     *
     * @param queryInfoList 资源包查询信息列表
     * @return QueryCloudResPackResponse
     */
    public QueryCloudResPackResponse queryCloudResPackInfo(List<ResPackInfo> queryInfoList) {
        // Guards against null or empty input: for example, an empty list returns code -2 with
        // description "input list is empty", and the service is not called.
        if (queryInfoList == null || queryInfoList.size() == 0) {
            IdsLog.e(TAG, "queryInfoList is empty");
            return new QueryCloudResPackResponse(-2, "input list is empty");
        }
        IdsLog.i(TAG, "queryCloudResPackInfo with size: " + queryInfoList.size());
        return mResourceService.queryCloudResPackInfo(queryInfoList);
    }

    /**
     * 查询本地指定的资源包信息
     *
     * @param resPackName 资源包名
     * @return LocalResPackInfo的Optional类对象
     */
    public Optional<LocalResPackInfo> queryLocalResPackInfo(String resPackName) {
        return mResourceService.queryResPackInfo(resPackName);
    }

    /**
     * 查询本地指定资源包中指定的资源信息
     *
     * @param resPackName 资源包名
     * @param resourceName 资源名
     * @return LocalSingleResInfo的Optional类对象
     */
    public Optional<LocalSingleResInfo> querySingleResInfo(String resPackName, String resourceName) {
        return mResourceService.querySingleResInfo(resPackName, resourceName);
    }

    /**
     * 查询本地指定资源包中资源信息
     *
     * @param resPackName 资源包名
     * @return LocalSingleResInfo列表
     */
    public List<LocalSingleResInfo> querySingleResInfo(String resPackName) {
        // Overload without a resource name: it returns a list for the whole pack instead of an
        // Optional for one named resource.
        return mResourceService.querySingleResInfo(resPackName);
    }

    /**
     * 设置资源包存放路径
     *
     * @param basePath 资源包存放路径
     */
    public void setResourceBasePath(String basePath) {
        mResourceService.setResourceBasePath(basePath);
    }

    /**
     * 停止下载
     *
     * @param resPackName 资源包名
     */
    public void stopDownload(String resPackName) {
        mResourceService.stopDownload(resPackName);
    }

    /**
     * 更新本地资源包信息
     *
     * @param localResPackInfo 需要更新的本地资源包信息
     * @return 更新结果
     */
    public int updateResPackInfo(LocalResPackInfo localResPackInfo) {
        return mResourceService.updateResPackInfo(localResPackInfo);
    }

    private static class SingletonHolder {
        public static final ResourceOperator INSTANCE = new ResourceOperator();
    }
}
