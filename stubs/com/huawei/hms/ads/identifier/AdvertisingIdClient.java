/*
 * Stand-in for the HMS Ads identifier SDK (com.huawei.hms.ads.identifier.AdvertisingIdClient), which
 * no registry serves. There is no HMS Core on this machine to hand out an OAID, so the answer is the
 * one the SDK gives when the user limits ad tracking: an all-zero id with limit-tracking set.
 */
package com.huawei.hms.ads.identifier;

import android.content.Context;

import java.io.IOException;

public class AdvertisingIdClient {
    private static final String LIMITED_ID = "00000000-0000-0000-0000-000000000000";

    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        if (context == null) {
            throw new IOException("context is null");
        }
        return new Info(LIMITED_ID, true);
    }

    public static final class Info {
        private final String id;

        private final boolean limitAdTrackingEnabled;

        public Info(String id, boolean limitAdTrackingEnabled) {
            this.id = id;
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return id;
        }
    }
}
