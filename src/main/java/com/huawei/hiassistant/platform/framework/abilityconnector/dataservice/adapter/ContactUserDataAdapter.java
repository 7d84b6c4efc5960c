/*
 * Turns a contact payload, read from the "values" key of the wrapped bundle, into per-channel
 * upload bundles for IDS. assembleIdsData decides which channels to build. handleMethodData picks
 * the trimming rules for each channel: cloud, or local depending on the dm plugin version.
 * buildUploadContacts parses the "contacts" array and shrinks it through
 * IdsUserDataUtil.limitUserData when the encoded JSON is too large or the local count cap applies.
 * assembleContactJson re-wraps the array with extension info, and buildAdapterBundle adds the
 * fixed owner, data type and target fields. The methods here only read the wrapped bundle.
 */
package com.huawei.hiassistant.platform.framework.abilityconnector.dataservice.adapter;

import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.ContactUtils;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.OperationReportUtils;
import com.huawei.hiassistant.platform.base.util.PluginUtil;
import com.huawei.hiassistant.platform.framework.abilityconnector.dataservice.ByteEncodingConfig;
import com.huawei.hiassistant.platform.framework.abilityconnector.dataservice.IdsUserDataUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * IDS联系人数据适配器
 */
public class ContactUserDataAdapter implements IdsUserDataAdapterInterface {
    private static final String TAG = "IdsContactUserDataAdapter";

    private static final String KEY_CONTACTS = "contacts";

    private static final String UPLOAD_METHOD_CLOUD = "cloud";

    private static final String UPLOAD_METHOD_LOCAL = "local";

    private static final String UPLOAD_METHOD_ALL = "all";

    /**
     * Dm plugin version threshold. Below it, local builds take the isLocalKit path, which adds the
     * contact count cap, and the "all" method builds local values separately instead of reusing
     * the cloud ones.
     */
    private static final int DM_VERSION_CODE = 1000016201;

    /**
     * Byte limit for the assembled upload JSON, measured in ByteEncodingConfig.ENCODING; going
     * over it triggers trimming in buildUploadContacts.
     */
    private static final int SOCKET_MAX_DATA_LENGTH = 1400000;

    /**
     * Contact count cap that applies only when isLocalKit is true. It is passed to limitUserData
     * as the count limit; otherwise 0 is passed.
     */
    private static final int NUM_LOCAL_CONTACTS_MAX = 5000;

    /**
     * Passed unchanged to IdsUserDataUtil.limitUserData, together with
     * CLOUD_MAX_CONTACT_DATA_LENGTH, whenever trimming happens, for both cloud and local builds.
     */
    private static final int CLOUD_MAX_DEC_DATA_LENGTH = 1399924;

    private static final int CLOUD_MAX_CONTACT_DATA_LENGTH = 16;

    /**
     * Caller's input bundle; this class reads its "values" and "uuid" entries.
     */
    public Bundle bundle;

    public ContactUserDataAdapter(Bundle bundle) {
        this.bundle = bundle;
    }

    /**
     * Returns the payload for one channel. Null or empty input is returned as is. "cloud" trims
     * without the count cap and records counts in the operation report. "local" applies the count
     * cap only when the dm plugin is below DM_VERSION_CODE. Any other method yields an empty
     * string.
     */
    private String handleMethodData(String uploadMethod) {
        KitLog.info(TAG, "handleMethodData uploadMethod:" + uploadMethod);
        String userData = BaseUtils.getStringFromBundle(bundle, "values");
        if (TextUtils.isEmpty(userData)) {
            KitLog.warn(TAG, "user data empty");
            return userData;
        }
        if (TextUtils.equals(UPLOAD_METHOD_CLOUD, uploadMethod)) {
            return buildUploadContacts(true, false, userData);
        } else if (TextUtils.equals(UPLOAD_METHOD_LOCAL, uploadMethod)) {
            int version = PluginUtil.getHiAiPluginVersionCode(
                IAssistantConfig.getInstance().getAppContext(), "dm");
            String result;
            // Example: a plugin version one below DM_VERSION_CODE sets isLocalKit, so a local
            // payload of 6000 contacts is cut even when its byte size is within the limit.
            if (version < DM_VERSION_CODE) {
                KitLog.info(TAG, "dm low version");
                result = buildUploadContacts(false, true, userData);
            } else {
                result = buildUploadContacts(false, false, userData);
            }
            return result;
        } else {
            KitLog.warn(TAG, "invalid uploadMehtod");
            return "";
        }
    }

    @Override
    public Bundle assembleIdsData(String uploadMethod, String description) {
        KitLog.debug(TAG, "uploadMethod:" + uploadMethod);
        if (TextUtils.equals(UPLOAD_METHOD_ALL, uploadMethod)) {
            String cloudValues = handleMethodData(UPLOAD_METHOD_CLOUD);
            int version = PluginUtil.getHiAiPluginVersionCode(IAssistantConfig.getInstance().getAppContext(),
                    "dm");
            String localValues;
            // With a newer plugin, handleMethodData(local) would give the same string as the cloud
            // build, apart from the report record. So the cloud result is reused instead of being
            // trimmed a second time.
            if (version < DM_VERSION_CODE) {
                localValues = handleMethodData(UPLOAD_METHOD_LOCAL);
            } else {
                localValues = cloudValues;
            }
            Bundle result = new Bundle();
            Bundle cloudBundle = buildAdapterBundle(UPLOAD_METHOD_CLOUD, cloudValues);
            result.putBundle(UPLOAD_METHOD_CLOUD, cloudBundle);
            // The local entry is a deep copy so that it shares uuid, dataMap and type fields with
            // the cloud entry. Writing values and uploadMethod into cloudBundle itself would alter
            // the entry already stored under "cloud".
            Bundle localBundle = cloudBundle.deepCopy();
            localBundle.putString("values", localValues);
            localBundle.putString("uploadMethod", UPLOAD_METHOD_LOCAL);
            result.putBundle(UPLOAD_METHOD_LOCAL, localBundle);
            return result;
        } else {
            Bundle result = new Bundle();
            result.putBundle(uploadMethod, buildAdapterBundle(uploadMethod, handleMethodData(uploadMethod)));
            return result;
        }
    }

    @Override
    public String handleUserData() {
        return BaseUtils.getStringFromBundle(bundle, "values");
    }

    @Override
    public boolean isDataValid(String values) {
        String userData = BaseUtils.getStringFromBundle(bundle, "values");
        if (!TextUtils.isEmpty(userData)) {
            try {
                JSONObject object = new JSONObject(userData);
                if (!object.has(KEY_CONTACTS) || !(object.get(KEY_CONTACTS) instanceof JSONArray)) {
                    KitLog.warn(TAG, "value invalid!");
                    return false;
                }
            } catch (JSONException e) {
                KitLog.warn(TAG, "value parse error!");
                return false;
            }
        }
        return true;
    }

    /**
     * Only uuid, values and uploadMethod vary between bundles. The owner is PHONE, both as ownerId
     * and inside dataMap, the type is entities_contacts and toIdsType is 1001.
     */
    private Bundle buildAdapterBundle(String uploadMethod, String values) {
        Bundle bundle = new Bundle();
        bundle.putString("ownerId", "PHONE");
        HashMap<String, String> map = new HashMap<>();
        map.put("ownerid", "PHONE");
        bundle.putSerializable("dataMap", map);
        bundle.putString("uuid", BaseUtils.getStringFromBundle(this.bundle, "uuid"));
        bundle.putString("dataType", "entities_contacts");
        bundle.putInt("toIdsType", 1001);
        bundle.putString("values", values);
        bundle.putString("uploadMethod", uploadMethod);
        return bundle;
    }

    /**
     * isCloud only decides whether counts are reported; isLocalKit turns on the count cap. A parse
     * failure, including a missing "contacts" key (org.json getJSONArray throws), returns the
     * original values unchanged.
     */
    private String buildUploadContacts(boolean isCloud, boolean isLocalKit, String values) {
        try {
            JSONObject value = new JSONObject(values);
            JSONArray contactArray = value.getJSONArray(KEY_CONTACTS);
            if (contactArray == null) {
                KitLog.warn(TAG, "contact empty!");
                return values;
            }
            int contactCount = contactArray.length();
            int uploadCount = contactCount;
            // The untrimmed array is assembled first so that its encoded byte size can be compared
            // against SOCKET_MAX_DATA_LENGTH.
            String uploadValue = assembleContactJson(contactArray);
            JSONArray limitArray;
            // 数据过大或本地联系人过多时裁剪上传的联系人
            if (uploadValue.getBytes(ByteEncodingConfig.ENCODING).length > SOCKET_MAX_DATA_LENGTH
                || isOverContactLimit(isLocalKit, contactArray)) {
                // A null result from limitUserData gives uploadCount 0 and an empty-string
                // payload, because assembleContactJson returns "" for null.
                limitArray = IdsUserDataUtil.limitUserData(contactArray, isLocalKit,
                        isLocalKit ? NUM_LOCAL_CONTACTS_MAX : 0,
                        CLOUD_MAX_DEC_DATA_LENGTH, CLOUD_MAX_CONTACT_DATA_LENGTH);
                uploadCount = limitArray == null ? 0 : limitArray.length();
                uploadValue = assembleContactJson(limitArray);
            }
            // The payload is encoded a second time only when debug logging is enabled.
            if (IAssistantConfig.getInstance().isLogDebug()) {
                KitLog.debug(TAG, "byteLength:{}",
                    uploadValue.getBytes(ByteEncodingConfig.ENCODING).length);
            }
            KitLog.info(TAG, "originalContactCount: " + contactCount + " uploadContactCount:" + uploadCount);
            // Only cloud builds record counts: the original array size and the size after
            // trimming.
            if (isCloud) {
                OperationReportUtils.getInstance().getContactUploadInfoRecord()
                    .setContactNum(contactArray.length()).setUploadNum(uploadCount);
            }
            return uploadValue;
        } catch (JSONException e) {
            KitLog.error(TAG, "json parse error");
            return values;
        }
    }

    /**
     * True only for the local kit with more than 5000 contacts; exactly 5000 is not over the
     * limit.
     */
    private boolean isOverContactLimit(boolean isLocalKit, JSONArray contactArray) {
        return isLocalKit && contactArray != null && contactArray.length() > NUM_LOCAL_CONTACTS_MAX;
    }

    /**
     * The array is stored as a JSON string, not a nested array, next to an "extension" field. A
     * null array or a failed put returns an empty string.
     */
    private String assembleContactJson(JSONArray contactArray) {
        if (contactArray == null) {
            KitLog.warn(TAG, "contactArray null!");
            return "";
        }
        JSONObject uploadObject = new JSONObject();
        try {
            uploadObject.put(KEY_CONTACTS, contactArray.toString());
            uploadObject.put("extension", ContactUtils.getUploadExtensionInfo());
            return uploadObject.toString();
        } catch (JSONException e) {
            KitLog.error(TAG, "assemble contact error");
            return "";
        }
    }
}
