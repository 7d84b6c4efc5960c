package com.huawei.ids.pdk;

import com.huawei.ids.pdk.util.EnvironmentUtil;
import com.huawei.ids.pdk.util.RequestUtil;

import java.util.Map;
import java.util.Optional;

/**
 * IDS上下文参数
 *
 */
public class IdsContext {
    /**
     * 访问密钥AK
     */
    public final String mAccessAk;

    /**
     * 私有访问密钥SK
     */
    public final String mAccessSk;

    /**
     * 访问token
     */
    public final String mToken;

    /**
     * 应用包名
     */
    public final String mAppName;

    /**
     * app版本号
     */
    public final String mAppVersion;

    /**
     * 国家码
     */
    public final String mLocate;

    /**
     * 终端设备语言
     */
    public final String mLanguage;

    /**
     * 设备ID
     */
    public final String mDeviceId;

    /**
     * 环境配置
     */
    public final String mEnvironment;

    /**
     * 扩展报头集合
     */
    public final Map<String, String> mExtensionHeadMap;

    /**
     * 设备类型
     */
    public final String mDeviceCategory;

    /**
     * 访问云侧地址
     */
    public final String mAccessUrl;

    /**
     * Copies each value from the builder once, so later builder changes do not reach this context,
     * except through the extension map.
     */
    private IdsContext(Builder builder) {
        this.mToken = builder.mToken;
        this.mLocate = builder.mLocate;
        this.mAppName = builder.mAppName;
        this.mAccessAk = builder.mAccessAk;
        this.mAccessSk = builder.mAccessSk;
        this.mDeviceId = builder.mDeviceId;
        this.mLanguage = builder.mLanguage;
        this.mAccessUrl = builder.mAccessUrl;
        this.mAppVersion = builder.mAppVersion;
        this.mEnvironment = builder.mEnvironment;
        this.mDeviceCategory = builder.mDeviceCategory;
        // The map is stored as the same reference, so entries the caller adds to it later are
        // visible through getExtensionHeadMap.
        this.mExtensionHeadMap = builder.mExtensionHeadMap;
    }

    /**
     * 获取AK
     *
     * @return ak
     */
    public String getAccessAk() {
        return mAccessAk;
    }

    /**
     * 获取SK
     *
     * @return sk
     */
    public String getAccessSk() {
        return mAccessSk;
    }

    /**
     * 获取token
     *
     * @return token
     */
    public String getToken() {
        return mToken;
    }

    /**
     * 获取请求云侧地址
     *
     * @return 云侧地址
     */
    public String getAccessUrl() {
        return mAccessUrl;
    }

    /**
     * 获取包名
     *
     * @return app包名
     */
    public String getAppName() {
        return mAppName;
    }

    /**
     * 获取版本号
     *
     * @return app版本号
     */
    public String getAppVersion() {
        return mAppVersion;
    }

    /**
     * 获取国家码
     *
     * @return 国家码
     */
    public String getLocate() {
        return mLocate;
    }

    /**
     * 获取语言码
     *
     * @return 语言码
     */
    public String getLanguage() {
        return mLanguage;
    }

    /**
     * 获取云侧环境
     *
     * @return 云侧环境
     */
    public String getEnvironment() {
        return mEnvironment;
    }

    /**
     * 获取额外扩展Head头
     *
     * @return Head map
     */
    public Map<String, String> getExtensionHeadMap() {
        return mExtensionHeadMap;
    }

    /**
     * 获取设备ID
     *
     * @return 设备ID
     */
    public String getDeviceId() {
        return mDeviceId;
    }

    /**
     * 获取设备类型
     *
     * @return 设备类型
     */
    public String getDeviceCategory() {
        return mDeviceCategory;
    }

    /**
     * 获取匿名设备ID
     *
     * @return 匿名化设备ID
     */
    public Optional<String> getAnonymousDeviceId() {
        // Derived from mDeviceId on each call rather than stored.
        return RequestUtil.getAnonymousDeviceId(mDeviceId);
    }

    /**
     * IdsContext 构造器
     */
    public static class Builder {
        /**
         * mLocate starts with this value unless setLocate is called; setLocate(null) replaces it
         * with null.
         */
        public static final String DEFAULT_LOCATE = "CN";
        // 访问云侧地址
        public String mAccessUrl;

        // 访问密钥ak
        public String mAccessAk;

        // 私有访问密钥
        public String mAccessSk;

        // 访问token
        public String mToken;

        // 包名
        public String mAppName;

        // 版本号
        public String mAppVersion = EnvironmentUtil.getAppVersionName();

        // 国家码
        public String mLocate = DEFAULT_LOCATE;

        // 语言码
        public String mLanguage;

        // 设备ID
        public String mDeviceId;

        // 环境配置
        public String mEnvironment;

        // Head头
        public Map<String, String> mExtensionHeadMap;

        // 设备类型
        public String mDeviceCategory;

        /**
         * 设置AK和SK
         *
         * @param ak 访问密钥ak
         * @param sk 私有访问密钥
         * @return Builder
         */
        public Builder setAuthInfo(String ak, String sk) {
            // Both keys are stored as given, including null.
            this.mAccessAk = ak;
            this.mAccessSk = sk;
            return this;
        }

        /**
         * 设置 token
         *
         * @param accessUrl 云侧地址
         * @param token 访问token
         * @return Builder
         */
        public Builder setAuthorizedInfo(String accessUrl, String token) {
            // Writes the same mAccessUrl as setAccessUrl, so whichever is called last wins.
            this.mToken = token;
            this.mAccessUrl = accessUrl;
            return this;
        }

        /**
         * 设置AppName
         *
         * @param appName app包名
         * @return Builder
         */
        public Builder setAppName(String appName) {
            this.mAppName = appName;
            return this;
        }

        /**
         * 设置AppVersion
         *
         * @param appVersion app版本号
         * @return Builder
         */
        public Builder setAppVersion(String appVersion) {
            this.mAppVersion = appVersion;
            return this;
        }

        /**
         * 设置Locate
         *
         * @param locate 国家码
         * @return Builder
         */
        public Builder setLocate(String locate) {
            this.mLocate = locate;
            return this;
        }

        /**
         * 设置Language
         *
         * @param language 语言码
         * @return Builder
         */
        public Builder setLanguage(String language) {
            this.mLanguage = language;
            return this;
        }

        /**
         * 设置DeviceId
         *
         * @param deviceId 设备ID
         * @return Builder
         */
        public Builder setDeviceId(String deviceId) {
            this.mDeviceId = deviceId;
            return this;
        }

        /**
         * 设置 Environment
         *
         * @param environment 云侧环境
         * @return Builder
         */
        public Builder setEnvironment(String environment) {
            this.mEnvironment = environment;
            return this;
        }

        /**
         * 设置 Extension head
         *
         * @param extensionHeadMap Head 头
         * @return Builder
         */
        public Builder setExtensionHead(Map<String, String> extensionHeadMap) {
            this.mExtensionHeadMap = extensionHeadMap;
            return this;
        }

        /**
         * 设置 Device category
         *
         * @param deviceCategory 设备类型
         * @return Builder
         */
        public Builder setDeviceCategory(String deviceCategory) {
            this.mDeviceCategory = deviceCategory;
            return this;
        }

        /**
         * 设置CloudAccessUrl
         *
         * @param accessUrl 云侧接口
         * @return Builder
         */
        public Builder setAccessUrl(String accessUrl) {
            this.mAccessUrl = accessUrl;
            return this;
        }

        // 构建IdsContext
        public IdsContext build() {
            // No field is validated, and anything never set stays null. The exceptions are
            // mLocate, which starts as "CN", and mAppVersion, which starts from
            // EnvironmentUtil.getAppVersionName() read when the Builder is created. The same
            // builder can be reused to build further contexts.
            return new IdsContext(this);
        }
    }
}
