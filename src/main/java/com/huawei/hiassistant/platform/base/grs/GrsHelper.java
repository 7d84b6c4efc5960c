/*
 * Resolves service URLs, mainly the TRS address, through the GRS routing client, with a local
 * cache in front of it. getTrsAddress turns the device type into a GRS key.
 * getUrlWithCacheStrategy then tries a stored SharedPreferences value first. If there is none, it
 * makes a blocking GRS lookup, or, when routeBy is geo_ip, looks in a country-group table parsed
 * from a bundled asset JSON whenever the in-memory map is empty. Each non-empty result of
 * getGrsUrl is written back to SharedPreferences, and a cache or local-table hit starts a
 * background GRS refresh so later calls read a newer stored value. serviceName and routeBy are
 * instance state read from application meta-data unless set manually first, and they shape every
 * key and client built afterwards.
 */
package com.huawei.hiassistant.platform.base.grs;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.google.json.JsonSanitizer;
import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiassistant.platform.base.adapter.emuiadapter.SystemProxyFactory;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.util.CountryUtil;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.OperationReportConstants;
import com.huawei.hiassistant.platform.base.util.OperationReportUtils;
import com.huawei.hiassistant.platform.base.util.SharedPreferencesUtil;
import com.huawei.hiassistant.platform.base.util.Utils;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GrsHelper {
    /**
     * Guards the check-and-fill of sLocalUrlMap so only one thread at a time parses the asset file
     * into it.
     */
    public static final Object LOCK = new Object();

    public static final String KEY_SUFFIX_REAL_MACHINE_TEST = "RealMachine";

    public static final String TAG = "GrsHelper";

    public static final String GRS_CONFIG_FILE = "grs_sdk_global_route_config_voicekitsdk.json";

    /**
     * Process-wide map from service name to its parsed group, filled only by
     * parseConfigFromAssets; a later group with the same name overwrites an earlier one.
     */
    public static Map<String, GrsServiceGroup> sLocalUrlMap = new HashMap<>();

    public static final String TRS_FROM_GRS_FILE = ".grs";

    /**
     * SharedPreferences key pattern of service name then GRS key, e.g. com.huawei.hiassistant and
     * phone give com.huawei.hiassistant_phone_trs_value.
     */
    public static final String TRS_FROM_GRS = "%s_%s_trs_value";

    public String serviceName = "com.huawei.hiassistant";

    /**
     * Chooses how initGrsClient fills GrsBaseInfo (ser_country or issue_country) and whether
     * getUrlWithCacheStrategy consults the local asset table (geo_ip); other values leave
     * GrsBaseInfo without a country.
     */
    public String routeBy = "ser_country";

    /**
     * While true, every cache-strategy and hianalytics lookup rereads the manifest meta-data;
     * manual init clears it so manually set values are not overwritten.
     */
    public AtomicBoolean isNeedReadMeta = new AtomicBoolean(true);

    private GrsHelper() {
    }

    public static GrsHelper getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 根据类型获取GRS的TRS地址
     *
     * @param context 上下文
     * @param isHap 是否是hap
     * @param deviceType 设备类型
     * @return 返回trs地址
     */
    public String getTrsAddress(Context context, boolean isHap, String deviceType) {
        return getTrsAddress(context, isHap, "", deviceType);
    }

    /**
     * 根据类型获取GRS的TRS地址。如果url获取不到，将采用指定的默认url
     *
     * @param context 上下文
     * @param isHap 是否是hap
     * @param defaultTrsAddress trs默认地址
     * @param deviceType 设备类型
     *
     * @return 返回trs地址
     */
    public String getTrsAddress(Context context, boolean isHap,
            String defaultTrsAddress, String deviceType) {
        // Normalizes the caller's device type before it is turned into a GRS key.
        deviceType = DeviceMappingStrategy.convert(deviceType);

        String trsAddress = defaultTrsAddress;
        // In both branches a miss from the cache and GRS keeps defaultTrsAddress.
        if (isHap) {
            // 从GRS平台拿TRS地址
            String trsAddressFromGrs = getUrlWithCacheStrategy(context,
                    getGrsKey(true, deviceType));
            if (!TextUtils.isEmpty(trsAddressFromGrs)) {
                trsAddress = trsAddressFromGrs;
            }
        } else {
            // Outside the isHap path a system property can override routing, but only when debug
            // logging is on; any value other than the empty string is then returned directly,
            // skipping cache, GRS and the default.
            String propTrsUrl = SystemProxyFactory.getProxy().getPropTrsUrl();
            if (!TextUtils.equals(propTrsUrl, "") && IAssistantConfig.getInstance().isLogDebug()) {
                KitLog.debug(TAG, "[trs feature]get trs from prop success: {}", propTrsUrl);
                return propTrsUrl;
            }
            // 从缓存或者GRS平台拿TRS地址
            String trsAddressFromCache = getUrlWithCacheStrategy(context, getGrsKey(false, deviceType));
            if (!TextUtils.isEmpty(trsAddressFromCache)) {
                trsAddress = trsAddressFromCache;
            }
        }
        KitLog.info(TAG, "trs address is empty? " + TextUtils.isEmpty(trsAddress));
        return trsAddress;
    }

    /**
     * For isHap false the key is the device type itself, with null becoming phone; for isHap true
     * only phone and hd keep their name, any other type falls back to phone, and RealMachine is
     * appended, e.g. watch gives phoneRealMachine and hd gives hdRealMachine.
     */
    private String getGrsKey(boolean isHap, String deviceType) {
        deviceType = Optional.ofNullable(deviceType).orElse("phone");
        if (!isHap) {
            return deviceType;
        }

        switch (deviceType) {
            case "phone":
            case "hd":
                return deviceType + KEY_SUFFIX_REAL_MACHINE_TEST;
            default:
                return "phone" + KEY_SUFFIX_REAL_MACHINE_TEST;
        }
    }

    /**
     * Builds a new GrsClient on each call. For ser_country the service country is fixed to CN; for
     * issue_country it uses the issue country from the SDK context, which may be empty and is then
     * only warned about. Any other mode sets no country.
     */
    private GrsClient initGrsClient(Context context) {
        GrsBaseInfo grsBaseInfo = new GrsBaseInfo();
        if (!TextUtils.isEmpty(routeBy)) {
            switch (routeBy) {
                case "ser_country":
                    grsBaseInfo.setSerCountry("CN");
                    break;
                case "issue_country":
                    String issueCountry = VoiceKitSdkContext.getInstance()
                            .get("IssueCountry.countryCode", String.class)
                            .orElse("");
                    if (TextUtils.isEmpty(issueCountry)) {
                        KitLog.warn(TAG, "routeBy: issue_country, but issue country is empty.");
                    }
                    grsBaseInfo.setIssueCountry(issueCountry);
                    break;
                default:
                    break;
            }
        }
        return new GrsClient(context, grsBaseInfo);
    }

    /**
     * Returns empty for a null context. Otherwise it tries the stored SharedPreferences value
     * first. When that is missing it makes a blocking GRS call, unless routeBy is geo_ip; in that
     * case it uses the local asset table and calls GRS in a blocking way only when the table has
     * no entry.
     */
    private String getUrlWithCacheStrategy(Context context, String key) {
        if (context == null) {
            KitLog.error(TAG, "context is null !!!");
            return "";
        }
        String url = "";
        // Must run before the SharedPreferences key is formatted, because the key embeds
        // serviceName.
        initServiceNameAndRoutBy(context);
        String sharedUrl = SharedPreferencesUtil.getSharedPreferences(context, TRS_FROM_GRS_FILE)
                .map(sp -> sp.getString(String.format(Locale.ROOT, TRS_FROM_GRS, serviceName, key), ""))
                .orElse("");
        if (!TextUtils.isEmpty(sharedUrl)) {
            url = sharedUrl;
            // The stored value is returned at once while a background GRS lookup refreshes the
            // stored entry for later calls.
            getGrsUrlAsync(context, key);
            KitLog.debug(TAG, "route from sp, is: {}", url);
            return url;
        }

        // 没取到sp缓存时，先判断是否采用云侧地址路由，然后再判断是否从本地配置文件获取地址
        if (!TextUtils.equals("geo_ip", routeBy)) {
            url = getGrsUrl(context, key);
            KitLog.debug(TAG, "route from grs, is: {}", url);
            return url;
        }

        String trsAddrFromLocal = getLocalUrlWithRegion(context, key);
        if (!TextUtils.isEmpty(trsAddrFromLocal)) {
            url = trsAddrFromLocal;
            // The local-table answer is used now; the background lookup lets a GRS result be
            // stored so the next call takes the SharedPreferences path.
            getGrsUrlAsync(context, key);
            KitLog.debug(TAG, "route from local, is: {}", url);
        } else {
            url = getGrsUrl(context, key);
            KitLog.debug(TAG, "route from grs while local is empty, is: {}", url);
        }
        return url;
    }

    private void getGrsUrlAsync(Context context, String key) {
        if (context == null) {
            KitLog.error(TAG, "context is null !!!");
            return;
        }
        // The result is only logged here; it takes effect through saveServerUrls, which getGrsUrl
        // calls when the lookup succeeds.
        ModuleInstanceFactory.Tools.THREAD_POOL.execute(() -> {
            KitLog.debug(TAG, "asyncGetGrsUrl: grs router is {}",
                    getGrsUrl(context, key));
        });
    }

    /**
     * Blocking lookup timed into the shared GRS report record; result and detail result are set to
     * 1 only for a non-empty URL, and the record is reported in both cases.
     */
    private String getGrsUrl(Context context, String key) {
        String url = "";
        OperationReportUtils util = OperationReportUtils.getInstance();
        OperationReportConstants.GrsInfoRecord record = util.getGrsInfoRecord();
        long currentTime = System.currentTimeMillis();
        record.setStartTime(currentTime);

        GrsClient client = initGrsClient(context);
        KitLog.info(TAG, "serviceName: " + this.serviceName + ", key: " + key);
        url = client.synGetGrsUrl(this.serviceName, key);
        long endTime = System.currentTimeMillis();
        record.setEndTime(endTime);
        record.setRunTime(endTime - currentTime);
        if (!TextUtils.isEmpty(url)) {
            saveServerUrls(context, url, key);
            record.setResult(1);
            record.setDetailResult(1);
        } else {
            // Turns a null client result into the empty string.
            url = "";
        }
        OperationReportUtils.getInstance().reportGrsInfo();
        return url;
    }

    /**
     * Reads serviceName and routeBy from the grs.servicename and grs.routeby meta-data keys; empty
     * or absent values keep the current fields, and a missing package is only logged.
     */
    private void initServiceNameAndRoutBy(Context context) {
        if (context == null) {
            return;
        }
        // The flag is never cleared here, so the manifest is read again on each call until manual
        // init runs.
        if (!isNeedReadMeta.get()) {
            return;
        }
        PackageManager manager = context.getPackageManager();
        try {
            ApplicationInfo info = manager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                CharSequence serviceName = info.metaData
                        .getCharSequence("com.huawei.hiassistant.grs.servicename");
                if (!TextUtils.isEmpty(serviceName)) {
                    this.serviceName = serviceName.toString();
                }

                CharSequence routeBy = info.metaData
                        .getCharSequence("com.huawei.hiassistant.grs.routeby");
                if (!TextUtils.isEmpty(routeBy)) {
                    this.routeBy = routeBy.toString();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            KitLog.error(TAG, "getServiceName error.");
        }
    }

    /**
     * When the map is empty, the asset file is parsed under LOCK and the lookup runs after the
     * block; when it is already filled, the lookup runs inside the block. If parsing yields
     * nothing, the map stays empty and the next call parses again.
     */
    private String getLocalUrlWithRegion(Context context, String key) {
        KitLog.debug(TAG, "getLocalUrlWithRegion: serviceName: " + this.serviceName
                + ", grsKey: " + key);
        synchronized (LOCK) {
            if (sLocalUrlMap.isEmpty()) {
                parseConfigFromAssets(context);
            } else {
                return getUrlFromCacheMap(key);
            }
        }
        return getUrlFromCacheMap(key);
    }

    /**
     * Maps the device country code to the first country group listing it, then finds the first
     * serving for that group id and returns its address for key. For example, a country in group
     * G1 and a serving for G1 with addresses {phone: u} give u for key phone. A missing link
     * returns empty, and a matching serving that lacks the key returns null.
     */
    private String getUrlFromCacheMap(String key) {
        String countryCode = CountryUtil.getDeviceLocate();
        GrsServiceGroup group = sLocalUrlMap.get(this.serviceName);
        if (!TextUtils.isEmpty(countryCode) && group != null) {
            KitLog.debug(TAG, "getUrlFromCacheMap countryCode:" + countryCode);
            // 获取countryCode对应的countryGroupId
            String countryGroupId = "";
            for (CountryOrAreaGroup countryGroup : group.getCountryOrAreaGroups()) {
                if (countryGroup != null && countryGroup.getCountriesOrAreas() != null
                        && countryGroup.getCountriesOrAreas().contains(countryCode)) {
                    countryGroupId = countryGroup.getId();
                    break;
                }
            }
            if (TextUtils.isEmpty(countryGroupId)) {
                KitLog.warn(TAG, "countryGroupId not found");
                return "";
            }
            // 找到countryGroupId对应的url
            for (GrsServiceInfo serviceInfo : group.getServings()) {
                if (serviceInfo != null && serviceInfo.getAddresses() != null
                        && countryGroupId.equals(serviceInfo.getCountryOrAreaGroup())) {
                    return serviceInfo.getAddresses().get(key);
                }
            }
        } else {
            KitLog.warn(TAG, "countryCode or serviceGroup null");
        }
        return "";
    }

    /**
     * Collects service groups from the top-level services array and from each applications entry's
     * customservices array, then indexes them by name and drops unnamed ones. A JSONException
     * discards everything collected, leaving the map untouched.
     */
    private void parseConfigFromAssets(Context context) {
        String fileContent = Utils.getContentsFromAssets(context, GRS_CONFIG_FILE,
                "UTF-8");

        if (TextUtils.isEmpty(fileContent)) {
            KitLog.warn(TAG, "no assets file");
            return;
        }
        // JsonSanitizer rewrites the asset text into well-formed JSON before org.json parses it.
        String content = JsonSanitizer.sanitize(fileContent);
        try {
            JSONObject jsonObject = new JSONObject(content);
            List<GrsServiceGroup> services = new ArrayList<>();
            if (jsonObject.has("services")) {
                String servicesJson = jsonObject.getString("services");
                Optional.ofNullable(
                        (List<GrsServiceGroup>) GsonUtils.toBean(servicesJson,
                                new TypeToken<List<GrsServiceGroup>>() {}.getType()))
                                .ifPresent(v -> services.addAll(v));
            }

            if (jsonObject.has("applications")) {
                JSONArray applications = jsonObject.getJSONArray("applications");
                for (int i=0; i < applications.length(); ++i) {
                    JSONObject application = applications.getJSONObject(i);
                    if (application.has("customservices")) {
                        String customServicesJson = application.getString("customservices");
                        Optional.ofNullable(
                                (List<GrsServiceGroup>) GsonUtils.toBean(customServicesJson,
                                        new TypeToken<List<GrsServiceGroup>>() {}.getType()))
                                .ifPresent(v -> services.addAll(v));
                    }
                }
            }
            KitLog.info(TAG, "local service size:" + services.size());
            services.stream()
                    .filter(e -> e != null && !TextUtils.isEmpty(e.getName()))
                    .forEach(e -> {
                        sLocalUrlMap.put(e.getName(), e);
                        KitLog.debug(TAG, e.getName());
                    });
        } catch (JSONException e) {
            KitLog.error(TAG, "json parse error");
        }
    }

    /**
     * Writes under the same formatted key that getUrlWithCacheStrategy reads, using the current
     * serviceName; apply commits the write asynchronously.
     */
    private void saveServerUrls(Context context, String trsStringFromGRF, String key) {
        // 把GRS平台的地址写进缓存
        SharedPreferencesUtil.getSharedPreferences(context, TRS_FROM_GRS_FILE)
                .ifPresent(sp -> {
                    KitLog.info(TAG, "grs url is store");
                    sp.edit()
                            .putString(String.format(Locale.ROOT, TRS_FROM_GRS,
                                    serviceName, key), trsStringFromGRF)
                            .apply();
                });
    }

    /**
     * Overrides both routing fields and stops later manifest reads; if either argument is empty
     * the call is rejected, and the previous values and flag stay as they were.
     */
    public void initServiceNameAndRoutByManually(String serviceName, String routeBy) {
        if (TextUtils.isEmpty(serviceName) || TextUtils.isEmpty(routeBy)) {
            KitLog.error(TAG, "serviceName and routBy is invalid.");
            return;
        }
        KitLog.info(TAG, "initServiceNameAndRoutByManually.");
        this.serviceName = serviceName;
        this.routeBy = routeBy;
        isNeedReadMeta.set(false);
    }

    /**
     * Always makes a blocking GRS call for the hianalytics key; unlike getGrsUrl it neither stores
     * the result nor reports timing.
     */
    public String getHiAnalyticsUrl(Context context) {
        initServiceNameAndRoutBy(context);
        GrsClient client = initGrsClient(context);
        String hianalyticsUrl = client.synGetGrsUrl(this.serviceName, "hianalytics");
        KitLog.debug(TAG, "hiAnalyticsUrl route from grs: {}", hianalyticsUrl);
        return hianalyticsUrl;
    }

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and class initialization
     * makes that creation thread-safe.
     */
    private static class Holder {
        public static final GrsHelper INSTANCE = new GrsHelper();
    }
}
