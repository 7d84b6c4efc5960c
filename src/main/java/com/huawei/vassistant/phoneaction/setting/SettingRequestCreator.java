/*
 * Turns a Setting payload into a SettingDisplayResult. For noDisturb intents the request text is
 * the settingsParams JSON; otherwise it is a Gson-serialised SettingRequestBody holding one
 * SettingAction. For volume and brightness intents, buildSlot splits a name such as "Volume.up"
 * into a target and an operation, maps the type slot to a volume key, and picks a value mode. It
 * computes an absolute 0-100 percent from the percent, fraction, level or number slots, adding to
 * or subtracting from the current device level for up and down intents. Each slot field is read
 * from the first element of the slot's list value, parsed as JSON.
 */
package com.huawei.vassistant.phoneaction.setting;

import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phoneaction.payload.setting.Setting;
import com.huawei.vassistant.phoneaction.payload.setting.Slot;
import com.huawei.vassistant.phoneaction.setting.request.SettingAction;
import com.huawei.vassistant.phoneaction.setting.request.SettingRequestBody;
import com.huawei.vassistant.phoneaction.setting.request.SettingSlot;
import com.huawei.vassistant.phoneaction.setting.response.SettingDisplayResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音助手Setting的设置信息。
 *
 */
@SuppressWarnings({"PMD.NestedBinaryOperatorCheck", "PMD.UseUnderscoresInNumericLiterals",
        "PMD.UnnecessaryFullyQualifiedName", "OperatorPrecedence", "VariableDeclarationUsageDistance"})
public class SettingRequestCreator {
    public static final String TAG = "SettingRequestCreator";

    // 音量类型与设置项名称的对应关系
    public static final Map<String, String> STREAM_TO_VOLUME_KEY = new ArrayMap<>(5);

    static {
        // Keys are type slot values; when the type is absent or not listed, buildSlot falls back
        // to the intent prefix, so "Media" gives "MusicVolume" and no type gives "Volume".
        STREAM_TO_VOLUME_KEY.put("Media", "MusicVolume");
        STREAM_TO_VOLUME_KEY.put("Ringtone", "RingtoneVolume");
        STREAM_TO_VOLUME_KEY.put("Alarms", "AlarmVolume");
        STREAM_TO_VOLUME_KEY.put("Calls", "CallVolume");
        STREAM_TO_VOLUME_KEY.put("Hivoice", "TtsVolume");
    }

    /**
     * 生成语音助手设置的显示结果，其请求参数包含设置的类型、参数、操作。
     *
     * @param setting setting
     * @return 显示结果
     */
    public static Optional<SettingDisplayResult> createDisplayResult(Setting setting) {
        String requestParams;
        // getIntentName must be non-null here, and for noDisturb intents getSettingsParams must be
        // non-null too, or this throws.
        if (setting.getIntentName().startsWith("noDisturb.")) {
            requestParams = setting.getSettingsParams().toString();
        } else {
            SettingRequestBody settingsRequestBody = new SettingRequestBody();
            // buildSlot can return null for an empty or dot-less intent name, and the action is
            // still added with that null slot.
            settingsRequestBody.getNlpResults().getActionList().add(new SettingAction(buildSlot(setting)));
            requestParams = GsonUtils.toJson(settingsRequestBody);
        }
        // Returns empty only when the request text is null or empty; otherwise the responses are
        // appended and the result is wrapped.
        if (TextUtils.isEmpty(requestParams)) {
            VaLog.logWarning(TAG, "null requestParams");
            return Optional.empty();
        }
        SettingDisplayResult displayResult = new SettingDisplayResult();
        displayResult.setAsrResultXml(requestParams);
        addResponses(setting, displayResult);
        return Optional.of(displayResult);
    }

    /**
     * 从number槽位获取百分比
     *
     * @param setting setting
     * @return percentNum
     */
    public static String buildNumberValue(Setting setting) {
        // Reads the "number" field of the first element of the "number" slot, so the value is
        // taken as an absolute percentage, not a ratio.
        String strNumber = getFirstSlotValue(setting, "number", "number");
        if (TextUtils.isEmpty(strNumber)) {
            return "";
        }
        VaLog.logIfEnabled(TAG, "numberValue: {}", strNumber);
        // A value that cannot be parsed falls back to 0, which calculateRealPercent still adjusts
        // and clamps.
        float number = 0f;
        try {
            number = Float.parseFloat(strNumber);
        } catch (final NumberFormatException exception) {
            VaLog.logError(TAG, "Failed to parse float");
        }
        // The cast truncates toward zero, so "37.9" becomes 37 before the up or down adjustment.
        return calculateRealPercent(setting, (int) number);
    }

    public static String getPercentValue(Setting setting) {
        // Slots are tried in a fixed order: percent, fraction, level, then number. The first slot
        // present wins even if its number field is empty, which gives "". The first three are read
        // as ratios and scaled by 100.
        if (hasSlot(setting, "percent")) {
            return getSlotPercent(setting, "percent");
        }
        if (hasSlot(setting, "fraction")) {
            return getSlotPercent(setting, "fraction");
        }
        if (hasSlot(setting, "level")) {
            return getSlotPercent(setting, "level");
        }
        if (hasSlot(setting, "number")) {
            return buildNumberValue(setting);
        }
        return "";
    }

    // 构造声音和亮度设置的槽位
    @SuppressWarnings("checkstyle:MagicNumber")
    public static SettingSlot buildSlot(Setting setting) {
        VaLog.logInfoOrError(TAG, "buildSlots");
        String intentName = setting.getIntentName();
        if (TextUtils.isEmpty(intentName)) {
            VaLog.logError(TAG, "null intentName");
            return null;
        }
        // Example: "Volume.up" splits into "Volume" and "up", while a name with no dot gives one
        // part and returns null.
        String[] strSlots = intentName.split("\\.");
        if (strSlots == null || strSlots.length <= 1) {
            VaLog.logError(TAG, "null strSlots");
            return null;
        }
        // 解析槽位信息
        String type = getFirstSlotValue(setting, "type", "normalValue");
        // Example: type "Alarms" gives "AlarmVolume"; for "BrightnessChange.up" with no type slot
        // the name is "BrightnessChange".
        String name = STREAM_TO_VOLUME_KEY.getOrDefault(type, strSlots[0]);

        // 增：larger，减：smaller，最大：maximum，最小：minimum
        String valueParam = getValueMode(intentName, setting);

        // 目标声音或亮度的百分比（0-100）
        String percentValueParam = getPercentValue(setting);
        VaLog.logIfEnabled(TAG, "valueParam: {}, percentValueParam: {}", valueParam,
                percentValueParam);
        // Example: "Volume.jump" with a percent slot of 0 gives totalPercent and "0", which
        // becomes minimum; a percent of 1.0 gives "100", which becomes maximum.
        String valueMode = normalizePercentIntent(valueParam, percentValueParam);

        // 解析槽位的操作
        String action = resolveActionType(strSlots[1], valueMode, percentValueParam);
        return new SettingSlot(name, action, valueMode, percentValueParam);
    }

    /**
     * 获取当前的设备声音或亮度的百分比
     *
     * @param setting setting
     * @return percent
     */
    public static int getCurrentValue(Setting setting) {
        String intentName = setting.getIntentName();
        // Matches by substring, so any intent containing "Volume" reads the volume level.
        // Unsupported intents give 0, so an up adjustment then starts from zero.
        if (intentName.contains("Volume")) {
            return SettingUtil.getVolumePercent(setting);
        }
        if (intentName.contains("BrightnessChange")) {
            return SettingUtil.getCurrentBrightness();
        }
        VaLog.logWarning(TAG, "unsupported intentName: " + intentName);
        return 0;
    }

    /**
     * 是否是媒体音量
     * "Volume.up"
     * "Volume.down"
     * "Volume.jump"
     * slots.type 为空或 "Media"
     *
     * @param setting setting
     * @return true 是媒体音量， false不是媒体音量
     */
    public static boolean isMediaVolumeIntent(@NonNull Setting setting) {
        if (!TextUtils.equals(setting.getIntentName(), "Volume.up")
                && !TextUtils.equals(setting.getIntentName(), "Volume.down")
                && !TextUtils.equals(setting.getIntentName(), "Volume.jump")) {
            VaLog.logInfoOrError(TAG, "isMediaVolumeIntent false");
            return false;
        }
        String type = getFirstSlotValue(setting, "type", "normalValue");
        VaLog.logInfoOrError(TAG, "isMediaVolumeIntent " + type);
        return TextUtils.isEmpty(type) || TextUtils.equals(type, "Media");
    }

    public static boolean hasValueSlot(Setting setting) {
        // Checks only that a slot is present; a slot counts even when its number field is empty.
        return hasSlot(setting, "percent") || hasSlot(setting, "number")
                || hasSlot(setting, "fraction")
                || hasSlot(setting, "level");
    }

    public static boolean isDownIntent(String intentName) {
        return "BrightnessChange.down".equals(intentName) || "Volume.down".equals(intentName);
    }

    // 获取setting的槽位
    public static Optional<Slot> findSlot(Setting setting, String slotName) {
        List<Slot> slots = setting.getSlots();
        // Returns the first slot whose name matches exactly, so later duplicates are ignored; a
        // null or empty list gives empty.
        if (slots == null || slots.isEmpty()) {
            return Optional.empty();
        }
        for (final Slot slot : slots) {
            if (TextUtils.equals(slotName, slot.getName())) {
                return Optional.of(slot);
            }
        }
        return Optional.empty();
    }

    // 是否含有特定的槽位
    public static boolean hasSlot(Setting setting, String slotName) {
        return findSlot(setting, slotName).isPresent();
    }

    // 将各响应的返回码和播报文本加入显示结果
    public static void addResponses(Setting setting, SettingDisplayResult displayResult) {
        // Adds one code and text pair per response, in list order; a null setting or a null
        // response list adds nothing.
        Optional.ofNullable(setting).map(Setting::getResponses).ifPresent(responses -> responses.forEach(response -> {
            // Only "noDisturb.on" uses returnCode and responseText; every other intent, other
            // noDisturb intents included, uses resultCode and ttsText.
            if (TextUtils.equals(setting.getIntentName(), "noDisturb.on")) {
                displayResult.addRetCodeAndResponseText(response.getReturnCode(), response.getResponseText());
            } else {
                displayResult.addRetCodeAndResponseText(response.getResultCode(), response.getTtsText());
            }
        }));
    }

    // 规范化模糊意图,将特定的模糊意图转换为最大或者最小，其余不变
    public static String normalizePercentIntent(String intentName, String percentValueParam) {
        String normalizeValue;
        // The first argument is the value mode from getValueMode. Only totalPercent with the exact
        // strings "0" or "100" is rewritten; "50" or "" is left as it is.
        if ("totalPercent".equals(intentName)) {
            if ("0".equals(percentValueParam)) {
                normalizeValue = "minimum";
            } else if ("100".equals(percentValueParam)) {
                normalizeValue = "maximum";
            } else {
                VaLog.logInfoOrError(TAG, "normal percentValueParam");
                normalizeValue = intentName;
            }
        } else {
            normalizeValue = intentName;
            VaLog.logInfoOrError(TAG, "not totalPercent");
        }
        return normalizeValue;
    }

    // 上调、下调或带有取值模式、百分比时，action均为"modify"
    public static String resolveActionType(String strSlot, String valueMode, String percentValueParam) {
        // Example: "Volume.mute" with no value slots has an empty value mode and an empty percent,
        // so "mute" is returned.
        return ("down".equals(strSlot) || "up".equals(strSlot)
                || !TextUtils.isEmpty(valueMode) || !TextUtils.isEmpty(percentValueParam)) ? "modify"
                : strSlot;
    }

    // 将意图转换为增，减，最大，最小等取值模式
    public static String getValueMode(String intentName, Setting setting) {
        // Jump intents read extremeValue first and accept Maximum/max or Minimum/min in any case.
        // Any other non-empty value falls through to the up and down checks, and because a jump
        // intent is neither, it gives "".
        if ("Volume.jump".equals(intentName) || "BrightnessChange.jump".equals(intentName)) {
            String extremeValue = getFirstSlotValue(setting, "extremeValue", "normalValue");
            if (TextUtils.isEmpty(extremeValue)) {
                if (hasValueSlot(setting)) {
                    return "totalPercent";
                }
                return "same";
            } else if ("Maximum".equalsIgnoreCase(extremeValue)
                    || "max".equalsIgnoreCase(extremeValue)) {
                return "maximum";
            } else if ("Minimum".equalsIgnoreCase(extremeValue)
                    || "min".equalsIgnoreCase(extremeValue)) {
                return "minimum";
            }
        }
        if (isUpIntent(intentName)) {
            // Example: "Volume.up" with a percent slot gives totalPercent, and the value is later
            // added to the current level; without a value slot it gives larger.
            return hasValueSlot(setting) ? "totalPercent" : "larger";
        }
        if (isDownIntent(intentName)) {
            return hasValueSlot(setting) ? "totalPercent" : "smaller";
        }
        return "";
    }

    // 从槽位的number字段获取比例并换算为百分比
    @SuppressWarnings("checkstyle:MagicNumber")
    public static String getSlotPercent(Setting setting, String slotName) {
        // Reads the "number" field inside the named slot, whichever slot name is passed in.
        String strPercent = getFirstSlotValue(setting, slotName, "number");
        VaLog.logIfEnabled(TAG, "slotName: {}, percentValueStr: {}", slotName, strPercent);
        if (TextUtils.isEmpty(strPercent)) {
            return "";
        }
        float percentValue = 0f;
        try {
            percentValue = Float.parseFloat(strPercent);
        } catch (final NumberFormatException exception) {
            VaLog.logError(TAG, "Failed to parse float");
        }
        // Reads the value as a ratio: "0.5" becomes 50 and "1.5" becomes 150, which is capped at
        // 100 by the final clamp.
        return calculateRealPercent(setting, (int) (percentValue * 100));
    }

    //  增大/减少percent， 转换成最终的百分比
    public static String calculateRealPercent(Setting setting, int percentNum) {
        VaLog.logIfEnabled(TAG, "calculateRealPercentNum percentNum: {}", percentNum);
        int realPercent = percentNum;
        // Example: Volume.up by 20 from a current 70 gives 90, and Volume.down by 20 from a
        // current 10 gives -10, which clamps to 0.
        if (isUpIntent(setting.getIntentName())) {
            int currentPercentNum = getCurrentValue(setting);
            VaLog.logIfEnabled(TAG, "LargerIntent currentPercentNum: {}", currentPercentNum);
            realPercent += currentPercentNum;
        } else if (isDownIntent(setting.getIntentName())) {
            int currentPercentNum = getCurrentValue(setting);
            VaLog.logIfEnabled(TAG, "SmallerIntent currentPercentNum: {}", currentPercentNum);
            realPercent = currentPercentNum - realPercent;
        } else {
            VaLog.logInfoOrError(TAG, "not larger or smaller intent");
        }
        // Jump and other intents pass the value through unchanged except for this clamp to the
        // range 0 to 100.
        return String.valueOf(Math.min(Math.max(realPercent, 0), 100));
    }

    public static boolean isUpIntent(String intentName) {
        return "BrightnessChange.up".equals(intentName) || "Volume.up".equals(intentName);
    }

    // 获取setting某个槽位里面的某个字段值
    public static String getFirstSlotValue(Setting setting, String slotName, String key) {
        // Takes the slot's value as an ArrayList, turns its first element back into JSON with Gson
        // and parses it as a JSONObject. The result is optString(key), or "" when the slot or key
        // is missing or the JSON parse fails, because a failed parse maps to null and empties the
        // Optional.
        return findSlot(setting, slotName).map(Slot::getValue).map(obj -> ClassUtil.castOptional(obj, ArrayList.class))
                .map(Optional::get).map(result -> result.get(0)).map(GsonUtils::toJson).map(str -> {
                    JSONObject obj = null;
                    try {
                        obj = new JSONObject(str);
                    } catch (JSONException exception) {
                        VaLog.logError(TAG, "JSONException occurred in getFirstValueInSlot");
                    }
                    return obj;
                }).map(jsonObj -> jsonObj.optString(key)).orElse("");
    }
}
