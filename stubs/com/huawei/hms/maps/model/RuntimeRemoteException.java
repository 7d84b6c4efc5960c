package com.huawei.hms.maps.model;

import android.os.RemoteException;

/**
 * Stand-in for HMS Map Kit's RuntimeRemoteException (not served by any registry): a failed call
 * into the map module, unchecked.
 */
public class RuntimeRemoteException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public RuntimeRemoteException(RemoteException cause) {
        super(cause);
    }
}
