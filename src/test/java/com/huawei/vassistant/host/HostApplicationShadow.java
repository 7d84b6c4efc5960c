package com.huawei.vassistant.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.huawei.vassistant.phonebase.util.IaUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The host's install step, which Robolectric leaves out: Android grants an app the install-time (normal)
 * permissions that its manifest requests before any of its code runs. This shadow grants them when the
 * Application is attached, before its onCreate runs; runtime (dangerous) permissions stay ungranted, as on
 * a phone after install. Robolectric's package manager knows no platform permission, so the platform's
 * normal ones are named here, with the HiAI engine's provider permissions, which the maker's phone gives
 * its own apps at install. The device is one past its setup wizard (provisioned), as a phone that runs
 * the app is, has its maker's EMUI build (API level 27, EMUI 12), its key store (AndroidKeyStoreStandIn) and a
 * telephony service with no SIM.
 */
@Implements(Application.class)
public class HostApplicationShadow extends ShadowApplication {
    private static final List<String> PLATFORM_NORMAL = Arrays.asList(Manifest.permission.BLUETOOTH,
        Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.VIBRATE, Manifest.permission.WAKE_LOCK,
        Manifest.permission.RECEIVE_BOOT_COMPLETED, Manifest.permission.INTERNET,
        Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE,
        Manifest.permission.CHANGE_NETWORK_STATE, Manifest.permission.FOREGROUND_SERVICE,
        Manifest.permission.EXPAND_STATUS_BAR, Manifest.permission.DISABLE_KEYGUARD,
        Manifest.permission.REQUEST_DELETE_PACKAGES, Manifest.permission.KILL_BACKGROUND_PROCESSES);

    private static final List<String> MAKER_GRANTED = Arrays.asList(
        "com.huawei.hiai.permission.READ_HIAIENGINE_PROVIDER", "com.huawei.hiai.permission.WRITE_HIAIENGINE_PROVIDER");

    @Override
    public void callAttach(Context context) {
        // The maker's build facts, set before any of the app's code (or BuildEx's static fields) reads them.
        ShadowSystemProperties.override("ro.build.hw_emui_api_level", "27");
        ShadowSystemProperties.override("ro.build.version.emui", "EmotionUI_12.0.0");
        super.callAttach(context);
        // A process that starts holds no earlier click, but the app's classes stay loaded across the tests
        // of one JVM: the quick-repeat click guard's window starts anew.
        IaUtils.isRepeatedClick(0, "");
        AndroidKeyStoreStandIn.install();
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
        } catch (PackageManager.NameNotFoundException e) {
            return; // the system's own context: no app was installed for it
        }
        List<String> granted = new ArrayList<>();
        for (String name : info.requestedPermissions == null ? new String[0] : info.requestedPermissions) {
            if (PLATFORM_NORMAL.contains(name) || MAKER_GRANTED.contains(name)) {
                granted.add(name);
            }
        }
        grantPermissions(granted.toArray(new String[0]));
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 1);
        // Android answers Secure reads of this moved key from Global; Robolectric keeps the two apart.
        Settings.Secure.putInt(context.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 1);
        Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.USER_SETUP_COMPLETE, 1);
        // With no SIM, Android's TelephonyManager answers for the default subscription id too.
        TelephonyManager telephony = context.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setTelephonyManagerForSubscriptionId(Integer.MAX_VALUE, telephony);
    }

    /**
     * Robolectric ends the application after each test, but the app's handler threads live on in its statics
     * into the next test of the JVM. Work still queued on them (a request's last answer, an engine's release)
     * runs now, while the application is there: in the teardown that follows it would fail and end its thread,
     * and the tests after it would wait on that thread for nothing.
     */
    @Implementation
    protected void onTerminate() {
        AppThreads.finishQueuedWork();
    }
}
