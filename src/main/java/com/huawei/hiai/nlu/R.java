package com.huawei.hiai.nlu;

/**
 * Wrapper class for resource definitions.
 */
public final class R {
    /**
     * Resource class for string value definitions.
     */
    public static final class string {
        /**
         * Resource ID for app name.
         */
        public static final int app_name = 2131886196;
    }
}
