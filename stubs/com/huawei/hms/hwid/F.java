package com.huawei.hms.hwid;

/**
 * Stand-in for HMS Account Kit's read-SMS client builder (obfuscated class F, not served by any
 * registry).
 */
public class F {
}
