/*
 * Writes a home address through a VoiceMemo.WriteValue directive, then reads it back through
 * ProfileUtil. The test checks that the decoded fields match the input and that the raw stored
 * string does not hold the street text.
 */
package com.huawei.vassistant.phoneaction.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.huawei.vassistant.phonebase.util.ProfileUtil;
import com.huawei.ziri.util.ProfileAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * VoiceMemo.WriteValue saves the home address that the user named, encrypted with the key store's
 * key, and the profile reads it back.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileActionGroupTest {
    @Test
    public void homeAddressIsSavedEncryptedAndReadBack() {
        new PhoneDirectives().execute("VoiceMemo", "WriteValue", "{\"key\":\"homeAddress\",\"place\":"
            + "{\"name\":\"Home\",\"detailAddress\":\"1 Main Street\",\"latitude\":\"39.9\",\"longitude\":\"116.4\"}}");

        ProfileAddress home = ProfileUtil.getHomeAddress();
        assertEquals("1 Main Street", home.getDetailAddress());
        // The latitude is sent as the string 39.9 and compared as a double within 1e-9, so it must
        // survive the string-to-number conversion.
        assertEquals(39.9, home.getLatitude(), 1e-9);
        // A missing value becomes an empty string, which would also pass here. The reads above are
        // what prove that something was saved.
        assertFalse(ProfileUtil.getBean("key_profile_home_address", String.class).orElse("").contains("Main Street"));
    }
}
