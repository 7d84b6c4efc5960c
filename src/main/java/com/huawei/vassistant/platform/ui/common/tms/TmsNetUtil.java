/*
 * prepareNet has an empty body, so calling it does nothing.
 */
package com.huawei.vassistant.platform.ui.common.tms;

public class TmsNetUtil {

    public static void prepareNet() {
    }
}
