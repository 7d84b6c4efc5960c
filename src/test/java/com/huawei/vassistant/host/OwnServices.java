package com.huawei.vassistant.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import org.robolectric.Robolectric;

/**
 * The app's own services that its code binds by action and package: Android finds them through the
 * manifest and keeps a bound service running; Robolectric does neither.
 */
public final class OwnServices {
    private OwnServices() {
    }

    /**
     * Creates the service and lets a bind to its action reach it; the caller keeps the returned
     * service while it is bound (its binders hold it weakly).
     */
    public static <T extends Service> T bindable(Application app, String action, Class<T> type) {
        Intent intent = new Intent(action).setPackage(app.getPackageName());
        T service = Robolectric.buildService(type, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type),
            service.onBind(intent));
        return service;
    }
}
