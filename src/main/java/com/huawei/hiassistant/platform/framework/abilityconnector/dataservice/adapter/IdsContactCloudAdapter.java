/*
 * Uploads and deletes a user's contacts through the cloud data service; querying is not supported
 * and returns an empty Optional. Validation adds one rule to the base checks, a non-empty ownerId.
 * Both operations resolve the same identifiers from the bundle, build a ContactsInfo with a new
 * request id and the app's package name as calling uid, and pass the caller's callback to the data
 * operator.
 */
package com.huawei.hiassistant.platform.framework.abilityconnector.dataservice.adapter;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.UuidUtils;
import com.huawei.ids.pdk.IdsManager;
import com.huawei.ids.pdk.databean.outer.ContactsInfo;
import com.huawei.ids.pdk.operator.ICloudDataCallback;

import java.util.Optional;

/**
 * 联系人的Adapter
 */
public class IdsContactCloudAdapter extends IdsCloudAbstractAdapter {
    public IdsContactCloudAdapter(Bundle bundle) {
        super(bundle);
    }

    @Override
    public boolean isCustomizeDataValid() {
        // Runs only after the base class has accepted the bundle and, for method type 0, a
        // non-empty "values".
        String ownerId = BaseUtils.getStringFromBundle(mBundle, "ownerId");
        if (TextUtils.isEmpty(ownerId)) {
            KitLog.warn("IdsContactCloudAdapter", "ownerId empty");
            return false;
        }

        return true;
    }

    @Override
    public Optional<Bundle> queryData() {
        KitLog.warn("IdsContactCloudAdapter", "queryData unexpected method call");
        return Optional.empty();
    }

    @Override
    public void deleteData(ICloudDataCallback resultCallback) {
        KitLog.info("IdsContactCloudAdapter", "deleteData");
        String udid = BaseUtils.getStringFromBundle(mBundle, "udid");
        String uuid = BaseUtils.getStringFromBundle(mBundle, "uuid");

        // uuid为空时使用隐私模式uuid，udid为空时使用uuid
        if (TextUtils.isEmpty(uuid)) {
            uuid = UuidUtils.getPrivacyUuid();
        }
        if (TextUtils.isEmpty(udid)) {
            udid = uuid;
        }

        // The resolved udid is what gets sent as the uid, and uuid matters only as its fallback:
        // udid empty and uuid "u1" sends "u1", and both empty sends the privacy uuid.
        ContactsInfo contactsInfo = new ContactsInfo.Builder().setOwnerId(BaseUtils.getStringFromBundle(mBundle, "ownerId"))
                .setCallingUid(IAssistantConfig.getInstance().getAppContext().getPackageName())
                .setRequestId(UuidUtils.getUuid()).setUid(udid)
                .build();
        IdsManager.getInstance().getDataOperator().deleteContacts(contactsInfo, resultCallback);
    }

    @Override
    public void uploadData(ICloudDataCallback resultCallback) {
        KitLog.info("IdsContactCloudAdapter", "uploadData");
        String udid = BaseUtils.getStringFromBundle(mBundle, "udid");
        String uuid = BaseUtils.getStringFromBundle(mBundle, "uuid");
        // Same identifier fallback as in deleteData.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UuidUtils.getPrivacyUuid();
        }
        if (TextUtils.isEmpty(udid)) {
            udid = uuid;
        }

        String contacts = "";
        String extensionInfo = "";
        // "values" is read as a JSON object whose "contacts" and "extension" string fields are
        // forwarded; an absent field, or a null parse result, leaves the empty string.
        JsonObject emailJson = GsonUtils.toBean(BaseUtils.getStringFromBundle(mBundle, "values"), JsonObject.class);
        if (emailJson != null) {
            if (emailJson.getAsJsonPrimitive("contacts") != null) {
                contacts = emailJson.getAsJsonPrimitive("contacts").getAsString();
            }
            if (emailJson.getAsJsonPrimitive("extension") != null) {
                extensionInfo = emailJson.getAsJsonPrimitive("extension").getAsString();
            }
        }

        // Unlike deleteData, the upload also carries the contacts and extension strings.
        ContactsInfo contactsInfo = new ContactsInfo.Builder().setOwnerId(BaseUtils.getStringFromBundle(mBundle, "ownerId"))
                .setCallingUid(IAssistantConfig.getInstance().getAppContext().getPackageName())
                .setRequestId(UuidUtils.getUuid()).setExtension(extensionInfo)
                .setUid(udid).setContacts(contacts).build();
        IdsManager.getInstance().getDataOperator().uploadContacts(contactsInfo, resultCallback);
    }
}
