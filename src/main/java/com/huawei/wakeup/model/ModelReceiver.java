/*
 * Keeps a local copy of the country-specific wake-up model in step with an external model service.
 * startUpdate binds the plugin service and registers a permission-guarded broadcast receiver. Once
 * connected, it reads the country from RegionWakeupSettings, then queries and subscribes to the
 * model named voicewakeup{country}_group. Each update, whether from that query or from a
 * broadcast, is filtered by name and version, copied on the handler's thread from its content URI
 * into filesDir/hw_voice/wakeup/countryModel/{resId}/, unzipped, and reported through
 * ModelListener. RegionWakeupSettings holds the chosen path and version, and cleanModelDir prunes
 * the directory around that choice.
 */
package com.huawei.wakeup.model;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hiai.pdk.aimodel.IModelCore;
import com.huawei.hiai.pdk.aimodel.oucmodel.ModelQueryResult;
import com.huawei.hiai.pdk.pluginbridge.ICoreService;
import com.huawei.hiai.pdk.pluginservice.IPluginService;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.phonebase.util.HwSfpPolicyUtil;
import com.huawei.vassistant.wakeup.util.Logger;
import com.huawei.vassistant.wakeup.util.RegionWakeupSettings;
import com.huawei.vassistant.wakeup.util.RegionWakeupUtils;
import com.huawei.vassistant.wakeup.util.SecurityComponentUtils;
import com.huawei.vassistant.wakeup.util.ZipUtil;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

public class ModelReceiver {
    /**
     * Callback to the owner: onModelReady gets the unzipped model path and its version, and
     * onModelError gets the version whose copy or unzip failed.
     */
    interface ModelListener {
        void onModelReady(String path, int version);

        void onModelError(int version);
    }

    private static final String TAG = "ModelReceiver";

    private static final String HIAI_MODEL_UPDATE_ACTION = "com.huawei.hiai.ACTION_VOICE_WAKEUP_MODEL_UPDATE";

    private ICoreService coreService;

    /**
     * Set only in HiaiServiceConnection and stays null until the service connects; every
     * subscribe, unsubscribe and query call is skipped while it is null.
     */
    private IModelCore modelCore;

    private Context context;

    private ModelListener listener;

    private HiaiServiceConnection serviceConnection;

    private HiaiModelUpdateBroadcastReceiver updateReceiver;

    /**
     * Tracked apart from updateReceiver so that unregisterReceiver is called only for a receiver
     * that was registered.
     */
    private boolean receiverRegistered;

    /**
     * Bound to the looper of the constructing thread; model copies are posted here, so they run
     * after the broadcast callback that triggered them has returned.
     */
    private Handler handler = new Handler();

    /**
     * Lowercase country code, empty until set; it is the only variable part of the model name.
     */
    private String countryCode = "";

    /**
     * Ends with '/', so prepareModelDir can append resId directly and cleanModelDir can list it.
     */
    private String modelRootDir;

    public ModelReceiver(@NonNull Context context, @NonNull ModelListener listener) {
        // 模型的路径为hw_voice/wakeup/countryModel/{resId}/
        modelRootDir = context != null ? context.getFilesDir().getAbsolutePath() +
                "/hw_voice/wakeup/countryModel/" : "";

        this.context = context;
        this.listener = listener;
    }

    /**
     * 更新国家码;
     *
     * @param countryCode 国家码
     */
    public void setCountryCode(String countryCode) {
        // A null or empty code is ignored, leaving the current subscription and files as they are.
        if (TextUtils.isEmpty(countryCode)) {
            Logger.error(TAG, "null country");
            return;
        }
        // Lowercased with Locale.ROOT, so "CN" gives the model name voicewakeupcn_group whatever
        // the device locale.
        this.countryCode = countryCode.toLowerCase(Locale.ROOT);
        Logger.debug(TAG, "set country code into " + this.countryCode);

        // 清空setting中的model，并删除所有model
        RegionWakeupSettings.setCountryModel("", 0);
        // Settings are reset before the files are wiped, so the stored path never names a deleted
        // model.
        cleanModelDir(false);

        // 重新订阅model服务
        unsubscribeModel();
        // Both calls are skipped if the service has not connected yet; in that case
        // checkModelUpdate subscribes on connect, using the country read from
        // RegionWakeupSettings.
        subscribeModel();
    }

    /**
     * 开始监听model更新
     */
    public void startUpdate() {
        Logger.info(TAG, "startUpdate");
        // Binding is asynchronous; the query and the subscription happen in onServiceConnected,
        // not here.
        bindHiaiService();
        registerUpdateReceiver();
    }

    /**
     * 停止监听更新
     */
    public void stopUpdate() {
        Logger.info(TAG, "stopUpdate");
        // Unsubscribing comes before unbinding, while modelCore can still reach the service.
        unsubscribeModel();
        unregisterUpdateReceiver();
        unbindHiaiService();

        // 删除当前model以外的model
        cleanModelDir(true);
    }

    /**
     * Model使用完毕后释放资源，去注册并解绑hiai服务
     */
    public void release() {
        // Unlike stopUpdate, this leaves the subscription and the files in place; nulling both
        // binders turns later subscribe and query calls into no-ops.
        unregisterUpdateReceiver();
        unbindHiaiService();

        coreService = null;
        modelCore = null;
    }

    /**
     * 设置新的model和版本
     *
     * @param modelPath model全路径
     * @param version 版本
     */
    public void setModelFile(String modelPath, int version) {
        // A path that exists becomes the active model, and every other model directory and version
        // is pruned against it.
        if (new File(modelPath).exists()) {
            RegionWakeupSettings.setCountryModel(modelPath, version);
            cleanModelDir(true);
        }

        // 默认model路径为空，版本为0
        if (TextUtils.isEmpty(modelPath) || version == 0) {
            // The empty path with version 0 also removes every downloaded model file.
            Logger.info(TAG, "reset to default model");
            RegionWakeupSettings.setCountryModel("", 0);
            cleanModelDir(false);
        }
    }

    private void bindHiaiService() {
        // The null check makes repeated startUpdate calls bind only once; unbindHiaiService resets
        // it.
        if (serviceConnection == null) {
            serviceConnection = new HiaiServiceConnection();
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.huawei.hiai",
                                                  "com.huawei.hiai.plugin.PluginService"));
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    private void registerUpdateReceiver() {
        if (updateReceiver == null) {
            updateReceiver = new HiaiModelUpdateBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(HIAI_MODEL_UPDATE_ACTION);
            // Passing a permission means only senders holding it can deliver this broadcast to the
            // receiver.
            context.registerReceiver(updateReceiver, filter,
                                     "com.huawei.wakeup.permission.VOICE_WAKEUP_MODEL_UPDATE", null);
            receiverRegistered = true;
        }
    }

    private boolean refreshCountryCode() {
        // Overwrites any code set through setCountryCode, so the settings value applies after each
        // connect.
        countryCode = RegionWakeupSettings.getCountry().toLowerCase(Locale.ROOT);
        Logger.debug(TAG, "current model is " + getModelName()+ "_" + RegionWakeupSettings.getCountryModelVersion());
        return !TextUtils.isEmpty(countryCode);
    }

    private String getModelName() {
        // For example, country "de" gives "voicewakeupde_group". This is both the resId accepted
        // from the service and the directory name that cleanModelDir keeps.
        return "voicewakeup" + countryCode + "_group";
    }

    private void checkModelUpdate() {
        // Without a country there is no model name to query or subscribe to.
        if (!refreshCountryCode()) {
            return;
        }
        // The queried model goes through the same name and version checks as a broadcast update,
        // so a version already installed is rejected.
        queryCountryModel().ifPresent(result -> {
            onModelUpdate(result.getResId(), result.getVersion(), result.getUriList());
        });
        subscribeModel();
    }

    private void subscribeModel() {
        if (modelCore != null) {
            try {
                boolean success = modelCore.subscribeModel(getModelName());
                Logger.info(TAG, "subscribe model of " + getModelName() + ", result is " + success);
            } catch (RemoteException e) {
                Logger.error(TAG, "RemoteException:subscribeModel");
            }
        }
    }

    private void unsubscribeModel() {
        if (modelCore != null) {
            try {
                // Unsubscribes by the bare prefix rather than the per-country name, so it does not
                // depend on which country was subscribed before.
                boolean success = modelCore.unSubscribeModel("voicewakeup");
                Logger.info(TAG, "unSubscribe model of voicewakeup, result is " + success);
            } catch (RemoteException e) {
                Logger.error(TAG, "RemoteException:unSubscribeModel");
            }
        }
    }

    private Optional<ModelQueryResult> queryCountryModel() {
        Optional<ModelQueryResult> optional = Optional.empty();
        // 主动请求查询国家专用model
        Logger.debug(TAG, "queryNewCountryModel");
        if (modelCore != null) {
            try {
                List<String> list = new ArrayList<>(1);
                list.add(getModelName());
                // Only one name is requested, so only the first result is used.
                List<ModelQueryResult> result = modelCore.queryModel(list);
                if (result != null && result.size() > 0) {
                    optional = Optional.of(result.get(0));
                }
            } catch (RemoteException e) {
                Logger.error(TAG, "RemoteException:queryModel");
            }
        }

        return optional;
    }

    private void unregisterUpdateReceiver() {
        if (updateReceiver != null && receiverRegistered) {
            context.unregisterReceiver(updateReceiver);
            receiverRegistered = false;
            updateReceiver = null;
        }
    }

    private void unbindHiaiService() {
        if (serviceConnection != null) {
            context.unbindService(serviceConnection);
            serviceConnection = null;
        }
    }

    private void onModelUpdateIntent(Intent intent) {
        int version = SecureIntentUtil.getIntExtra(intent, "version", 0);
        String resId = SecureIntentUtil.getStringExtra(intent, "resid");
        Logger.info(TAG, "receive model update, resId:" + resId);
        List<String> uriList = SecureIntentUtil.getStringArrayListExtra(intent, "uri");

        onModelUpdate(resId, version, uriList);
    }

    private void onModelUpdate(String resId, int version, List<String> uriList) {
        // An update without URIs has nothing to copy or delete.
        if (isNullOrEmpty(uriList)) {
            Logger.warn(TAG, "no model need to update");
            return;
        }

        // A model for another country is not kept; its files are deleted from the provider.
        if (!TextUtils.equals(getModelName(), resId)) {
            Logger.warn(TAG, "resId " + resId + " not match " + getModelName());
            deleteModelUris(uriList);
            return;
        }

        int currentVersion = RegionWakeupSettings.getCountryModelVersion();
        // Only strictly newer versions are installed: with stored version 3, an incoming 3 is
        // rejected and its files are deleted.
        if (version <= currentVersion) {
            Logger.warn(TAG, "version " + version + " not large than " + currentVersion);
            deleteModelUris(uriList);
            return;
        }

        // 执行国家model更新
        Logger.info(TAG, "update model " + resId + ", version:" + version);
        // The copy and unzip are posted to handler rather than run inside the receiver or binder
        // callback.
        handler.post(() -> {
            String modelPath = downloadModel(resId, uriList);

            // 拷贝完成后执行回调
            if (listener != null) {
                // An empty path means directory setup, the copy or the unzip failed.
                if (!TextUtils.isEmpty(modelPath)) {
                    listener.onModelReady(modelPath, version);
                } else {
                    listener.onModelError(version);
                }
            }
        });
    }

    private void deleteModelUris(List<String> uriList) {
        for (String path: uriList) {
            if (!TextUtils.isEmpty(path)) {
                Uri uri = Uri.parse(path);
                // A URI that fails SecurityComponentUtils.isValidUri is skipped, not deleted.
                if (!SecurityComponentUtils.isValidUri(uri)) {
                    Logger.warn(TAG, "deleteHiAiModel uri invalid");
                    continue;
                }
                context.getContentResolver().delete(uri, null, null);
            }
        }
    }

    private String downloadModel(String resId, List<String> uriList) {
        // Returns "" if the root or the resId directory cannot be created, and downloadModel
        // treats that as failure.
        String modelDownloadDir = prepareModelDir(resId);
        String modelPath = "";
        if (TextUtils.isEmpty(modelDownloadDir)) {
            return modelPath;
        }

        if (!isNullOrEmpty(uriList)) {
            // 仅处理第一个uri
            Logger.debug(TAG, "download uri:" + uriList.get(0));
            // Any URIs after the first are neither copied nor deleted.
            String zipPath = copyModelFile(modelDownloadDir, uriList.get(0));
            // A failed copy gives "" and a non-zip file leaves modelPath empty, so both end in
            // onModelError; the copied file is deleted in every case.
            if (zipPath.endsWith(".zip")) {
                // 如果是zip压缩包，则进行解压。
                boolean unzipSuccess = ZipUtil.unzip(zipPath, modelDownloadDir);
                Logger.info(TAG, "unzip successful:" + unzipSuccess);
                if (unzipSuccess) {
                    // 去除.zip后缀得到解压后的model路径
                    modelPath = zipPath.substring(0, zipPath.lastIndexOf(".zip"));
                }
            }
            // 删除压缩包
            Logger.info(TAG, "delete zip successful:" + new File(zipPath).delete());
        }
        return modelPath;
    }

    private String prepareModelDir(String resId) {
        File root = new File(modelRootDir);
        // mkdir, not mkdirs, so the parent hw_voice/wakeup directories must already exist.
        if (!root.exists() && !root.mkdir()) {
            Logger.error(TAG, "create root dir fail");
            return "";
        }

        // For example, resId voicewakeupde_group gives {modelRootDir}voicewakeupde_group/.
        String modelDir = String.format(Locale.ROOT, "%s%s/", modelRootDir, resId);
        File modelFile = new File(modelDir);
        if (!modelFile.exists() && !modelFile.mkdir()) {
            Logger.error(TAG, "create model dir fail:" + resId);
            return "";
        }
        return modelDir;
    }

    private String copyModelFile(String dstPath, String uriString) {
        Uri uri = Uri.parse(uriString);
        String modelPath = "";
        if (!SecurityComponentUtils.isValidUri(uri)) {
            Logger.warn(TAG, "copyCountryModelFile uri invalid");
            return modelPath;
        }
        // The descriptor is opened in "rw" mode and closed by try-with-resources after both the
        // copy and the provider delete.
        try (ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver()
                    .openFileDescriptor(uri, "rw")) {
            if (parcelFileDescriptor == null) {
                return modelPath;
            }

            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            if (fileDescriptor == null) {
                return modelPath;
            }

            // 获取源文件名，以此命名目的文件的完整路径
            modelPath = buildModelPath(dstPath, uriString);
            // buildModelPath has already created an empty file at this path.
            if (TextUtils.isEmpty(modelPath)) {
                return "";
            }
            // copyStream catches its own errors and deletes the partial file, so the exists check
            // below is how a failed copy shows up.
            copyStream(fileDescriptor, modelPath);
            // The provider's file is deleted only after a copy that left a file; otherwise it
            // stays.
            if (!new File(modelPath).exists()) {
                return "";
            }
            // 拷贝完成后删除uri对应的文件
            context.getContentResolver().delete(uri, null, null);
        } catch (IOException e) {
            modelPath = "";
            Logger.error(TAG, "IOException:copyCountryModelZipFile");
        }
        return modelPath;
    }

    private String buildModelPath(String dstPath, String uriString) {
        String fileName = uriString.substring(uriString.lastIndexOf("/") + 1);
        if (TextUtils.isEmpty(fileName)) {
            Logger.error(TAG, "invalid uri:" + uriString);
            return "";
        }

        File localFile = new File(dstPath + fileName);
        try {
            // createNewFile returns false when the file already exists, so a name left over from
            // an earlier copy makes this copy fail.
            if (!localFile.createNewFile()) {
                Logger.error(TAG, "createNewFile fail:");
                return "";
            }

            // 创建文件后设置文件策略
            HwSfpPolicyUtil.applyPolicy(dstPath + fileName);
        } catch (IOException e) {
            Logger.error(TAG, "IOException");
            return "";
        }

        return dstPath + fileName;
    }

    private void copyStream(FileDescriptor input, String outFilePath) {
        try (FileOutputStream out = new FileOutputStream(outFilePath);
             FileInputStream in = new FileInputStream(input)) {
            // Copies in 1024-byte chunks until read returns -1 at end of stream.
            byte[] buffer = new byte[1024];
            int byteRead;
            while ((byteRead = in.read(buffer)) != -1) {
                out.write(buffer, 0, byteRead);
            }
        } catch (FileNotFoundException e) {
            Logger.error(TAG, "FileNotFoundException:copyFile");
            Logger.info(TAG, "delete partial file:" + new File(outFilePath).delete());
        } catch (IOException e) {
            Logger.error(TAG, "IOException:copyFile");
            Logger.info(TAG, "delete partial file:" + new File(outFilePath).delete());
        }
    }

    private void cleanModelDir(boolean keepCurrent) {
        File modelFile = new File(modelRootDir);
        if (!modelFile.exists()) {
            return;
        }

        // false wipes the contents of the root directory but keeps the root itself.
        if (!keepCurrent) {
            Logger.info(TAG, "remove all model");
            RegionWakeupUtils.clearDirectory(modelFile);
            return;
        }

        File[] modelDirs = modelFile.listFiles();
        if (modelDirs == null || modelDirs.length == 0) {
            return;
        }

        int version = RegionWakeupSettings.getCountryModelVersion();
        for (File modelDir: modelDirs) {
            // Directories are named by resId, so any directory whose name differs from the current
            // model name is removed with its contents.
            if (!TextUtils.equals(getModelName(), modelDir.getName())) {
                // 无用model删除
                RegionWakeupUtils.clearDirectory(modelDir);
                boolean isSuccess = modelDir.delete();
                Logger.debug(TAG, "delete " + modelDir.getName() + (isSuccess ? " success" : " fail"));
            } else {
                // 是当前国家的model，则清除老版本
                cleanOldVersions(modelDir, version);
            }
        }
    }

    private void cleanOldVersions(File modelDir, int currentVersion) {
        File[] versionFiles = modelDir.listFiles();
        if (versionFiles == null || versionFiles.length == 0) {
            return;
        }

        for (File versionFile: versionFiles) {
            // An entry is kept when its name contains the current version as decimal text; for
            // example, current 5 keeps m_5 and removes m_4.
            if (!versionFile.getName().contains(String.valueOf(currentVersion))) {
                // 老版本model删除
                RegionWakeupUtils.clearDirectory(versionFile);
                boolean isSuccess = versionFile.delete();
                Logger.debug(TAG, "delete " + versionFile.getName() + (isSuccess ? " success" : " fail"));
            }
        }
    }

    private boolean isNullOrEmpty(Collection<String> uriList) {
        // size() is never negative, so this is true exactly for null or empty lists.
        return uriList == null || uriList.size() <= 0;
    }

    private class HiaiServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Logger.info(TAG, "onServiceConnected");
            // The plugin binder yields a host binder, which yields the model-core binder; the
            // update check runs only after both are obtained.
            IPluginService pluginService = IPluginService.Stub.asInterface(iBinder);
            try {
                coreService = ICoreService.Stub.asInterface(pluginService.getHostBinder());
                if (coreService != null) {
                    modelCore = IModelCore.Stub.asInterface(coreService.getModelCoreBinder());
                    checkModelUpdate();
                }
            } catch (RemoteException e) {
                Logger.error(TAG, "RemoteException:onServiceConnected");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // coreService and modelCore stay set here; only release clears them.
            Logger.info(TAG, "onServiceDisconnected");
        }
    }

    private class HiaiModelUpdateBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Checks the action again even though the filter registers only this one.
            if (intent != null && TextUtils.equals(intent.getAction(), HIAI_MODEL_UPDATE_ACTION)) {
                onModelUpdateIntent(intent);
            }
        }
    }
}
