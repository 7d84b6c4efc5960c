/*
 * Builds the display card for a single settings switch. The card has one data row holding the
 * given title and an on/off state, plus a "more items" link in the title bar, and uses the
 * SwitchListCard template.
 */
package com.huawei.vassistant.phoneaction.commonsetting;

import android.content.Context;
import android.util.ArrayMap;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.huawei.vassistant.base.bean.builder.DisplayCardBuilder;
import com.huawei.vassistant.phoneaction.R;
import com.huawei.vassistant.phonebase.util.VassistantConfig;

import java.util.Map;

/**
 * 创建配置开关卡片
 *
 */
public class SettingCardCreator {
    /**
     * Resolved once when the creator is constructed and used for every string lookup below; being
     * public, it can be reassigned by callers.
     */
    public Context context = VassistantConfig.getLocaleContext();

    /**
     * 创建卡片数据.
     *
     * @param title 卡片标题
     * @param on 是否需要打开
     * @return 卡片对象
     */
    public DisplayCardBuilder createCard(@NonNull String title, boolean on) {
        DisplayCardBuilder builder = DisplayCardBuilder.create();
        // Capacity 2 matches the two entries put below. The "switch" value is the string "on" or
        // "off"; for example, on=false stores "off".
        Map<String, String> resultMap = new ArrayMap<>(2);
        resultMap.put("title", title);
        resultMap.put("switch", on ? "on" : "off");
        // The more-items label is stored twice: once as a JSON string under the withSettings
        // property as a key value, and once as the raw string in a field.
        JsonObject withSetting = new JsonObject();
        withSetting.addProperty("withSettings", context.getString(R.string.more_items));
        builder.withKeyValue("card_title_more", withSetting.toString())
                .withField("card_title_more", context.getString(R.string.more_items));
        // The value returned by build() is not kept; the method returns the configured builder
        // itself, so callers receive a builder rather than a built card.
        builder.withTemplateName("SwitchListCard")
                .withCardTitle(context.getString(R.string.skill_setting_title))
                .withCardTitleId("CommonSetting").withCardTitleImg("icon_settings")
                .withKeyValue("title", title).withField("textView2", "title")
                .withField("switchbutton", "switch").withField("textView4", "withSettings")
                .addDataItem(resultMap).withNeedShowIndex(false)
                .build();
        return builder;
    }
}
