/*
 * Serves external-data requests in two ways: one-shot snapshots that combine awareness data with a
 * user-profile query, and registering or removing batches of awareness fences. Snapshot requests
 * are checked on the caller's thread. They are then built on the shared thread pool and returned
 * through the callback as a JSON array. Fence requests are parsed from a JSON string into
 * AwarenessFenceParam lists and passed to a single AwarenessDataManager. That manager is created
 * lazily by whichever path needs it first, and the methods here create, use or release it only
 * while holding LOCK.
 */
package com.huawei.hiassistant.platform.framework.abilityconnector.externaldata;

import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiassistant.platform.base.bean.AwarenessFenceParam;
import com.huawei.hiassistant.platform.base.bean.AwarenessReqParam;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.module.ability.ExternalDataServiceAbilityInterface;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.List;
import java.util.Optional;

/**
 * 提供外部数据的接口代理
 *
 * @see ExternalDataServiceAbilityInterface
 */
public class ExternalDataAbilityProxy implements ExternalDataServiceAbilityInterface {
    /**
     * Guards creation and use of batchAwareManager across caller threads and the thread-pool task.
     * It is static, so every instance of this class shares it.
     */
    public static final Object LOCK = new Object();

    /**
     * Null until the first register, unregister or awareness snapshot call. Within this class it
     * is assigned and used only while LOCK is held.
     */
    public AwarenessDataManager batchAwareManager;

    @Override
    public boolean isInitEngineFinished() {
        return false;
    }

    @Override
    public void destroy() {
        KitLog.info("ExternalDataServiceAbilityProxy", "destroy");
        // Holding LOCK keeps release from overlapping a snapshot or fence call that is using the
        // manager. If no manager was ever created, there is nothing to release.
        synchronized (LOCK) {
            if (batchAwareManager != null) {
                batchAwareManager.release();
            }
        }
    }

    @Override
    public void getAwareAndUserProfileShot(List<AwarenessReqParam> awarenessParam, String userProfileParam,
                                           AwareAndUserProfileCallBack callBack) {
        KitLog.info("ExternalDataServiceAbilityProxy", "getAwareAndUserProfileShot");
        // Short-circuits only when both inputs are empty. In that case the callback gets an empty
        // array synchronously on the caller's thread rather than later on a pool thread.
        if ((awarenessParam == null || awarenessParam.isEmpty()) && TextUtils.isEmpty(userProfileParam)) {
            KitLog.warn("ExternalDataServiceAbilityProxy", "params empty");
            if (callBack != null) {
                callBack.onResult(new JsonArray());
            }
            return;
        }
        // Non-empty requests are built off the caller's thread, so the callback fires later on a
        // pool thread.
        ModuleInstanceFactory.Tools.THREAD_POOL.execute(() -> dispatchAwareAndUserProfile(
                awarenessParam, userProfileParam, callBack));
    }

    @Override
    public void registerBatchAware(String awarenessFenceParams, AwareCallBackListener callBackListener) {
        KitLog.debug("ExternalDataServiceAbilityProxy", "registerBatchAware:{}", awarenessFenceParams);
        // Without a listener there is nowhere to deliver fence results, so the JSON is not even
        // parsed.
        if (callBackListener == null) {
            KitLog.warn("ExternalDataServiceAbilityProxy", "dispatchAwareBatch no listener");
            return;
        }
        List<AwarenessFenceParam> fenceList = GsonUtils.toBean(awarenessFenceParams,
                new TypeToken<List<AwarenessFenceParam>>() {
                }.getType());
        // Unparseable or empty fence JSON is reported to the listener as an empty string.
        if (fenceList == null || fenceList.isEmpty()) {
            KitLog.warn("ExternalDataServiceAbilityProxy", "param trans error");
            callBackListener.onResult("");
            return;
        }
        // The check and the creation both happen inside LOCK, so concurrent callers end up sharing
        // one manager.
        synchronized (LOCK) {
            if (batchAwareManager == null) {
                batchAwareManager = new AwarenessDataManager();
            }
            batchAwareManager.registerFences(fenceList, callBackListener);
        }
    }

    @Override
    public void unRegisterBatchAware(String awarenessFenceParams) {
        KitLog.debug("ExternalDataServiceAbilityProxy", "unRegisterBatchAware:{}", awarenessFenceParams);
        List<AwarenessFenceParam> fenceList = GsonUtils.toBean(awarenessFenceParams,
                new TypeToken<List<AwarenessFenceParam>>() {
                }.getType());
        // Unlike registration, a bad payload here is only logged. A valid one may create a manager
        // just to run the unregister.
        if (fenceList != null && !fenceList.isEmpty()) {
            synchronized (LOCK) {
                if (batchAwareManager == null) {
                    batchAwareManager = new AwarenessDataManager();
                }
                batchAwareManager.unregisterFences(fenceList);
            }
            return;
        }
        KitLog.warn("ExternalDataServiceAbilityProxy", "unRegisterBatchAware trans error");
    }

    private void dispatchAwareAndUserProfile(List<AwarenessReqParam> awarenessParam, String userProfileParam,
                                             AwareAndUserProfileCallBack callBack) {
        // Uses the monotonic elapsed clock, so wall-clock changes do not distort the logged cost.
        long beginTime = SystemClock.elapsedRealtime();
        JsonArray result = buildAwareAndUserProfileArray(awarenessParam, userProfileParam);
        if (callBack != null) {
            callBack.onResult(result);
        }
        KitLog.debug("ExternalDataServiceAbilityProxy", "cost:{} result:{}",
                SystemClock.elapsedRealtime() - beginTime, result);
    }

    private JsonArray buildAwareAndUserProfileArray(List<AwarenessReqParam> awarenessParam, String userProfileParam) {
        KitLog.debug("ExternalDataServiceAbilityProxy", "getAwareAndUserProfile awarenessParam:{} userProfileParam：{}",
                GsonUtils.toJson(awarenessParam), userProfileParam);
        // Splits the comma-separated profile keys; for example "a,b" becomes ["a","b"]. A string
        // of only commas such as "," yields a zero-length array, which the length check below
        // treats as no profile request.
        String[] paramArray = !TextUtils.isEmpty(userProfileParam) ? userProfileParam.split(",") : null;
        JsonArray result = new JsonArray();
        // Builds one entry of the form {type: awareness, params: [...]}. Each non-null request
        // with a non-zero dataId adds one snapshot, so requests with dataIds 5, 0 and 7 give two
        // snapshots. The entry is still added, with an empty params array, if every request is
        // filtered out.
        if (awarenessParam != null && !awarenessParam.isEmpty()) {
            synchronized (LOCK) {
                if (batchAwareManager == null) {
                    batchAwareManager = new AwarenessDataManager();
                }
                JsonObject awareJsonObj = new JsonObject();
                awareJsonObj.addProperty("type", "awareness");
                JsonArray awareJsonArray = new JsonArray();
                awarenessParam.stream().filter(awareParam -> awareParam != null && awareParam.getDataId() != 0)
                        .forEach(awareParam -> addAwarenessParam(awareJsonArray, awareParam));
                awareJsonObj.add("params", awareJsonArray);
                result.add(awareJsonObj);
            }
        }
        // Builds one profile entry. The keys go to UserProfileQuery, and the returned JSON object
        // becomes params only when it is non-null and passes GsonUtils.isJsonValid; otherwise the
        // entry keeps only its type.
        if (paramArray != null && paramArray.length > 0) {
            JsonObject portraitJsonObj = new JsonObject();
            portraitJsonObj.addProperty("type", "pengine");
            String userProfile = UserProfileQuery.queryUserProfile(
                    IAssistantConfig.getInstance().getAppContext(), paramArray);
            Optional.ofNullable(userProfile)
                    .filter(str -> GsonUtils.isJsonValid(userProfile))
                    .ifPresent(str -> portraitJsonObj.add("params", JsonParser.parseString(userProfile).getAsJsonObject()));
            result.add(portraitJsonObj);
        }
        return result;
    }

    /**
     * Relies on the caller holding LOCK and having already created batchAwareManager. Each request
     * appends the manager's snapshot for its dataId and mode.
     */
    private void addAwarenessParam(JsonArray awareParamJsonArray, AwarenessReqParam awarenessReqParam) {
        awareParamJsonArray.add(batchAwareManager.querySnapshot(awarenessReqParam.getDataId(),
                awarenessReqParam.getMode()));
    }
}
