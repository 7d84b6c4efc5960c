/*
 * Checks that GrsHelper takes the HiAnalytics address from the grs.address system property. With
 * the property cleared, getTrsAddress must return the default passed in. The property is
 * process-wide, so tearDown clears it after each test.
 */
package com.huawei.hiassistant.platform.base.grs;

import static org.junit.Assert.assertEquals;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Address lookup: the GRS client answers from the settings of this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class GrsHelperTest {
    @After
    public void tearDown() {
        System.clearProperty("grs.address");
    }

    @Test
    public void hiAnalyticsAddressComesFromTheSetting() {
        System.setProperty("grs.address", "http://localhost:18080");
        assertEquals("http://localhost:18080",
                GrsHelper.getInstance().getHiAnalyticsUrl(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void aMissedTrsAddressFallsBackToTheGivenDefault() {
        // Cleared here as well, so this case does not depend on what ran before it.
        System.clearProperty("grs.address");
        assertEquals("https://trs.example.com", GrsHelper.getInstance().getTrsAddress(
                RuntimeEnvironment.getApplication(), false, "https://trs.example.com", "phone"));
    }
}
