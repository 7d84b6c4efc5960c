/*
 * Stores voice-improvement agreement records in a local table and uploads them to a cloud data
 * service. A row is deleted locally once the upload is confirmed. updateImproveAiVoice is the
 * entry point: if privacy is not agreed (unless withdrawing), the device is on the startup page,
 * or there is no network, it only inserts the row; otherwise it inserts and uploads. The shared
 * updatingIds set stops one record from being uploaded twice at once. An id is added before the
 * request runs and removed by the result callback, by the withdraw path, or by a nonzero execute
 * result. The single instance comes from a lazy holder class.
 */
package com.huawei.vassistant.phonebase.util;

import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.hiai.pdk.dataservice.IDataServiceCallback;
import com.huawei.hiai.pdk.dataservice.kv.impl.EntitiesCommonV2Builder;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppMgr;
import com.huawei.vassistant.phonebase.storage.bean.ImproveAiVoiceBean;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONException;
import org.json.JSONObject;

public class ImproveAiVoiceUtil {
    private static final String TAG = "ImproveAiVoiceUtil";
    private static final String CALLING_UID = "com.huawei.hiassistantoversea";
    /**
     * Ids of records whose upload is in flight. Pool threads and the service callback both touch
     * it, which is why a concurrent set is used.
     */
    public CopyOnWriteArraySet<Long> updatingIds = new CopyOnWriteArraySet<>();

    public final void insertAndUpdateImproveAiVoice(boolean isSuccess, boolean isWithDraw, String voiceText) {
        ImproveAiVoiceBean improveAiVoice =
                AppMgr.Storage.improveAiVoiceTable.insertImproveAiVoice(isSuccess, voiceText);
        if (isWithDraw) {
            // A withdraw is uploaded on the calling thread, so its upload and local delete finish
            // before this method returns. Other records go to the multi-thread pool.
            updateImproveAiVoiceAsync(improveAiVoice, isWithDraw, improveAiVoice.getRecordId());
        } else {
            AppExecutors.multiThreadPool.execute(() ->
                    updateImproveAiVoiceAsync(improveAiVoice, isWithDraw, improveAiVoice.getRecordId()),
                    "updateImproveAiVoiceAsync");
        }
    }

    private ImproveAiVoiceUtil() {
    }

    /**
     * 获取ImproveAiVoiceUtil的实例
     *
     * @return ImproveAiVoiceUtil实例
     */
    public static ImproveAiVoiceUtil getInstance() {
        return ImproveAiVoiceUtil.SingletonHolder.getInstance();
    }

    public void updateImproveAiVoice(boolean isSuccess, boolean isWithDraw, String voiceText) {
        VaLog.logInfoOrError(TAG, "updateImproveAiVoice");
        // Only the privacy check is bypassed for a withdraw. In each blocked case the row is still
        // inserted, so it stays in the table without being uploaded.
        if (!PrivacyHelper.isCurrentRegionPrivacyAgreed() && !isWithDraw) {
            VaLog.logWarning(TAG, "updateImproveAiVoice privacy not agreed");
            AppMgr.Storage.improveAiVoiceTable.insertImproveAiVoice(isSuccess, voiceText);
            return;
        }
        if (PrivacyBaseUtil.isOnStartupPage(AppConfig.getAppContext())) {
            VaLog.logWarning(TAG, "updateImproveAiVoice current is oobe");
            AppMgr.Storage.improveAiVoiceTable.insertImproveAiVoice(isSuccess, voiceText);
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(AppConfig.getAppContext())) {
            VaLog.logWarning(TAG, "updateImproveAiVoice no network");
            AppMgr.Storage.improveAiVoiceTable.insertImproveAiVoice(isSuccess, voiceText);
            return;
        }
        insertAndUpdateImproveAiVoice(isSuccess, isWithDraw, voiceText);
    }

    /**
     * The map's capacity of 2 fits its two keys. The dateTime key holds the bean's duration as a
     * string, the same value written as dateTime in createDataValue. A null bean gives an empty
     * map.
     */
    public final Map<String, String> createKeys(ImproveAiVoiceBean improveAiVoice) {
        Map<String, String> keys = new HashMap<>(2);
        if (improveAiVoice == null) {
            VaLog.logWarning(TAG, "createKeys improveAiVoice is null");
            return keys;
        }
        keys.put("dateTime", String.valueOf(improveAiVoice.getDuration()));
        keys.put("deviceCategory", IaUtils.isTablet() ? "pad" : "phone");
        return keys;
    }

    public final void updateImproveAiVoiceAsync(ImproveAiVoiceBean improveAiVoice, boolean isWithDraw,
            long recordId) {
        if (improveAiVoice == null) {
            VaLog.logWarning(TAG, "updateImproveAiVoiceAsync improveAiVoice is null");
            return;
        }
        // A record already deleted from the table is not uploaded, for example one removed after
        // an earlier confirmed upload.
        if (!AppMgr.Storage.improveAiVoiceTable.isExist(recordId)) {
            VaLog.logWarning(TAG, "updateImproveAiVoiceAsync improveAiVoice has delete");
            return;
        }
        // Skips a record whose earlier upload has not yet released its id.
        if (updatingIds.contains(recordId)) {
            VaLog.logWarning(TAG, "updateImproveAiVoiceAsync id has updating");
            return;
        }
        updatingIds.add(recordId);
        EntitiesCommonV2Builder.CloudUpdateBuilder updateBuilder = new EntitiesCommonV2Builder.CloudUpdateBuilder();
        // The request id is the voice text. The uid is the SHA-256 hex of the voice URL, the same
        // value sent as udid inside the data value.
        updateBuilder.setRequestId(improveAiVoice.getVoiceText())
                .setCallingUid(CALLING_UID)
                .setUid(ShaUtils.sha256Hex(improveAiVoice.getVoiceUrl()))
                .setKeyType("entities_improveVoiceAgreementRecord")
                .setKeys(createKeys(improveAiVoice))
                .setValue(createDataValue(improveAiVoice), improveAiVoice.getStatus())
                .setDataServiceCallback(new IDataServiceCallback.Stub() {
                    @Override
                    public void onResult(String result) throws RemoteException {
                        // On retCode 0 for a non-withdraw, the local row is deleted. In every case
                        // the id is then released so the record can be handled again.
                        if (getRetCode(result) == 0 && !isWithDraw) {
                            VaLog.logInfoOrError(TAG, "updateImproveAiVoiceAsync onResult delete number "
                                    + AppMgr.Storage.improveAiVoiceTable.deleteImproveAiVoice(recordId));
                        }
                        updatingIds.remove(recordId);
                    }
                });
        // An execute result of 0 leaves release of the id to the callback. Any other result is
        // handled by removeUpdatingOnFailure below.
        int result = updateBuilder.build().execute(AppConfig.getAppContext());
        VaLog.logInfoOrError(TAG, "updateImproveAiVoiceAsync result " + result);
        // A withdraw deletes the local row and releases the id at once, whatever execute returned.
        if (isWithDraw) {
            VaLog.logInfoOrError(TAG, "updateImproveAiVoiceAsync delete number "
                    + AppMgr.Storage.improveAiVoiceTable.deleteImproveAiVoice(recordId));
            updatingIds.remove(recordId);
        } else {
            removeUpdatingOnFailure(result, recordId);
        }
    }

    /**
     * Releases the id only for a nonzero result, so that record can be uploaded again on a later
     * call. With 0, the id stays held until onResult runs.
     */
    public final void removeUpdatingOnFailure(int result, long recordId) {
        if (result != 0) {
            updatingIds.remove(recordId);
        }
    }

    /**
     * Maps bean getters to JSON fields: status comes from getContent and privacyVersion from
     * getTitle. A null bean yields "{}". A JSONException keeps whatever fields were already put.
     */
    public final String createDataValue(ImproveAiVoiceBean improveAiVoice) {
        JSONObject dataValue = new JSONObject();
        if (improveAiVoice == null) {
            VaLog.logWarning(TAG, "createDataValue improveAiVoice is null");
            return dataValue.toString();
        }
        try {
            dataValue.put("udid", ShaUtils.sha256Hex(improveAiVoice.getVoiceUrl()));
            dataValue.put("status", improveAiVoice.getContent());
            dataValue.put("deviceCategory", IaUtils.isTablet() ? "pad" : "phone");
            dataValue.put("privacyVersion", improveAiVoice.getTitle());
            dataValue.put("dateTime", String.valueOf(improveAiVoice.getDuration()));
        } catch (JSONException error) {
            VaLog.logError(TAG, "createDataValue JSONException");
        }
        return dataValue.toString();
    }

    /**
     * Returns -1 when the response is empty, not JSON, or has no integer retCode. For example,
     * {"retCode":0} gives 0, while "{}" makes getInt throw and the method returns -1.
     */
    public final int getRetCode(String response) {
        if (TextUtils.isEmpty(response)) {
            VaLog.logWarning(TAG, "getRetCode response is null");
            return -1;
        }
        JSONObject jsonResponse;
        int retCode = -1;
        try {
            jsonResponse = new JSONObject(response);
            retCode = jsonResponse.getInt("retCode");
        } catch (JSONException e) {
            VaLog.logError(TAG, "getRetCode JSONException");
        }
        VaLog.logInfoOrError(TAG, "getRetCode retCode " + retCode);
        return retCode;
    }

    /**
     * Holder idiom: INSTANCE is built when getInstance first loads this class, and class loading
     * makes that creation happen once.
     */
    private static class SingletonHolder {
        public static final ImproveAiVoiceUtil INSTANCE = new ImproveAiVoiceUtil();

        public SingletonHolder() {
        }

        public static ImproveAiVoiceUtil getInstance() {
            return INSTANCE;
        }
    }
}
