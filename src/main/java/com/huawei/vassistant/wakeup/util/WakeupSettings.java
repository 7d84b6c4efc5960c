/*
 * Reads and writes wake-up settings as named values in the shared
 * StorageManager.wakeupRegionStorage store, keyed by fixed string keys, and keeps no state of its
 * own. The external and internal wake phrases, the enrolled model path, the oneshot enrollment
 * flags and the engine version each live under their own key, so callers see each other's writes
 * through that store.
 */
package com.huawei.vassistant.wakeup.util;

import com.huawei.vassistant.wakeup.storage.StorageManager;

/**
 * wake up settings
 */
public class WakeupSettings {
    /**
     * 获取外部唤醒词
     *
     * @return 唤醒词
     */
    public static String getExternalTriggerPhrase() {
        return StorageManager.wakeupRegionStorage.getString("key_external_trigger_phrase");
    }

    public static void setExternalPackageName(String externalPackageName) {
        StorageManager.wakeupRegionStorage.set("key_external_package_name", externalPackageName);
    }

    /**
     * Returns the store's own result for the write, so a caller can tell whether the external
     * phrase was saved.
     */
    public static boolean setExternalTriggerPhrase(String externalTriggerPhrase) {
        return StorageManager.wakeupRegionStorage.set("key_external_trigger_phrase",
            externalTriggerPhrase);
    }

    /**
     * 获取内部唤醒词
     *
     * @return 唤醒词
     */
    public static String getTriggerPhrase() {
        return StorageManager.wakeupRegionStorage.getString("key_trigger_phrase");
    }

    public static boolean setTriggerPhrase(String triggerPhrase) {
        return StorageManager.wakeupRegionStorage.set("key_trigger_phrase", triggerPhrase);
    }

    public static void setOneshotExternalSoundtriggerEnrolled(int enrolled) {
        StorageManager.wakeupRegionStorage.set("oneshot_external_soundtrigger_enrolled", enrolled);
    }

    public static void setOneshotSoundtriggerEnrolled(int enrolled) {
        StorageManager.wakeupRegionStorage.set("oneshot_soundtrigger_enrolled", enrolled);
    }

    /**
     * WakeupUtils.isModelFileExists reads this path and checks that the file still exists on disk.
     */
    public static String getEnrolledModelFilePath() {
        return StorageManager.wakeupRegionStorage.getString("key_enrolled_model_file_path");
    }

    public static void setEnrolledModelFilePath(String modelFilePath) {
        StorageManager.wakeupRegionStorage.set("key_enrolled_model_file_path", modelFilePath);
    }

    public static int getOneshotExternalSoundtriggerType() {
        // Falls back to 1 when nothing has been stored under this key.
        return StorageManager.wakeupRegionStorage.getInt("oneshot_external_soundtrigger_type", 1);
    }

    public static void setEngineElvisVersion(String version) {
        StorageManager.wakeupRegionStorage.set("key_engine_elvis_version", version);
    }

    public static String getEngineElvisVersion() {
        return StorageManager.wakeupRegionStorage.getString("key_engine_elvis_version");
    }
}
