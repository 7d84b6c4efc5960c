/*
 * Registers resource groups with the HiAI data service and reads back what it stores. Every
 * request goes through call, which sends an IdsMainData keyed by resId with either the local
 * update or the local query method. Registration records live under one data type and downloaded
 * resource records under another. Both kinds of query pass through queryValues, which turns any
 * failed or empty answer into an empty list. Observers watch the provider URI with the resource id
 * appended.
 */
package com.huawei.hiassistant.voice.abilityconnector.resource;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.hiai.pdk.dataservice.IdsControls;
import com.huawei.hiai.pdk.dataservice.IdsEntitiesMetadata;
import com.huawei.hiai.pdk.dataservice.IdsMainData;
import com.huawei.hiai.pdk.dataservice.IdsResponseData;
import com.huawei.hiai.pdk.dataservice.kv.InterfaceCallImpl;
import com.huawei.hiai.pdk.dataservice.kv.bean.ResMetaQueryValue;
import com.huawei.hiai.pdk.dataservice.kv.bean.ResPackageUpdateValue;
import com.huawei.hiassistant.platform.base.bean.RegisterRecord;
import com.huawei.hiassistant.platform.base.bean.ResourceRecord;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;

/**
 * 云侧资源包的注册和查询：通过 HiAI 数据服务（content://com.huawei.deprovider.hiai）登记资源组，
 * 查询已下载的资源记录，并监听资源组的更新
 */
public class ResourceRegistry {
    private static final String TAG = "ResourceRegistry";

    private static final String PROVIDER_URI = "content://com.huawei.deprovider.hiai";

    private static final String REGISTER_DATA_TYPE = "t_entities_origin_datas";

    private static final String RESOURCE_DATA_TYPE = "t_entities_res_datas";

    private static final String KEY_RES_ID = "resId";

    private static final String KEY_DOMAIN = "domain";

    private ResourceRegistry() {
    }

    /**
     * 登记资源组
     *
     * @param resId 资源组 id
     * @param version 当前版本
     * @param domain 业务域
     */
    public static void register(String resId, int version, String domain) {
        ResPackageUpdateValue value = new ResPackageUpdateValue();
        // Device details are serialized as JSON into the stored value, with the district left
        // empty.
        value.setDeviceType(Build.DEVICE);
        value.setProductName(Build.PRODUCT);
        value.setOsVersion(Build.VERSION.RELEASE);
        value.setRomVersion(Build.DISPLAY);
        value.setDistrict("");
        IdsMainData.IdsDataValues dataValues = new IdsMainData.IdsDataValues();
        dataValues.setValue(GsonUtils.toJson(value));
        // The caller's version is stored as the entry's data version, which queryRegisterRecord
        // reads back.
        dataValues.setDataVersion(version);
        IdsMainData mainData = buildMainData(REGISTER_DATA_TYPE, resId);
        // The domain joins resId in the entity keys; this works only because buildMainData puts
        // the keys in a mutable HashMap.
        mainData.getEntitiesKeys().put(KEY_DOMAIN, domain);
        mainData.setIdsDataValues(dataValues);
        Optional<IdsResponseData> response = call(mainData, "ids_kv_local_update");
        // Logs the service's return code, or -1 when the call produced no response.
        KitLog.info(TAG, "register " + resId + " result " + response.map(IdsResponseData::getRetCode).orElse(-1));
    }

    /**
     * 查询资源组的登记记录
     *
     * @param resId 资源组 id
     * @return 登记记录，未登记时为空
     */
    public static Optional<RegisterRecord> queryRegisterRecord(String resId) {
        // Only the first stored entry is used, and no entry gives an empty Optional.
        return queryValues(REGISTER_DATA_TYPE, resId).stream().findFirst().map(values -> {
            // If the stored JSON does not parse into a record, an empty one is used. resId and
            // version are still always filled in from the key and the entry.
            RegisterRecord record = Optional.ofNullable(GsonUtils.toBean(values.getValue(), RegisterRecord.class))
                    .orElse(new RegisterRecord());
            record.setResId(resId);
            record.setVersion(values.getDataVersion());
            return record;
        });
    }

    /**
     * 查询资源组已下载的资源记录
     *
     * @param resId 资源组 id
     * @return 资源记录
     */
    public static List<ResourceRecord> queryResourceRecords(String resId) {
        List<ResourceRecord> records = new ArrayList<>();
        for (IdsMainData.IdsDataValues values : queryValues(RESOURCE_DATA_TYPE, resId)) {
            // Entries whose JSON does not parse are skipped rather than failing the whole list;
            // with no valid entries the list is empty.
            ResMetaQueryValue meta = GsonUtils.toBean(values.getValue(), ResMetaQueryValue.class);
            if (meta == null) {
                continue;
            }
            ResourceRecord record = new ResourceRecord();
            record.setOriginId(meta.getOriginId());
            record.setResUri(meta.getResPath());
            record.setResId(resId);
            record.setDataVersion(values.getDataVersion());
            records.add(record);
        }
        return records;
    }

    /**
     * 监听资源组的更新
     *
     * @param observer 监听
     * @param resId 资源组 id
     */
    public static void registerObserver(ContentObserver observer, String resId) {
        Context context = IAssistantConfig.getInstance().getAppContext();
        // Does nothing when there is no context, observer or resource id.
        if (context == null || observer == null || TextUtils.isEmpty(resId)) {
            return;
        }
        try {
            // Passing true also delivers changes for URIs below the resource path.
            context.getContentResolver().registerContentObserver(
                    Uri.parse(PROVIDER_URI).buildUpon().appendPath(resId).build(), true, observer);
        } catch (SecurityException e) {
            KitLog.error(TAG, "registerObserver SecurityException");
        }
    }

    /**
     * 取消监听
     *
     * @param observer 监听
     */
    public static void unregisterObserver(ContentObserver observer) {
        Context context = IAssistantConfig.getInstance().getAppContext();
        if (context == null || observer == null) {
            return;
        }
        context.getContentResolver().unregisterContentObserver(observer);
    }

    private static IdsMainData buildMainData(String dataType, String resId) {
        IdsMainData mainData = new IdsMainData();
        mainData.setDataType(dataType);
        // Copied into a HashMap because singletonMap cannot be modified and register adds the
        // domain key afterwards.
        mainData.setEntitiesKeys(new HashMap<>(Collections.singletonMap(KEY_RES_ID, resId)));
        return mainData;
    }

    private static List<IdsMainData.IdsDataValues> queryValues(String dataType, String resId) {
        Optional<IdsResponseData> response = call(buildMainData(dataType, resId), "ids_kv_local_query");
        // A missing response, a non-zero return code or a null value list each become an empty
        // list, so callers can iterate without null checks.
        if (!response.isPresent() || response.get().getRetCode() != 0
                || response.get().getIdsDataValues() == null) {
            return Collections.emptyList();
        }
        return response.get().getIdsDataValues();
    }

    private static Optional<IdsResponseData> call(IdsMainData mainData, String method) {
        Context context = IAssistantConfig.getInstance().getAppContext();
        IdsEntitiesMetadata metadata = new IdsEntitiesMetadata.Builder()
                .setCallingUid(context == null ? "" : context.getPackageName()).build();
        try {
            return new InterfaceCallImpl.Builder().setIdsMainData(mainData).setIdsEntitiesMetadata(metadata)
                    .setIdsControls(new IdsControls.Builder().build()).setMethod(method).setArgs("local")
                    .build().call(context);
        } catch (SecurityException e) {
            // A SecurityException from the data service becomes an empty result: register logs it
            // as -1 and the queries treat it as nothing stored.
            KitLog.error(TAG, "call ids SecurityException");
            return Optional.empty();
        }
    }
}
