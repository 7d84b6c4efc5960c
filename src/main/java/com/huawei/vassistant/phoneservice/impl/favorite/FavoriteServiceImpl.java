/*
 * Entry point registered with the router for FavoriteService. It rejects null beans, empty skill
 * ids and empty user ids, then forwards to a single FavoriteManager created lazily. Because the
 * manager is built only once, the first call's user id sets the initial IDS user and the backend
 * choice is never made again. Later calls pass their own user id, which FavoriteIds records on
 * each call.
 */
package com.huawei.vassistant.phoneservice.impl.favorite;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.router.Router;
import com.huawei.vassistant.service.api.favorite.FavoriteBean;
import com.huawei.vassistant.service.api.favorite.FavoriteService;

import java.util.ArrayList;
import java.util.List;

@Router(target = FavoriteService.class)
public class FavoriteServiceImpl implements FavoriteService {
    private static final String TAG = "FavoriteServiceImpl";
    public FavoriteService manager;
    /**
     * Synchronized so concurrent first calls create only one manager; userId is used only on that
     * first creation.
     */
    public final synchronized FavoriteService getManager(String userId) {
        if (manager == null) {
            manager = new FavoriteManager(userId);
        }
        return manager;
    }
    @Override
    public boolean collect(FavoriteBean skill, String userId) {
        if (skill == null || TextUtils.isEmpty(skill.getSkillId())) {
            VaLog.logError(TAG, "collect: invalid skill");
            return false;
        }
        if (TextUtils.isEmpty(userId)) {
            VaLog.logWarning(TAG, "collect: empty userId");
            return false;
        }
        VaLog.logInfoOrError(TAG, "collect");
        return getManager(userId).collect(skill, userId);
    }
    @Override
    public List<FavoriteBean> queryList(@NonNull String userId) {
        return queryList(userId, null);
    }

    @Override
    public void syncData(String userId) {
        VaLog.logInfoOrError(TAG, "syncIds:" + userId);
        // Passes null, so if this is the first call the manager starts with no user and no merge
        // runs at construction.
        getManager(null).syncData(userId);
    }

    @Override
    public boolean unCollect(FavoriteBean skill, String userId) {
        if (skill == null || TextUtils.isEmpty(skill.getSkillId())) {
            VaLog.logError(TAG, "unCollect: invalid bean");
            return false;
        }
        if (TextUtils.isEmpty(userId)) {
            VaLog.logWarning(TAG, "unCollect: empty userId");
            return false;
        }
        VaLog.logInfoOrError(TAG, "unCollect");
        return getManager(userId).unCollect(skill, userId);
    }
    @Override
    public List<FavoriteBean> queryList(String userId, @Nullable FavoriteBean skill) {
        // Returns a new empty list without calling the backend.
        if (TextUtils.isEmpty(userId)) {
            VaLog.logWarning(TAG, "collectedSkills: empty userId");
            return new ArrayList<>(0);
        }
        VaLog.logInfoOrError(TAG, "collectedSkills");
        return getManager(userId).queryList(userId, skill);
    }
}
