package com.huawei.vassistant.phonebase.util;

import android.text.TextUtils;

import com.huawei.vassistant.phonebase.sdkframe.AppManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stores the model ids of the user's custom response tones: all that the tone service reported,
 * and the valid ones, whose training completed and whose sounds are loaded.
 */
public class CustomToneManagerUtil {
    private static final String KEY_VALID_MODEL_IDS = "key_custom_tone_valid_model_ids";

    private static final String KEY_ALL_MODEL_IDS = "key_custom_tone_all_model_ids";

    private static final String SEPARATOR = ",";

    private CustomToneManagerUtil() {
    }

    public static List<String> getValidModelIds() {
        return getIds(KEY_VALID_MODEL_IDS);
    }

    public static void saveValidModelIds(List<String> modelIds) {
        saveIds(KEY_VALID_MODEL_IDS, modelIds);
    }

    public static void saveAllModelIds(List<String> modelIds) {
        saveIds(KEY_ALL_MODEL_IDS, modelIds);
    }

    private static List<String> getIds(String key) {
        String ids = AppManager.BaseStorage.appShareKv.getString(key, "");
        if (TextUtils.isEmpty(ids)) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Arrays.asList(ids.split(SEPARATOR)));
    }

    private static void saveIds(String key, List<String> modelIds) {
        AppManager.BaseStorage.appShareKv.set(key, modelIds == null ? "" : TextUtils.join(SEPARATOR, modelIds));
    }
}
