/*
 * Turns the request Bundle held in the inherited mBundle into delete, query or update calls on a
 * CommonKvBuilder key-value table. Each operation reads the Serializable "dataMap" (an empty
 * HashMap when absent or not a Map) and lets fillUserId add a "uid" entry. It then builds a
 * request with a fresh random UUID, this app's package name as both caller and package, and the
 * "dataType" string as table name. Each request runs synchronously against appContext. Delete and
 * upload report the outcome through a callback, while query wraps the returned rows in a Bundle.
 */
package com.huawei.hiassistant.platform.framework.abilityconnector.dataservice.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.huawei.hiai.pdk.dataservice.IdsCommonResponseData;
import com.huawei.hiai.pdk.dataservice.kvsync.CommonKvBuilder;
import com.huawei.hiassistant.platform.base.adapter.businessadapter.HmsProxyFactory;
import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.ids.pdk.operator.ICloudDataCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

/**
 * IdsKvVoiceUserDataAdapter
 */
public class IdsKvVoiceUserDataAdapter extends IdsCloudAbstractAdapter {
    // 上传数据key
    private static final String KEY_CUSTOMIZE_TABLE = "userDataKey";

    // 用户标识字段
    private static final String UID_KEY = "uid";

    private static final String TAG = "idsKvVoiceUserDataAdapter";

    // 未获取到hwId兜底值
    private static final String HWID_DEFAULT_VALUE = "00000000000";

    /**
     * Filled lazily by getPackageName; a non-empty value set here beforehand is used as is.
     */
    public String packageName;

    /**
     * Taken once when the adapter is created and passed to every execute call.
     */
    public Context appContext = IAssistantConfig.getInstance().getAppContext();

    public IdsKvVoiceUserDataAdapter(Bundle bundle) {
        super(bundle);
    }

    @Override
    public void deleteData(ICloudDataCallback callback) {
        KitLog.info(TAG, "deleteData");
        String tableName = BaseUtils.getStringFromBundle(mBundle, "dataType");
        Map<String, Object> map = Optional.ofNullable(mBundle)
                .map(bundle -> bundle.getSerializable("dataMap"))
                .filter(dataMapObj -> dataMapObj instanceof Map)
                .map(dataMapObj -> (Map<String, Object>) dataMapObj)
                .orElse(new HashMap<>());
        // Adds the uid to the map in place before setValues, so the delete request carries a user
        // id.
        fillUserId(map);

        // The casts restore the DeleteBuilder type after the chained common setters, so setValues
        // can be called on it.
        CommonKvBuilder.DeleteBuilder deleteBuilder = (CommonKvBuilder.DeleteBuilder) ((CommonKvBuilder.DeleteBuilder) new CommonKvBuilder.DeleteBuilder()
                .setRequestId(UUID.randomUUID().toString())
                .setCaller(getPackageName())
                .setPackageName(getPackageName())
                .setTableName(tableName))
                .setValues(map);

        // An empty Optional here means no response came back, which the callback below reports as
        // a failure.
        Optional<IdsCommonResponseData> result = deleteBuilder.build().execute(appContext);

        // The delete has already been executed at this point; a null callback only skips the
        // report.
        if (callback == null) {
            KitLog.warn(TAG, "callBack null");
            return;
        }
        // With no response, the callback receives retCode 1 and "ids fail"; otherwise it gets the
        // response's own code and description.
        callback.onResult(result.map(IdsCommonResponseData::getRetCode).orElse(1),
                result.map(IdsCommonResponseData::getDescription).orElse("ids fail"));
    }

    @Override
    public boolean isCustomizeDataValid() {
        // The Optional is present only when "dataMap" holds a Map instance.
        Optional<Map<String, Object>> dataMap = Optional.ofNullable(
                mBundle.getSerializable("dataMap"))
                .filter(dataMapObj -> dataMapObj instanceof Map)
                .map(dataMapObj -> (Map<String, Object>) dataMapObj);
        if (!dataMap.isPresent()) {
            KitLog.warn(TAG, "dataMap null");
            return false;
        }
        // Only the presence of the "userDataKey" key is checked, so a key mapped to null still
        // counts as valid.
        if (!dataMap.get().containsKey(KEY_CUSTOMIZE_TABLE)) {
            KitLog.warn(TAG, "no dataType");
            return false;
        }
        return true;
    }

    @Override
    public Optional<Bundle> queryData() {
        KitLog.info(TAG, "queryData");
        String tableName = BaseUtils.getStringFromBundle(mBundle, "dataType");
        Map<String, Object> map = Optional.ofNullable(mBundle)
                .map(bundle -> bundle.getSerializable("dataMap"))
                .filter(dataMapObj -> dataMapObj instanceof Map)
                .map(dataMapObj -> (Map<String, Object>) dataMapObj)
                .orElse(new HashMap<>());
        fillUserId(map);

        CommonKvBuilder.QueryBuilder queryBuilder = (CommonKvBuilder.QueryBuilder) ((CommonKvBuilder.QueryBuilder) new CommonKvBuilder.QueryBuilder()
                .setRequestId(UUID.randomUUID().toString())
                .setCaller(getPackageName())
                .setPackageName(getPackageName())
                .setTableName(tableName))
                .setValues(map);

        Optional<IdsCommonResponseData> result = queryBuilder.build().execute(appContext);
        ArrayList<Parcelable> resultData = new ArrayList<>();
        // A missing response or missing data values yields an empty list, so the result below is
        // always a present Bundle.
        resultData.addAll(result.map(IdsCommonResponseData::getDataValues).orElse(new ArrayList<>()));

        Bundle returnData = new Bundle();
        returnData.putParcelableArrayList("resultValue", resultData);
        return Optional.of(returnData);
    }

    @Override
    public void uploadData(final ICloudDataCallback callBack) {
        KitLog.info(TAG, "uploadData");

        Map<String, Object> map = Optional.ofNullable(mBundle)
                .map(bundle -> bundle.getSerializable("dataMap"))
                .filter(dataMapObj -> dataMapObj instanceof Map)
                .map(dataMapObj -> (Map<String, Object>) dataMapObj)
                .orElse(new HashMap<>());
        fillUserId(map);
        String tableName = BaseUtils.getStringFromBundle(mBundle, "dataType");
        // Defaults to an empty string when the bundle has no "values" entry.
        String value = mBundle.getString("values", "");
        // These puts come after fillUserId and overwrite any "pkgName" or "value" keys the caller
        // put in dataMap.
        map.put("pkgName", getPackageName());
        map.put("value", value);
        map.forEach((k, v) -> {
            KitLog.debug(TAG, "to ids map: {} {}", k, v);
        });

        CommonKvBuilder.UpdateBuilder updateBuilder = (CommonKvBuilder.UpdateBuilder) ((CommonKvBuilder.UpdateBuilder) new CommonKvBuilder.UpdateBuilder()
                .setRequestId(UUID.randomUUID().toString())
                .setCaller(getPackageName())
                .setPackageName(getPackageName())
                .setTableName(tableName))
                .setValues(map);

        Optional<IdsCommonResponseData> result = updateBuilder.build().execute(appContext);

        if (callBack == null) {
            KitLog.warn(TAG, "callBack null");
            return;
        }
        callBack.onResult(
                result.map(IdsCommonResponseData::getRetCode).orElse(1),
                result.map(IdsCommonResponseData::getDescription).orElse("ids fail"));
    }

    private void fillUserId(Map<String, Object> map) {
        // Runs only when the map has no "uid" key, so a uid supplied by the caller is kept
        // unchanged.
        Optional.ofNullable(map)
                .filter(mapObj -> !mapObj.containsKey(UID_KEY))
                .ifPresent(mapObj -> {
                    KitLog.info(TAG, "fill hwid");
                    // Asks the HMS proxy for access info as a JSON object and reads its "uid"
                    // member as a string; a null object or a missing member gives "".
                    String hwId = Optional
                            .ofNullable(HmsProxyFactory.getHmsDelegateProxy()
                                    .requestAccessInfoSynchronize(IAssistantConfig.getInstance().getAppContext()))
                            .map(jsonObj -> jsonObj.get(UID_KEY))
                            .map(JsonElement::getAsString)
                            .orElse("");
                    // An empty id is replaced by HWID_DEFAULT_VALUE, so the map never receives an
                    // empty uid.
                    if (TextUtils.isEmpty(hwId)) {
                        KitLog.warn(TAG, "hwId empty");
                        hwId = HWID_DEFAULT_VALUE;
                    }
                    mapObj.put(UID_KEY, hwId);
                });
    }

    private String getPackageName() {
        // Null and empty both trigger a lookup of the package name from the global app context,
        // and the value is then cached in the field.
        if (TextUtils.isEmpty(packageName)) {
            packageName = IAssistantConfig.getInstance().getAppContext().getPackageName();
        }
        return packageName;
    }
}
