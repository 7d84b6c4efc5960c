/*
 * Loads the one-shot blacklist from a key-value cache, and fetches it again through the assistant
 * SDK when no parsable entry exists, its timestamp is zero, or it is older than UPDATE_TIME.
 * loadBlackList is the cached entry point and falls through to fetchBlackList. That method queries
 * cloud feature config, merges the returned JSON string arrays into one list, stamps the time and
 * writes the bean back under BLACK_KEY, the only state the two methods share.
 */
package com.huawei.vassistant.voiceui.setting.oneshot;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.voiceui.setting.oneshot.bean.BlackListBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;

/**
 * oneshot黑名单帮助类
 *
 */
public class OneShotBlackListHelper {
    private static final String TAG = "OneShotBlackListHelper";

    private static final String BLACK_KEY = "oneshot_black_key";

    /**
     * 24 h × 60 min × 60 s × 1000 ms = 86400000 ms.
     */
    private static final long UPDATE_TIME = 86400000L;

    public BlackListBean loadBlackList(String feature) {
        // 尝试从本地获取黑名单列表
        String list = AppManager.BaseStorage.appShareKvDefault.getString(BLACK_KEY);
        // The entry is stored under one key whatever feature is asked for, so a fresh cached list
        // is returned for any feature.
        BlackListBean blackListBean = GsonUtils.fromJsonString(list, BlackListBean.class);
        long now = System.currentTimeMillis();
        // 没有缓存或者超过了24小时
        if (blackListBean == null || blackListBean.getLastUpdateTime() == 0L
                || now - blackListBean.getLastUpdateTime() > UPDATE_TIME) {
            return fetchBlackList(feature);
        }
        return blackListBean;
    }

    public final BlackListBean fetchBlackList(String featureName) {
        BlackListBean listBean = new BlackListBean();
        // Without privacy consent an empty bean is returned and nothing is queried or cached.
        if (!PrivacyHelper.isCurrentRegionPrivacyAgreed()) {
            return listBean;
        }
        VaLog.i(TAG, "getBlackModel");
        // queryData below needs an initialised SDK, so initialisation runs synchronously first.
        if (!AppManager.SDK.isVoicekitReady()) {
            VaLog.i(TAG, "init sdk sync!");
            AppManager.SDK.initVoicekitSync();
        }
        Bundle bundle = new Bundle();
        HashMap dataMap = new HashMap();
        dataMap.put("featureName", featureName);
        dataMap.put("deviceCategory", "phone");
        bundle.putSerializable("dataMap", dataMap);
        bundle.putString("dataMethod", "entities");
        bundle.putString("dataType", "entities_featureConfig");
        bundle.putString("uploadMethod", "cloud");
        Optional<Bundle> queryResult = AppManager.SDK.queryData(bundle);
        if (!queryResult.isPresent()) {
            VaLog.w(TAG, "query result is null!");
            return listBean;
        }
        Bundle result = queryResult.get();
        Bundle nameSpace = result.getBundle("nameSpace");
        if (nameSpace == null) {
            VaLog.w(TAG, "nameSpace abort");
            return listBean;
        }
        // Each element is expected to be a JSON array of strings.
        String[] values = nameSpace.getStringArray("values");
        if (values == null || values.length == 0) {
            VaLog.w(TAG, "value abort");
            return listBean;
        }
        List<String> temp = new ArrayList<>();
        for (String value : values) {
            VaLog.d(TAG, "temp = {}", value);
            // TypeToken keeps the generic List<String> type, which erasure would otherwise lose at
            // runtime.
            Type type = new TypeToken<List<String>>() {}.getType();
            // Example: values ["[\"a\",\"b\"]", "[\"c\"]"] gives temp [a, b, c]; null or empty
            // parses are skipped and duplicates are kept.
            List<String> valueList = GsonUtils.fromJson(value, type);
            if (valueList != null && valueList.size() > 0) {
                temp.addAll(valueList);
            }
        }
        VaLog.d(TAG, "result:{}", temp);
        // 更新本地缓存
        listBean.setLastUpdateTime(System.currentTimeMillis());
        listBean.setBlackList(temp);
        // Only this successful path writes the cache; every early return leaves it untouched, so a
        // stale cache keeps triggering a fetch on later loads.
        AppManager.BaseStorage.appShareKvDefault.set(BLACK_KEY, GsonUtils.toJson(listBean));
        return listBean;
    }
}
