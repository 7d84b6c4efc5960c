package com.huawei.vassistant.phonebase.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.service.quicksettings.TileService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The quick-settings tile: the system finds the app's tile service by the tile action, and a bind
 * that the tile framework cannot serve gives no binder instead of a crash.
 */
@RunWith(RobolectricTestRunner.class)
public class VaTileServiceTest {
    @Test
    public void tileActionFindsTheServiceAndAFailedBindGivesNoBinder() {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(TileService.ACTION_QS_TILE).setPackage(app.getPackageName());

        ResolveInfo info = app.getPackageManager().resolveService(bind, 0);

        assertEquals(VaTileService.class.getName(), info.serviceInfo.name);
        assertEquals(Manifest.permission.BIND_QUICK_SETTINGS_TILE, info.serviceInfo.permission);
        // Without the system's tile service in the intent, the base TileService throws.
        VaTileService service = Robolectric.buildService(VaTileService.class, bind).create().get();
        assertNull(service.onBind(bind));
    }
}
