package com.huawei.vassistant.translation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.huawei.vassistant.platform.ui.common.util.PrivacyUtil;
import com.huawei.vassistant.translation.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The magnified translation: it shows the text it is given, and the zoom-out control closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class TranslationContentMagnifyActivityTest {
    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putInt(app.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 1);
        PrivacyUtil.updatePrivacyAgreement(app, true, "test");
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
    }

    @Test
    public void showsGivenTextAndZoomOutCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TranslationContentMagnifyActivity.class)
                .putExtra("MagnifyText", "Bonjour");
        TranslationContentMagnifyActivity activity =
                Robolectric.buildActivity(TranslationContentMagnifyActivity.class, intent).setup().get();
        assertEquals("Bonjour", ((TextView) activity.findViewById(R.id.tv_text)).getText().toString());

        activity.findViewById(R.id.id_zoom_out).performClick();

        assertTrue(activity.isFinishing());
    }
}
