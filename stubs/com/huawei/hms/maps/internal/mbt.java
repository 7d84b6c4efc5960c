package com.huawei.hms.maps.internal;

import android.os.Bundle;
import android.os.Parcelable;

/**
 * Stand-in for HMS Map Kit's bundle helper (obfuscated class mbt, not served by any registry).
 */
public final class mbt {
    private mbt() {
    }

    /** A copy of the bundle to hand to the map module, never null. */
    public static Bundle a(Bundle bundle) {
        return bundle == null ? new Bundle() : new Bundle(bundle);
    }

    public static void a(Bundle bundle, String key, Parcelable value) {
        if (bundle != null) {
            bundle.putParcelable(key, value);
        }
    }
}
