/*
 * Stores the user's parking spot and home and company addresses in the profile. When ProfileUtil
 * reports IDS support, each value goes as JSON to ProfileIdsUtil under the "local" scope.
 * Otherwise it is written through ProfileUtil.putBean, with home and company first passed through
 * encryptAddress.
 */
package com.huawei.vassistant.phonebase.util;

import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.ziri.util.ProfileAddress;

public class RegionProfileUtil {

    private static final String KEY_PROFILE_HOME_ADDRESS = "key_profile_home_address";
    private static final String KEY_PROFILE_COMPANY_ADDRESS = "key_profile_company_address";
    private static final String KEY_PROFILE_USER_PARKING = "key_profile_user_parking";

    public static void saveParkingLocation(String location) {
        // 设置停车场
        String data = ProfileUtil.truncate(location);
        if (ProfileUtil.isIdsSupported()) {
            ProfileIdsUtil.updateData("local", KEY_PROFILE_USER_PARKING,
                    GsonUtils.toJson(data));
        } else {
            ProfileUtil.putBean(KEY_PROFILE_USER_PARKING, data);
        }
    }

    public static void saveHomeAddress(ProfileAddress home) {
        // 设置家
        if (ProfileUtil.isIdsSupported()) {
            ProfileIdsUtil.updateData("local", KEY_PROFILE_HOME_ADDRESS,
                    GsonUtils.toJson(home));
        } else {
            // Only this path encrypts; the IDS path above sends the address's JSON as it is.
            ProfileUtil.putBean(KEY_PROFILE_HOME_ADDRESS,
                    ProfileUtil.encryptAddress(home, "encryptedLocationHome"));
        }
    }

    public static void saveCompanyAddress(ProfileAddress company) {
        // 设置单位
        if (ProfileUtil.isIdsSupported()) {
            ProfileIdsUtil.updateData("local", KEY_PROFILE_COMPANY_ADDRESS,
                    GsonUtils.toJson(company));
        } else {
            ProfileUtil.putBean(KEY_PROFILE_COMPANY_ADDRESS,
                    ProfileUtil.encryptAddress(company, "encryptedLocationCompany"));
        }
    }
}
