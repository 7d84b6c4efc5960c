/*
 * Prepares installed-app user data for upload: handleUserData reads the JSON string under "values"
 * in the wrapped bundle and trims its installAppInfo array when it is too large, isDataValid
 * checks the owner and the array's shape, and assembleIdsData wraps the data into one upload
 * bundle per target. Each target bundle starts as a copy of the wrapped bundle and then gets its
 * own dataType, uploadMethod and key fields, so the "cloud" and "local" variants can differ
 * without changing the source.
 */
package com.huawei.hiassistant.platform.framework.abilityconnector.dataservice.adapter;

import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.framework.abilityconnector.dataservice.ByteEncodingConfig;
import com.huawei.hiassistant.platform.framework.abilityconnector.dataservice.IdsUserDataUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IdsAppInfoUserDataAdapter implements IdsUserDataAdapterInterface {
    /**
     * Source bundle given by the caller; this class reads and copies it but does not write to it.
     */
    public Bundle userDataBundle;

    /**
     * 构造函数
     * @param bundle userDataBundle
     */
    public IdsAppInfoUserDataAdapter(Bundle bundle) {
        userDataBundle = bundle;
    }

    /**
     * 装配IDS数据
     * @param method method
     * @param data data
     * @return 最终bundle
     */
    @Override
    public Bundle assembleIdsData(String method, String data) {
        KitLog.info("IdsAppInfoUserDataAdapter", "uploadMethod:" + method);
        Bundle finalBundle = new Bundle();
        // With "all" the result holds two sub-bundles, under "cloud" and "local", both carrying
        // the same data; any other method name gives a single entry keyed by that name.
        if (TextUtils.equals("all", method)) {
            finalBundle.putBundle("cloud", buildUploadBundle("cloud", data));
            finalBundle.putBundle("local", buildUploadBundle("local", data));
        } else {
            finalBundle.putBundle(method, buildUploadBundle(method, data));
        }
        return finalBundle;
    }

    /**
     * 处理AppInfo数据，达到20000字节时进行裁剪
     * @return userData
     */
    @Override
    public String handleUserData() {
        String userData = BaseUtils.getStringFromBundle(userDataBundle, "values");
        // Size is measured in encoded bytes, not characters, so multi-byte text reaches the 20000
        // limit sooner; data under the limit is returned unchanged.
        if (userData.getBytes(ByteEncodingConfig.CHARSET).length < 20000) {
            return userData;
        }
        try {
            JSONObject jsonObject = new JSONObject(userData);
            // Only the installAppInfo array is cut, to the same 20000-byte bound, and the rest of
            // the object is kept; if parsing fails, the original untrimmed string is returned.
            JSONArray limitAppInfo = IdsUserDataUtil.limitUserData(jsonObject.getJSONArray("installAppInfo"),
                    false, -1, 20000, 0);
            jsonObject.put("installAppInfo", limitAppInfo);
            userData = jsonObject.toString();
        } catch (JSONException e) {
            KitLog.error("IdsAppInfoUserDataAdapter", "parse json error");
        }
        return userData;
    }

    @Override
    public boolean isDataValid(String uploadMethod) {
        String ownerId = BaseUtils.getStringFromBundle(userDataBundle, "ownerId");
        if (TextUtils.isEmpty(ownerId)) {
            KitLog.warn("IdsAppInfoUserDataAdapter", "ownerId is empty");
            return false;
        }

        String dataValues = BaseUtils.getStringFromBundle(userDataBundle, "values");
        try {
            JSONObject jsonObject = new JSONObject(dataValues);
            // get throws JSONException when installAppInfo is missing, and the catch turns that
            // into false, so a missing key fails just like a non-array value.
            Object installAppInfo = jsonObject.get("installAppInfo");
            if (!(installAppInfo instanceof JSONArray)) {
                KitLog.warn("IdsAppInfoUserDataAdapter", "dataValues is not JSONArray");
                return false;
            }
        } catch (JSONException e) {
            KitLog.error("IdsAppInfoUserDataAdapter", "parse json error");
            return false;
        }
        return true;
    }

    private Bundle buildUploadBundle(String method, String data) {
        // The copy keeps every key of the source, including its own "values", so when data is
        // empty the result still carries the source's values.
        Bundle bundle = new Bundle(userDataBundle);
        bundle.putString("dataVersion", "1.0");
        bundle.putString("mainKey", "entities_userApplications");
        // These dataType values route through IdsCloudAdapterFactory to EntitiesCommonCloudAdapter
        // and EntitiesCommonV2CloudAdapter; a method other than "local" or "cloud" matches neither
        // block and gets only dataVersion and mainKey.
        if (TextUtils.equals(method, "local")) {
            bundle.putString("dataType", "t_entities_common");
            bundle.putString("uploadMethod", "local");
        }
        if (TextUtils.equals(method, "cloud")) {
            bundle.putString("uploadMethod", "cloud");
            bundle.putString("dataType", "t_entities_common_v2");
            Map<String, String> dataMap = new HashMap<>();
            dataMap.put("keyType", "entities_userApplications");
            // deviceCategory falls back to "phone" when no device name is available.
            dataMap.put("deviceCategory", Optional.ofNullable(DeviceUtil.getDeviceName()).orElse("phone"));
            dataMap.put("lang", "zh");
            bundle.putSerializable("dataMap", (HashMap<String, String>) dataMap);
        }
        if (TextUtils.isEmpty(data)) {
            KitLog.debug("IdsAppInfoUserDataAdapter", "userData is empty");
            return bundle;
        }
        bundle.putString("values", data);
        return bundle;
    }
}
