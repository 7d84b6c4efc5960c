/*
 * Drives PermissionsActivity through Robolectric to check the three outcomes of a runtime
 * permission request. Each test opens the screen with an intent naming RECORD_AUDIO and a caller
 * name. It then feeds a result into onRequestPermissionsResult and reads back the last
 * permission_permitted broadcast the application sent. A grant is reported as true with the caller
 * name and closes the screen. An empty result and a denial are both reported as false, and a
 * denial also shows a dialog whose positive button opens the app details settings.
 */
package com.huawei.vassistant.platform.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.platform.ui.common.util.PrivacyUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The runtime permission screen: it asks for the permissions it is given, reports the outcome in
 * the permission_permitted broadcast, and explains a refusal with a way to the app settings.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionsActivityTest {
    /**
     * Matches the one permission that open() asks for, so a result array built from it lines up
     * with the request.
     */
    private static final String[] RECORD = {Manifest.permission.RECORD_AUDIO};

    /**
     * Runs before each test, so every screen opens with the agreement already stored for the
     * region PrivacyHelper reports and with BLUETOOTH_CONNECT already held by the application.
     */
    @Before
    public void agreePrivacy() {
        PrivacyUtil.setPrivacyAgreement(true, PrivacyHelper.getRegion());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
    }

    private PermissionsActivity open() {
        ArrayList<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.RECORD_AUDIO);
        // The permission list and the caller name travel as intent extras; the caller name is
        // echoed back in the result broadcast.
        Intent intent = new Intent().putStringArrayListExtra("permission_name", permissions)
                .putExtra("permission_caller_name", "test");
        return Robolectric.buildActivity(PermissionsActivity.class, intent).setup().get();
    }

    /**
     * Scans every broadcast the shadow application has recorded and keeps the last one with the
     * permission_permitted action, so a later report overrides an earlier one. It returns null
     * when none was sent.
     */
    private static Intent lastResult() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent result = null;
        for (Intent intent : sent) {
            if ("com.huawei.hiassistant.action.permission_permitted".equals(intent.getAction())) {
                result = intent;
            }
        }
        return result;
    }

    @Test
    public void grantedPermissionsAreReportedAndScreenCloses() {
        PermissionsActivity activity = open();
        assertEquals(Manifest.permission.RECORD_AUDIO,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // Request code 1 with one granted entry for the one permission asked.
        activity.onRequestPermissionsResult(1, RECORD, new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(lastResult().getBooleanExtra("permission_permitted", false));
        assertEquals("test", lastResult().getStringExtra("permission_caller_name"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void interruptedRequestIsNotReportedAsGranted() {
        PermissionsActivity activity = open();
        // Empty arrays are what the platform delivers when a request is interrupted. Because the
        // read below defaults to true, the assertion passes only if the activity sends false
        // explicitly.
        activity.onRequestPermissionsResult(1, new String[0], new int[0]);
        // Idling runs anything the activity posted to the main thread before the broadcast is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(lastResult().getBooleanExtra("permission_permitted", true));
    }

    @Test
    public void refusalIsReportedAndSettingsButtonOpensAppDetails() {
        PermissionsActivity activity = open();
        // The first started intent is the system permission request.
        shadowOf(activity).getNextStartedActivity();
        activity.onRequestPermissionsResult(1, RECORD, new int[] {PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(lastResult().getBooleanExtra("permission_permitted", true));

        // The refusal dialog is the latest dialog Robolectric recorded, and its message must be
        // the error_permissions string.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.error_permissions), message.getText().toString());
        // Pressing the positive button must both start the app details settings and finish the
        // screen.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertTrue(activity.isFinishing());
    }
}
