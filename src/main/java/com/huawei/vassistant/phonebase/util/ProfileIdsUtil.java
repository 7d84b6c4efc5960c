/*
 * Wraps the data service reached through AppManager.SDK, both for profile entries and for synced
 * user skill settings. updateData and queryIdsValue build request bundles for the common entities
 * table, keyed by the hashed device id from getUdid, and writes are gated on privacy agreement.
 * updateIds and deleteIds switch the sync direction to write and set the shared pendingWrite flag,
 * which a later syncData("write") needs before it will push to the cloud. syncData clears the flag
 * and runs the sync on a background task, and updateSwitchIds records the last direction in
 * syncDirection.
 */
package com.huawei.vassistant.phonebase.util;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hiai.pdk.dataservice.IdsMainData;
import com.huawei.hiai.pdk.dataservice.IdsResponseData;
import com.huawei.hiassistant.platform.base.northinterface.idsdata.BaseDataServiceListener;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.service.ServiceEvent;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Optional;

/**
 * ids框架数据操作类
 */
public class ProfileIdsUtil {
    private static final String TAG = "ProfileIdsUtil";

    /**
     * ids存取模式(读或写)
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface IdsDirection {
    }

    /**
     * 更新ids数据
     *
     * @param uploadMethod 上传方式
     * @param exKey 上传键
     * @param saveInfo 保存的信息
     */
    public static void updateData(String uploadMethod, String exKey, String saveInfo) {
        VaLog.logInfoOrError(TAG, "updateData exKey = " + exKey + " uploadMethod " + uploadMethod);
        // An empty value is rejected for cloud uploads but allowed for local ones, so a local
        // entry can be written empty.
        if (TextUtils.isEmpty(saveInfo) && !TextUtils.equals(uploadMethod, "local")) {
            VaLog.logInfoOrError(TAG, "saveInfo is null");
            return;
        }
        // Nothing is written unless the current region's privacy terms were agreed.
        if (!PrivacyHelper.isCurrentRegionPrivacyAgreed()) {
            VaLog.logError(TAG, "updateData() no hasPrivacyAgreed");
            return;
        }
        Bundle data = new Bundle();
        data.putString("dataType", "t_entities_common");
        data.putString("mainKey", getMainKey(uploadMethod));
        data.putString("ownerId", "HiVoice");
        data.putString("exKey1", exKey);
        data.putString("values", saveInfo);
        data.putString("uploadMethod", uploadMethod);
        data.putString("udid", getUdid());
        // Only local writes ask for encryption mode 1.
        if (TextUtils.equals(uploadMethod, "local")) {
            data.putInt("encryptMode", 1);
        }
        data.putString("dataMethod", "entities");
        // The listener receives exKey as its key, and that key decides what it clears or
        // timestamps when the result arrives.
        AppManager.SDK.updateData(data, new ProfileDataServiceListener(exKey, uploadMethod));
    }

    public static String queryIdsValue(String key) {
        VaLog.logInfoOrError(TAG, "queryIdsAddress Key = " + key);
        Bundle data = new Bundle();
        data.putString("dataType", "t_entities_common");
        data.putString("mainKey", "entities_Voicememotable");
        data.putString("ownerId", "HiVoice");
        data.putString("exKey1", key);
        data.putString("udid", getUdid());
        data.putString("uploadMethod", "local");
        data.putString("dataMethod", "entities");
        // The kit frame is started before querying only when privacy was agreed; otherwise the
        // query goes out as it is.
        if (PrivacyHelper.isCurrentRegionPrivacyAgreed()
                && !AppManager.SDK.isKitFrameReady()) {
            VaLog.logInfoOrError(TAG, "kit frame is not ready");
            AppManager.SDK.initKitFrame();
        }
        Optional<Bundle> dataBundle = AppManager.SDK.queryData(data);
        if (!dataBundle.isPresent()) {
            return "";
        }
        // Returns the first non-null value inside the idsresponsedata entry and ignores other
        // entries; an empty string stands for no result.
        for (String dataKey : dataBundle.get().keySet()) {
            Object dataValue = dataBundle.get().get(dataKey);
            if (TextUtils.equals(dataKey, "idsresponsedata")
                    && dataValue instanceof IdsResponseData) {
                for (IdsMainData.IdsDataValues value : ((IdsResponseData) dataValue).getIdsDataValues()) {
                    if (value != null && value.getValue() != null) {
                        VaLog.logIfEnabled(TAG, "data = {}  getValue = {}", value, value.getValue());
                        return stripQuotes(key, value.getValue());
                    }
                }
            }
        }
        return "";
    }

    public static String getMainKey(String uploadMethod) {
        // Any method other than local, cloud included, uses the memories table.
        switch (uploadMethod) {
            case "local":
                return "entities_Voicememotable";
            case "cloud":
                return "entities_memories";
            default:
                return "entities_memories";
        }
    }

    public static String getUdid() {
        // Computed once and cached in udid; an empty result is recomputed on the next call.
        if (TextUtils.isEmpty(udid)) {
            udid = ShaUtils.sha256Hex(IaUtils.getCompatUdid());
        }
        return udid;
    }

    public static String stripQuotes(String name, String value) {
        // Only the parking entry has its quotes removed; for example, a value B2 wrapped in double
        // quotes comes back as B2.
        if (TextUtils.equals(name, "key_profile_user_parking")) {
            // 去除所有引号
            return value.replace("\"", "");
        } else {
            return value;
        }
    }

    // 缓存的udid摘要值
    public static String udid;

    // 是否有待同步的写入
    public static boolean pendingWrite;

    // ids同步方向
    public static String syncDirection;

    /**
     * 查询ids数据
     *
     * @param bundle 参数
     * @return 查询结果
     */
    @NonNull
    public static Optional<Bundle> queryIds(Bundle bundle) {
        if (bundle == null) {
            return Optional.empty();
        }
        Optional<Bundle> opt = AppManager.SDK.queryData(bundle);
        // A null Optional from the service is turned into an empty one, so callers get an Optional
        // in every case.
        if (opt == null) {
            return Optional.empty();
        }
        return opt;
    }

    /**
     * 添加数据
     *
     * @param bundle 参数
     * @param listener 回调
     */
    public static void updateIds(Bundle bundle, BaseDataServiceListener listener) {
        if (bundle == null) {
            VaLog.logError(TAG, "updateIds() bundle is null");
            return;
        }
        // The sync direction is set to write before the change. pendingWrite then marks that a
        // later syncData("write") has something to push.
        updateSwitchIds("write");
        AppManager.SDK.updateData(bundle, listener);
        pendingWrite = true;
    }

    /**
     * 删除数据
     *
     * @param bundle 数据
     * @param listener 回调
     */
    public static void deleteIds(Bundle bundle, BaseDataServiceListener listener) {
        if (bundle == null) {
            VaLog.logError(TAG, "deleteIds() bundle is null");
            return;
        }
        // Same write-direction switch and pendingWrite marking as updateIds.
        updateSwitchIds("write");
        AppManager.SDK.deleteData(bundle, listener);
        pendingWrite = true;
    }

    /**
     * 同步ids数据
     *
     * @param direction 同步方向，read 表示读，write 表示写
     */
    public static void syncData(@IdsDirection String direction) {
        if (TextUtils.isEmpty(direction)) {
            VaLog.logError(TAG, "syncData() direction is empty");
            return;
        }
        // A write sync with nothing pending since the last sync is skipped; a read sync goes ahead
        // regardless.
        if (!pendingWrite && "write".equals(direction)) {
            VaLog.logWarning(TAG, "syncData() no update to write");
            return;
        }
        // The flag is cleared before the background task runs, so a write that happens during the
        // sync sets it again for the next one.
        pendingWrite = false;
        AppExecutors.executeTask(() -> {
            // The direction switch is applied inside the task, before the cloud sync request on
            // the user skills table.
            updateSwitchIds(direction);
            Bundle bundle = new Bundle();
            bundle.putString("dataMethod", "commonKv");
            bundle.putString("uploadMethod", "cloud");
            bundle.putString("dataType", "t_ids_kv_assistant_user_skills");
            bundle.putString("syncIdType", "userId");
            AppManager.SDK.syncData(bundle, new BaseDataServiceListener() {
                @Override
                public void onResult(int resultCode, String msg) {
                    VaLog.logInfoOrError(TAG, "syncData onResult() code=" + resultCode);
                    // Only a successful read posts a refresh; write results are only logged.
                    if (resultCode == 0 && "read".equals(direction)) {
                        // 数据同步成功，通知刷新
                        VaMessageBus.postMessageByType("FUSION",
                                new VaMessage(ServiceEvent.IDS_FAVORITE_REFRESH));
                    }
                }
            });
        }, "syncData");
    }

    public static void updateSwitchIds(@IdsDirection String readWrite) {
        if (TextUtils.isEmpty(readWrite)) {
            VaLog.logError(TAG, "updateSwitchIds() readWrite is empty");
            return;
        }
        // The direction is recorded after the switch intent has been handed to the service.
        Intent intent = buildSyncIntent(readWrite, "t_ids_kv_assistant_user_skills");
        AppManager.SDK.updateSwitch(intent);
        syncDirection = readWrite;
    }

    public static Intent buildSyncIntent(@IdsDirection String direction, String tableName) {
        Intent intent = new Intent();
        // Empty parameters give an Intent with no extras.
        if (TextUtils.isEmpty(direction) || TextUtils.isEmpty(tableName)) {
            VaLog.logError(TAG, "getIdsSyncPara() param is empty");
            return intent;
        }
        HashMap<String, String> idsSyncPara = new HashMap<>();
        // 设置表名
        idsSyncPara.put("tableName", tableName);
        // 设置同步方向
        idsSyncPara.put("syncDirection", direction);
        // 设置数据同步 ID 类型：用户 ID
        idsSyncPara.put("syncIdType", "userId");
        // The properties are passed as a one-element list of maps under ids_sync_properties.
        ArrayList<HashMap<String, String>> idsSyncParas = new ArrayList<>();
        idsSyncParas.add(idsSyncPara);
        intent.putExtra("ids_sync_properties", idsSyncParas);
        return intent;
    }
}
