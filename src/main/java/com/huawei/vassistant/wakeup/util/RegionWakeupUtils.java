/*
 * Helper routines for region-specific wake-up. They resolve the assistant vendor once from a
 * system property and build engine parameters that point at a downloaded country model. They also
 * resolve and map the wake-up country, read switch flags from key-value storage, create and clear
 * wake-up directories, copy a bundled asset into the ta directory, and start in-package services
 * with command extras. Country resolution falls back from the stored country to the
 * dialog-language region to a fixed default, and persists whatever it picks. All methods are
 * static and share only the vendor field.
 */
package com.huawei.vassistant.wakeup.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.android.os.BuildEx;
import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.hisi.wakeup.engine.WakeupEngineParams;
import com.huawei.vassistant.wakeup.R;
import com.huawei.vassistant.wakeup.service.UpdateService;
import com.huawei.vassistant.wakeup.storage.StorageManager;
import com.huawei.wakeup.service.WakeupService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * 工具
 *
 */
public class RegionWakeupUtils {
    public static List<String> supportedVendors = Arrays.asList(
            "huawei",
            "yandex",
            "clova");
    /**
     * Read once at class load, before the static block below checks it; when the property is unset
     * the empty default is always replaced there.
     */
    public static String vendor = SystemPropertiesEx.get("hw_sc.assistant.vendor", "");

    static {
        // Any value outside the supported list, including the empty default, becomes the first
        // listed vendor, so the vendor checks below only ever compare against one of the three
        // listed names.
        if (!supportedVendors.contains(vendor)) {
            vendor = "huawei";
        }
    }

    /**
     * 构造引擎参数，有国家模型时切换到国家模型的路径
     * @param context 上下文
     * @param engineFlag 传给引擎参数构造的开关
     * @param countryModelPath 国家模型目录
     * @return 引擎参数
     */
    public static WakeupEngineParams getCountryEngineParams(Context context, boolean engineFlag, String countryModelPath) {
        // Starts from the default parameters (second argument false) for the current trigger
        // phrase, then redirects three model paths into the country directory. For "/x/GB" the
        // acoustic model becomes "/x/GB/ap/acoustic.mdl", condict "/x/GB/ap/condict/" and the vpr
        // training directory "/x/GB/vpr/". A null or empty path keeps the defaults.
        WakeupEngineParams params = WakeupUtils.getWakeupEngineParams(context, false, engineFlag,
                WakeupSettings.getTriggerPhrase());
        if (!TextUtils.isEmpty(countryModelPath)) {
            // Only the last path segment is logged, "GB" in that example.
            Logger.info("WakeupUtils", "change engine params into country model: "
                    + countryModelPath.substring(countryModelPath.lastIndexOf("/") + 1));
            params.acousticModelPathForAp = countryModelPath + "/ap/acoustic.mdl";
            params.condictPathForAp = countryModelPath + "/ap/condict/";
            params.vprModelPathForTrain = countryModelPath + "/vpr/";
        }
        return params;
    }

    /*Wakeup component*/

    /**
     * startWakeupService
     * @param context 上下文
     */
    public static void startWakeupService(Context context){
        // A null context makes this a no-op rather than a failure.
        if(context == null){ return; }
        Intent startIntent = new Intent(context, WakeupService.class);
        context.startService(startIntent);
    }

    /**
     * 是否是yandex厂商
     * @return 是否yandex
     */
    public static boolean isYandexVendor() {
        return TextUtils.equals(vendor, "yandex");
    }

    /**
     * Whether the wake-up is served to a third-party assistant (any vendor but huawei).
     * @return 是否第三方唤醒
     */
    public static boolean isThirdPartyWakeup() {
        return !TextUtils.equals(vendor, "huawei");
    }

    /**
     * 语音唤醒开关是否打开
     *
     */
    public static boolean isSoundTriggerEnabled() {
        // Reads the stored flag, not SwitchMonitor's cache. Any positive value counts as on, and
        // an absent key reads 0, which counts as off.
        int putint = StorageManager.soundTriggerStorage.getInt("hw_soundtrigger_enabled", 0);
        Logger.info("WakeupUtils", "soundTriger_switch: " + putint);
        return putint > 0;
    }

    /**
     * 是否VR耳机连上
     *
     */
    public static boolean isVrHeadsetConnected() {
        int putint = StorageManager.vrHeadsetStorage.getInt("vr_headset_status", 0);
        // Only exactly 1 counts as connected; other non-zero values do not.
        return putint == 1;
    }

    /**
     * oneshot外部唤醒开关是否打开并可用
     *
     */
    public static boolean isOneshotExternalEnabled() {
        // Needs both the stored flag above 0 and the model file on disk; if either is missing, the
        // result is false.
        boolean isSwitchOn = StorageManager.wakeupRegionStorage.getInt("oneshot_external_soundtrigger_enabled", 0) > 0;
        return isSwitchOn && WakeupUtils.isModelFileExists();
    }

    /**
     * isSoundTriggerReady
     * @return 唤醒开关打开且可用
     */
    public static boolean isSoundTriggerReady(){
        return RegionWakeupUtils.isSoundTriggerEnabled() && WakeupUtils.isModelFileExists();
    }

    /**
     * EMUI SDK 版本是否不低于25
     * @return 是否支持
     */
    public static boolean isEmuiVersionSupported() {
        return BuildEx.VERSION.EMUI_SDK_INT >= 25;
    }

    /**
     * 清理目录下的内容
     * @param dir 目录
     */
    public static void clearDirectory(File dir){
        // Removes everything inside dir but keeps dir itself. A null dir, a plain file or a
        // directory whose listing fails is left untouched.
        if (dir == null) { return; }
        if(dir.isDirectory() == false){ return; }
        File[] processDirs = dir.listFiles();
        if(processDirs == null){ return; }
        // Every entry is attempted even after an earlier one fails, because deleteFile only logs
        // failures.
        for(File processDir : processDirs){
            deleteFile(processDir);
        }
    }

    /**
     * 删除文件
     * @param processDir 文件或目录
     */
    public static void deleteFile(File processDir) {
        if(processDir.isDirectory()){
            boolean ret = deleteDirectory(processDir);
            if(ret == false){ Logger.error("WakeupUtils", "try dlete sub dir failed."); }
        } else{
            boolean ret = processDir.delete();
            if(ret == false){ Logger.error("WakeupUtils", "try delete sub file failed."); }
        }
    }

    /**
     * getTaDir
     * @param context 上下文
     * @return ta目录
     */
    public static String getTaDir(Context context){
        // The wake-up base path plus "/ta/"; both copyTaFile and initFiles create it.
        return WakeupUtils.getWakeupBasePath(context) + "/ta/";
    }

    /**
     * 向模型服务发送命令
     *
     */
    public static void sendModelCommand(Context context, String command) {
        if (context == null) { return; }
        // setPackage keeps this action-based intent inside the app, and the command string travels
        // in the "command" extra.
        Intent intent = new Intent("com.huawei.ziri.model.MODELSERVICE");
        intent.setPackage(context.getPackageName());
        intent.putExtra("com.huawei.vassistant.extra.SERVICE_START_MODE", 4);
        intent.putExtra("command", command);
        context.startService(intent);
    }

    /**
     * 递归删除目录
     * @param dir 目录
     * @return 是否删除成功
     */
    public static boolean deleteDirectory(File dir) {
        // Depth-first: children go before the directory itself, and the first failed delete
        // returns false at once, leaving the remaining entries. For a plain file listFiles gives
        // null, so only the file itself is deleted, which copyTaFile relies on.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    if (!deleteDirectory(file)) {
                        return false;
                    }
                } else {
                    if (!file.delete()) {
                        return false;
                    }
                }
            }
        }
        return dir.delete();
    }

    /**
     * 复制ta文件
     *
     */
    public static void copyTaFile(Context context) {
        Logger.debug("WakeupUtils", "copyTaFile start");
        String taDir = getTaDir(context);
        createDir(taDir);
        File targetTaFile = new File(taDir, "c7e9a763-0735-4f75-95da-9dfb8b6912ab.sec");
        // An existing copy is removed first; if that fails, the method returns and the old file
        // stays in place.
        if (targetTaFile.exists()) {
            if(!deleteDirectory(targetTaFile)){ return; }
        }
        // try-with-resources closes both streams even when a read or write throws; the data moves
        // in 1024-byte chunks until read returns -1.
        try (InputStream is = context.getAssets().open("c7e9a763-0735-4f75-95da-9dfb8b6912ab.sec");
             FileOutputStream fos = new FileOutputStream(targetTaFile)) {
            byte[] buf = new byte[1024];
            int len;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();
        } catch (IOException ex) {
            // Failures are only logged, and the method returns normally either way.
            Logger.error("WakeupUtils", "copyTaFile IOException");
        }
        Logger.debug("WakeupUtils", "copyTaFile end");
    }

    /**
     * getWakeupCountry
     * @return 唤醒国家
     */
    public static String getWakeupCountry() {
        // Fallback order is the stored country, then the dialog-language region, then "GB". The
        // fallback result is written back, so the next call returns the stored value directly.
        // Example: with no stored country and dialog language "fr_FR", "FR" is stored and
        // returned.
        String wakeupCountry = RegionWakeupSettings.getCountry();
        if (TextUtils.isEmpty(wakeupCountry)) {
            wakeupCountry = RegionWakeupSettings.getLanguageRegion();
            if (TextUtils.isEmpty(wakeupCountry)) {
                Logger.warn("WakeupUtils", "current dialog language is null");
                wakeupCountry = "GB";
            }
            RegionWakeupSettings.setCountry(wakeupCountry);
            Logger.warn("WakeupUtils", "reset wakeup country");
        }
        return wakeupCountry;
    }

    /**
     * 返回新旧地区映射
     *
     * @param context 上下文
     * @param wakeupCountry 唤醒国家
     * @return 映射后的国家
     */
    public static String mapCountry(Context context, String wakeupCountry) {
        if (context == null) {
            Logger.error("WakeupUtils", "context is null");
            return wakeupCountry;
        }
        // Each entry has the form "old:new". The first entry whose left part equals the input
        // wins, and entries that don't split into exactly two parts are skipped. With no match,
        // the input comes back unchanged. For an entry "AA:BB", input "AA" returns "BB".
        String[] mapArr = context.getResources().getStringArray(R.array.wakeup_country_mapping);
        for (String map : mapArr) {
            Logger.debug("WakeupUtils", map);
            String[] singleMap = map.split(":");
            if (singleMap.length == 2 && TextUtils.equals(singleMap[0], wakeupCountry)) {
                wakeupCountry = singleMap[1];
                Logger.debug("WakeupUtils", "wake up mapping " + singleMap[0] + " to " + singleMap[1]);
                break;
            }
        }
        return wakeupCountry;
    }

    /**
     * 创建唤醒所需目录
     */
    public static void initFiles(Context context) {
        Logger.info("WakeupUtils", "initFiles");
        // createDir results are ignored here, so this method does not report a directory that
        // could not be made.
        String basePath = WakeupUtils.getWakeupBasePath(context);
        // 建tmp目录
        createDir(WakeupUtils.getTmpPath(context, true, false));
        // 建wakeup目录
        createDir(basePath);
        // 建record目录
        createDir(WakeupUtils.getEnrollAudioBackupPath(context));
        // 建dsp目录
        createDir(basePath + "/dsp");
        createDir(WakeupUtils.getVprModelPath(context));
        createDir(WakeupUtils.getApPath(context));
        // ta dir
        createDir(getTaDir(context));
    }

    /**
     * 建目录
     * @param folderPath 目录路径
     * @return 目录是否存在或创建成功
     */
    public static boolean createDir(String folderPath) {
        Logger.debug("WakeupUtils", "createDir=" + folderPath);
        // Returns true when the path already exists, even as a plain file; otherwise mkdirs also
        // creates any missing parents and reports whether it succeeded.
        File file = new File(folderPath);
        if (file.exists()) {
            return true;
        } else {
            return file.mkdirs();
        }
    }

    /**
     * startUpdateService
     * @param context 上下文
     * @param countryModelPath 国家模型路径
     * @param countryModelVersion 国家模型版本
     */
    public static void startUpdateService(Context context, String countryModelPath, int countryModelVersion) {
        if (context == null) {
            return;
        }
        // An explicit component intent that carries the model path and version under fixed extra
        // names.
        Intent intent = new Intent(context, UpdateService.class);
        intent.setPackage(context.getPackageName());
        intent.putExtra("country_model_path", countryModelPath);
        intent.putExtra("country_model_version", countryModelVersion);
        context.startService(intent);
    }

    /**
     * reportCountryModel
     * @param context 上下文
     * @param isHiaiDownload 是否HiAI下载
     * @param reportCountryModel 国家模型
     */
    public static void reportCountryModel(Context context, boolean isHiaiDownload, int reportCountryModel){
        if(context == null){ return; }
        Intent intent = new Intent("com.huawei.ziri.model.MODELSERVICE");
        intent.setPackage(context.getPackageName());
        intent.putExtra("command", "report");
        // Each report gets a fresh random sessionId; the download flag is sent as "1" or "0" and
        // the model as its decimal string.
        intent.putExtra("sessionId", UUID.randomUUID().toString());
        intent.putExtra("eventId", 1016);
        intent.putExtra("hiaiDownload", isHiaiDownload ? "1" : "0");
        intent.putExtra("countryModel", String.valueOf(reportCountryModel));
        context.startService(intent);
    }

}
