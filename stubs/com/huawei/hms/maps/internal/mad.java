package com.huawei.hms.maps.internal;

import android.os.RemoteException;

import com.huawei.hms.feature.dynamic.IObjectWrapper;
import com.huawei.hms.maps.HuaweiMapOptions;

/**
 * Stand-in for HMS Map Kit's map creator (obfuscated interface mad, not served by any registry):
 * makes the delegate of a map fragment (a) or of a map view (c).
 */
public interface mad {
    maj a(IObjectWrapper context, HuaweiMapOptions options) throws RemoteException;

    maj c(IObjectWrapper context, HuaweiMapOptions options) throws RemoteException;
}
