/*
 * Keeps favorite skills in the IDS key-value store through ProfileIdsUtil, and uses a local
 * FavoriteDb only as a source of older rows. Every public call except syncData first records the
 * user id, and a change to a new non-empty id runs mergeDb, which uploads that user's local
 * favorites and clears them. Writes build an update bundle and block on a FavoriteIdsCallback up
 * to its timeout. Reads build a query bundle and decode the returned JSON list, which queryList
 * sorts newest first. All bundles share the routing keys from buildBaseBundle and the hashed
 * device id.
 */
package com.huawei.vassistant.phoneservice.impl.favorite;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.ProfileIdsUtil;
import com.huawei.vassistant.phonebase.util.ShaUtils;
import com.huawei.vassistant.service.ServiceEvent;
import com.huawei.vassistant.service.api.favorite.FavoriteBean;
import com.huawei.vassistant.service.api.favorite.FavoriteService;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

public class FavoriteIds implements FavoriteService {
    private static final String TAG = "FavoriteIds";
    /**
     * Read by mergeDb to find rows saved while favorites were kept locally.
     */
    public final FavoriteDb localDb = new FavoriteDb();
    /**
     * Current user; buildQueryBundle and buildUpdateBundle add it as "uid" when it is not empty.
     */
    public String userId;
    /**
     * Cache for getUdid, filled on first use.
     */
    public String udid;

    /**
     * Runs mergeDb only when the id is non-empty and differs from the stored one, so repeated
     * calls for the same user do not upload again; an empty id is stored without merging. Returns
     * this for chaining.
     */
    public FavoriteService setUserId(String userId) {
        VaLog.logIfEnabled(TAG, "setUserId:{}, oldId:{}", userId, this.userId);
        if (!TextUtils.isEmpty(userId) && !userId.equals(this.userId)) {
            this.userId = userId;
            mergeDb();
        } else {
            this.userId = userId;
        }
        return this;
    }

    @Override
    public boolean collect(FavoriteBean skill, @NonNull String userId) {
        if (skill == null) {
            return false;
        }
        setUserId(userId);
        // Replaces any earlier time so the uploaded "updateTime" and JSON reflect this collect.
        skill.setTimestamp(System.currentTimeMillis());
        // Waits for the IDS result, so the return is true only when onResult reported code 0
        // within the timeout.
        return updateIds(skill, true);
    }

    @Override
    public List<FavoriteBean> queryList(@NonNull String userId) {
        return queryList(userId, null);
    }

    @Override
    public void syncData(String userId) {
        // Sync is handed to ProfileIdsUtil with the caller's id; setUserId is not called, so no
        // merge runs here.
        ProfileIdsUtil.syncData(userId);
    }

    @Override
    public boolean unCollect(FavoriteBean skill, @NonNull String userId) {
        if (skill == null || TextUtils.isEmpty(skill.getSkillId())) {
            return false;
        }
        setUserId(userId);
        return deleteData(skill, true);
    }

    @Override
    public List<FavoriteBean> queryList(@NonNull String userId, @Nullable FavoriteBean skill) {
        setUserId(userId);
        List<FavoriteBean> queryList = queryIds(skill);
        // True only for an empty list, so sorting runs only when there are items; queryIds always
        // returns a fresh ArrayList, which can be sorted in place.
        if (!Objects.equals(queryList, Collections.emptyList())) {
            Collections.sort(queryList, new Comparator<FavoriteBean>() {
                @Override
                public int compare(FavoriteBean bean1, FavoriteBean bean2) {
                    // Descending by timestamp: beans at 300 and 100 compare as -1, so the one at
                    // 300 comes first.
                    long one = bean1.getTimestamp();
                    long secondOfSort = bean2.getTimestamp();
                    if (one > secondOfSort) {
                        return -1;
                    } else if (one < secondOfSort) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
        }
        return queryList;
    }

    /**
     * Moves locally stored favorites of the current user into IDS and clears the local copies.
     */
    public final void mergeDb() {
        if (TextUtils.isEmpty(userId)) {
            VaLog.logWarning(TAG, "mergeDb:not login");
            return;
        }
        // queryLocal does not return null, so an empty list is what ends the merge here.
        List<FavoriteBean> dbList = localDb.queryLocal(userId, null);
        if (dbList == null || dbList.size() <= 0) {
            return;
        }

        // Fetched once with no filter; beans already present by FavoriteBean equality are not
        // uploaded again.
        final List<FavoriteBean> allSkills = queryAll();
        boolean allUploaded = true;
        for (FavoriteBean dbBean : dbList) {
            VaLog.logIfEnabled(TAG, "mergeDb:dbBean{}", dbBean);
            if (allSkills.contains(dbBean)) {
                continue;
            }
            VaLog.logIfEnabled(TAG, "mergeDb:updateIds:{}", dbBean.getSkillId());
            // Awaited, so the local rows below are cleared only when every upload has succeeded.
            if (!updateIds(dbBean, true)) {
                allUploaded = false;
            }
        }
        // If any upload failed or timed out, the local rows stay, so the next change of user tries
        // them again.
        if (allUploaded) {
            localDb.clearLocal(userId);
        }
        // Posted whether or not every upload succeeded, once there was at least one local row.
        VaMessageBus.postMessageByType("FUSION", new VaMessage(
                ServiceEvent.IDS_FAVORITE_REFRESH));
    }

    /**
     * With checkResult false the call does not wait, and it returns whatever success holds at that
     * moment, which is false unless onResult has already run.
     */
    public boolean updateIds(FavoriteBean skill, boolean checkResult) {
        VaLog.logInfoOrError(TAG, "updateIds:" + checkResult);
        final Bundle bundle = buildUpdateBundle(skill);
        final FavoriteIdsCallback callback = new FavoriteIdsCallback();
        ProfileIdsUtil.updateIds(bundle, callback);
        if (checkResult) {
            callback.await();
        }
        return callback.getSuccess();
    }

    /**
     * Same flow as updateIds but through deleteIds; the full update bundle is sent, so skill must
     * not be null.
     */
    public boolean deleteData(FavoriteBean skill, boolean checkResult) {
        VaLog.logInfoOrError(TAG, "deleteData:" + checkResult);
        final Bundle bundle = buildUpdateBundle(skill);
        final FavoriteIdsCallback callback = new FavoriteIdsCallback();
        ProfileIdsUtil.deleteIds(bundle, callback);
        if (checkResult) {
            callback.await();
        }
        return callback.getSuccess();
    }

    @NonNull
    public final List<FavoriteBean> queryAll() {
        return queryIds(null);
    }

    @NonNull
    public final List<FavoriteBean> queryIds(FavoriteBean skill) {
        List<FavoriteBean> queryList = new ArrayList<>();
        Optional<Bundle> optionalBundle = ProfileIdsUtil.queryIds(buildQueryBundle(skill));
        if (!optionalBundle.isPresent()) {
            VaLog.logWarning(TAG, "queryIds:have no bundle");
            return queryList;
        }
        Bundle queryResult = optionalBundle.get();
        Type queryTpye = new TypeToken<List<Map<String, String>>>() {
                }.getType();
        List<Map<String, String>> result;
        result = GsonUtils.fromJson(queryResult.getString("resultValue"), queryTpye);
        if (result == null) {
            VaLog.logWarning(TAG, "queryIds:convert resultValue fail");
            return queryList;
        }
        // Each map carries the bean JSON under "content"; null entries and beans that fail to
        // parse are skipped.
        for (Map<String, String> item : result) {
            if (item == null) {
                continue;
            }
            FavoriteBean bean = GsonUtils.fromJsonString(item.get("content"), FavoriteBean.class);
            if (bean != null) {
                queryList.add(bean);
            }
        }
        VaLog.logIfEnabled(TAG, "queryIds:{}", queryList.size());
        return queryList;
    }

    /**
     * Only non-empty filter fields go into "dataMap", so an empty category or skill id puts no
     * limit on that field.
     */
    public final Bundle buildQueryBundle(FavoriteBean skill) {
        Bundle bundle = buildBaseBundle();
        Map<String, Object> dataMap = new HashMap<>();
        if (!TextUtils.isEmpty(userId)) {
            dataMap.put("uid", userId);
        }
        if (skill != null) {
            if (!TextUtils.isEmpty(skill.getCategory())) {
                dataMap.put("skillType", skill.getCategory());
            }
            if (!TextUtils.isEmpty(skill.getSkillId())) {
                dataMap.put("skillId", skill.getSkillId());
            }
        }
        bundle.putSerializable("dataMap", (Serializable) dataMap);
        return bundle;
    }

    /**
     * skill must be non-null. The second "updateTime" put replaces the first, so the value sent is
     * the bean's own timestamp.
     */
    public final Bundle buildUpdateBundle(FavoriteBean skill) {
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("updateTime", String.valueOf(System.currentTimeMillis()));
        dataMap.put("skillType", skill.getCategory());
        dataMap.put("skillId", skill.getSkillId());
        dataMap.put("content", GsonUtils.toJson(skill));
        dataMap.put("updateTime", String.valueOf(skill.getTimestamp()));
        if (!TextUtils.isEmpty(userId)) {
            dataMap.put("uid", userId);
        }
        Bundle bundle = buildBaseBundle();
        bundle.putSerializable("dataMap", (Serializable) dataMap);
        return bundle;
    }

    /**
     * Hashed from the device id on first use; later calls return the cached value unless it is
     * empty.
     */
    public final String getUdid() {
        if (TextUtils.isEmpty(udid)) {
            udid = ShaUtils.sha256Hex(IaUtils.getCompatUdid());
        }
        return udid;
    }

    /**
     * Keys shared by query, update and delete calls, naming the IDS table and the upload target.
     */
    public final Bundle buildBaseBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("dataMethod", "commonKv");
        bundle.putString("dataType", "t_ids_kv_assistant_user_skills");
        bundle.putString("uploadMethod", "cloud");
        bundle.putString("udid", getUdid());
        return bundle;
    }
}
