/*
 * Reads and writes user profile data such as birthday, addresses, parking, sex, car number,
 * default apps and music app. All of it lives in the private SharedPreferences file "profile",
 * where putBean stores each value as a Java-serialized object in Base64 text and getBean reads it
 * back. When isIdsSupported holds, the address and parking getters first query ProfileIdsUtil and
 * fall back to preferences if that value is empty. Addresses may be stored AES-GCM encrypted,
 * which a boolean flag in a separate key-value store marks; encryptAddress sets that flag. The
 * class also maps entrance values to report codes, sends those reports and opens the profile
 * settings screen.
 */
package com.huawei.vassistant.phonebase.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.security.AesGcmAlg;
import com.huawei.vassistant.phonebase.bean.common.SecureObjectInputStream;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.ziri.util.ProfileAddress;
import com.huawei.ziri.util.ProfileDefaultApp;
import com.huawei.ziri.util.ProfileMusicApp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * profile 工具类
 *
 */
public class ProfileUtil {
    private static final String TAG = "ProfileUtil";

    /**
     * 获取profile保存的生日信息
     *
     * @return 生日
     */
    public static String getBirthday() {
        // Returns "" when the key is absent, unreadable or holds something other than a String.
        return getBean("key_profile_birthday", String.class).orElse("");
    }

    /**
     * 获取公司地址，支持IDS时优先使用IDS存储的地址信息
     */
    public static ProfileAddress getCompanyAddress() {
        VaLog.i(TAG, "getCompanyAddress ");
        // The IDS value wins only if it parses to an address with a non-empty detail address;
        // otherwise the encrypted-or-plain preference copy is read.
        if (isIdsSupported()) {
            String addressValue = ProfileIdsUtil.queryIdsValue("key_profile_company_address");
            // isAddressJsonEmpty parses the JSON once to check it, and the next line parses it
            // again to return it.
            if (!isAddressJsonEmpty(addressValue)) {
                return GsonUtils.fromJsonString(addressValue, ProfileAddress.class);
            }
            VaLog.i(TAG, "queryIdsAddress  no data ");
        }
        // The first argument is the preference key holding the address, and the second is the flag
        // key saying whether that value is encrypted.
        return getAddress("key_profile_company_address", "encryptedLocationCompany");
    }

    /**
     * 获取家庭地址，支持IDS时优先使用IDS存储的地址信息
     */
    public static ProfileAddress getHomeAddress() {
        VaLog.i(TAG, "getHomeAddress ");
        if (isIdsSupported()) {
            String addressValue = ProfileIdsUtil.queryIdsValue("key_profile_home_address");
            VaLog.d(TAG, "address isEmpty: " + TextUtils.isEmpty(addressValue));
            if (!isAddressJsonEmpty(addressValue)) {
                VaLog.i(TAG, "not isIdsLocalEmpty");
                return GsonUtils.fromJsonString(addressValue, ProfileAddress.class);
            }
            VaLog.i(TAG, "queryIdsAddress  no data ");
        }
        return getAddress("key_profile_home_address", "encryptedLocationHome");
    }

    /**
     * 获取停车地址
     *
     * @return 停车地址
     */
    public static String getParking() {
        VaLog.i(TAG, "getParking ");
        if (isIdsSupported()) {
            String parking = ProfileIdsUtil.queryIdsValue("key_profile_user_parking");
            if (!TextUtils.isEmpty(parking)) {
                // The IDS result is cut to at most 1000 characters, the same as the preference
                // fallback.
                return truncate(parking);
            }
            VaLog.i(TAG, "queryIdsAddress no data ");
        }
        return truncate(getParkingFromSp());
    }

    /**
     * 从sp中获取停车地址
     *
     * @return 停车地址
     */
    public static String getParkingFromSp() {
        String parking = getBean("key_profile_user_parking", String.class).orElse("");
        VaLog.i(TAG, "getParkingFromSp ");
        return parking;
    }

    /**
     * 获取性别从sp
     *
     * @return 性别
     */
    public static String getSexFromSp() {
        VaLog.i(TAG, "getSexFromSp");
        // Defaults to "-1" when no sex has been stored.
        return getBean("key_profile_sex", String.class).orElse(String.valueOf(-1));
    }

    /**
     * 获取profile SharedPreferences
     *
     * @return profile SharedPreferences
     */
    public static SharedPreferences getPreferences() {
        // Every putBean and getBean call goes through this one MODE_PRIVATE file named "profile".
        return AppConfig.getAppContext().getSharedPreferences("profile",
                Context.MODE_PRIVATE);
    }

    /**
     * 是否支持IDS
     *
     * @return 是否支持IDS
     */
    public static boolean isIdsSupported() {
        return RomVersionUtil.isEmuiSdkAtLeast25() && IaUtils.isHiAiInstalled();
    }

    /**
     * 从sp中读取地址，已加密存储时先解密，失败时按明文对象读取
     *
     * @param address 地址key
     * @param addressFlag 加密标识key
     * @return 地址
     */
    public static ProfileAddress getAddress(String address, String addressFlag) {
        ProfileAddress profileAddress = null;
        // When the flag is set, the key is expected to hold an encrypted JSON String. If
        // decryption or parsing gives null, the same key is read again as a serialized
        // ProfileAddress. A String found there fails getBean's type check, so the result is null.
        if (AppManager.BaseStorage.appSharePrefsKv.getBoolean(addressFlag, false)) {
            String encryptedLocation = getBean(address, String.class).orElse("");
            profileAddress = decryptAddress(encryptedLocation);
        }
        if (profileAddress == null) {
            profileAddress = getBean(address, ProfileAddress.class).orElse(null);
        }
        return profileAddress;
    }

    /**
     * 判断是否有特殊字符
     *
     * @param str 判断字符串
     * @return 包含特殊字符返回true
     */
    public static boolean hasInvalidChars(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        Pattern pattern;
        Matcher matcher;
        // Allows only ASCII letters, digits, CJK characters in U+4E00–U+9FA5 and whitespace. For
        // example, "Home 1" matches and gives false, while "a-b" fails and gives true.
        String regex = "^[a-z0-9A-Z\u4e00-\u9fa5\\s]+$";
        pattern = Pattern.compile(regex);
        matcher = pattern.matcher(str);
        return !matcher.matches();
    }

    // 存储车牌号
    public static void setCarNum(String carNum) {
        putBean("key_profile_car_num", carNum);
    }

    /**
     * 获取车牌号
     *
     * @return 车牌号
     */
    public static String getCarNum() {
        return getBean("key_profile_car_num", String.class).orElse("");
    }

    /**
     * setDefaultApp
     *
     * @param key key
     * @param defaultApp defaultApp
     */
    public static void setDefaultApp(String key, ProfileDefaultApp defaultApp) {
        putBean(key, defaultApp);
        // Saving the default music source also overwrites key_profile_music_app with a new
        // ProfileMusicApp that has only enabled set to true.
        if ("key_profile_default_music_source".equals(key)) {
            ProfileMusicApp profileMusicApp = new ProfileMusicApp();
            profileMusicApp.setEnabled(true);
            setMusicApp(profileMusicApp);
        }
    }

    /**
     * getDefaultApp
     *
     * @param key key
     * @return getDefaultApp
     */
    public static ProfileDefaultApp getDefaultApp(String key) {
        Optional<ProfileDefaultApp> profileDefaultApp = getBean(key, ProfileDefaultApp.class);
        VaLog.d(TAG, "DefaultApp isPresent: {}", profileDefaultApp.isPresent());
        // A stored app has its package names mapped before it is returned. When nothing valid is
        // stored, a new empty ProfileDefaultApp is returned and is not saved.
        return profileDefaultApp.map(ProfileUtil::normalizeDefaultApp)
            .orElse(new ProfileDefaultApp());
    }

    /**
     * json is empty
     *
     * @param addressValue result
     * @return is empty
     */
    public static boolean isAddressJsonEmpty(String addressValue) {
        if (TextUtils.isEmpty(addressValue)) {
            return true;
        }
        // Counts as empty when parsing gives null or the parsed address has no detail address.
        ProfileAddress profileAddress = GsonUtils.fromJsonString(addressValue, ProfileAddress.class);
        return isAddressEmpty(profileAddress);
    }

    /**
     * 解析entrance转义成slotInfo报给数据中台
     *
     * @param entrance 用户设置默认导航与停车地址入口值
     * @return 数据中台要求的值
     */
    public static String getSlotInfo(String entrance) {
        // A null entrance throws NullPointerException, as switch on a String does. "homeAddress"
        // maps to "1", and an unknown value such as "foo" is returned unchanged.
        switch (entrance) {
            case "homeAddress":
                return "1";
            case "companyAddress":
                return "2";
            case "parkingAddress":
                return "3";
            default:
                return entrance;
        }
    }

    /**
     * 增加处理替规则后的packageName相关数据
     *
     * @param app 默认应用
     * @return 表更策略处理后的默认应用
     */
    public static ProfileDefaultApp normalizeDefaultApp(ProfileDefaultApp app) {
        // Mutates the given app in place: the single package name and each entry of packageNames
        // are replaced by AppUtil's mapped name.
        app.setPackageName(AppUtil.getMappedPackageName(app.getPackageName()));
        List<String> packages = app.getPackageNames();
        if (packages != null) {
            packages.replaceAll(AppUtil::getMappedPackageName);
        }
        return app;
    }

    /**
     * 设置音乐应用
     *
     * @param musicApp 音乐应用bean
     */
    public static void setMusicApp(ProfileMusicApp musicApp) {
        putBean("key_profile_music_app", musicApp);
    }

    /**
     * 跳转到我的画像
     *
     * @param context 上下文
     */
    public static void startProfileSettings(Context context) {
        if (context == null) {
            VaLog.e(TAG, "startProfileSettingUI context null");
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(context,
            "com.huawei.vassistant.voiceui.setting.profile.VassistantProfilePreferenceActivity");
        intent.setPackage("com.huawei.hiassistantoversea");
        // A non-Activity context needs NEW_TASK to start an activity. setFlags replaces any
        // existing flags, and addFlags then adds CLEAR_TOP and SINGLE_TOP so an existing instance
        // is brought forward and not stacked.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.addFlags(
            Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // A missing settings activity is only logged, and the caller is not told.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            VaLog.e(TAG, "activity is not found");
        }
    }

    /**
     * Serializes obj, encodes it as Base64 DEFAULT text and commits it synchronously under key. A
     * null or non-Serializable obj puts null, which clears the key. An IOException is only logged
     * and leaves the old value in place.
     */
    public static void putBean(String key, Object obj) {
        if (obj instanceof Serializable) {
            // 将对象序列化到内存中
            try (ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream)) {
                objectOutputStream.writeObject(obj);
                byte[] bytes = byteArrayOutputStream.toByteArray();
                String encoded = new String(Base64.encode(bytes, Base64.DEFAULT), StandardCharsets.UTF_8);
                getPreferences().edit().putString(key, encoded).commit();
            } catch (IOException e) {
                VaLog.e(TAG, "IOException putBean");
            }
        } else {
            // 序列化失败会抛出NotSerializableException
            getPreferences().edit().putString(key, null).commit();
            VaLog.e(TAG, "the obj must implement Serializble");
        }
    }

    /**
     * Gives empty when the key is missing or blank, the Base64 is invalid, the stream fails, the
     * class is unknown, or the object is not of the requested type. The object is read through
     * SecureObjectInputStream.
     */
    public static <T extends Object> Optional<T> getBean(String key, Class<T> type) {
        try {
            String value = getPreferences().getString(key, "");
            if (TextUtils.isEmpty(value)) {
                return Optional.empty();
            }
            byte[] bytes = Base64.decode(value.getBytes("UTF-8"), Base64.NO_PADDING);
            try (ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
                    ObjectInputStream objectInputStream = new SecureObjectInputStream(byteArrayInputStream)) {
                Object object = objectInputStream.readObject();
                // A type mismatch is not an error. For example, asking for ProfileAddress on a key
                // that holds an encrypted String gives empty, and getAddress relies on this.
                return type.isInstance(object) ? Optional.of(type.cast(object)) : Optional.empty();
            } catch (IOException e) {
                VaLog.e(TAG, "IOException Stream");
            }
        } catch (IOException e) {
            VaLog.e(TAG, "IOException getBean");
        } catch (ClassNotFoundException e) {
            VaLog.e(TAG, "ClassNotFoundException getBean");
        } catch (IllegalArgumentException e) {
            VaLog.e(TAG, "IllegalArgumentException getBean");
        }
        return Optional.empty();
    }

    /**
     * 上报时隙
     *
     * @param entrance 入口
     * @param slotRuleMap 上报的entrance值
     * @param slotInfoKey 上报的motion值
     */
    public static void reportSlotInfo(String entrance, String slotRuleMap, String slotInfoKey) {
        // All three fields are reported under event id 65826, with the entrance first translated
        // by getSlotInfo. reportByType is then called for the same id.
        ReportUtils.reportEvent(65826, "slot_info",
            ProfileUtil.getSlotInfo(entrance));
        ReportUtils.reportEvent(65826, "entrance",slotRuleMap);
        ReportUtils.reportEvent(65826, "motion", slotInfoKey);
        ReportUtils.reportByType(65826);
    }

    /**
     * 截取字符串
     *
     * @param parking 停车地址
     * @return 截取后的字符串
     */
    public static String truncate(String parking) {
        if (TextUtils.isEmpty(parking)) {
            return parking;
        }
        // A 1500-character string comes back as its first 1000 characters. null and "" are
        // returned as given.
        if (parking.length() > 1000) {
            return parking.substring(0, 1000);
        }
        return parking;
    }

    /**
     * 加密地址
     *
     * @param address 地址
     * @param addressFlag 地址标识
     * @return 加密后的地址
     */
    public static String encryptAddress(ProfileAddress address, String addressFlag) {
        String encryptedLocation = GsonUtils.toJson(address);
        VaLog.d(TAG, "encryptedLocation");
        // The flag is set before encryption. getAddress then expects the returned ciphertext to be
        // stored as a String under the matching address key, so storing a plain object there
        // instead depends on decryption failing and the fallback read.
        AppManager.BaseStorage.appSharePrefsKv.set(addressFlag, true);
        return AesGcmAlg.encrypt(encryptedLocation);
    }

    /**
     * 解密地址
     *
     * @param encryptedLocation 加密后的地址
     * @return 地址
     */
    public static ProfileAddress decryptAddress(String encryptedLocation) {
        // Decrypts to JSON text and parses it into a ProfileAddress. getAddress treats a null
        // result as a signal to read the plain serialized form.
        return GsonUtils.fromJsonString(AesGcmAlg.decrypt(encryptedLocation), ProfileAddress.class);
    }

    /**
     * 判断地址是否为空
     *
     * @param profileAddress 地址
     * @return 是否为空
     */
    public static boolean isAddressEmpty(ProfileAddress profileAddress) {
        if (profileAddress == null) {
            return true;
        }
        // Only the detail address is checked, so an address with other fields set but no detail
        // address still counts as empty.
        if (TextUtils.isEmpty(profileAddress.getDetailAddress())) {
            return true;
        }
        return false;
    }
}
