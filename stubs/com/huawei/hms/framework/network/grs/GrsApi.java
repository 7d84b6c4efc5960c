package com.huawei.hms.framework.network.grs;

import android.content.Context;

import com.huawei.hms.framework.network.grs.local.model.CountryCodeBean;

import java.util.Locale;

/**
 * Stand-in for the HMS GRS (global route service) com.huawei.hms.framework.network.grs.GrsApi (not
 * served by any registry); see GrsClient for where the addresses come from.
 */
public class GrsApi {
    public static int grsSdkInit(Context context, GrsBaseInfo baseInfo) {
        return 0;
    }

    /**
     * The address of a service key: the system property "grs.SERVICE.KEY", else "grs.address".
     *
     * @param serviceName service name
     * @param key key in the service
     * @return the address, "" when not set
     */
    public static String synGetGrsUrl(String serviceName, String key) {
        return System.getProperty("grs." + serviceName + "." + key, System.getProperty("grs.address", ""));
    }

    /**
     * The addresses are read afresh on every call, so there is no cache to expire.
     */
    public static void forceExpire() {
    }

    /**
     * The country of the device, from its locale ("UNKNOWN" when the locale names none).
     *
     * @param context context
     * @param enableNetwork whether GRS may ask the network (no network lookup here)
     * @return country code and its source
     */
    public static CountryCodeBean getCountryCode(Context context, boolean enableNetwork) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        String country = locale.getCountry().toUpperCase(Locale.ROOT);
        return country.isEmpty() ? new CountryCodeBean("UNKNOWN", "UNKNOWN")
            : new CountryCodeBean(country, "LOCALE_INFO");
    }
}
