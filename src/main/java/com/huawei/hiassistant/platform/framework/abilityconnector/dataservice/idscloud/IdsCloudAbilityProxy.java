/*
 * Connects the assistant's data-service ability interface to the IDS cloud SDK. The constructor
 * builds an IdsContext from the GRS access address plus device, auth and locale details, and
 * registers it with IdsManager. updateData, queryData and deleteData first check that address
 * again and rebuild the context when it differs, then hand the work to an adapter chosen by data
 * type. Sync and sync-property calls build CommonKvBuilder requests with a fresh UUID request id
 * and the app package as caller, and fill in a missing sync id from the account uid or the device
 * udid. Most work runs on the shared thread pool and reports through listeners; queryData alone
 * waits for its result.
 */
package com.huawei.hiassistant.platform.framework.abilityconnector.dataservice.idscloud;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.hiai.pdk.dataservice.IdsCommonResponseData;
import com.huawei.hiai.pdk.dataservice.kvsync.CommonKvBuilder;
import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiassistant.platform.base.adapter.businessadapter.HmsProxyFactory;
import com.huawei.hiassistant.platform.base.adapter.emuiadapter.SystemProxyFactory;
import com.huawei.hiassistant.platform.base.grs.GrsHelper;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.module.ability.IdsAbilityInterface;
import com.huawei.hiassistant.platform.base.northinterface.idsdata.BaseDataServiceListener;
import com.huawei.hiassistant.platform.base.policy.RealMachineStatusManager;
import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.CountryUtil;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.PackageUtil;
import com.huawei.hiassistant.platform.framework.abilityconnector.dataservice.IdsUserDataUtil;
import com.huawei.hiassistant.platform.framework.abilityconnector.dataservice.adapter.IdsCloudAdapterFactory;
import com.huawei.hiassistant.platform.framework.abilityconnector.dataservice.adapter.IdsCloudAdapterInterface;
import com.huawei.ids.pdk.IdsContext;
import com.huawei.ids.pdk.IdsManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public class IdsCloudAbilityProxy implements IdsAbilityInterface {
    private static final String TAG = "IdsCloudAbilityProxy";
    /**
     * Current SDK context, replaced whole by initIdsContext in the constructor and whenever
     * refreshAccessUrl sees a different access address.
     */
    public IdsContext idsContext;
    /**
     * Captured once when the object is built; the package-name lookups elsewhere in this class
     * fetch the app context from IAssistantConfig again instead.
     */
    public Context appContext = IAssistantConfig.getInstance().getAppContext();

    /**
     * Building the proxy has a side effect: it creates the context and initializes IdsManager with
     * the current TRS address right away.
     */
    public IdsCloudAbilityProxy() {
        KitLog.info(TAG, "init");
        initIdsContext(GrsHelper.getInstance().getTrsAddress(appContext,
            RealMachineStatusManager.getInstance().isRealMachineStatus(),
            DeviceUtil.getDeviceName()));
    }

    @Override
    public void initDataServiceEngine() {
        KitLog.info(TAG, "initDataServiceEngine");
    }

    /**
     * Always reports false; initDataServiceEngine only logs, so this class tracks no engine state.
     */
    @Override
    public boolean isInitEngineFinished() {
        KitLog.info(TAG, "isInitEngineFinished");
        return false;
    }

    @Override
    public void syncData(Bundle bundle, BaseDataServiceListener listener) {
        // Returns at once; request building, sync-id resolution and the listener callback all
        // happen on a pool thread in doSyncData.
        ModuleInstanceFactory.Tools.THREAD_POOL.execute(() -> doSyncData(bundle, listener));
    }

    @Override
    public void setSyncProperty(Map<String, Object> map) {
        // buildToIdsMap returns an empty map when tableName, syncDirection or syncIdType is
        // missing or null; otherwise it returns the caller's own map, rewritten in place.
        Map<String, Object> resultMap = buildToIdsMap(map);
        // An empty result is logged and no request is sent.
        if (resultMap.isEmpty()) {
            KitLog.warn(TAG, "to ids map empty");
            return;
        }
        resultMap.forEach((keys, values) -> KitLog.debug(TAG, "to ids map: {} {}", keys, values));
        String caller = IAssistantConfig.getInstance().getAppContext().getPackageName();
        String requestId = UUID.randomUUID().toString();
        KitLog.info(TAG, "setSyncProperty requestId:" + KitLog.getSecurityString(requestId));
        CommonKvBuilder.SetSyncPropertiesBuilder builder =
            (CommonKvBuilder.SetSyncPropertiesBuilder) new CommonKvBuilder.SetSyncPropertiesBuilder()
                .setRequestId(requestId)
                .setCaller(caller)
                .setPackageName(caller);
        // Runs on the calling thread, unlike syncData, so this method blocks until the SDK call
        // returns.
        Optional<IdsCommonResponseData> optional = builder.setProperties(resultMap).build().execute(appContext);
        // With no response the result falls back to code 1 and "ids fail"; the outcome is only
        // logged, because this method reports nothing back to its caller.
        int dealResult = optional.map(IdsCommonResponseData::getRetCode).orElse(1);
        String description = optional.map(IdsCommonResponseData::getDescription).orElse("ids fail");
        KitLog.info(TAG, "set sync prop result::" + dealResult + " description:" + description);
    }

    @Override
    public void updateData(String dataType, Bundle bundle, BaseDataServiceListener listener) {
        KitLog.info(TAG, "updateData");
        // Refreshing before the adapter is created means the upload runs against a context that
        // matches the current GRS address.
        refreshAccessUrl();
        IdsCloudAdapterInterface dataAdapter = IdsCloudAdapterFactory.createAdapter(dataType, bundle);
        // Wraps the caller's listener so that every outcome, including the invalid-params path
        // below, is also reported as a contact upload result when the bundle's dataType is
        // "entities_contacts".
        BaseDataServiceListener uploadListener = new BaseDataServiceListener() {
            @Override
            public void onResult(int retCode, String description) {
                if (listener != null) {
                    listener.onResult(retCode, description);
                }
                if (TextUtils.equals(BaseUtils.getStringFromBundle(bundle, "dataType"), "entities_contacts")) {
                    IdsUserDataUtil.reportContactUploadResult(retCode);
                }
            }
        };
        // The factory may return null for an unknown type; in that case, or when validation with
        // argument 0 fails, the wrapper reports -2 synchronously on the calling thread.
        if (dataAdapter == null || !dataAdapter.isDataValid(0)) {
            KitLog.warn(TAG, "data invalid");
            uploadListener.onResult(-2, "the params is invalid");
            return;
        }
        // The adapter's callback is forwarded to the wrapper, so the listener fires on whatever
        // thread the adapter reports from.
        ModuleInstanceFactory.Tools.THREAD_POOL.execute(
            () -> dataAdapter.uploadData((retCode, description) -> uploadListener.onResult(retCode, description)));
    }

    @Override
    public Optional<Bundle> queryData(String dataType, Bundle bundle) {
        KitLog.info(TAG, "queryData");
        refreshAccessUrl();
        IdsCloudAdapterInterface dataAdapter = IdsCloudAdapterFactory.createAdapter(dataType, bundle);
        if (dataAdapter == null) {
            KitLog.warn(TAG, "data invalid");
            return Optional.empty();
        }
        // The holder starts as empty, so a timeout or an interrupt returns Optional.empty rather
        // than null.
        AtomicReference<Optional<Bundle>> optionalBundle = new AtomicReference<>(Optional.empty());
        CountDownLatch latch = new CountDownLatch(1);
        ModuleInstanceFactory.Tools.THREAD_POOL.execute(() -> {
            optionalBundle.set(dataAdapter.queryData());
            latch.countDown();
        });
        try {
            // Waits at most 10 seconds; if the adapter finishes later, its result is set into a
            // holder that this method has already read, so the caller never sees it.
            boolean isAwait = latch.await(10L, TimeUnit.SECONDS);
            KitLog.info(TAG, "query isAwait:" + isAwait);
        } catch (InterruptedException e) {
            KitLog.error(TAG, "query await error");
        }
        return optionalBundle.get();
    }

    @Override
    public void deleteData(String dataType, Bundle bundle, BaseDataServiceListener listener) {
        KitLog.info(TAG, "deleteData");
        refreshAccessUrl();
        IdsCloudAdapterInterface dataAdapter = IdsCloudAdapterFactory.createAdapter(dataType, bundle);
        // Delete validation passes 1 where updateData passes 0; an invalid request is reported as
        // -2 only when a listener is given.
        if (dataAdapter == null || !dataAdapter.isDataValid(1)) {
            KitLog.warn(TAG, "data invalid");
            if (listener != null) {
                listener.onResult(-2, "the params is invalid");
            }
            return;
        }
        ModuleInstanceFactory.Tools.THREAD_POOL.execute(
            () -> dataAdapter.deleteData((retCode, description) -> {
                if (listener != null) {
                    listener.onResult(retCode, description);
                }
            }));
    }

    @Override
    public void destroy() {
        KitLog.info(TAG, "destroy");
    }

    /**
     * Uses val's string form when val is non-null and that form is non-empty; otherwise derives an
     * id from syncIdType. "userId" reads the account's "uid", "deviceId" uses the system udid, and
     * any other type logs an error and yields an empty string; for example, type "deviceId" with a
     * null val returns the udid.
     */
    private <T> String resolveSyncId(String syncIdType, T val) {
        String syncId = "";
        if (val != null) {
            syncId = String.valueOf(val);
        }
        if (TextUtils.isEmpty(syncId)) {
            // syncIdType must not be null here; both callers pass String.valueOf results, so a
            // missing type arrives as the text "null" and takes the error branch.
            if (syncIdType.equals("userId")) {
                JsonObject account = HmsProxyFactory.getHmsDelegateProxy()
                    .requestAccessInfoSynchronize(IAssistantConfig.getInstance().getAppContext());
                // A null account reply or a missing "uid" member leaves syncId empty, which
                // triggers the fallback below.
                syncId = Optional.ofNullable(account)
                    .map(jsonInfo -> jsonInfo.get("uid"))
                    .map(JsonElement::getAsString)
                    .orElse("");
                if (TextUtils.isEmpty(syncId)) {
                    KitLog.warn(TAG, "ids sync get hwid failed");
                    // placeholder id used when no account id is available
                    syncId = "00000000000";
                }
            } else if (syncIdType.equals("deviceId")) {
                syncId = SystemProxyFactory.getProxy().getUdid();
            } else {
                KitLog.error(TAG, "invalid syncId Type");
            }
        }
        return syncId;
    }

    private Map<String, Object> buildToIdsMap(Map<String, Object> map) {
        KitLog.info(TAG, "buildToIdsMap");
        // Returned only for invalid input; a valid request gets the input map back instead.
        Map<String, Object> resultMap = new HashMap<>();
        if (isInvalidSyncMap(map)) {
            return resultMap;
        }
        // isInvalidSyncMap has ensured these keys are non-null, so String.valueOf never yields
        // "null" for the type here.
        String syncIdType = String.valueOf(map.get("syncIdType"));
        String syncId = resolveSyncId(syncIdType, map.get("syncId"));
        // Converts values to strings in the caller's map, e.g. an Integer syncDirection of 2
        // becomes "2", and adds the resolved syncId; any other entries pass to IDS unchanged, so
        // the map must be mutable.
        map.put("tableName", String.valueOf(map.get("tableName")));
        map.put("syncDirection", String.valueOf(map.get("syncDirection")));
        map.put("syncIdType", syncIdType);
        map.put("syncId", syncId);
        return map;
    }

    /**
     * Checks the three keys in a fixed order and logs only the first one that is missing or null;
     * syncId may be absent because resolveSyncId can derive it.
     */
    private boolean isInvalidSyncMap(Map<String, Object> map) {
        if (!map.containsKey("tableName") || map.get("tableName") == null) {
            KitLog.warn(TAG, "tableName invalid or empty");
            return true;
        }
        if (!map.containsKey("syncDirection") || map.get("syncDirection") == null) {
            KitLog.warn(TAG, "syncDirection invalid or empty");
            return true;
        }
        if (!map.containsKey("syncIdType") || map.get("syncIdType") == null) {
            KitLog.warn(TAG, "syncIdType invalid or empty");
            return true;
        }
        return false;
    }

    // re-initializes the ids context when the access address has changed
    private void refreshAccessUrl() {
        // Looked up on every update, query and delete; when idsContext is null nothing is rebuilt,
        // and an equal address keeps the current context.
        String newAddress = GrsHelper.getInstance().getTrsAddress(appContext,
                RealMachineStatusManager.getInstance().isRealMachineStatus(), DeviceUtil.getDeviceName());
        Optional.ofNullable(idsContext).map(IdsContext::getAccessUrl)
            .filter(accessUrl -> !TextUtils.equals(accessUrl, newAddress))
            .ifPresent(accessUrl -> reInitContext(newAddress, accessUrl));
    }

    private void reInitContext(String newAddress, String orgAddress) {
        KitLog.info(TAG, "reInit ids context");
        initIdsContext(newAddress);
    }

    private void initIdsContext(String url) {
        // Device category falls back to "phone" when no device name is known, and the auth keys
        // fall back to empty strings when absent from the SDK context; all values are read fresh,
        // so a language change is only picked up on a rebuild.
        idsContext = new IdsContext.Builder()
            .setDeviceCategory(Optional.ofNullable(DeviceUtil.getDeviceName()).orElse("phone"))
            .setAuthInfo(VoiceKitSdkContext.getInstance().get("authAk", String.class).orElse(""),
                VoiceKitSdkContext.getInstance().get("authSk", String.class).orElse(""))
            .setLanguage(IAssistantConfig.getCurrentVoiceLang())
            .setDeviceId(DeviceUtil.getDevF(appContext))
            .setLocate(CountryUtil.getDeviceLocate())
            .setAccessUrl(url)
            .setAppVersion(PackageUtil.getAppVersionByCache(appContext))
            .setAppName(IAssistantConfig.getInstance().getAppContext().getPackageName())
            .build();
        // Registers the new context with the SDK singleton; each address change runs this init
        // again.
        IdsManager.getInstance().init(idsContext, appContext);
    }

    private void doSyncData(Bundle bundle, BaseDataServiceListener listener) {
        KitLog.info(TAG, "syncData");
        String requestId = UUID.randomUUID().toString();
        String dataType = BaseUtils.getStringFromBundle(bundle, "dataType");
        // Bundle.get may return null, which turns the type into the text "null", and resolveSyncId
        // then treats it as an invalid type.
        String syncIdType = String.valueOf(bundle.get("syncIdType"));
        String syncId = resolveSyncId(syncIdType, bundle.get("syncId"));
        String caller = IAssistantConfig.getInstance().getAppContext().getPackageName();
        KitLog.info(TAG, "requestId:" + KitLog.getSecurityString(requestId) + " caller:" + caller +
            " dataType:" + dataType + " syncIdType:" + syncIdType);
        KitLog.debug(TAG, "syncId:{}", syncId);
        // Unlike setSyncProperty, no syncDirection is sent, and the table name comes from the
        // bundle's dataType.
        CommonKvBuilder.SyncBuilder syncBuilder = new CommonKvBuilder.SyncBuilder()
            .setRequestId(requestId)
            .setCaller(caller)
            .setPackageName(caller)
            .setTableName(dataType)
            .setSyncIdType(syncIdType)
            .setSyncId(syncId);
        Optional<IdsCommonResponseData> optional = syncBuilder.build().execute(appContext);
        // A missing response maps to code 1 and "ids fail"; the listener, if given, is called once
        // on this pool thread with either the SDK's code or that fallback.
        int dealResult = optional.map(IdsCommonResponseData::getRetCode).orElse(1);
        String description = optional.map(IdsCommonResponseData::getDescription).orElse("ids fail");
        if (listener != null) {
            listener.onResult(dealResult, description);
        }
        KitLog.info(TAG, "syncData result:" + dealResult + " description:" + description);
    }
}
