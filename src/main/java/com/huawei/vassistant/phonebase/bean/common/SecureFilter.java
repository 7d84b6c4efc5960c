package com.huawei.vassistant.phonebase.bean.common;

/**
 * Filtering class implementation
 *
 */
public interface SecureFilter {
    /**
     * Whether it is contained in the whitelist
     *
     * @param secureClass Class name
     * @return Whether it is a whitelist class
     */
    boolean containClass(String secureClass);
}
