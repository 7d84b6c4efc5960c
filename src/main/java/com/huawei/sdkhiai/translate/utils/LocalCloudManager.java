/*
 * Resolves a server URL for a service name and address type. grsSyncAndQueryUrl first tries a URL
 * cached in the cloud_translation_grs preference file, then the bundled GRS asset JSON, where the
 * country or area code picks a group id and that group's entry gives the address. If either gives
 * a URL, it is returned at once and a GRS query runs on the thread pool to refresh the cache.
 * Otherwise GRS is queried on the calling thread. Each non-empty GRS answer is written back under
 * the key serviceName + addressType, so later calls are served from the cache.
 */
package com.huawei.sdkhiai.translate.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiai.cloudpdk.utils.SpUtil;
import com.huawei.hms.framework.network.grs.GrsApi;
import com.huawei.hms.framework.network.grs.local.model.CountryCodeBean;
import com.huawei.sdkhiai.translate.bean.TranslationCountryOrAreaGroupBean;
import com.huawei.sdkhiai.translate.bean.TranslationGrsAddressBean;
import com.huawei.sdkhiai.translate.bean.TranslationServiceBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is Local Cloud Manager
 *
 */
public class LocalCloudManager {
    /**
     * Shared empty list returned by getServices on every failure path; callers must not add to it,
     * since every failure returns this same instance.
     */
    public static final List<TranslationServiceBean> INVALID_GRS_SERVICE_BEAN_LIST = new ArrayList<>(0);

    public static final String TAG = "LocalCloudManager";

    // the local node file of GRS
    public static final String GRS_CONFIGURATION_FILE = "grs_sdk_global_route_config_translationsdk.json";

    // sp file name for the grs server urls
    public static final String COMMON_GRS_NAME = "cloud_translation_grs";

    /**
     * Country code that getCountryCodeByGrs treats as invalid, in the same way as an empty code.
     */
    public static final String DEFAULT_COUNTRY_CODE = "UNKNOWN";

    public static final String COMMON_SERVICES_KEY = "services";

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    public static volatile LocalCloudManager sInstance;

    /**
     * Context kept from construction; the singleton keeps the context passed on the first
     * getInstance call.
     */
    public Context mContext;

    /**
     * GrsApiHelper.grsInit runs once per instance, before any GRS query made through this manager.
     */
    public LocalCloudManager(Context context) {
        mContext = context;
        GrsApiHelper.grsInit(mContext);
    }

    // get the active network info
    @SuppressLint("MissingPermission")
    public static Optional<NetworkInfo> getActiveNetworkInfo(Context context) {
        // Returns empty when the context is null, ACCESS_NETWORK_STATE is not granted, the system
        // service is not a ConnectivityManager, or there is no active network; callers see no
        // exception in these cases.
        if (context == null) {
            SDKNmtLog.err(TAG, "getActiveNetworkInfo, context is null");
            return Optional.empty();
        }

        int getNetworkState = context
                .checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE);
        if (getNetworkState != PackageManager.PERMISSION_GRANTED) {
            SDKNmtLog.err(TAG, "permission denied, no ACCESS_NETWORK_STATE");
            return Optional.empty();
        }

        Object systemConnectivityService = context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!(systemConnectivityService instanceof ConnectivityManager)) {
            SDKNmtLog.err(TAG, "it's not instanceof ConnectivityManager");
            return Optional.empty();
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) systemConnectivityService;

        return Optional.ofNullable(connectivityManager.getActiveNetworkInfo());
    }

    /**
     * False in every case where getActiveNetworkInfo is empty, and also when the active network
     * exists but is not connected.
     */
    public static boolean isNetworkConnected(Context context) {
        Optional<NetworkInfo> networkInfo = getActiveNetworkInfo(context);

        return networkInfo.isPresent() && networkInfo.get().isConnected();

    }

    /**
     * Returns the id of the first group whose country list contains the code, or "" if none does;
     * null groups and null country lists are skipped. For example, with groups A=[CN] and B=[DE,
     * FR], code "FR" gives "B", and "US" gives "".
     */
    private String getCountryOrAreaGroups(List<TranslationCountryOrAreaGroupBean> countryOrAreaGroupsList,
            String countryOrAreaCode) {
        if (countryOrAreaGroupsList == null) {
            SDKNmtLog.err(TAG, "countryOrAreaGroupsList is null");
            return "";
        }

        for (TranslationCountryOrAreaGroupBean countryOrAreaGroupBean : countryOrAreaGroupsList) {
            if (countryOrAreaGroupBean == null) {
                SDKNmtLog.err(TAG, "countryOrAreaGroupBean is null");
                continue;
            }

            List<String> countriesOrAreas = countryOrAreaGroupBean.getCountriesOrAreas();
            if (countriesOrAreas == null) {
                SDKNmtLog.err(TAG, "countriesOrAreas is null");
                continue;
            }

            if (countriesOrAreas.contains(countryOrAreaCode)) {
                return countryOrAreaGroupBean.getId();
            }
        }
        return "";
    }

    /**
     * to get LocalCloudManager singleton
     * @param context context
     * @return LocalCloudManager instance
     */
    public static LocalCloudManager getInstance(Context context) {
        // Double-checked locking: the unsynchronized check skips the lock once the instance
        // exists, and the second check inside the lock stops two threads from each building one. A
        // context passed after the first call is ignored.
        if (sInstance == null) {
            synchronized (LocalCloudManager.class) {
                if (sInstance == null) {
                    sInstance = new LocalCloudManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Picks the first serving whose country-or-area group equals the given group id and returns
     * its address for addressType. That value is null when the map has no such key. The method
     * returns "" when no serving matches or any input list or map is null.
     */
    private String getServerAddress(List<TranslationGrsAddressBean> servingsList, String countryOrAreaGroups,
            String addressType) {
        if (servingsList == null) {
            SDKNmtLog.err(TAG, "servingsList is null");
            return "";
        }

        if (countryOrAreaGroups == null) {
            SDKNmtLog.err(TAG, "countryOrAreaGroups is null");
            return "";
        }

        for (TranslationGrsAddressBean grsAddressBean : servingsList) {
            if (grsAddressBean == null) {
                SDKNmtLog.err(TAG, "grsAddressBean is null");
                continue;
            }

            if (countryOrAreaGroups.equals(grsAddressBean.getCountryOrAreaGroup())) {
                Map<String, String> addressesMap = grsAddressBean.getAddresses();
                if (addressesMap == null) {
                    SDKNmtLog.err(TAG, "addressesMap is null");
                    return "";
                }
                return addressesMap.get(addressType);
            }
        }
        return "";
    }

    /**
     * Queries GRS on the calling thread. A failed preference write is only logged, and the URL is
     * still returned.
     */
    private String getServerUrlGrs(Context context, String serviceName, String addressType) {
        String serverUrlGrs = grsSyncQueryUrl(serviceName, addressType);

        if (!TextUtils.isEmpty(serverUrlGrs)) {
            if (SpUtil.storePrefString(context, COMMON_GRS_NAME, serviceName + addressType, serverUrlGrs)) {
                SDKNmtLog.debug(TAG, "update serverUrl for grs succeed");
            } else {
                SDKNmtLog.warn(TAG, "update serverUrl for grs failed");
            }
            return serverUrlGrs;
        } else {
            SDKNmtLog.err(TAG, "serverUrlGrs is null");
            // When offline, an empty answer leaves the GRS cache in place; it is cleared only when
            // a connected network still gives no URL.
            if (isNetworkConnected(context)) {
                // if the network is normal but serverUrlGrs is null, we need to clear grs cache
                GrsApiHelper.grsClear();
                SDKNmtLog.debug(TAG, "clear grs cache");
            }
        }

        return "";
    }

    // get serverUrlLocal by key (serviceName + addressType) from the sp file COMMON_GRS_NAME;
    // if failed, we get serverUrlLocal by method getServerUrlByLocal;
    private String getServerUrlLocal(Context context, String countryCode, String serviceName, String addressType) {
        // The key is the two strings joined with no separator, so serviceName "svc" with
        // addressType "url" reads the key "svcurl".
        String serverUrlLocal = SpUtil.getPrefString(context, COMMON_GRS_NAME, serviceName + addressType, "");
        if (!TextUtils.isEmpty(serverUrlLocal)) {
            SDKNmtLog.info(TAG, "get serverUrl from sp");
            return serverUrlLocal;
        }

        SDKNmtLog.info(TAG, "get serverUrl from asset");
        return getServerUrlByLocal(context, countryCode, serviceName, addressType);
    }

    /**
     * Reads the asset as UTF-8, takes its "services" array, turns that array back into text and
     * lets Gson map it into TranslationServiceBean objects. Empty content, a missing or malformed
     * "services" array, or a null Gson result all give the shared empty list.
     */
    private List<TranslationServiceBean> getServices(Context context, String fileName) {
        String content = FileUtil.getContentsFromAssets(context, fileName, "UTF-8");
        if (TextUtils.isEmpty(content)) {
            SDKNmtLog.err(TAG, "invalid contents");
            return INVALID_GRS_SERVICE_BEAN_LIST;
        }

        try {
            JSONObject jsonObject = new JSONObject(content);
            JSONArray jsonArray = jsonObject.getJSONArray(COMMON_SERVICES_KEY);
            String serviceBeanListStr = jsonArray.toString();

            Gson gson = GsonUtil.getGson();
            Type type = new TypeToken<ArrayList<TranslationServiceBean>>() {
            }.getType();
            List<TranslationServiceBean> commonServicesList = gson.fromJson(serviceBeanListStr, type);
            if (commonServicesList == null) {
                SDKNmtLog.err(TAG, "invalid commonServicesList");
                commonServicesList = INVALID_GRS_SERVICE_BEAN_LIST;
            }
            return commonServicesList;
        } catch (JSONException e) {
            SDKNmtLog.err(TAG, "getServerUrlLocal occur JSONException");
            return INVALID_GRS_SERVICE_BEAN_LIST;
        }
    }

    /**
     * Returns the first non-null bean whose name equals serviceName. If none matches it returns a
     * new empty bean rather than null, so the caller's lookups fall through to their own null
     * checks and end with "".
     */
    private TranslationServiceBean getTargetGrsService(List<TranslationServiceBean> servicesList,
            String serviceName) {
        for (TranslationServiceBean serviceBean : servicesList) {
            if (serviceBean == null) {
                continue;
            }

            if (serviceName.equals(serviceBean.getName())) {
                return serviceBean;
            }
        }

        return new TranslationServiceBean();
    }

    /**
     * grsSyncQueryUrl
     * @param serviceName serviceName
     * @param addressType addressType
     * @return url
     */
    public static String grsSyncQueryUrl(String serviceName, String addressType) {
        return GrsApiHelper.grsSyncQueryUrl(serviceName, addressType);
    }

    /**
     * return country code of HMS core
     * @return country code string
     */
    public String getCountryCodeByGrs() {
        // The current connectivity state is passed to GrsApi.getCountryCode. An empty code and
        // "UNKNOWN" both map to "", which getServerUrlByLocal then rejects.
        if (mContext == null) {
            SDKNmtLog.err(TAG, "context is null");
            return "";
        }

        CountryCodeBean countryCodeBean = GrsApi.getCountryCode(mContext, isNetworkConnected(mContext));

        SDKNmtLog.info(TAG, "countryCodeBean CountrySource is:" + countryCodeBean.getCountrySource());
        String countryCode = countryCodeBean.getCountryCode();
        if (TextUtils.isEmpty(countryCode) || DEFAULT_COUNTRY_CODE.equals(countryCode)) {
            SDKNmtLog.err(TAG, "countryCode is invalid");
            return "";
        }

        return countryCode;
    }

    /**
     * get serverUrl from asset
     * @param context       context
     * @param countryOrAreaCode  countryOrAreaCode
     * @param serviceName   serviceName
     * @param addressType   addressType
     * @return serverUrl
     */
    public String getServerUrlByLocal(Context context, String countryOrAreaCode, String serviceName,
            String addressType) {
        // The asset is read and parsed again on every call; the result is "" at the first step
        // that fails: bad input, no services, a country or area not in any group, or no matching
        // serving.
        if (TextUtils.isEmpty(countryOrAreaCode)) {
            SDKNmtLog.err(TAG, "countryOrAreaCode is empty");
            return "";
        }

        if (TextUtils.isEmpty(serviceName) || TextUtils.isEmpty(addressType)) {
            SDKNmtLog.err(TAG, "invalid input parameter");
            return "";
        }

        List<TranslationServiceBean> servicesList = getServices(context, GRS_CONFIGURATION_FILE);
        if (servicesList == null || servicesList.size() == 0) {
            SDKNmtLog.err(TAG, "invalid servicesList");
            return "";
        }

        TranslationServiceBean serviceBean = getTargetGrsService(servicesList, serviceName);

        List<TranslationCountryOrAreaGroupBean> countryOrAreaGroupsList = serviceBean.getCountryOrAreaGroups();
        String countryOrAreaGroups = getCountryOrAreaGroups(countryOrAreaGroupsList, countryOrAreaCode);
        if (TextUtils.isEmpty(countryOrAreaGroups)) {
            SDKNmtLog.err(TAG, "this country or area is not contained in the grs_configuration");
            return "";
        }

        List<TranslationGrsAddressBean> servingsList = serviceBean.getServings();
        return getServerAddress(servingsList, countryOrAreaGroups, addressType);
    }

    /**
     * to sync serverUrl and query serverUrl
     * @param countryOrAreaCode  countryOrAreaCode
     * @param serviceName   serviceName
     * @param addressType   addressType
     * @return serverUrl
     */
    public String grsSyncAndQueryUrl(String countryOrAreaCode, String serviceName, String addressType) {
        // TextUtils.isEmpty treats both null and "" as a miss, so a null address from
        // getServerAddress also leads to the GRS query on the calling thread.
        String serverUrlLocal = getServerUrlLocal(mContext, countryOrAreaCode, serviceName, addressType);
        if (TextUtils.isEmpty(serverUrlLocal)) {
            return getServerUrlGrs(mContext, serviceName, addressType);
        }

        // if we have obtained serverUrlLocal successfully,
        // we should get grs serverUrlGrs and save it in the sp file in the asynchronous request
        TranslationThreadPoolManager.getInstance()
                .fixedExecute(() -> getServerUrlGrs(mContext, serviceName, addressType));

        // The returned URL may be older than the one the background GRS refresh stores; the next
        // call reads the refreshed value from the preferences.
        return serverUrlLocal;
    }
}
