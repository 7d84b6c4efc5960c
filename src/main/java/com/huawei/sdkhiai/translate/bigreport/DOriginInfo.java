package com.huawei.sdkhiai.translate.bigreport;

import java.util.LinkedHashMap;

/**
 * Maintenance data as it is reported: the given key-value pairs, in order.
 */
public class DOriginInfo {
    public final LinkedHashMap<String, String> data;

    public DOriginInfo(LinkedHashMap<String, String> data) {
        this.data = new LinkedHashMap<>(data);
    }
}
