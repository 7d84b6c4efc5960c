/*
 * Collects the fixed values shared by this package: key strings, an intent action name, numeric
 * message and error codes, device-type numbers and direction values, with no logic of its own.
 * Among the direction values, BIDIRECTIONAL (3) equals TX_ENABLED (1) | RX_ENABLED (2), and
 * AUDIO_ONLY (0) sets neither bit. UNKNOWN_DEVICE_TYPE and ERROR_DEVICE_INDEX share -1, while
 * ERROR_CODE_TIMEOUT (-2) stays apart from ERROR_CODE_SUCCESS (0) and ERROR_CODE_NO_RESULT (1).
 */
package com.huawei.vassistant.phoneaction.communication.meettime;

/**
 * MeeTime constants
 *
 */
public class MeeTimeConstants {
    /**
     *返回消息的what字段
     */
    public static final int MSG_RESULT_GET_DEVICE_LIST = 6002;

    /** message time out **/
    public static final int MESSAGE_TIME_OUT = 4000;

    /** device type **/
    public static final String EXTRA_DEVICE_TYPE = "extra_device_type";

    public static final String EXTRA_PHONE_NUMBER_LIST = "extra_phone_number_list";


    /**
     * This is the only constant holding a fully qualified intent action string; the others are
     * short keys, codes and type numbers.
     */
    public static final String ACTION_QUERY_DEVICE_LIST_BY_PHONE_NUMBER =
            "com.huawei.hwvoipservice.intent.ACTION_QUERY_DEVICE_LIST_BY_PHONE_NUMBER";

    /**Client Messenger**/
    public static final String EXTRA_CLIENT_MESSENGER = "extra_client_messenger";


    /**bind service time out**/
    public static final int BIND_HICALL_SERVICE_TIME_OUT = 1000;

    /** 默认号码ID **/
    public static final String DEFAULT_PHONE_NUMBER_ID = "0";

    /** 错误码：没有返回值 **/
    public static final int ERROR_CODE_NO_RESULT = 1;

    /** 错误码：超时 **/
    public static final int ERROR_CODE_TIMEOUT = -2;

    /** 错误码：成功 **/
    public static final int ERROR_CODE_SUCCESS = 0;

    /** 是否为HiCall **/
    public static final String EXTRA_IS_HICALL = "extra_is_hicall";
    /** device 通信资源ID **/
    public static final String KEY_COMMUNICATION_ID = "communication_id";

    /** 表示是否是用户所有 **/
    public static final String KEY_IS_PRIVATE = "is_private";

    /** 号码 **/
    public static final String KEY_NUMBER = "number_key";

    /** 表示是否是用户所有的设备 true 表示是私有设备 **/
    public static final String EXTRA_IS_OWN_DEVICE = "extra_is_my_own_device";
    /** 设备类型 **/
    public static final String KEY_DEVICE_TYPE = "device_type";

    public static final String EXTRA_DEVICE_COMID = "extra_deviceComId";

    public static final String MYSELF_DEVICE = "myselfdevice";
    /** 获取设备列表 **/
    public static final String KEY_DEVICE_LIST = "device_list";

    /** 电话号码 **/
    public static final String EXTRA_PHONE_NUMBERS = "extra_phone_numbers";

    /** MeeTime视频通话类型 **/
    public static final String MEETIME_TYPE_VIDEO = "video";

    /** MeeTime手机设备类型 **/
    public static final int PHONE_TYPE = 2;

    /** MeeTime TV设备类型 **/
    public static final int TV_TYPE = 7;

    /** MeeTime PAD设备类型 **/
    public static final int PAD_TYPE = 9;

    /** MeeTime 智能音箱设备类型 **/
    public static final int SPEAKER_TYPE = 4;

    /** MeeTime 未知设备类型 **/
    public static final int UNKNOWN_DEVICE_TYPE = -1;

    /** 当前端可用 **/
    public static final int TX_ENABLED = 1;

    /** 对端可用 **/
    public static final int RX_ENABLED = 2;

    /** 两端可用 **/
    public static final int BIDIRECTIONAL = 3;

    /** 只有声音可用 **/
    public static final int AUDIO_ONLY = 0;

    /** 错误的设备类型 **/
    public static final int ERROR_DEVICE_INDEX = -1;

    /** China Area Code**/
    public static final String CHINA_AREA = "CN";

    /**
     * Kept distinct from MSG_RESULT_GET_DEVICE_LIST (6002), so the two message codes never collide
     * when both are checked against the same field.
     */
    public static final int MSG_TIMEOUT = 6012;

}
