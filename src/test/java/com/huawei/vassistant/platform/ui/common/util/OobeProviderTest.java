/*
 * Registers OobeProvider under its authority and calls it through the application's
 * ContentResolver. The updateAgreementState call carries the switch value in its extras. Its
 * answer holds a boolean under the method name followed by Result, and the agreement becomes
 * readable through PrivacyHelper for the current region.
 */
package com.huawei.vassistant.platform.ui.common.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;

import com.huawei.vassistant.phonebase.util.PrivacyHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The setup wizard's provider (authority com.huawei.hiassistantoversea.oobe): agreeing to the
 * privacy statement through it is stored for the current region, and an unknown method answers an
 * empty bundle.
 */
@RunWith(RobolectricTestRunner.class)
public class OobeProviderTest {
    private static final String AUTHORITY = "com.huawei.hiassistantoversea.oobe";

    @Test
    public void agreementFromSetupWizardIsStored() {
        Robolectric.setupContentProvider(OobeProvider.class, AUTHORITY);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = Uri.parse("content://" + AUTHORITY);

        Bundle extras = new Bundle();
        extras.putBoolean("key_hivoice_oversea_privacy_oobe_switch", true);
        // The result key follows the method name plus Result, the same pattern whose absence is
        // checked for the unknown method below.
        Bundle result = resolver.call(uri, "updateAgreementState", null, extras);
        assertTrue(result.getBoolean("updateAgreementStateResult"));
        assertTrue(PrivacyHelper.hasAgreedPrivacy(PrivacyHelper.getRegion()));

        // Null extras are passed here, and the provider still answers with a non-null, empty
        // bundle.
        Bundle unknown = resolver.call(uri, "noSuchMethod", null, null);
        assertTrue(unknown.isEmpty());
        assertFalse(unknown.containsKey("noSuchMethodResult"));
    }
}
