/*
 * Builds parcel requests for an on-device data service that is reached through a content provider,
 * and turns its replies into listener callbacks. Update, query and delete each read an upload
 * method ("local", "cache" or "cloud") from the caller's bundle and pack metadata, main data and
 * controls into a request. They map the operation to a provider method name with
 * translateUploadMethod, call the provider through an unstable client, and pass the reply to
 * handleResponseBundle. For "cloud", attachCloudCallback adds a binder whose later onResult stores
 * the raw message in the shared cloudResultBundle, releases the current cloudResultLatch and
 * forwards a parsed code to the listener. App lists are uploaded in batches of at most 500
 * entries.
 */
package com.huawei.hiassistant.platform.framework.abilityconnector.dataservice.ids;

import android.content.ContentProviderClient;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.json.JsonSanitizer;
import com.huawei.hiai.pdk.dataservice.IDataServiceCallback;
import com.huawei.hiai.pdk.dataservice.IdsControls;
import com.huawei.hiai.pdk.dataservice.IdsEntitiesMetadata;
import com.huawei.hiai.pdk.dataservice.IdsMainData;
import com.huawei.hiai.pdk.dataservice.IdsRequestData;
import com.huawei.hiai.pdk.dataservice.IdsRequestDataBatch;
import com.huawei.hiai.pdk.dataservice.IdsResponseData;
import com.huawei.hiai.pdk.dataservice.IdsResponseDataBatch;
import com.huawei.hiai.pdk.dataservice.kv.impl.EntitiesDevInstalledAppsBuilder;
import com.huawei.hiai.pdk.dataservice.kv.impl.EntitiesDevSupportedAppsBuilder;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.grs.GrsHelper;
import com.huawei.hiassistant.platform.base.northinterface.idsdata.BaseDataServiceListener;
import com.huawei.hiassistant.platform.base.policy.RealMachineStatusManager;
import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.SecurityComponentUtils;
import com.huawei.hiassistant.platform.base.util.UuidUtils;
import com.huawei.hiassistant.platform.framework.abilityconnector.dataservice.IdsUserDataUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * IDS的具体实现类
 *
 */
public class DataServiceHelper {
    private static final String TAG = "DataServiceHelper";
    /**
     * Read once, when the class is loaded, from IAssistantConfig. It supplies the calling package
     * name for metadata and the context for deleteUploadApps, so the config must already hold a
     * context by then.
     */
    public static Context appContext = IAssistantConfig.getInstance().getAppContext();
    /**
     * Shared across all requests: every cloud callback writes its raw message here under
     * "retCloud". A later callback overwrites the value left by an earlier one.
     */
    public static Bundle cloudResultBundle = new Bundle();
    /**
     * Replaced with a fresh latch at the start of each updateData call. attachCloudCallback
     * captures whichever latch is current when the binder is built, so that callback counts down
     * only the latch of its own request.
     */
    public static CountDownLatch cloudResultLatch = new CountDownLatch(1);

    /**
     * Thin entry point used by the cloud binder callback. It delegates straight to
     * parseCloudResult, so a null listener makes it a no-op.
     */
    public static void handleCloudResult(Bundle parseBundle, BaseDataServiceListener listener) {
        parseCloudResult(parseBundle, listener);
    }

    public static Bundle getCloudResultBundle() {
        return cloudResultBundle;
    }

    public static CountDownLatch getCloudResultLatch() {
        return cloudResultLatch;
    }

    /**
     * Checks the caller's own grant of the provider read permission. deleteUploadApps requires
     * this permission before it removes app entities.
     */
    public static boolean hasReadPermission() {
        return IAssistantConfig.getInstance().getAppContext().checkSelfPermission(
                "com.huawei.hiai.permission.READ_HIAIENGINE_PROVIDER") == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Checks the caller's own grant of the provider write permission. deleteData, updateData and
     * uploadApps return early without it, and they do not notify the listener in that case.
     */
    public static boolean hasWritePermission() {
        return IAssistantConfig.getInstance().getAppContext().checkSelfPermission(
                "com.huawei.hiai.permission.WRITE_HIAIENGINE_PROVIDER") == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * deleteData
     *
     * @param action action
     * @param bundle bundle
     * @param listener listener
     */
    public static void deleteData(String action, Bundle bundle, BaseDataServiceListener listener) {
        if (!hasWritePermission()) {
            KitLog.error(TAG, "deleteData no write hiai provider permission.");
            return;
        }
        Uri uri = Uri.parse("content://com.huawei.provider.hiaiengine");
        // The provider URI is a constant, so in practice only a null bundle fails here. Either
        // failure reports code -2 to the listener.
        if (bundle == null || !SecurityComponentUtils.isValidUri(uri)) {
            KitLog.error(TAG, "deleteData bundle or uri invalid");
            if (listener != null) {
                listener.onResult(-2, "the params is invalid");
            }
            return;
        }
        String uploadMethod = BaseUtils.getStringFromBundle(bundle, "uploadMethod");
        Bundle request = buildRequestBundle(action, bundle, uploadMethod);
        KitLog.debug(TAG, "deleteData, call hiai DataServiceManager");
        // Adds a binder callback only when the bundle's uploadMethod is "cloud". Unlike
        // updateData, no new latch is created here, so the callback counts down whatever latch is
        // current at this moment.
        request = attachCloudCallback(bundle, request, listener);
        Bundle response = null;
        // With an unknown uploadMethod the name is empty. The provider call still goes ahead, and
        // handleResponseBundle then reports -2 because the method is empty.
        String methodName = translateUploadMethod("delete", uploadMethod);
        Context applicationContext = IAssistantConfig.getInstance().getAppContext();
        if (applicationContext != null) {
            try {
                // An unstable client is used so that a crash in the provider process surfaces as
                // an exception instead of killing this process. The client is released in finally
                // even when the call throws.
                ContentProviderClient contentProviderClient = applicationContext.getContentResolver()
                        .acquireUnstableContentProviderClient(uri);
                if (contentProviderClient != null) {
                    try {
                        response = contentProviderClient.call(methodName, null, request);
                    } finally {
                        contentProviderClient.release();
                    }
                }
            } catch (IllegalArgumentException | RemoteException e) {
                KitLog.error(TAG, "deleteData call hiaiengine fail");
            }
        }
        // A null response, caused by a missing client or a caught exception, ends up here and is
        // reported as code 1 unless uploadMethod is empty.
        handleResponseBundle(uploadMethod, response, listener);
    }

    /**
     * updateData
     *
     * @param action action
     * @param bundle bundle
     * @param listener listener
     */
    public static void updateData(String action, Bundle bundle, BaseDataServiceListener listener) {
        if (!hasWritePermission()) {
            KitLog.error(TAG, "updateData no write hiai provider permission.");
            return;
        }
        Uri uri = Uri.parse("content://com.huawei.provider.hiaiengine");
        if (bundle == null || !SecurityComponentUtils.isValidUri(uri)) {
            KitLog.error(TAG, "updateData bundle or uri invalid");
            if (listener != null) {
                listener.onResult(-2, "the params is invalid");
            }
            return;
        }
        String uploadMethod = BaseUtils.getStringFromBundle(bundle, "uploadMethod");
        Bundle request = buildRequestBundle(action, bundle, uploadMethod);
        KitLog.debug(TAG, "updateData, call hiai DataServiceManager");
        // The new latch must be stored before attachCloudCallback runs, because the callback reads
        // it through getCloudResultLatch. If the order were reversed, the callback would release a
        // previous request's latch and the 500 ms wait below would always run out.
        CountDownLatch resultLatch = new CountDownLatch(1);
        cloudResultLatch = resultLatch;
        request = attachCloudCallback(bundle, request, listener);
        Bundle parseBundle = null;
        try {
            String methodName = translateUploadMethod("update", uploadMethod);
            ContentProviderClient contentProviderClient = IAssistantConfig.getInstance().getAppContext()
                    .getContentResolver().acquireUnstableContentProviderClient(uri);
            if (contentProviderClient != null) {
                try {
                    parseBundle = contentProviderClient.call(methodName, null, request);
                } finally {
                    contentProviderClient.release();
                }
            }
            // For "cloud", the synchronous reply is not passed to the listener here. The result
            // reaches the listener only through the binder callback, and the wait just gives that
            // callback up to 500 ms to arrive before the method returns.
            if (TextUtils.equals(uploadMethod, "cloud")) {
                // wait briefly for the cloud callback to deliver its result
                resultLatch.await(500L, TimeUnit.MILLISECONDS);
            } else {
                // A zero timeout returns at once. Local and cache replies are handled
                // synchronously by handleResponseBundle, which also covers a null reply.
                cloudResultLatch.await(0L, TimeUnit.MILLISECONDS);
                handleResponseBundle(uploadMethod, parseBundle, listener);
                return;
            }
        } catch (InterruptedException | RemoteException e) {
            KitLog.error(TAG, "mRetCloudData InterruptedException!!!");
        } catch (IllegalArgumentException e) {
            KitLog.error(TAG, "updateData call hiaiengine fail");
        }
        // Reached on the cloud path after the wait, or after an exception. A listener gets code 1
        // only when the provider gave no reply bundle at all; otherwise it waits for the callback.
        if (parseBundle == null && listener != null) {
            KitLog.error(TAG, "updateData parseBundle null");
            listener.onResult(1, "return bundle is null");
        }
    }

    /**
     * Turns a provider reply into one listener call and a log line. Empty method gives -2, a null
     * bundle or a missing response parcel gives 1, and otherwise the parcel's own retCode and
     * description are forwarded.
     */
    public static void handleResponseBundle(String uploadMethod, Bundle bundle, BaseDataServiceListener listener) {
        if (TextUtils.isEmpty(uploadMethod)) {
            KitLog.error(TAG, "uploadMethod invalid");
            if (listener != null) {
                listener.onResult(-2, "the params is invalid");
            }
            return;
        }
        if (bundle == null) {
            KitLog.error(TAG, "parseBundle null");
            if (listener != null) {
                listener.onResult(1, "return bundle is null");
            }
            return;
        }
        // The reply is unparcelled in this process, so the class loader must be able to find
        // IdsResponseData. Without it, getParcelable would fail to resolve the custom parcelable
        // class.
        bundle.setClassLoader(DataServiceHelper.class.getClassLoader());
        IdsResponseData idsResponseData = bundle.getParcelable("idsresponsedata");
        if (idsResponseData == null) {
            KitLog.error(TAG, "idsResponseData null");
            if (listener != null) {
                listener.onResult(1, "idsResponseData is null");
            }
            return;
        }
        int resultCode = idsResponseData.getRetCode();
        String description = idsResponseData.getDescription();
        if (listener != null) {
            listener.onResult(resultCode, description);
        }
        String dataType = idsResponseData.getDataType();
        // Non-cloud results are always logged. Cloud results are logged only on a nonzero code,
        // for example retCode 3 is logged and retCode 0 is not.
        if (!TextUtils.equals(uploadMethod, "cloud")) {
            KitLog.info(TAG, String.format(Locale.ROOT, "dataType:%s, uploadMethod:%s, resultCode:%s,"
                            + " description:%s", dataType, uploadMethod, resultCode, description));
        } else {
            if (resultCode != 0) {
                KitLog.info(TAG, String.format(Locale.ROOT, "dataType:%s, uploadMethod:%s, resultCode:%s,"
                                + " description:%s", dataType, uploadMethod, resultCode, description));
            }
        }
    }

    /**
     * Combines entity metadata, which depends on uploadMethod, and request data, which depends on
     * action and the bundle's dataType, under the two keys the provider reads.
     */
    public static Bundle buildRequestBundle(String action, Bundle bundle, String uploadMethod) {
        Bundle request = new Bundle();
        IdsEntitiesMetadata idsEntitiesMetadata = buildEntitiesMetadata(bundle, uploadMethod);
        request.putParcelable("idsentitiesmetadata", idsEntitiesMetadata);
        IdsRequestData idsRequestData = buildRequestData(action, bundle);
        request.putParcelable("idsrequestdata", idsRequestData);
        return request;
    }

    /**
     * queryData
     *
     * @param action action
     * @param bundle bundle
     * @return Optional<Bundle>
     */
    public static Optional<Bundle> queryData(String action, Bundle bundle) {
        Uri uri = Uri.parse("content://com.huawei.provider.hiaiengine");
        if (bundle == null || !SecurityComponentUtils.isValidUri(uri)) {
            KitLog.error(TAG, "queryData bundle or uri invalid");
            return Optional.empty();
        }
        Bundle request = new Bundle();
        // Metadata is always built as "local" here, so only the calling package is set, even when
        // the bundle asks for another upload method.
        IdsEntitiesMetadata idsEntitiesMetadata = buildEntitiesMetadata(bundle, "local");
        request.putParcelable("idsentitiesmetadata", idsEntitiesMetadata);
        IdsRequestData idsRequestData = buildRequestData(action, bundle);
        request.putParcelable("idsrequestdata", idsRequestData);
        // Starts as an empty bundle, so if no client is acquired the caller gets a present
        // Optional with an empty bundle. If the provider call itself returns null, the Optional is
        // empty.
        Bundle response = new Bundle();
        String uploadMethod = bundle.getString("uploadMethod", "local");
        KitLog.debug(TAG, "queryData, call hiai DataServiceManager");
        // No listener is passed, so on the cloud path the callback can only store the message in
        // cloudResultBundle and count down the latch.
        request = attachCloudCallback(bundle, request, null);
        String methodName = translateUploadMethod("query", uploadMethod);
        try {
            ContentProviderClient contentProviderClient = IAssistantConfig.getInstance().getAppContext()
                    .getContentResolver().acquireUnstableContentProviderClient(uri);
            if (contentProviderClient != null) {
                try {
                    response = contentProviderClient.call(methodName, null, request);
                } finally {
                    contentProviderClient.release();
                }
            }
        } catch (IllegalArgumentException | RemoteException | SecurityException e) {
            KitLog.error(TAG, "queryData call hiaiengine fail");
        }
        // Passing a null listener makes this a logging-only check. The caller inspects the
        // returned bundle itself.
        handleResponseBundle(uploadMethod, response, null);
        return Optional.ofNullable(response);
    }

    /**
     * Expects "retCloud" to hold JSON with numeric retCode and string description. For example
     * {"retCode":0,"description":"ok"} yields onResult(0, "ok"). A missing key, bad JSON, a
     * non-object or an empty string each yields code 1 with its own message.
     */
    public static void parseCloudResult(Bundle bundle, BaseDataServiceListener listener) {
        if (listener == null) {
            return;
        }
        String cloudReturn = "";
        if (bundle != null) {
            cloudReturn = bundle.getString("retCloud", "");
        }
        if (!TextUtils.isEmpty(cloudReturn)) {
            try {
                // The text is sanitized first, so loosely formed JSON is normalized before
                // parsing. A non-object root makes getAsJsonObject throw IllegalStateException,
                // which is caught below.
                JsonObject sanitizeObj = new JsonParser().parse(JsonSanitizer.sanitize(cloudReturn)).getAsJsonObject();
                if (sanitizeObj.has("retCode")
                        && sanitizeObj.has("description")) {
                    listener.onResult(sanitizeObj.get("retCode").getAsInt(),
                            sanitizeObj.get("description").getAsString());
                } else {
                    KitLog.error(TAG, "valid keyword is missing");
                    listener.onResult(1, "valid keyword is missing");
                }
            } catch (JsonSyntaxException | ClassCastException | IllegalStateException e) {
                KitLog.error(TAG, "return msg is invalid.");
                listener.onResult(1, "return msg is invalid");
            }
        } else {
            KitLog.error(TAG, "return msg is empty");
            listener.onResult(1, "return msg is empty");
        }
    }

    /**
     * Fills the main data in one of two ways. Contact and common-v2 types take their entity keys
     * directly from a serialized "dataMap" Map. Every other type builds keys from mainKey, exKey1
     * to exKey3 and the action through fillMainDataKeys.
     */
    public static IdsRequestData buildRequestData(String action, Bundle bundle) {
        IdsMainData idsMainData = new IdsMainData();
        String dataType = BaseUtils.getStringFromBundle(bundle, "dataType");
        idsMainData.setDataType(dataType);
        if (TextUtils.equals(dataType, "entities_contacts")
                || TextUtils.equals(dataType, "t_entities_common_v2")) {
            if (bundle != null && bundle.containsKey("dataMap")) {
                Serializable dataMap = bundle.getSerializable("dataMap");
                // A "dataMap" that is not a Map is ignored, so the request then carries no entity
                // keys.
                if (dataMap instanceof Map) {
                    idsMainData.setEntitiesKeys((Map) dataMap);
                }
            }
        } else {
            fillMainDataKeys(action, bundle, idsMainData);
        }
        String values = BaseUtils.getStringFromBundle(bundle, "values");
        // A value payload is attached only when "values" is not the empty string. Controls are
        // always added, built from the same bundle.
        if (!TextUtils.equals(values, "")) {
            IdsMainData.IdsDataValues idsDataValues = new IdsMainData.IdsDataValues();
            idsDataValues.setValue(values);
            idsMainData.setIdsDataValues(idsDataValues);
        }
        IdsRequestData idsRequestData = new IdsRequestData();
        idsRequestData.setIdsMainData(idsMainData);
        idsRequestData.setIdsControls(buildControls(bundle));
        return idsRequestData;
    }

    /**
     * Returns the same request object it receives. A binder is attached only for "cloud"; "local",
     * "cache" and any other method just log and leave the request unchanged.
     */
    public static Bundle attachCloudCallback(Bundle bundle, Bundle request, BaseDataServiceListener listener) {
        String uploadMethod = BaseUtils.getStringFromBundle(bundle, "uploadMethod");
        if (TextUtils.equals(uploadMethod, "local")) {
            KitLog.info(TAG, "method is local");
        } else if (TextUtils.equals(uploadMethod, "cache")) {
            KitLog.info(TAG, "method is cache");
        } else if (TextUtils.equals(uploadMethod, "cloud")) {
            KitLog.info(TAG, "method is cloud");
            final String dataType = BaseUtils.getStringFromBundle(bundle, "dataType");
            // Captured now, not inside onResult. Because of this, a later updateData replacing the
            // static latch does not redirect this request's countdown.
            final CountDownLatch resultLatch = getCloudResultLatch();
            request.putBinder("idsrequestcallback", new IDataServiceCallback.Stub() {
                @Override
                public void onResult(String msg) throws RemoteException {
                    Bundle resultBundle = new Bundle();
                    resultBundle.putString("retCloud", msg);
                    getCloudResultBundle().putString("retCloud", msg);
                    KitLog.info(TAG, "dataType:" + dataType + ", uploadMethod:" + uploadMethod +
                            ";onResult: update onResult is: " + msg);
                    resultLatch.countDown();
                    // Wraps the caller's listener, which may be null. For contact data, the parsed
                    // code is also reported through IdsUserDataUtil.
                    BaseDataServiceListener tempListener = new BaseDataServiceListener() {
                        @Override
                        public void onResult(int resultCode, String description) {
                            if (listener != null) {
                                listener.onResult(resultCode, description);
                            }
                            if (TextUtils.equals(dataType, "entities_contacts")) {
                                IdsUserDataUtil.reportContactUploadResult(resultCode);
                            }
                        }
                    };
                    handleCloudResult(resultBundle, tempListener);
                }
            }.asBinder());
        } else {
            KitLog.info(TAG, "other method");
        }
        return request;
    }

    /**
     * For local or cache, the metadata carries only the calling package. For anything else, it
     * adds ownerId, a fresh request id, a device id from DeviceUtil.getDevF, a uid and the
     * "toIdsType" type.
     */
    public static IdsEntitiesMetadata buildEntitiesMetadata(Bundle bundle, String uploadMethod) {
        IdsEntitiesMetadata.Builder builder = new IdsEntitiesMetadata.Builder();
        if (TextUtils.equals(uploadMethod, "local")
                || TextUtils.equals(uploadMethod, "cache")) {
            builder.setCallingUid(appContext.getPackageName());
        } else {
            String userToken = "";
            String udid = "";
            if (bundle != null) {
                userToken = bundle.getString("ownerId", "");
            }
            if (bundle != null) {
                udid = bundle.getString("udid", "");
            }
            String requestId = UuidUtils.getUuid();
            String devFakeId = DeviceUtil.getDevF(IAssistantConfig.getInstance().getAppContext());
            KitLog.info(TAG, "requestId: " + KitLog.getSecurityString(requestId)
                    + " devFakeId: " + KitLog.getSecurityString(devFakeId) + " ownerId:"
                    + KitLog.getSecurityString(userToken));
            // The uid falls back in steps: the bundle's "udid", else its "uuid", else a privacy
            // UUID. For example, an empty udid with uuid "u1" sends "u1".
            String uid = BaseUtils.getStringFromBundle(bundle, "uuid");
            if (TextUtils.isEmpty(uid)) {
                uid = UuidUtils.getPrivacyUuid();
            }
            if (TextUtils.isEmpty(udid)) {
                udid = uid;
            }
            KitLog.debug(TAG, "uid: {}", udid);
            // Bundle.getInt returns 0 when the key is absent, which matches the null-bundle
            // default.
            int datatype = bundle != null ? bundle.getInt("toIdsType") : 0;
            builder.setDevFakeId(devFakeId).setRequestId(requestId).setUid(udid)
                    .setCallingUid(appContext.getPackageName()).setType(datatype).setOwnerId(userToken);
        }
        return new IdsEntitiesMetadata(builder);
    }

    /**
     * Creates one request per app name. Each request uses the installed-app data type, puts the
     * name in both the value and the "app_name" key, and sets the same data version on every
     * entry. A null or empty list gives a new empty list.
     */
    public static List<IdsRequestData> buildAppRequestDataList(List<String> list) {
        if (list == null || list.isEmpty()) {
            KitLog.warn(TAG, "getIdsRequestDataList applists is null");
            return new ArrayList<>();
        }
        KitLog.debug(TAG, "getIdsRequestDataList list = {}", list.toString());
        List<IdsRequestData> requestDataList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            IdsMainData idsMainData = new IdsMainData();
            idsMainData.setDataType("t_entities_device_install_app_datas");
            IdsMainData.IdsDataValues idsDataValues = new IdsMainData.IdsDataValues();
            idsDataValues.setDataVersion(android.R.attr.theme);
            idsDataValues.setValue(list.get(i));
            idsMainData.setIdsDataValues(idsDataValues);
            IdsRequestData requestData = new IdsRequestData();
            requestData.setIdsMainData(idsMainData);
            Map<String, String> appMap = new HashMap<>();
            appMap.put("app_name", list.get(i));
            idsMainData.setEntitiesKeys(appMap);
            requestDataList.add(requestData);
        }
        return requestDataList;
    }

    public static IdsControls buildControls(Bundle bundle) {
        IdsControls.Builder idsControlsBuilder = new IdsControls.Builder();
        // Only an encryptMode of exactly 1 turns encryption on. Any other value, for example 2, is
        // sent as 0.
        int encryptedMode = BaseUtils.getIntegerFromBundle(bundle, "encryptMode");
        idsControlsBuilder.setEncryptedMode(encryptedMode == 1 ? 1 : 0);
        KitLog.debug(TAG, "encryptedMode:{}", encryptedMode);
        // Defaults to "local" when the key is absent. Only "cloud" adds an extension JSON whose
        // "access_url" is the address from GrsHelper.getTrsAddress; an empty address just logs and
        // omits the extension.
        String uploadMethod = bundle.getString("uploadMethod", "local");
        if (TextUtils.equals(uploadMethod, "cloud")) {
            String grsAddress = GrsHelper.getInstance().getTrsAddress(IAssistantConfig.getInstance().getAppContext(),
                    RealMachineStatusManager.getInstance().isRealMachineStatus(), DeviceUtil.getDeviceName());
            if (!TextUtils.isEmpty(grsAddress)) {
                JsonObject extensionJsonObject = new JsonObject();
                extensionJsonObject.addProperty("access_url", grsAddress);
                idsControlsBuilder.setExtensionJson(GsonUtils.toJson(extensionJsonObject));
            } else {
                KitLog.error(TAG, "grs address is empty.");
            }
        }
        return idsControlsBuilder.build();
    }

    /**
     * Reads the four key fields from the bundle every time, but sets them only for the entities
     * and databus actions. Entities keys also carry ownerId, databus keys do not, and any other
     * action leaves the keys unset.
     */
    public static void fillMainDataKeys(String action, Bundle bundle, IdsMainData idsMainData) {
        String mainKey = BaseUtils.getStringFromBundle(bundle, "mainKey");
        String exKey1 = BaseUtils.getStringFromBundle(bundle, "exKey1");
        String exKey2 = BaseUtils.getStringFromBundle(bundle, "exKey2");
        String exKey3 = BaseUtils.getStringFromBundle(bundle, "exKey3");
        switch (action) {
            case "ids_entities_update":
            case "ids_entities_query":
            case "ids_entities_delete":
                IdsMainData.EntitiesCommonKeys.Builder commonKeyBuilder =
                        new IdsMainData.EntitiesCommonKeys.Builder();
                String ownerId = BaseUtils.getStringFromBundle(bundle, "ownerId");
                commonKeyBuilder.setKey(mainKey).setOwnerId(ownerId).setExkey1(exKey1).setExkey2(exKey2)
                        .setExkey3(exKey3);
                KitLog.debug(TAG, "[getIdsRequestData] Entities MainKey is {}  OwnerId is {}", mainKey, ownerId);
                idsMainData.setEntitiesCommonKeys(new IdsMainData.EntitiesCommonKeys(commonKeyBuilder));
                break;
            case "ids_databus_update":
            case "ids_databus_query":
            case "ids_databus_delete":
                IdsMainData.DatabusKeys.Builder databusKeysBuilder = new IdsMainData.DatabusKeys.Builder();
                databusKeysBuilder.setKey(mainKey).setExkey1(exKey1).setExkey2(exKey2).setExkey3(exKey3);
                KitLog.debug(TAG, "[getIdsRequestData] DataBus MainKey is {}", mainKey);
                idsMainData.setDatabusKeys(new IdsMainData.DatabusKeys(databusKeysBuilder));
                break;
            default:
                break;
        }
    }

    /**
     * uploadApps
     *
     * @param appLists app list
     */
    public static void uploadApps(List<String> appLists) {
        KitLog.info(TAG, "uploadApps");
        if (!hasWritePermission()) {
            KitLog.error(TAG, "batchUploadApps no write hiai provider permission.");
            return;
        }
        if (appLists == null || appLists.isEmpty()) {
            KitLog.warn(TAG, "app list is empty");
            return;
        }
        KitLog.debug(TAG, "app list = {}", appLists.toString());
        KitLog.debug(TAG, "app size = {}", appLists.size());
        // Trimmed only for the last batch. For 1200 apps, the batches cover 0 to 500 and 500 to
        // 1000; then 1200 < 1500 sets the size to 200 for 1000 to 1200, and numLimit reaches 1200
        // so the loop ends.
        int maxUpdateAppsSize = 500;
        Context context = IAssistantConfig.getInstance().getAppContext();
        IdsEntitiesMetadata.Builder builder = new IdsEntitiesMetadata.Builder();
        builder.setCallingUid(context.getPackageName());
        // One metadata object, holding only the calling package, is shared by every batch request.
        IdsEntitiesMetadata idsEntitiesMetadata = new IdsEntitiesMetadata(builder);
        int numLimit = 0;
        // upload in batches of at most 500 apps
        while (numLimit < appLists.size()) {
            if (appLists.size() < numLimit + maxUpdateAppsSize) {
                maxUpdateAppsSize = appLists.size() - numLimit;
            }
            List<IdsRequestData> idsRequestDataList = buildAppRequestDataList(
                    appLists.subList(numLimit, numLimit + maxUpdateAppsSize));
            IdsRequestDataBatch idsRequestDatas = new IdsRequestDataBatch();
            idsRequestDatas.setIdsRequestDataList(idsRequestDataList);
            Bundle request = new Bundle();
            request.putParcelable("idsentitiesmetadata", idsEntitiesMetadata);
            request.putParcelable("idsrequestdatabatch", idsRequestDatas);
            // The first batch without a usable reply stops the upload, and later batches are not
            // sent. Batches already sent stay in place.
            if (!sendAppInfoBatch(context, request)) {
                return;
            }
            numLimit += maxUpdateAppsSize;
        }
    }

    /**
     * Calls the provider's local batch-update method. It returns true whenever a batch response
     * parcel comes back; the retCode inside that parcel is only logged and does not change the
     * result.
     */
    public static boolean sendAppInfoBatch(Context context, Bundle request) {
        Bundle response;
        Uri uri = Uri.parse("content://com.huawei.provider.hiaiengine");
        if (!SecurityComponentUtils.isValidUri(uri)) {
            KitLog.error(TAG, "uploadAppInfo uri invalid");
            return false;
        }
        response = null;
        try {
            ContentProviderClient contentProviderClient = context.getContentResolver()
                    .acquireUnstableContentProviderClient(uri);
            if (contentProviderClient != null) {
                try {
                    response = contentProviderClient.call("ids_kv_local_updateBatch", null, request);
                } finally {
                    contentProviderClient.release();
                }
            }
        } catch (IllegalArgumentException | RemoteException e) {
            KitLog.error(TAG, "uploadApps call hiaiengine fail");
        }
        if (response == null) {
            KitLog.error(TAG, "response null");
            return false;
        }
        // As in handleResponseBundle, the class loader is needed to unparcel IdsResponseDataBatch.
        response.setClassLoader(DataServiceHelper.class.getClassLoader());
        IdsResponseDataBatch idsResponseDataBatch = response.getParcelable("idsresponsedatabatch");
        if (idsResponseDataBatch == null) {
            KitLog.error(TAG, "idsResponseDataBatch null");
            return false;
        }
        int resultCode = idsResponseDataBatch.getRetCode();
        String description = idsResponseDataBatch.getDescription();
        KitLog.info(TAG, String.format(Locale.ROOT, "resultCode:%s, description:%s", resultCode, description));
        return true;
    }

    /**
     * deleteUploadApps
     */
    public static void deleteUploadApps() {
        if (!hasReadPermission()) {
            KitLog.error(TAG, "deleteUploadApps no read hiai provider permission.");
            return;
        }
        // Runs two local deletes, one for supported-app entities and one for installed-app
        // entities, both scoped to this package. Each result code is only logged.
        String callingUid = appContext.getPackageName();
        KitLog.info(TAG, "deleteUploadApps supported resultCode is: "
                + new EntitiesDevSupportedAppsBuilder.LocalDeleteBuilder().setCallingUid(callingUid).build()
                .execute(appContext));
        KitLog.info(TAG, "deleteUploadApps installed resultCode is: "
                + new EntitiesDevInstalledAppsBuilder.LocalDeleteBuilder().setCallingUid(callingUid).build()
                .execute(appContext));
    }

    /**
     * Maps an operation and an upload method to a provider method name. For example, ("delete",
     * "cache") gives "ids_kv_cache_delete". Query maps only local and cache, and any combination
     * not listed returns an empty string after a warning.
     */
    public static String translateUploadMethod(String methodType, String uploadMethod) {
        String methodName = "";
        if (TextUtils.equals(methodType, "update")) {
            if (TextUtils.equals(uploadMethod, "local")) {
                methodName = "ids_kv_local_update";
            } else if (TextUtils.equals(uploadMethod, "cloud")) {
                methodName = "ids_kv_cloud_update";
            } else if (TextUtils.equals(uploadMethod, "cache")) {
                methodName = "ids_kv_cache_update";
            } else {
                KitLog.warn(TAG, "transMethod: update uploadMethod is incorrect");
            }
        } else if (TextUtils.equals(methodType, "query")) {
            if (TextUtils.equals(uploadMethod, "local")) {
                methodName = "ids_kv_local_query";
            } else if (TextUtils.equals(uploadMethod, "cache")) {
                methodName = "ids_kv_cache_query";
            } else {
                KitLog.warn(TAG, "transMethod: query uploadMethod is incorrect");
            }
        } else if (TextUtils.equals(methodType, "delete")) {
            if (TextUtils.equals(uploadMethod, "local")) {
                methodName = "ids_kv_local_delete";
            } else if (TextUtils.equals(uploadMethod, "cloud")) {
                methodName = "ids_kv_cloud_delete";
            } else if (TextUtils.equals(uploadMethod, "cache")) {
                methodName = "ids_kv_cache_delete";
            } else {
                KitLog.warn(TAG, "transMethod: delete uploadMethod is incorrect");
            }
        } else {
            KitLog.warn(TAG, "transMethod: methodType is incorrect");
        }
        return methodName;
    }
}
