/*
 * Picks the favorites backend once, at construction, and forwards every FavoriteService call to
 * it. The IDS-backed FavoriteIds is used when the installed "com.huawei.hiai" package reports at
 * least the minimum version code and the IDS feature for the favorites table is enabled. Otherwise
 * favorites stay in the local FavoriteDb.
 */
package com.huawei.vassistant.phoneservice.impl.favorite;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.service.api.favorite.FavoriteBean;
import com.huawei.vassistant.service.api.favorite.FavoriteService;

import java.util.List;

public class FavoriteManager implements FavoriteService {
    private static final String TAG = "FavoriteManager";
    private static final long HI_AI_VERSION_MIN = 1000030207L;
    public FavoriteService delegate;
    public FavoriteManager(String userId) {
        if (isHiAiVersionSupported() && IaUtils.checkFeatureEnabled("IDS",
                "t_ids_kv_assistant_user_skills")) {
            // When userId is non-empty, setUserId already merges that user's local favorites into
            // IDS here.
            delegate = new FavoriteIds().setUserId(userId);
        } else {
            delegate = new FavoriteDb();
        }
    }
    public final boolean isHiAiVersionSupported() {
        long versionCode = PackageUtil.getAppLongVersionCode(AppConfig.getAppContext(), "com.huawei.hiai");
        VaLog.logInfoOrError(TAG, "hiAiVersionCode:" + versionCode);
        // Compared as a long, so any reported code below 1000030207 selects the local database.
        return versionCode >= HI_AI_VERSION_MIN;
    }
    @Override
    public boolean collect(@NonNull FavoriteBean skill, @NonNull String userId) {
        return delegate.collect(skill, userId);
    }
    @Override
    public List<FavoriteBean> queryList(@NonNull String userId) {
        // Both delegates return non-null lists, which the size in this log relies on.
        final List<FavoriteBean> result = delegate.queryList(userId);
        VaLog.logInfoOrError(TAG, "query finish:" + result.size());
        return result;
    }
    @Override
    public void syncData(String userId) {
        delegate.syncData(userId);
    }
    @Override
    public boolean unCollect(@NonNull FavoriteBean skill, @NonNull String userId) {
        return delegate.unCollect(skill, userId);
    }
    @Override
    public List<FavoriteBean> queryList(@NonNull String userId, @Nullable FavoriteBean skill) {
        final List<FavoriteBean> result = delegate.queryList(userId, skill);
        VaLog.logInfoOrError(TAG, "query finish:" + result.size());
        return result;
    }
}
