/*
 * Keeps a map from spoken query addresses to navigation destinations as name/value rows in the
 * "navigation_poi_kv" table through BusinessProviderHelper. Both columns hold strings produced by
 * encodeKey, and lookups encode the raw address before matching. updatePoiData replaces a row on a
 * worker thread and then trims the table back toward LIMIT_SIZE by dropping one row through
 * clearEarliestPoiData. removePoiData matches the stored name as given, so callers must already
 * pass the encoded form.
 */
package com.huawei.vassistant.phoneaction.navigation.poistorage;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phoneaction.navigation.NavigationPoiUtil;
import com.huawei.vassistant.phonebase.AppAdapter;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.BusinessProviderHelper;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;

import java.nio.charset.StandardCharsets;
import java.util.Optional;

/**
 * 文件描述 目的地信息本地化类
 *
 */

public class PoiInfoDbStorage implements PoiInfoStorageInterface {
    public static final String TAG = PoiInfoDbStorage.class.getSimpleName();

    public static final String[] COLUMNS = {
            "name",
            "value"
    };

    /**
     * The Bundle argument is ignored; the query has no selection and no sort order, and at most
     * one row is removed per call, deleted by its stored name.
     */
    @Override
    public void clearEarliestPoiData(Bundle data) {
        //删除最旧的数据（查询结果中的第一条）
        BusinessProviderHelper.queryData("navigation_poi_kv", COLUMNS,
                null, null,
                null).ifPresent(dataBundle -> {
            String key = dataBundle.getString("name", "");
            if (!TextUtils.isEmpty(key)) {
                VaLog.logIfEnabled(TAG, "remove data={}", key);
                removePoiData(key);
            }
        });
    }

    @Override
    public void clearPoiData() {
        BusinessProviderHelper.removeData("navigation_poi_kv",
                null, null);
    }

    @Override
    public Optional<String> queryPoiData(String queryAddress) {
        if (TextUtils.isEmpty(queryAddress)) {
            VaLog.logIfEnabled(TAG, "empty queryAddress");
            return Optional.empty();
        }
        // The SDK is started in advance only when the region's privacy terms are agreed and it is
        // not yet initialized.
        if (PrivacyHelper.isCurrentRegionPrivacyAgreed() && !AppManager.SDK.isSdkInitialized()) {
            VaLog.logInfoOrError(TAG, "init sdk");
            AppAdapter.getInstance().preStart();
        }

        // Matches on the encoded address, so the raw text is never used as the key.
        Optional<Bundle> dataOptional =
                BusinessProviderHelper.queryData("navigation_poi_kv", COLUMNS, "name=?",
                        new String[]{encodeKey(queryAddress)}, null);
        if (dataOptional.isPresent()) {
            VaLog.logIfEnabled(TAG, "queryPoiData={}", queryAddress);
            // Returns the stored value column, which updatePoiData wrote as
            // encodeKey(detailAddress); a missing column yields an empty string.
            return Optional.ofNullable(dataOptional.get().getString("value", ""));
        } else {
            return Optional.empty();
        }
    }

    @Override
    public void removePoiData(String queryAddress) {
        if (TextUtils.isEmpty(queryAddress)) {
            VaLog.logIfEnabled(TAG, "empty queryAddress");
            return;
        }
        // Unlike queryPoiData, the key is not encoded here, so it must equal the stored name.
        BusinessProviderHelper.removeData("navigation_poi_kv", "name=?",
            new String[]{queryAddress});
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
        // The delete, insert and count run on the shared pool under THREAD_NAME, so the caller
        // returns before the row is written.
        AppExecutors.multiThreadPool.execute(() -> {
            ContentValues values = new ContentValues();
            String encodedKey = encodeKey(queryAddress);
            // Deleting any existing row first keeps one row per encoded address.
            removePoiData(encodedKey);
            values.put("name", encodedKey);
            values.put("value", encodeKey(detailAddress));
            boolean isSuccess = BusinessProviderHelper.insertData(values, "navigation_poi_kv", "name",
                    encodedKey, "value");
            // Trimming happens only after a successful insert; e.g. at 1001 rows one row is
            // removed, leaving 1000.
            if (isSuccess && BusinessProviderHelper.countRows("navigation_poi_kv") > LIMIT_SIZE) {
                clearEarliestPoiData(null);
            }
        }, THREAD_NAME);
    }

    public final String encodeKey(String key) {
        return NavigationPoiUtil.sha256Hex(key.getBytes(StandardCharsets.UTF_8));
    }
}
