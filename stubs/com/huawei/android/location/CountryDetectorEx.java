package com.huawei.android.location;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Stand-in for the Huawei framework extension com.huawei.android.location.CountryDetectorEx (not
 * served by any registry): the country of the network, else of the SIM, else of the locale.
 */
public class CountryDetectorEx {
    private final Context context;

    public CountryDetectorEx(Context context) {
        this.context = context;
    }

    public String getCountryIso() {
        TelephonyManager telephonyManager = context.getSystemService(TelephonyManager.class);
        if (telephonyManager != null) {
            if (!TextUtils.isEmpty(telephonyManager.getNetworkCountryIso())) {
                return telephonyManager.getNetworkCountryIso().toUpperCase(Locale.ROOT);
            }
            if (!TextUtils.isEmpty(telephonyManager.getSimCountryIso())) {
                return telephonyManager.getSimCountryIso().toUpperCase(Locale.ROOT);
            }
        }
        return Locale.getDefault().getCountry();
    }
}
