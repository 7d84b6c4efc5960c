package com.huawei.vassistant.service.api.privacy;

import android.content.Intent;

/**
 * service 接口：隐私权限api，给其他模块提供隐私权限服务
 *
 */
public interface PrivacyService {
    /**
     * 广告service
     *
     * @return {@link Boolean}
     */
    boolean isAdRecommendEnabled();

    /**
     * 用户体验改进service
     *
     * @return {@link Boolean}
     */
    boolean isUserExperienceEnabled();

    /**
     * 用户话像service
     *
     * @return {@link Boolean}
     */
    boolean isUserCharacteristicsEnabled();

    /**
     * 获取appUuid
     *
     * @return {@link String}
     */
    String getAppUuid();

    /**
     * 是否同意隐私协议
     *
     * @return {@link Boolean}
     */
    boolean hasPrivacyAgreed();

    /**
     * 检查隐私协议和权限
     *
     * @param intent intent
     * @return {@link Boolean}
     */
    boolean checkPrivacyAndPermissions(Intent intent);
}
