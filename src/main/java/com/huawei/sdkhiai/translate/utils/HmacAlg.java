package com.huawei.sdkhiai.translate.utils;

/**
 * hmac algorithms
 */
public enum HmacAlg {
    /**
     * hmac sha256 algorithm, default algorithm
     */
    HMAC_SHA256("HmacSHA256"),

    /**
     * default algorithm, hmac sha256
     */
    DEFAULT_ALG(HMAC_SHA256.getName()),

    /**
     * hmac sha1 algorithm
     */
    HMAC_SHA1("HmacSHA1");

    /**
     * algorithm name
     */
    public String name;

    /**
     * DEFAULT_ALG is a distinct constant carrying HMAC_SHA256's name. It selects the same Mac
     * algorithm but is not equal to HMAC_SHA256 in == or switch.
     */
    HmacAlg(String name) {
        this.name = name;
    }

    /**
     * Returns the algorithm string such as "HmacSHA256", not the constant name that name()
     * returns.
     */
    public String getName() {
        return name;
    }
}
