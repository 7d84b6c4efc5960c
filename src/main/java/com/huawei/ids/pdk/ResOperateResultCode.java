package com.huawei.ids.pdk;

/**
 * IDS SDK接口返回码
 *
 */
public final class ResOperateResultCode {
    /**
     * 成功：0
     */
    public static final int RESULT_CODE_SUCCESS = 0;

    /**
     * 上下文参数异常
     */
    public static final int RESULT_CODE_ERROR_CONTEXT = -300;

    /**
     * 资源ID参数非法
     */
    public static final int RESULT_CODE_ERROR_INVALID_INPUT_PARAM_RES_ID = -301;

    /**
     * 上下文路径非法
     */
    public static final int RESULT_CODE_ERROR_CONTEXT_INVALID_PATH = -302;

    /**
     * 下载暂停
     */
    public static final int RESULT_CODE_ERROR_DOWNLOAD_PAUSE = -400;

    /**
     * 停止下载
     */
    public static final int RESULT_CODE_ERROR_DOWNLOAD_STOP = -401;

    /**
     * 下载失败
     */
    public static final int RESULT_CODE_ERROR_DOWNLOAD_RESPONSE_FAIL = -402;

    /**
     * 下载的文件超过大小限制
     */
    public static final int RESULT_CODE_ERROR_DOWNLOAD_EXCEED_SIZE = -403;

    /**
     * 下载过程中读取或写入io异常
     */
    public static final int RESULT_CODE_ERROR_DOWNLOAD_IO = -404;

    /**
     * 下载内容sha256校验失败
     */
    public static final int RESULT_CODE_ERROR_DOWNLOAD_CONTENT_SHA256_CHECK = -405;

    /**
     * 解压文件失败
     */
    public static final int RESULT_CODE_ERROR_DOWNLOAD_CONTENT_FILE_UNZIP = -406;

    /**
     * 文件json解析失败
     */
    public static final int RESULT_CODE_ERROR_DOWNLOAD_CONTENT_JSON = -407;

    /**
     * 下载上下文信息错误
     */
    public static final int RESULT_CODE_ERROR_DOWNLOAD_CONTEXT = -408;

    /**
     * 下载链接校验失败
     */
    public static final int RESULT_CODE_ERROR_INNER_INVALID_DOWNLOAD_URL = -409;

    /**
     * 缓存文件错误
     */
    public static final int RESULT_CODE_ERROR_CACHE_FILE_INVALID = -410;

    /**
     * 获取到的下载信息不对
     */
    public static final int RESULT_CODE_ERROR_INNER_DOWNLOAD_AFTER_QUERY = -500;

    /**
     * 查询无更新
     */
    public static final int RESULT_CODE_ERROR_INNER_NO_NEW_RESOURCE = -501;

    /**
     * 请求过于频繁
     */
    public static final int RESULT_CODE_ERROR_INNER_REQUEST_FREQUENCY = -502;

    /**
     * 下载时文件不存在
     */
    public static final int RESULT_CODE_ERROR_INNER_DOWNLOAD_FILE_NOT_FOUND = -600;

    /**
     * 数据库数据错误
     */
    public static final int RESULT_CODE_ERROR_INNER_DATABASE_DATA = -601;

    // query接口的云侧返回码
    /**
     * query 更新成功
     */
    public static final int QUERY_CLOUD_SUCCESS = 0;

    /**
     * query 请求参数非法
     */
    public static final int QUERY_CLOUD_INVALID_INPUT_PARAM = -2;

    /**
     * query 请求网络错误
     */
    public static final int QUERY_CLOUD_NETWORK_ERROR = -3;

    /**
     * query 未知错误
     */
    public static final int QUERY_CLOUD_UNKNOWN_ERROR = -1;

    // query接口的查询结果
    /**
     * query 更新状态未知
     */
    public static final int UPDATE_UNKNOWN = -1;

    /**
     * query 查询有更新
     */
    public static final int UPDATE_SUCCESS = 1;

    // delete接口的删除结果
    /**
     * delete 删除列表为空
     */
    public static final int DELETE_EMPTY_RESULT = 0;

    /**
     * delete 删除资源成功
     */
    public static final int DELETE_RES_SUCCESS = 1;
}
