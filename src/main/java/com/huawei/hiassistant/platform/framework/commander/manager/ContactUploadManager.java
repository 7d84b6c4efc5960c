/*
 * Reads the phone's contacts and hands them to the data service as entity uploads on a dedicated
 * handler thread, and deletes them again on request. init creates the thread and handler.
 * uploadContactInfo posts message 1, which handleMessage turns into uploadContacts, and destroy
 * drops pending uploads and stops the thread. The lock guards the handler and thread fields across
 * these calls. Deletion runs on the shared thread pool instead, and one shared listener receives
 * every upload result.
 */
package com.huawei.hiassistant.platform.framework.commander.manager;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.VoiceContact;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.northinterface.idsdata.BaseDataServiceListener;
import com.huawei.hiassistant.platform.base.util.ContactUtils;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.hiassistant.platform.base.util.OperationReportUtils;
import com.huawei.hiassistant.platform.base.util.PluginUtil;

import java.io.Serializable;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Upload contacts
 *
 */
public class ContactUploadManager implements Handler.Callback {
    public static final Charset UTF8_CHARSET = StandardCharsets.UTF_8;
    public static final ContactResultListener LISTENER = new ContactResultListener();
    /**
     * Guards contactHandler and handlerThread in init, destroy and uploadContactInfo.
     */
    public final Object lock = new Object();
    public Handler contactHandler;
    /**
     * Taken from the app config when the singleton is created.
     */
    public Context context = IAssistantConfig.getInstance().getAppContext();
    public HandlerThread handlerThread;

    private ContactUploadManager() {
    }

    public static ContactUploadManager getInstance() {
        return ContactUploadHolder.getInstance();
    }

    /**
     * Runs on contactThread and returns before any upload when READ_CONTACTS is not granted. With
     * network, it first sends a cloud upload built from the unfiltered list and reports the
     * original and uploaded counts. It then always sends a local upload. When the dm plugin
     * version is below the threshold, that payload is rebuilt from the filtered list. Otherwise
     * the local upload reuses the cloud payload, or builds an unfiltered one if no cloud upload
     * ran.
     */
    private void uploadContacts() {
        if (context.checkSelfPermission(Manifest.permission.READ_CONTACTS)
            != PackageManager.PERMISSION_GRANTED) {
            KitLog.warn("ContactUploadManager",
                "uploadContacts has no permission " + Manifest.permission.READ_CONTACTS);
            return;
        }
        String values = "";
        Bundle bundle = new Bundle();
        bundle.putString("dataType", "entities_contacts");
        bundle.putInt("toIdsType", 1001);
        bundle.putString("ownerId", "PHONE");

        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("ownerid", "PHONE");

        bundle.putSerializable("dataMap", (Serializable) dataMap);

        // not filter
        boolean isFiltered = false;
        Map<String, VoiceContact> contactsInfo = ContactUtils.getAllContactsMapInfo(context);
        boolean isNetworkAvailable = NetworkUtil.isNetworkAvailable(context);
        if (isNetworkAvailable) {
            JsonArray contacts = ContactUtils.getContactsInfoWithLimit(isFiltered, contactsInfo);
            KitLog.info("ContactUploadManager", "originalContactCount: " + contactsInfo.size()
                + " uploadContactCount:" + contacts.size());
            // report structured data
            OperationReportUtils.getInstance().getContactUploadInfoRecord()
                .setContactNum(contactsInfo.size())
                .setUploadNum(contacts.size());

            values = buildUploadPayload(contacts);
            // The cloud request gets its own copy, so its values and uploadMethod do not end up in
            // the local bundle below.
            Bundle cloudBundle = bundle.deepCopy();
            cloudBundle.putString("values", values);
            cloudBundle.putString("uploadMethod", "cloud");
            ModuleInstanceFactory.Ability.dataService()
                .updateData("ids_entities_update", cloudBundle, LISTENER);
        }
        int dmMinVersionCode = 1000016201;
        int hiAiPluginVersionCode = PluginUtil.getHiAiPluginVersionCode(
            IAssistantConfig.getInstance().getAppContext(), "dm");
        if (hiAiPluginVersionCode < dmMinVersionCode) {
            KitLog.info("ContactUploadManager", "dm low version");
            isFiltered = true;
            JsonArray contacts = ContactUtils.getContactsInfoWithLimit(isFiltered, contactsInfo);
            values = buildUploadPayload(contacts);
        } else if (TextUtils.isEmpty(values)) {
            JsonArray contacts = ContactUtils.getContactsInfoWithLimit(isFiltered, contactsInfo);
            values = buildUploadPayload(contacts);
        }
        bundle.putString("values", values);
        bundle.putString("uploadMethod", "local");
        ModuleInstanceFactory.Ability.dataService()
            .updateData("ids_entities_update", bundle, LISTENER);
    }

    /**
     * The local copy is always deleted. The cloud delete follows only when the network is
     * available; it reuses the same bundle with uploadMethod switched to "cloud" and ownerId
     * added.
     */
    private void deleteContactInfo() {
        KitLog.info("ContactUploadManager", "deleteContactInfo");
        Bundle bundle = new Bundle();
        bundle.putString("uploadMethod", "local");
        bundle.putString("dataType", "entities_contacts");
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("ownerid", "PHONE");

        bundle.putSerializable("dataMap", (Serializable) dataMap);
        ModuleInstanceFactory.Ability.dataService()
            .deleteData("ids_entities_delete", bundle, new BaseDataServiceListener());

        boolean isNetAvailable = NetworkUtil.isNetworkAvailable(context);
        if (isNetAvailable) {
            bundle.putString("uploadMethod", "cloud");
            bundle.putString("ownerId", "PHONE");
            ModuleInstanceFactory.Ability.dataService().deleteData("ids_entities_delete",
                bundle, new BaseDataServiceListener());
        }
    }

    /**
     * Logs an error and drops the request if init has not run or destroy has run. Removing any
     * pending message 1 before sending collapses repeated requests into one upload.
     */
    public void uploadContactInfo() {
        synchronized (lock) {
            if (contactHandler != null) {
                KitLog.info("ContactUploadManager", "uploadContactInfo");
                contactHandler.removeMessages(1);
                contactHandler.sendEmptyMessage(1);
            } else {
                KitLog.error("ContactUploadManager", "uploadContactInfo contactHandler is null");
            }
        }
    }

    public void deleteContactInfoAsync() {
        ModuleInstanceFactory.Tools.THREAD_POOL.execute(this::deleteContactInfo);
    }

    /**
     * A second call keeps the existing thread and handler. It must run before uploadContactInfo,
     * or uploads are dropped.
     */
    public void init() {
        KitLog.debug("ContactUploadManager", "init");
        synchronized (lock) {
            if (this.handlerThread == null) {
                this.handlerThread = new HandlerThread("contactThread");
                this.handlerThread.start();
            }

            if (contactHandler == null) {
                contactHandler = new Handler(this.handlerThread.getLooper(), this);
            }
        }
    }

    /**
     * quitSafely lets messages that are already due finish while dropping later ones; a later init
     * creates a new thread.
     */
    public void destroy() {
        KitLog.debug("ContactUploadManager", "destroy");

        synchronized (lock) {
            if (this.contactHandler != null) {
                contactHandler.removeMessages(1);
                contactHandler = null;
            }

            if (this.handlerThread != null) {
                handlerThread.quitSafely();
                handlerThread = null;
            }
        }
    }

    /**
     * Returns true for every message, marking it handled, including unknown what values that do
     * nothing.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // upload contacts message
            case 1:
                uploadContacts();
                break;

            default:
                break;
        }

        return true;
    }

    /**
     * The contacts array is stored as a JSON string inside the object, not as a nested array, so
     * an empty list yields {"contacts":"[]",...}. The UTF-8 byte length is computed only when
     * debug logging is on.
     */
    private String buildUploadPayload(JsonArray contacts) {
        String uploadExtensionInfo = ContactUtils.getUploadExtensionInfo();
        JsonObject object = new JsonObject();
        object.addProperty("contacts", contacts.toString());
        object.addProperty("extension", uploadExtensionInfo);
        String values = object.toString();
        if (IAssistantConfig.getInstance().isLogDebug()) {
            byte[] byteArray = values.getBytes(UTF8_CHARSET);
            KitLog.debug("ContactUploadManager", "byteLength:" + byteArray.length);
        }
        return values;
    }

    private static class ContactUploadHolder {
        public static final ContactUploadManager INSTANCE = new ContactUploadManager();

        public static ContactUploadManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Shared by both the cloud and the local upload calls.
     */
    private static class ContactResultListener extends BaseDataServiceListener {
        @Override
        public void onResult(int code, String message) {
            super.onResult(code, message);
            // codes 0 and 101 are not reported as faults
            if (code != 0
                && code != 101) {
                OperationReportUtils.getInstance().getUploadContactsFaultRecord()
                    .setErrorCode(code)
                    .setDescription(message);
                OperationReportUtils.getInstance().reportUploadContactsFault();
            }
        }
    }
}
