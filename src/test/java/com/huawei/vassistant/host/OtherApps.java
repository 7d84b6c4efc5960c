package com.huawei.vassistant.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;

import org.robolectric.Robolectric;

/**
 * Other apps on the device whose services the assistant binds.
 */
public final class OtherApps {
    private OtherApps() {
    }

    /**
     * Installs the app and lets a bind to its service (the stand-in class, started here) reach that service.
     */
    public static void installWithService(Application app, String packageName, Class<? extends Service> service) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(packageName, service.getName()),
                Robolectric.setupService(service).onBind(new Intent()));
    }
}
