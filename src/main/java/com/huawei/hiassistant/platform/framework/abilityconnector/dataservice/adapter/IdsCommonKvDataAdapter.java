/*
 * Reads, deletes and writes key-value records in a data-service table named by the bundle's
 * dataType, using the bundle's "dataMap" as the record fields. queryData, deleteData and
 * uploadData follow one path: take the map, fill in a uid, tag the call with a random request id
 * and the app's package name, then run the matching CommonKvBuilder operation synchronously with
 * the application context. Query results come back in a Bundle, while delete and upload report a
 * return code and description to the caller's callback.
 */
package com.huawei.hiassistant.platform.framework.abilityconnector.dataservice.adapter;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.huawei.hiai.pdk.dataservice.IdsCommonResponseData;
import com.huawei.hiai.pdk.dataservice.kvsync.CommonKvBuilder;
import com.huawei.hiassistant.platform.base.adapter.businessadapter.HmsProxyFactory;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.ids.pdk.operator.ICloudDataCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import org.json.JSONObject;

/**
 * kv类型adapter
 */
public class IdsCommonKvDataAdapter extends IdsCloudAbstractAdapter {

    /**
     * Caller package name, read from the application context on first use and reused after that.
     */
    public String packageName;

    public IdsCommonKvDataAdapter(Bundle bundle) {
        super(bundle);
    }

    @Override
    public boolean isDataValid(int methodType) {
        // Replaces the base checks completely: only a non-null bundle and a non-empty dataType are
        // required, so an empty "values" passes and isCustomizeDataValid is not called.
        if (mBundle == null) {
            KitLog.warn("IdsCommonKvDataAdapter", "bundle invalid");
            return false;
        }
        String dataType = BaseUtils.getStringFromBundle(mBundle, "dataType");
        return !TextUtils.isEmpty(dataType);
    }

    @Override
    public Optional<Bundle> queryData() {
        KitLog.info("IdsCommonKvDataAdapter", "queryData");
        HashMap<String, Object> dataMap = getDataMap();
        // A missing or empty uid in the map is replaced before the request, so every operation
        // sends a uid.
        dataMap.put("uid", resolveUid(dataMap.get("uid")));
        dataMap.forEach((key, value) -> KitLog.debug("IdsCommonKvDataAdapter", "to ids map: {} {}", key, value));
        String dataType = BaseUtils.getStringFromBundle(mBundle, "dataType");
        String requestId = UUID.randomUUID().toString();
        KitLog.info("IdsCommonKvDataAdapter",
                "requestId:" + KitLog.getSecurityString(requestId) + " dataType:" + dataType);
        CommonKvBuilder.QueryBuilder queryBuilder = new CommonKvBuilder.QueryBuilder();
        Optional<IdsCommonResponseData> responseData = queryBuilder.setRequestId(requestId).setCaller(getCallerPackageName())
                .setPackageName(getCallerPackageName()).setTableName(dataType).setValues(dataMap)
                .build().execute(IAssistantConfig.getInstance().getAppContext());
        List<Map<String, Object>> resultData = responseData.map(IdsCommonResponseData::getDataValues)
                .orElse(new ArrayList<>());
        KitLog.debug("IdsCommonKvDataAdapter", "query resultData size:{}", resultData.size());

        // Each result row map becomes a JSONObject and the list is serialized into one string
        // under "resultValue"; with no response the list is empty, and the returned Optional is
        // never empty.
        List<JSONObject> collect = resultData.stream().map(JSONObject::new).collect(Collectors.toList());
        Bundle resultBundle = new Bundle();
        resultBundle.putString("resultValue", GsonUtils.toJson(collect));
        return Optional.of(resultBundle);
    }

    @Override
    public void deleteData(ICloudDataCallback callback) {
        KitLog.info("IdsCommonKvDataAdapter", "deleteData");
        HashMap<String, Object> dataMap = getDataMap();
        dataMap.put("uid", resolveUid(dataMap.get("uid")));
        dataMap.forEach((key, value) -> KitLog.debug("IdsCommonKvDataAdapter", "to ids map: {} {}", key, value));
        String dataType = BaseUtils.getStringFromBundle(mBundle, "dataType");
        String requestId = UUID.randomUUID().toString();
        KitLog.info("IdsCommonKvDataAdapter",
                "requestId:" + KitLog.getSecurityString(requestId) + " dataType:" + dataType);
        Optional<IdsCommonResponseData> responseData = new CommonKvBuilder.DeleteBuilder().setRequestId(requestId).
                setCaller(getCallerPackageName())
                .setPackageName(getCallerPackageName()).setTableName(dataType).setValues(dataMap)
                .build().execute(IAssistantConfig.getInstance().getAppContext());
        // The delete has already run by the time the callback is checked, so a null callback only
        // loses the result.
        if (callback == null) {
            KitLog.warn("IdsCommonKvDataAdapter", "callBack null");
            return;
        }
        // Without a response the callback gets return code 1 and the description "ids fail".
        callback.onResult(responseData.map(IdsCommonResponseData::getRetCode).orElse(1),
                responseData.map(IdsCommonResponseData::getDescription).orElse("ids fail"));
    }

    @Override
    public void uploadData(ICloudDataCallback callback) {
        KitLog.info("IdsCommonKvDataAdapter", "uploadData");
        HashMap<String, Object> dataMap = getDataMap();
        dataMap.put("uid", resolveUid(dataMap.get("uid")));
        dataMap.forEach((key, value) -> KitLog.debug("IdsCommonKvDataAdapter", "to ids map: {} {}", key, value));
        String dataType = BaseUtils.getStringFromBundle(mBundle, "dataType");
        String requestId = UUID.randomUUID().toString();
        KitLog.info("IdsCommonKvDataAdapter",
                "requestId:" + KitLog.getSecurityString(requestId) + " dataType:" + dataType);
        Optional<IdsCommonResponseData> responseData = new CommonKvBuilder.UpdateBuilder().setRequestId(requestId)
                .setCaller(getCallerPackageName())
                .setPackageName(getCallerPackageName()).setTableName(dataType).setValues(dataMap)
                .build().execute(IAssistantConfig.getInstance().getAppContext());
        // As in deleteData, the update runs before this check, and a missing response maps to code
        // 1 with "ids fail".
        if (callback == null) {
            KitLog.warn("IdsCommonKvDataAdapter", "callBack null");
            return;
        }
        callback.onResult(responseData.map(IdsCommonResponseData::getRetCode).orElse(1),
                responseData.map(IdsCommonResponseData::getDescription).orElse("ids fail"));
    }

    private String getCallerPackageName() {
        if (TextUtils.isEmpty(packageName)) {
            packageName = IAssistantConfig.getInstance().getAppContext().getPackageName();
        }
        return packageName;
    }

    private HashMap<String, Object> getDataMap() {
        if (mBundle == null) {
            KitLog.debug("IdsCommonKvDataAdapter", "data map null");
            return new HashMap<>();
        }
        Object obj = mBundle.getSerializable("dataMap");
        // Only a HashMap is accepted; any other value, or none, gives a new empty map, so callers
        // always have a map to put the uid into.
        return obj instanceof HashMap ? (HashMap<String, Object>) obj : new HashMap<>();
    }

    private <T> String resolveUid(T uid) {
        // A uid counts as missing when it is null or its string form is empty; otherwise a value
        // of any type becomes its string form, so an Integer 42 becomes "42".
        if (uid == null || TextUtils.isEmpty(String.valueOf(uid))) {
            // The account uid is requested synchronously from the delegate proxy's access info; if
            // that yields nothing, a fixed default uid string is used.
            String accountId = Optional.ofNullable(HmsProxyFactory.getHmsDelegateProxy()
                            .requestAccessInfoSynchronize(IAssistantConfig.getInstance().getAppContext()))
                    .map(accessInfo -> accessInfo.get("uid")).map(JsonElement::getAsString).orElse("");
            return TextUtils.isEmpty(accountId) ? "00000000000" : accountId;
        }
        return String.valueOf(uid);
    }
}
