/*
 * Turns a setting's JSON description into card data on a DisplayCardBuilder, as a switch row, a
 * seek bar or a timed switch row. Each method reads keys with optString or optBoolean defaults, so
 * a missing key becomes an empty string or false instead of an exception. It then binds view ids
 * to data keys, optionally adds a more-items title button, and ends with build(). All labels come
 * from the locale context field.
 */
package com.huawei.vassistant.phoneaction.setting.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.google.gson.JsonObject;
import com.huawei.vassistant.base.bean.builder.DisplayCardBuilder;
import com.huawei.vassistant.phoneaction.R;
import com.huawei.vassistant.phoneaction.setting.response.SettingDisplayResult;
import com.huawei.vassistant.phonebase.util.VassistantConfig;

import java.util.Map;

import org.json.JSONObject;

/**
 * 功能描述: 设置卡片内容构建类
 *
 */
public class SettingsCardCreator {
    /**
     * Locale context taken once at construction; the card title and more-items strings are read
     * from it.
     */
    public Context context = VassistantConfig.getLocaleContext();

    public void buildSwitchCard(DisplayCardBuilder builder, SettingDisplayResult result) {
        JSONObject jsonObject = result.getViewTypeObject();
        Map<String, String> dataMap = new ArrayMap<>(3);
        // Prefers title_ml and falls back to title when title_ml is absent, empty or only
        // whitespace; for example title_ml " " with title "Sound" gives "Sound".
        String title = jsonObject.optString("title_ml", "");
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(title.trim())) {
            title = jsonObject.optString("title");
        }
        dataMap.put("title", title);
        boolean isChecked = jsonObject.optBoolean("checked", false);
        String isSwitch = isChecked ? "on" : "off";
        // For the "open_ap_data" response code the switch is always shown as on
        if (TextUtils.equals(result.getTtsResponseCode(), "open_ap_data")) {
            isSwitch = "on";
        }
        // The enabled flag, false when absent, sets switch_enable in the row and decides whether
        // the more-items button is added below.
        boolean isEnabled = jsonObject.optBoolean("enabled", false);
        dataMap.put("switch", isSwitch);
        dataMap.put("switch_enable", isEnabled ? "on" : "off");
        builder.withTemplateName("SwitchListCard").withCardTitle(context.getString(R.string.skill_setting_title))
                .withCardTitleId("switchsetting").withCardTitleImg("icon_settings")
                .withKeyValue("title", title).withField("textView2", "title").withField("switchbutton", "switch")
                .withField("textView4", "withSettings").addDataItem(dataMap)
                .withNeedShowIndex(false);
        // Only enabled settings get the more-items title button; disabled ones show the card
        // without it.
        if (isEnabled) {
            JsonObject buttonTitleJson = new JsonObject();
            buttonTitleJson.addProperty("withSettings", context.getString(R.string.more_items));
            builder.withKeyValue("card_title_more", buttonTitleJson.toString())
                    .withField("card_title_more", context.getString(R.string.more_items));
        }
        // build() runs after the optional button so that the button settings become part of the
        // built card.
        builder.build();
    }

    /**
     * Every template value is copied from the given JSON, and absent keys yield empty strings. The
     * target is title_ml, or title when title_ml is missing; unlike buildSwitchCard, an empty
     * title_ml is kept.
     */
    public void buildSeekBarCard(DisplayCardBuilder builder, JSONObject jsonObject) {
        builder.withTemplateName("SeekBarCard").withCardTitle(context.getString(R.string.skill_setting_title))
                .withCardTitleId("seekbarsetting").withCardTitleImg("icon_settings")
                .withField("textView1", "target").withField("img1", "start").withField("img2", "end")
                .withField("maxProgress", "maxValue").withField("curProgress", "curValue")
                .withField("minProgress", "minValue")
                .withKeyValue("target", jsonObject.optString("title_ml", jsonObject.optString("title")))
                .withKeyValue("start", jsonObject.optString("startIcon"))
                .withKeyValue("end", jsonObject.optString("endIcon"))
                .withKeyValue("maxValue", jsonObject.optString("maxProgress"))
                .withKeyValue("curValue", jsonObject.optString("currentProgress"))
                .withKeyValue("minValue", jsonObject.optString("minProgress")).withNeedShowIndex(false);
        // withSettings is read as a boolean that is false when absent, and it alone decides
        // whether the more-items button is shown.
        if (jsonObject.optBoolean("withSettings")) {
            JsonObject buttonTitleJson = new JsonObject();
            buttonTitleJson.addProperty("withSettings", context.getString(R.string.more_items));
            builder.withKeyValue("card_title_more", buttonTitleJson.toString())
                    .withField("card_title_more", context.getString(R.string.more_items));
        }
        builder.build();
    }

    /**
     * Two layouts share the SwitchListCard template. Without a time, textView2 shows the title and
     * a more-items button is added. With a time, textView1 shows the title, textView2 the time and
     * textView3 the repeat value.
     */
    public void buildTimeSwitchCard(DisplayCardBuilder builder, JSONObject jsonObject) {
        Map<String, String> dataMap = new ArrayMap<>(3);
        dataMap.put("title", jsonObject.optString("title_ml", jsonObject.optString("title")));
        dataMap.put("switch", jsonObject.optBoolean("checked", false) ? "on" : "off");
        builder.withField("switchbutton", "switch");
        // An absent time key reads as an empty string, so it selects the plain layout with the
        // button.
        if (TextUtils.isEmpty(jsonObject.optString("time"))) {
            JsonObject buttonTitleJson = new JsonObject();
            buttonTitleJson.addProperty("withSettings", context.getString(R.string.more_items));

            builder.withField("textView2", "title")
                    .withKeyValue("card_title_more", buttonTitleJson.toString())
                    .withField("card_title_more", context.getString(R.string.more_items));
        } else {
            // The repeat and time values become row keys cycle and timeslot, which are empty
            // strings when absent.
            dataMap.put("cycle", jsonObject.optString("repeat", ""));
            dataMap.put("timeslot", jsonObject.optString("time", ""));
            builder.withField("textView1", "title").withField("textView2", "timeslot")
                    .withField("textView3", "cycle");
        }
        // The template, card title and data row are set after the branch so both layouts share
        // them, and build() comes last.
        builder.withTemplateName("SwitchListCard").withCardTitle(context.getString(R.string.skill_setting_title))
                .withCardTitleId("switchsetting").withCardTitleImg("icon_settings")
                .addDataItem(dataMap).withNeedShowIndex(false).build();
    }
}
