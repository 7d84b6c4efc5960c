/*
 * Keeps the same query-to-destination mapping in the platform data service through AppManager.SDK
 * instead of a local table. Every request starts from buildBundle, which carries fixed type, key
 * and owner fields plus an encoded device id. Records are keyed in exKey1 by the encoded query
 * address, and each value is JSON holding both encoded addresses. Deletes and updates finish
 * asynchronously in PoiInfoIdsListener. After a successful update, the listener re-queries every
 * record on a worker thread and, when there are more than LIMIT_SIZE, deletes the one with the
 * oldest lastUpdateTime. Responses are read only from the "idsresponsedata" entry.
 */
package com.huawei.vassistant.phoneaction.navigation.poistorage;

import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hiai.pdk.dataservice.IdsMainData;
import com.huawei.hiai.pdk.dataservice.IdsResponseData;
import com.huawei.hiassistant.platform.base.northinterface.idsdata.BaseDataServiceListener;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phoneaction.navigation.NavigationPoiUtil;
import com.huawei.vassistant.phonebase.AppAdapter;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;

import java.nio.charset.StandardCharsets;
import java.util.Comparator;
import java.util.Locale;
import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 目的地信息本地化（IDS存储）类
 *
 */
public class PoiInfoIdsStorage implements PoiInfoStorageInterface {
    public static final String TAG = PoiInfoIdsStorage.class.getSimpleName();

    private static final String DATATYPE = "dataType";
    private static final String MAINKEY = "mainKey";
    private static final String UDID = "udid";
    private static final String OWNERID = "ownerId";
    private static final String UPLOADMETHOD = "uploadMethod";
    private static final String DATAMETHOD = "dataMethod";
    private static final String EXKEY = "exKey1";
    private static final String VALUES = "values";

    private static final String IDS_RESPONSE_DATA_KEY = "idsresponsedata";
    /**
     * Static, so it is shared by every instance; an empty or null value makes getUdid compute it
     * again from IaUtils.getCompatUdid.
     */
    public static String cachedUdid;

    public final String getUdid() {
        if (TextUtils.isEmpty(cachedUdid)) {
            cachedUdid = encodeKey(IaUtils.getCompatUdid());
        }
        return cachedUdid;
    }

    @Override
    public void clearEarliestPoiData(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        getEarliestValue(bundle).ifPresent(value -> {
            try {
                JSONObject jObject = new JSONObject(value);
                // A record without QUERY_ADDRESS yields an empty string, which is still used as the
                // delete key.
                String earliestQueryAddress = jObject.optString(QUERY_ADDRESS, "");
                //删除早期数据
                Bundle removeBundle = buildBundle();
                // The stored queryAddress field is already encoded by updatePoiData, so it goes
                // into exKey1 without encoding again.
                removeBundle.putString(EXKEY, earliestQueryAddress);
                AppManager.SDK.deleteData(removeBundle, new PoiInfoIdsListener(PoiInfoStorageInterface.REMOVE));
            } catch (JSONException e) {
                VaLog.logError(TAG, "remove earliest data JSONException");
            }
        });

    }

    @Override
    public void clearPoiData() {
        VaLog.logInfoOrError(TAG, "clearPoiData");
        Bundle bundle = buildBundle();
        // Sends only the fixed fields with no exKey1, so the delete covers every record of this
        // type and owner.
        AppManager.SDK.deleteData(bundle, new PoiInfoIdsListener(PoiInfoStorageInterface.CLEAR));
    }

    @Override
    public Optional<String> queryPoiData(String queryAddress) {
        if (TextUtils.isEmpty(queryAddress)) {
            VaLog.logIfEnabled(TAG, "queryPoiData empty queryAddress");
            return Optional.empty();
        }

        if (PrivacyHelper.isCurrentRegionPrivacyAgreed() && !AppManager.SDK.isSdkInitialized()) {
            VaLog.logInfoOrError(TAG, "queryPoiData init sdk");
            AppAdapter.getInstance().preStart();
        }

        Bundle bundle = buildBundle();
        // Selects by the encoded address, the same form updatePoiData writes into exKey1.
        bundle.putString(EXKEY, encodeKey(queryAddress));

        Optional<Bundle> dataOptional = AppManager.SDK.queryData(bundle);
        if (!dataOptional.isPresent()) {
            return Optional.empty();
        }
        // Takes the first non-null entry of the response as the match for this exKey1.
        Optional<String> value = getFirstValue(dataOptional.get());
        if (value.isPresent()) {
            try {
                JSONObject jObject = new JSONObject(value.get());
                // A record without the detailAddress field yields an empty string, not an empty
                // Optional; a parse failure falls through to the empty result below.
                return Optional.of(jObject.optString(DETAIL_ADDRESS, ""));
            } catch (JSONException e) {
                //已打印关键字
                VaLog.logError(TAG, "queryPoiData JSONException");
            }
        }
        VaLog.logInfoOrError(TAG, "empty queryResult");
        return Optional.empty();
    }

    @Override
    public void removePoiData(String queryAddress) {
        Bundle bundle = buildBundle();
        // No empty check here, and a null address throws a NullPointerException inside encodeKey.
        bundle.putString(EXKEY, encodeKey(queryAddress));
        AppManager.SDK.deleteData(bundle, new PoiInfoIdsListener(PoiInfoStorageInterface.REMOVE));
    }

    @Override
    public void updatePoiData(String queryAddress, String detailAddress){
        VaLog.logInfoOrError(TAG, "updatePoiData");
        if (TextUtils.isEmpty(queryAddress) || TextUtils.isEmpty(detailAddress)) {
            VaLog.logIfEnabled(TAG, "empty addressName or detailAddress");
            return;
        }
        if (PrivacyHelper.isCurrentRegionPrivacyAgreed() && !AppManager.SDK.isSdkInitialized()) {
            AppAdapter.getInstance().preStart();
        }
        Bundle bundle = buildBundle();
        JSONObject jObject = new JSONObject();
        String encodedQueryAddress = encodeKey(queryAddress);
        // If a put fails, the error is only logged and the update is still sent with whatever
        // fields were set.
        try {
            jObject.put(QUERY_ADDRESS, encodedQueryAddress);
            jObject.put(DETAIL_ADDRESS, encodeKey(detailAddress));
        } catch (JSONException e) {
            VaLog.logError(TAG, "JSONException");
        }
        // The record key and the JSON queryAddress field carry the same encoded string, which is
        // what clearEarliestPoiData relies on.
        bundle.putString(EXKEY, encodedQueryAddress);
        bundle.putString(VALUES, jObject.toString());

        VaLog.logIfEnabled(TAG, "updatePoiData bundle={}", bundle.toString());
        // Any trimming of old records waits for the listener's success callback.
        AppManager.SDK.updateData(bundle, new PoiInfoIdsListener(PoiInfoStorageInterface.UPDATE));
    }

    /**
     * 获取最先保存的数据
     *
     * @param bundle bundle
     * @return Optional<String>
     */
    public final Optional<String> getEarliestValue(Bundle bundle) {
        for (String key : bundle.keySet()) {
            if (TextUtils.isEmpty(key) || bundle.get(key) == null) {
                continue;
            }
            Optional<IdsResponseData> idsResponseData = parseIdsResponse(key, bundle.get(key));
            // Empty lists are skipped. The sort below reorders the response list in place, so for
            // update times 300, 100 and 200 the entry with 100 is returned.
            if (idsResponseData.isPresent() && !idsResponseData.get().getIdsDataValues().isEmpty()) {
                //根据数据更新时间时间排序，按从小到大排列
                idsResponseData.get().getIdsDataValues().sort(
                        Comparator.comparingLong(IdsMainData.IdsDataValues::getLastUpdateTime));
                //获取更新时间最早的一条
                return Optional.ofNullable(idsResponseData.get().
                        getIdsDataValues().get(0).getValue());
            }
        }
        return Optional.empty();
    }

    /**
     * 构造对应的Bundle
     *
     * @return Bundle
     */
    public final Bundle buildBundle() {
        if (PrivacyHelper.isCurrentRegionPrivacyAgreed() && !AppManager.SDK.isSdkInitialized()) {
            VaLog.logInfoOrError(TAG, "init sdk");
            AppAdapter.getInstance().preStart();
        }
        // A new Bundle on each call lets callers add exKey1 or values without affecting other
        // requests.
        Bundle bundle = new Bundle();
        bundle.putString(DATATYPE, "t_entities_common");
        bundle.putString(MAINKEY, "entities_navigationPOI");
        bundle.putString(OWNERID, "HiVoice");
        bundle.putString(UDID, getUdid());
        bundle.putString(UPLOADMETHOD, "local");
        bundle.putString(DATAMETHOD, "entities");
        return bundle;
    }

    /**
     * 解析idsdata响应结果
     *
     * @param key key
     * @param result result
     * @return Optional
     */
    public final <T> Optional<IdsResponseData> parseIdsResponse(String key, T result) {
        // Only the "idsresponsedata" entry is cast, so other keys in a response give an empty
        // result and are skipped.
        if (!TextUtils.equals(key, IDS_RESPONSE_DATA_KEY)) {
            return Optional.empty();
        }
        return ClassUtil.castNonNullOptional(result, IdsResponseData.class);
    }

    /**
     * requestType is UPDATE, REMOVE or CLEAR; UPDATE and SUCCESS are both 0.
     */
    class PoiInfoIdsListener extends BaseDataServiceListener {
        public int requestType;

        public PoiInfoIdsListener(int requestType) {
            super();
            this.requestType = requestType;
        }

        @Override
        public void onResult(int errorCode, String message) {
            VaLog.logInfoOrError(TAG, String.format(Locale.ROOT,
                    "errorCode=%d, requestType=%d", errorCode, requestType));
            // Only a successful update leads to trimming; results for removes and clears are just
            // logged.
            if (requestType != PoiInfoStorageInterface.UPDATE || errorCode != PoiInfoStorageInterface.SUCCESS) {
                return;
            }
            AppExecutors.multiThreadPool.execute(() -> {
                Optional<Bundle> dataOptional = AppManager.SDK.queryData(buildBundle());
                if (!dataOptional.isPresent() || dataOptional.get().keySet().size() <= 0) {
                    return;
                }
                // Returns as soon as the response list has LIMIT_SIZE entries or fewer. With 1001
                // entries the loop ends and one record is deleted. If the response has no
                // "idsresponsedata" entry, clearEarliestPoiData is still reached but finds nothing
                // to delete.
                for (String key : dataOptional.get().keySet()) {
                    Optional<IdsResponseData> idsResponseData = parseIdsResponse(key,
                            dataOptional.get().get(key));
                    if (idsResponseData.isPresent()) {
                        VaLog.logIfEnabled(TAG, "queryResult size={}",
                                idsResponseData.get().getIdsDataValues().size());
                        if ((idsResponseData.get().getIdsDataValues().size()) <= LIMIT_SIZE) {
                            return;
                        }
                    }
                }
                clearEarliestPoiData(dataOptional.get());
            }, THREAD_NAME);
        }

    }

    public final String encodeKey(String data) {
        // Same UTF-8 hex encoding as the database storage, so a null argument throws here.
        return NavigationPoiUtil.sha256Hex(data.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * 获取IDS返回结果数据，由于接口定义，固定放在第一个value中，其他的key必须过滤掉
     *
     * @param bundle bundle
     * @return Optional<String>
     */
    public final Optional<String> getFirstValue(Bundle bundle) {
        VaLog.logInfoOrError(TAG, "query result size=" + bundle.keySet().size());
        // Entries with empty keys or null values are skipped, and the first non-null data value of
        // the response entry wins; its value may still be null, which gives empty.
        for (String key : bundle.keySet()) {
            if (TextUtils.isEmpty(key) || bundle.get(key) == null) {
                continue;
            }
            Optional<IdsResponseData> idsResponseData = parseIdsResponse(key, bundle.get(key));
            if (idsResponseData.isPresent()) {
                for (IdsMainData.IdsDataValues value : idsResponseData.get().getIdsDataValues()) {
                    if (value == null) {
                        continue;
                    }
                    return Optional.ofNullable(value.getValue());
                }
            }
        }
        return Optional.empty();
    }
}
