/*
 * Stores favorite skills in the local "favorite_skill" table through ServiceProviderHelper. Each
 * row is keyed by user id and skill id, holds the whole bean as JSON in "value" and its timestamp
 * in "data_time". The FavoriteService methods stamp or check the bean and then hand off to
 * saveLocal, deleteLocal or queryLocal, which build the row or the user_id/skill_id selection.
 * Reads turn each row's JSON back into a bean and filter it in memory.
 */
package com.huawei.vassistant.phoneservice.impl.favorite;

import android.content.ContentValues;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phoneservice.impl.ServiceProviderHelper;
import com.huawei.vassistant.service.api.favorite.FavoriteBean;
import com.huawei.vassistant.service.api.favorite.FavoriteService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FavoriteDb implements FavoriteService {
    private static final String TAG = "FavoriteDb";
    /**
     * Columns read back by queryLocal; "value" and "data_time" are the two it parses.
     */
    public static final String[] projection = new String[]{
        "user_id", "skill_id", "value", "data_time"
    };
    @Override
    public boolean collect(FavoriteBean skill, @NonNull String userId) {
        if (skill == null) {
            return false;
        }
        // Stamped before saving so that the JSON in "value" and the "data_time" column carry the
        // same time.
        skill.setTimestamp(System.currentTimeMillis());
        boolean result = saveLocal(skill, userId);
        VaLog.logInfoOrError(TAG, "collect:" + result);
        return result;
    }
    @Override
    public List<FavoriteBean> queryList(@NonNull String userId) {
        return queryLocal(userId, null);
    }
    @Override
    public void syncData(String userId) {
        // Nothing to sync here, since the data is kept only in the local table.
        VaLog.logIfEnabled(TAG, "syncIds: low Hiai do nothing");
    }
    @Override
    public boolean unCollect(FavoriteBean skill, @NonNull String userId) {
        if (skill == null || TextUtils.isEmpty(skill.getSkillId())) {
            return false;
        }
        // Only a return of -2 from the delete counts as a failure, so removing zero rows still
        // reports success.
        boolean success = deleteLocal(userId, skill.getSkillId()) != -2;
        if (!success) {
            VaLog.logError(TAG, "remove: database error");
        }
        return success;
    }
    @Override
    public List<FavoriteBean> queryList(@NonNull String userId, @Nullable FavoriteBean skill) {
        return queryLocal(userId, skill);
    }
    public boolean saveLocal(FavoriteBean favoriteBean, String userId) {
        ContentValues values = new ContentValues();
        values.put("user_id", userId);
        values.put("skill_id", favoriteBean.getSkillId());
        values.put("value", GsonUtils.toJson(favoriteBean));
        values.put("data_time", favoriteBean.getTimestamp());
        // The selection and its arguments pick the row for this user and skill id, so each skill
        // is tied to one user_id/skill_id pair.
        return ServiceProviderHelper.insert(values,
            "favorite_skill", "user_id=? and skill_id=?",
            new String[]{userId, favoriteBean.getSkillId()}, null);
    }
    public int deleteLocal(String userId, String id) {
        return ServiceProviderHelper.remove("favorite_skill", "user_id=? and skill_id=?",
                new String[]{userId, id});
    }
    /**
     * Removes every favorite of the user and returns the helper's result unchanged; FavoriteIds
     * calls it after moving the rows to IDS.
     */
    public int clearLocal(String userId) {
        int result = ServiceProviderHelper.remove("favorite_skill", "user_id=?",
                new String[]{userId});
        VaLog.logInfoOrError(TAG, "clearLocal:" + result);
        return result;
    }
    /**
     * Returns a new, never-null list of the user's beans, newest first by "data_time". A non-empty
     * category or skill id in the filter bean must match exactly, and an empty field matches
     * anything.
     */
    public List<FavoriteBean> queryLocal(String userId, @Nullable FavoriteBean skill) {
        final List<FavoriteBean> result = new ArrayList<>();
        final List<Map<String, String>> queryResult =
                ServiceProviderHelper.query("favorite_skill",
                        projection, "user_id=?", new String[]{userId}, "data_time desc");
        if (queryResult == null || queryResult.isEmpty()) {
            VaLog.logInfoOrError(TAG, "queryLocalFavorite:" + result.size());
            return result;
        }
        queryResult.forEach(item -> {
            // A row without "value" is skipped rather than failing the whole query.
            final String settingsStr = item.getOrDefault("value", "");
            if (TextUtils.isEmpty(settingsStr)) {
                VaLog.logError(TAG, "queryLocal() empty content");
                return;
            }
            FavoriteBean bean = GsonUtils.fromJsonString(settingsStr, FavoriteBean.class);

            if (bean == null) {
                VaLog.logError(TAG, "queryLocal() convert to skill failed");
                return;
            }
            // Example: a filter with category "music" and an empty skill id keeps every music
            // favorite of the user.
            if (skill != null) {
                if (!TextUtils.isEmpty(skill.getCategory()) &&
                        !skill.getCategory().equals(bean.getCategory())) {
                    return;
                }
                if (!TextUtils.isEmpty(skill.getSkillId()) &&
                        !skill.getSkillId().equals(bean.getSkillId())) {
                    return;
                }
            }
            // Fall back to the row's stored time when the bean carries none
            if (bean.getTimestamp() <= 0) {
                // Example: a bean with timestamp 0 and a "data_time" of "1700" comes back with
                // timestamp 1700; a missing or non-numeric value drops the row.
                final String timeString = item.getOrDefault("data_time", null);
                if (TextUtils.isEmpty(timeString)) {
                    VaLog.logError(TAG, "queryLocal() no update time");
                    return;
                }
                try {
                    bean.setTimestamp(Long.valueOf(timeString));
                } catch (NumberFormatException e) {
                    VaLog.logError(TAG, "queryLocal() time NumberFormatException");
                    return;
                }
            }
            // Only beans that passed every check reach the result, so its size can be smaller than
            // the row count.
            result.add(bean);
        });
        VaLog.logInfoOrError(TAG, "queryLocalFavorite:" + result.size());
        return result;
    }
}
