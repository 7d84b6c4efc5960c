/*
 * Quick Settings tile service that changes only how binding failures are handled.
 */
package com.huawei.vassistant.phonebase.service;

import android.content.Intent;
import android.os.IBinder;
import android.service.quicksettings.TileService;

import androidx.annotation.Nullable;

import com.huawei.vassistant.base.util.VaLog;

/**
 * Catch exceptions in onBind to avoid a crash.
 */
public class VaTileService extends TileService {
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Only RuntimeException is caught; the bind request then gets null, and just a fixed
        // message is logged, not the exception itself.
        try {
            return super.onBind(intent);
        } catch (RuntimeException e) {
            VaLog.logE(VaTileService.class.getSimpleName(), "onBind found exception");
            return null;
        }
    }
}
