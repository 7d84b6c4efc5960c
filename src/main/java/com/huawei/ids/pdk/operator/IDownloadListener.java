package com.huawei.ids.pdk.operator;

/**
 * Progress and result of a resource pack download.
 */
public interface IDownloadListener {
    /**
     * onDownloadSuccess
     *
     * @param resId    resource id
     * @param filePath path of the downloaded resources
     */
    void onDownloadSuccess(String resId, String filePath);

    /**
     * onDownloadFailed
     *
     * @param errCode error code
     * @param errDesc error description
     */
    void onDownloadFailed(int errCode, String errDesc);

    /**
     * onDownloading
     *
     * @param percent downloaded percent
     */
    void onDownloading(int percent);
}
