/*
 * Checks two rules of CountryUtil in a Robolectric application: the default voice language is
 * picked from the JVM default locale, and a region is served unless it is the mainland. Country
 * codes are matched whatever their case, and a served code comes back upper-cased.
 */
package com.huawei.vassistant.phonebase.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

/**
 * Regions and voice languages of the oversea assistant.
 */
@RunWith(RobolectricTestRunner.class)
public class CountryUtilTest {
    /**
     * The default locale is process-wide, so each setDefault call changes what the next
     * getDefaultVoiceLang call sees.
     */
    @Test
    public void defaultVoiceLanguageFollowsTheLocale() {
        Locale.setDefault(Locale.FRANCE);
        assertEquals("fr_FR", CountryUtil.getDefaultVoiceLang());
        // Spanish as used in Argentina maps to the es_ES voice, so the voice's country need not be
        // the locale's. Japanese has no voice here and falls back to en_GB.
        Locale.setDefault(new Locale("es", "AR"));
        assertEquals("es_ES", CountryUtil.getDefaultVoiceLang());
        Locale.setDefault(Locale.JAPAN);
        assertEquals("en_GB", CountryUtil.getDefaultVoiceLang());
    }

    @Test
    public void everyRegionButTheMainlandIsServed() {
        assertTrue(CountryUtil.isCountrySupported(RuntimeEnvironment.getApplication(), "GB"));
        assertFalse(CountryUtil.isCountrySupported(RuntimeEnvironment.getApplication(), "cn"));
        // A refused region gives an empty string, not null, and upper case does not help it.
        assertEquals("", CountryUtil.getSupportCountry(RuntimeEnvironment.getApplication(), "CN"));
        assertEquals("DE", CountryUtil.getSupportCountry(RuntimeEnvironment.getApplication(), "de"));
    }
}
