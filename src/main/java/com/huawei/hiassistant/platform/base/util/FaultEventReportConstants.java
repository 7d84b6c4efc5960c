/*
 * Holds the keys and codes used in fault reports, plus mutable record classes that each carry one
 * report's fields. Every setter returns the record itself, so calls can be chained. reset() puts
 * the fields back to their defaults; subclasses call super.reset() first and then clear their own
 * additions. Lombok @Getter generates a getter for each annotated field. The integer constants
 * identify the failing operation, and the String constants name the report fields.
 */
package com.huawei.hiassistant.platform.base.util;

import lombok.Getter;

/**
 * 故障上报常量.
 *
 */
public class FaultEventReportConstants {
    /**
     * 接入方鉴权失败.
     */
    public static final int ACCESS_AUTH_ERROR = 941002005;

    /**
     * 故障上报字段：接入方包名（App Package Name）.
     */
    public static final String APP_PACKAGE_NAME = "appPkgName";

    /**
     * 故障上报字段：接入方软件版本（App Version）（应用非系统）.
     */
    public static final String APP_VERSION = "appVersion";

    /**
     * 故障上报字段：指令类型（commandType）.
     */
    public static final String COMMAND_TYPE = "commandType";

    /**
     * 获取AT的自定义失败码.
     */
    public static final int CUSTOM_HUAWEI_AT_ERROR_CODE = -1005;

    /**
     * 无错误信息.
     */
    public static final int DEFAULT_ERROR_CODE = -1000;

    /**
     * 默认TTS引擎类型.
     */
    public static final int DEFAULT_TTS_ENGINE_TYPE = BaseUtils.getTtsMode();

    /**
     * getCode:-200.
     * 网络交互的默认码值
     */
    public static final int DEFAULT_STATUS_CODE = -200;

    /**
     * 错误描述.
     */
    public static final String DESC = "description";

    /**
     * 故障上报字段：设备类型.
     */
    public static final String DEVICE_TYPE = "deviceType";

    /**
     * 故障上报字段：dialogId：本次多轮交互的对话Id.
     */
    public static final String DIALOG_ID = "dialogId";

    /**
     * 故障上报字段：TTS引擎类型.
     */
    public static final String ENGINE_TYPE = "engineType";

    /**
     * 错误码.
     */
    public static final String ERROR_CODE = "errorCode";

    /**
     * 获取AT失败.
     */
    public static final int GET_AT_FAILED = 941002006;

    /**
     * 网络交互异常.
     */
    public static final int INTERACTION_EXCEPTION = 941002007;

    /**
     * 故障上报字段：interactionId：单次交互的Id.
     */
    public static final String INTERACTION_ID = "interactionId";

    /**
     * 故障上报字段：hiassistant sdk 版本.
     */
    public static final String KIT_VERSION = "kitSdkVersion";

    /**
     * 故障上报字段：设备使用语言.
     */
    public static final String LANGUAGE = "language";

    /**
     * 打电话错误码.
     */
    public static final int MAKE_CALL_ERROR = 941002010;

    /**
     * 故障上报字段：包名（Package Name）.
     */
    public static final String PACKAGE_NAME = "packageName";

    /**
     * 落地页分发失败码.
     */
    public static final int SERVICE_DISTRIBUTION_ERROR = 941002009;

    /**
     * 故障上报字段：sessionId：本次交互的sessionId.
     */
    public static final String SESSION_ID = "sessionId";

    /**
     * 故障上报字段：statusCode.
     */
    public static final String STATUS_CODE = "statusCode";

    /**
     * 故障上报字段：目标设备类型（targetDeviceType）.
     */
    public static final String TARGET_DEVICE_TYPE = "targetDeviceType";

    /**
     * 云侧合成.
     */
    public static final int TTS_MODE_CLOUD_ENGINE_TYPE = 3;

    /**
     * 播放错误码.
     */
    public static final int TTS_PLAY_ERROR = 941002004;

    /**
     * UploadContacts失败码.
     */
    public static final int UPLOAD_CONTACTS_ERROR = 941002008;

    /**
     * App版本号（应用非系统）.
     */
    public static final String VERSION = "versionCode";

    /**
     * 获取录音机失败码.
     */
    public static final int VOICE_RECORDER_FAILED = 941002001;

    /**
     * ASR请求失败码.
     */
    public static final int VOICE_ASR_FAILED = 941002002;

    /**
     * NLU请求失败码.
     */
    public static final int VOICE_NLU_FAILED = 941002003;

    /**
     * Base类型Record（故障上报相关信息）.
     */
    public static class BaseFaultRecord {
        /**
         * A new record starts with null in every String field except kitVersion, while reset()
         * sets them to "", so a reused record reports empty strings where a new one reports null.
         */
        @Getter
        public String appPkgName;
        @Getter
        public String appVersion;
        /**
         * Starts at DEFAULT_ERROR_CODE (-1000), the value meaning no error information, until
         * setErrorCode replaces it.
         */
        @Getter
        public int errorCode = DEFAULT_ERROR_CODE;
        @Getter
        public String description;
        /**
         * This version string is the initial value, and reset() restores the same value.
         */
        @Getter
        public String kitVersion = "11.0.22.302";

        /**
         * Lets one record be reused across reports by restoring errorCode, description,
         * kitVersion, appVersion and appPkgName; overriding subclasses must call super.reset() so
         * these fields are cleared too.
         */
        public void reset() {
            errorCode = DEFAULT_ERROR_CODE;
            description = "";
            kitVersion = "11.0.22.302";
            appVersion ="";
            appPkgName = "";
        }

        public BaseFaultRecord setAppPkgName(String appPkgName) {
            this.appPkgName = appPkgName;
            return this;
        }

        public BaseFaultRecord setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public BaseFaultRecord setDescription(String description) {
            this.description = description;
            return this;
        }

        public BaseFaultRecord setErrorCode(int errorCode) {
            this.errorCode = errorCode;
            return this;
        }
    }

    /**
     * 音频相关Record（故障上报相关信息）.
     */
    public static class AudioFaultRecord extends BaseFaultRecord {
        @Getter
        public String packageName;
        /**
         * Kept as a long; reset() sets it to 0, which is also its value before any set call.
         */
        @Getter
        public long versionCode;

        /**
         * Clears the base fields first, then the package name and version code that only audio
         * records carry.
         */
        @Override
        public void reset() {
            super.reset();
            packageName = "";
            versionCode = 0;
        }

        public AudioFaultRecord setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public AudioFaultRecord setVersionCode(long versionCode) {
            this.versionCode = versionCode;
            return this;
        }
    }

    /**
     * SkillDistribution需要的Record（故障上报相关信息）.
     */
    public static class SkillDistributionFaultRecord extends OperationReportConstants.SkillDistributionRecord {
        /**
         * This record extends the skill distribution operation record rather than BaseFaultRecord,
         * so it declares its own description and errorCode, with errorCode starting at
         * DEFAULT_ERROR_CODE.
         */
        @Getter
        public String description;
        @Getter
        public int errorCode = DEFAULT_ERROR_CODE;

        /**
         * Resets the inherited operation record first, then sets the error code to
         * DEFAULT_ERROR_CODE and the description to "".
         */
        @Override
        public void reset() {
            super.reset();
            errorCode = DEFAULT_ERROR_CODE;
            description = "";
        }

        /**
         * Returns this subclass type, so a chain can continue with setErrorCode.
         */
        public SkillDistributionFaultRecord setDescription(String description) {
            this.description = description;
            return this;
        }

        public SkillDistributionFaultRecord setErrorCode(int errorCode) {
            this.errorCode = errorCode;
            return this;
        }
    }

    /**
     * TTS上报需要的Record（故障上报相关信息）.
     */
    public static class TtsFaultRecord extends BaseFaultRecord {
        @Getter
        public String initLanguage;
        @Getter
        public String speakLanguage;
        /**
         * Defaults to DEFAULT_TTS_ENGINE_TYPE, which is read once from BaseUtils.getTtsMode() when
         * FaultEventReportConstants loads; TTS_MODE_CLOUD_ENGINE_TYPE (3) is the cloud synthesis
         * value a caller may set instead.
         */
        @Getter
        public int engineType = DEFAULT_TTS_ENGINE_TYPE;

        /**
         * After the base fields are reset, both language fields go back to "" and the engine type
         * goes back to the load-time default.
         */
        @Override
        public void reset() {
            super.reset();
            speakLanguage = "";
            initLanguage = "";
            engineType = DEFAULT_TTS_ENGINE_TYPE;
        }

        /**
         * Each setter here returns TtsFaultRecord rather than the base type, so TTS-specific
         * setters can follow one another; calling a base setter first returns BaseFaultRecord and
         * loses access to them without a cast.
         */
        public TtsFaultRecord setEngineType(int engineType) {
            this.engineType = engineType;
            return this;
        }

        public TtsFaultRecord setInitLanguage(String initLanguage) {
            this.initLanguage = initLanguage;
            return this;
        }

        public TtsFaultRecord setSpeakLanguage(String speakLanguage) {
            this.speakLanguage = speakLanguage;
            return this;
        }
    }

    /**
     * AccessToken上报需要的Record（故障上报相关信息）.
     */
    public static class AccessTokenFaultRecord extends BaseFaultRecord {
    }

    /**
     * 鉴权接入上报 需要的Record（故障上报相关信息）.
     */
    public static class AccessAuthFaultRecord extends BaseFaultRecord {
    }

    /**
     * ASR识别上报 需要的Record（故障上报相关信息）.
     */
    public static class AsrFaultRecord extends BaseFaultRecord {
    }

    /**
     * NLU语义上报 需要的Record（故障上报相关信息）.
     */
    public static class NluFaultRecord extends BaseFaultRecord {
    }

    /**
     * Declares no members of its own, so it carries exactly the BaseFaultRecord fields and reset
     * behaviour.
     */
    public static class UploadContactsFaultRecord extends BaseFaultRecord {
    }

    /**
     * Adds a status code for network interaction failures, which is DEFAULT_STATUS_CODE (-200)
     * both on creation and after reset().
     */
    public static class InteractionFaultRecord extends BaseFaultRecord {
        @Getter
        public int statusCode = DEFAULT_STATUS_CODE;

        @Override
        public void reset() {
            super.reset();
            statusCode = DEFAULT_STATUS_CODE;
        }

        /**
         * Returns InteractionFaultRecord, so it can be chained before base setters such as
         * setErrorCode.
         */
        public InteractionFaultRecord setStatusCode(int statusCode) {
            this.statusCode = statusCode;
            return this;
        }
    }

}
