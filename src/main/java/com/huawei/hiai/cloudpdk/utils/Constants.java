package com.huawei.hiai.cloudpdk.utils;

/**
 * 常量管理类
 */
public class Constants {
    /**
     * 离线AI 引擎名字常量
     */
    public static final String ON_DEVICE_AI_META_DATA_VALUE = "on_device_AI";

    /**
     * 离线AI 引擎标识的key
     */
    public static final String ON_DEVICE_AI_META_DATA_KEY = "voice_device_type";

    /**
     * 结果为整数时的默认值
     */
    public static final int INVALID = 0;

    /**
     * 结果为字符串时的默认值
     */
    public static final String INVALID_STRING = "";

    /**
     * 异常状态的默认值
     */
    public static final int UNKNOWN = -1;

    /**
     * 日志打印标签前缀
     */
    public static final String TAG_PREFIX = "CloudPdk_";

    /**
     * 发布外部使用权限
     */
    public static final String PERMISSION = "com.huawei.hiai.permission.HIAIENGINE_START_COMPONENT";

    /**
     * 引擎包名检查正则表达式
     */
    public static final String PACKAGE_NAME_MATCH_REG_EXPRESSION
            = "^([a-zA-Z_][a-zA-Z0-9_]*)+([.][a-zA-Z_][a-zA-Z0-9_]*)+$";

    /**
     * 默认本地终端ID
     */
    public static final String DEFAULT_LOCAL_TERMINAL_ID = "localHost";

    /**
     * AiModel 字段
     */
    public static final String AI_MODEL = "aiModel";

    /**
     * 指定的编码
     */
    public static final String UTF8_CHARSET = "UTF-8";

    /**
     * 文件名正则
     */
    public static final String FILE_NAME_REG_EXPRESSION = "[.][^.]+$";

    /**
     * json 文件后缀
     */
    public static final String JSON_EXTENSION = "json";

    /**
     * 空字符串常量
     */
    public static final String EMPTY_STRING = "";

    /**
     * 引擎包名
     */
    public static final String ENGINE_PACKAGE_NAME = "com.huawei.hiai";

    /**
     * rom版本号
     */
    public static final String ROM_VERSION = "";

    /**
     * 过多访问服务的告警信息
     */
    public static final String CALL_TIMES_LIMIT_WARNING_MASG  = "attention! access server too many times.";

    /**
     * 引擎升级提示前缀
     */
    public static final String ENGINE_UPDATE_REMIND_PREFIX = "engine_";
}
