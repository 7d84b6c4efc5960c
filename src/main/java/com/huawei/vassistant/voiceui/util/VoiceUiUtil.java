/*
 * Static helpers the voice UI uses for card interaction and for opening other screens. Card clicks
 * become CardOperationResponse objects submitted to the SDK through reportCardClick, which the
 * popup built by buildCardMenu calls for the chosen item. The launch helpers build explicit
 * intents for the scanner, skill center and translation screens. In drive mode the skill center is
 * replaced by a drive-mode full screen. checkIsSupportCountry shows its own toast when the region
 * is not supported.
 */
package com.huawei.vassistant.voiceui.util;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.ActivityUtils;
import com.huawei.vassistant.phonebase.util.CountryUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.ToastUtil;
import com.huawei.vassistant.platform.ui.common.util.ModeUtils;
import com.huawei.vassistant.platform.ui.help.activity.SkillCenterActivity;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardOperationResponse;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.service.api.emui.EmuiService;
import com.huawei.vassistant.translation.activity.TranslationActivity;
import com.huawei.vassistant.voiceui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Voice Ui Util
 *
 */
public class VoiceUiUtil {
    public static final String TAG = "VoiceUiUtil";

    /**
     * 上报卡片点击结果
     *
     * @param templateName 卡片名
     * @param templateId 卡片id
     * @param itemValue 点击的item的值
     */
    public static void reportCardClick(String templateName, String templateId, String itemValue) {
        CardOperationResponse response = new CardOperationResponse(templateName, templateId);
        response.addPayloadProperty("clickResult", itemValue);
        AppManager.SDK.submitUiAction(response);
    }

    /**
     * 创建一个带emui主题的inflater
     *
     * @param context context
     * @return inflater
     */
    public static LayoutInflater createEmuiInflater(Context context) {
        // The theme is looked up by name at runtime; getIdentifier returns 0 when the style is
        // absent, and the wrapper then gets 0 as its theme ID.
        int emuiId = context.getResources().getIdentifier("androidhwext:style/Theme.Emui",
            null, null);
        return LayoutInflater.from(new ContextThemeWrapper(context, emuiId));
    }

    /**
     * 打开扫描
     *
     * @param context context
     */
    public static void openScanner(Context context) {
        // The exit type is set before the launch and the last exit type is cleared after it,
        // whether or not the scanner was found.
        CommonOperationReport.setExitType("9");
        Intent intent = new Intent();
        intent.putExtra("packageName", context.getPackageName());
        intent.setComponent(new ComponentName("com.huawei.scanner", "com.huawei.scanner.view.ScannerActivity"));
        // NEW_TASK allows the launch from a non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException noFoundException) {
            VaLog.w(TAG, "ActivityNotFoundException: ");
        }
        CommonOperationReport.setLastExitType("");
    }

    /**
     * 打开能力中心
     *
     * @param context context
     * @param from from
     */
    public static void openSkillCenter(Context context, String from) {
        // In drive mode the skill center is not opened; the drive-mode full screen starts instead.
        if (IaUtils.isDriveModeOn()) {
            ModeUtils.startDriveModeFullScreen("3");
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, SkillCenterActivity.class);
        intent.putExtra("from_last_page", from);
        ActivityUtils.startActivitySafely(context, intent);
    }

    /**
     * 打开翻译页面
     *
     * @param context context
     */
    public static void startTranslation(Context context) {
        Intent intent = new Intent(context, TranslationActivity.class);
        // The float window starts it from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityUtils.startActivitySafely(context, intent);
    }

    /**
     * 判断当前国家是否支持HiVoice功能
     *
     * @param context context
     * @return 是否支持
     */
    public static boolean checkIsSupportCountry(Context context) {
        if (context == null) {
            VaLog.e(TAG, "checkIsSupportCountry context is null");
            return false;
        }

        // The toast is shown here, so callers only need to stop on false; a null context returns
        // false without a toast.
        if (!CountryUtil.isSupportedRegion()) {
            VaLog.e(TAG, "country is not in list, no support start hiVoice");
            ToastUtil.showNewToast(context, context.getString(R.string.current_country_not_support),
                Toast.LENGTH_LONG);
            return false;
        }
        return true;
    }

    /**
     * 基于卡片它的menu
     *
     * @param moreBt moreBt
     * @param viewEntry viewEntry
     * @param data data
     * @param attrs attrs
     * @return 新建的menu
     */
    public static Optional<PopupMenu> buildCardMenu(ImageView moreBt, ViewEntry viewEntry,
                                                    UiConversationCard.TemplateData data,
                                                    UiConversationCard.TemplateAttrs attrs) {
        // A menu is built only when the template declares card_title_more, the button exists, and
        // the data holds a non-empty value that parses as a JSON object; otherwise the result is
        // empty and the button is untouched. Each key becomes an item name and its value the shown
        // title. For example {"a":"Share","b":"Copy"} gives items 0 and 1, and picking Copy
        // reports "b".
        if (!attrs.getFields().containsKey("card_title_more") || moreBt == null) {
            return Optional.empty();
        }
        if (TextUtils.isEmpty(data.getValue("card_title_more"))) {
            return Optional.empty();
        }
        JsonObject moreArr = GsonUtils.fromJsonString(data.getValue("card_title_more"), JsonObject.class);
        if (moreArr == null) {
            return Optional.empty();
        }
        // The button becomes visible only after the JSON has parsed, and its content description
        // comes from the attribute value under the same key.
        moreBt.setVisibility(View.VISIBLE);
        moreBt.setContentDescription((CharSequence) attrs.getFields().get("card_title_more"));
        List<String> itemsName = new ArrayList<>(moreArr.size());
        List<String> itemTitles = new ArrayList<>(moreArr.size());
        for (String key : moreArr.keySet()) {
            itemsName.add(key);
            // Each value must be a JSON primitive for getAsString; names and titles stay aligned
            // by index.
            itemTitles.add(moreArr.get(key).getAsString());
        }
        // The menu uses a themed application context rather than the button's own context.
        final Context context = VoiceRouter.getService(EmuiService.class).getThemeEmui(AppConfig.getAppContext());
        PopupMenu moreMenu = new PopupMenu(context, moreBt);
        Menu menu = moreMenu.getMenu();
        // Each item carries its list index as ID. Clicks are mapped back through that ID below.
        for (int i = 0; i < itemTitles.size(); i++) {
            menu.add(Menu.NONE, i, Menu.NONE, itemTitles.get(i));
        }
        moreMenu.setGravity(Gravity.END | Gravity.BOTTOM);
        moreMenu.setOnMenuItemClickListener(item -> {
            // The enabled state is checked at click time, so an entry disabled after the menu was
            // built reports nothing.
            if (!viewEntry.isEnabled()) {
                VaLog.d(TAG, "click entry which is disable");
                return false;
            }
            // The item ID is the list index. The range check rejects an ID outside the list.
            int index = item.getItemId();
            if (index < 0 || index >= itemsName.size()) {
                return false;
            }
            String itemName = itemsName.get(index);
            reportCardClick(viewEntry.getTemplateName(), attrs.getCardTitleId(), itemName);
            return true;
        });
        // This replaces any click listener already set on the button.
        moreBt.setOnClickListener(view -> moreMenu.show());
        return Optional.ofNullable(moreMenu);
    }
}
