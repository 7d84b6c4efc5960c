/*
 * Builds and shows the voice-language picker dialog and commits the chosen language. loadLanguages
 * fills the parallel arrays localeTags and displayNames, putting the current voice language first
 * and the rest in case-insensitive order, and showLanguageDialog reloads them before it builds the
 * list. A tap either only records selectedIndex, when a positive button is set, or commits at once
 * through applySelectedLanguage, going through a confirm dialog first when voice wakeup is
 * supported. The cancelable flag follows the dialog's lifecycle so a host can tell whether a
 * dialog is still up, and showListener is called after a commit as the completion callback.
 */
package com.huawei.vassistant.voiceui.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.KeyEvent;
import android.widget.ListView;

import com.huawei.vassistant.phonebase.util.CountryUtil;
import com.huawei.vassistant.phonebase.util.LocaleHelper;
import com.huawei.vassistant.phonebase.util.RegionVassistantConfig;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.AlertDialogUtil;
import com.huawei.vassistant.platform.ui.help.HelpCardManager;
import com.huawei.vassistant.platform.ui.mainui.activity.manager.IaActivityManager;
import com.huawei.vassistant.platform.ui.setting.RegionWakeupSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

/**
 * 主动语言选择弹出框的封装
 */
public class LangPresenter {
    /**
     * Locale tags and their display names are parallel arrays: after loadLanguages, index i of one
     * matches index i of the other.
     */
    public String[] localeTags;
    public String[] displayNames;

    /**
     * Index into the reordered arrays; 0 is the current voice language when it was found in the
     * list.
     */
    public int selectedIndex = 0;
    /**
     * True until a language dialog shows, and true again after it is cancelled or closed with
     * back; hosts check it before showing another dialog.
     */
    public boolean cancelable = true;
    /**
     * Zero means no positive button, so a list tap commits at once instead of only recording the
     * choice.
     */
    public int positiveButtonId = 0;
    public int negativeButtonId = 0;
    public DialogInterface.OnShowListener showListener;
    public DialogInterface.OnKeyListener keyListener;
    public AlertDialog languageDialog;
    public AlertDialog confirmDialog;

    public LangPresenter(Context context) {
        loadLanguages(context);
    }

    /**
     * localeTags must be set before buildDisplayNames, which reads it. The map turns each sorted
     * name back into its tag; names are taken as distinct, since equal names would map to the last
     * tag put. Example: tags [en, fr, de] shown as English, French, German, with current voice
     * language fr, give index 1; French is removed, the rest sort to English, German, French goes
     * to the front, and the arrays are rewritten to [French, English, German] and [fr, en, de].
     */
    public final void loadLanguages(Context context) {
        localeTags = CountryUtil.supportedLanguageCodes;
        displayNames = buildDisplayNames();
        ArrayMap<String, String> map = new ArrayMap<>();
        for (int i = 0; i < displayNames.length; ++i) {
            map.put(displayNames[i], localeTags[i]);
        }
        List<String> names = new ArrayList<>(Arrays.asList(displayNames));
        List<String> langList = new ArrayList<>(Arrays.asList(localeTags));
        int index = langList.indexOf(RegionVassistantConfig.getCurrentVoiceLang());
        // When the current language is not in the list, indexOf gives -1 and every name is simply
        // sorted.
        if (index >= 0 && index < displayNames.length) {
            String currentLanguage = names.remove(index);
            Collections.sort(names, String.CASE_INSENSITIVE_ORDER);
            names.add(0, currentLanguage);
        } else {
            Collections.sort(names, String.CASE_INSENSITIVE_ORDER);
        }
        int lenghth = names.size();
        // Writes back in place, so the sorted order is the order both the dialog rows and
        // selectedIndex use.
        for (int i = 0; i < lenghth; ++i) {
            displayNames[i] = names.get(i);
            localeTags[i] = map.get(displayNames[i]);
        }
    }

    /**
     * show language dialog
     *
     * @param context context
     */
    public void showLanguageDialog(Context context) {
        // Reloading on each showing picks up a voice language changed since the last one.
        reload(context);
        // dialog theme resource id
        AlertDialog.Builder builder = new AlertDialog.Builder(context, 33947691);
        builder.setTitle(R.string.dialogue_language_title);
        // Item 0 is preselected because loadLanguages put the current language in that slot.
        builder.setSingleChoiceItems(displayNames, 0, ((dialog, which) -> {
            selectedIndex = which;
            // With a positive button the tap only records the index; the button commits it later.
            if (positiveButtonId > 0) {
                return;
            }
            dialog.dismiss();
            // Index 0 is the current language when it was found, so picking it changes nothing.
            if (which <= 0) {
                return;
            }
            // Without voice wakeup support the choice applies at once; otherwise the user confirms
            // first in a second dialog.
            if (!RegionWakeupSettings.isVoiceWakeupSupported()) {
                applySelectedLanguage(dialog);
                return;
            }
            confirmDialog = new AlertDialog.Builder(context, 33947691)
                    .setTitle(R.string.modify_voice_lang)
                    .setMessage(R.string.wakup_reroll_after_lang)
                    .setPositiveButton(R.string.modify_confirm, (dialog1, which1) -> {
                        // The confirm dialog is passed on, so showListener receives that dialog
                        // rather than the list dialog.
                        applySelectedLanguage(dialog1);
                        dialog1.dismiss();
                    }).setNegativeButton(R.string.alert_dialog_cancel, (dialog12, which12) -> dialog12.cancel())
                    .create();
            AlertDialogUtil.setFullScreenWithCutout(confirmDialog.getWindow());
            confirmDialog.show();
        }));
        setupButtons(builder);
        if (negativeButtonId > 0) {
            builder.setNegativeButton(negativeButtonId, (dialog, id) -> dialog.cancel());
        }
        // Clears any index left from an earlier showing, so the positive button commits the
        // preselected item unless the user taps another.
        selectedIndex = 0;
        languageDialog = builder.create();
        AlertDialogUtil.setFullScreenWithCutout(languageDialog.getWindow());
        ListView listView = languageDialog.getListView();
        if (listView != null) {
            listView.setDivider(null);
        }

        // These two listeners keep cancelable in step with the dialog: false while shown, true
        // once cancelled.
        languageDialog.setOnCancelListener(dialog -> cancelable = true);
        languageDialog.setOnShowListener(dialog -> cancelable = false);
        languageDialog.setCanceledOnTouchOutside(false);
        languageDialog.show();
    }

    /**
     * reload
     *
     * @param context context
     */
    public void reload(Context context) {
        loadLanguages(context);
    }

    /**
     * Stores localeTags[selectedIndex] as the voice language, clears one-shot wakeup data, then
     * notifies the activity manager and reloads the skill center infos; showListener is finally
     * called as the signal that the choice is done.
     */
    public final void applySelectedLanguage(DialogInterface dialog) {
        RegionVassistantConfig.setCurrentVoiceLang(localeTags[selectedIndex]);
        RegionWakeupSettings.clearOneshotWakeupData();
        IaActivityManager.getInstance().notifyVoiceContextChanged();
        HelpCardManager.getInstance().reloadSkillCenterInfos();
        if (showListener != null) {
            showListener.onShow(dialog);
        }
    }

    /**
     * is the dialog is cancelable
     *
     * @return is the dialog is cancelable
     */
    public boolean isCancelable() {
        return cancelable;
    }

    /**
     * get current voice language name
     *
     * @return name
     */
    public String getCurrentLanguageName() {
        // After loadLanguages, slot 0 holds the current voice language when it was found; a tag
        // the helper cannot parse falls back to English.
        if (localeTags != null && localeTags.length > 0) {
            Optional<Locale> localeOptional = LocaleHelper.getLocale(localeTags[0]);
            return capitalize(localeOptional.orElse(Locale.ENGLISH).getDisplayLanguage());
        }
        return Locale.ENGLISH.getDisplayLanguage();
    }

    /**
     * Returns one name per tag in the same order; localeTags must already be set, or reading its
     * length throws a NullPointerException.
     */
    public final String[] buildDisplayNames() {
        String[] result = new String[localeTags.length];
        for (int i = 0; i < localeTags.length; ++i) {
            result[i] = getDisplayName(localeTags[i]);
        }
        return result;
    }

    /**
     * dismissDialogs
     */
    public void dismissDialogs() {
        if (languageDialog != null) {
            languageDialog.dismiss();
        }
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
    }

    /**
     * setPositiveButtonId
     *
     * @param positiveButtonId positiveButtonId
     */
    public void setPositiveButtonId(int positiveButtonId) {
        this.positiveButtonId = positiveButtonId;
    }

    /**
     * Upper-cases only the first character; null and empty strings come back unchanged. Example:
     * "english" becomes "English", and "a" becomes "A".
     */
    public static String capitalize(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        if (s.length() > 1) {
            return Character.toUpperCase(s.charAt(0)) + s.substring(1);
        } else {
            return String.valueOf(Character.toUpperCase(s.charAt(0)));
        }
    }

    /**
     * Adds nothing when positiveButtonId is 0. The positive button stores the chosen tag as the
     * voice language only, without the wakeup clearing and notifications of applySelectedLanguage,
     * marks the dialog as not cancelable and fires showListener. The key listener closes the
     * dialog on back, marks it cancelable, forwards the event to keyListener and consumes it;
     * other keys return false so the dialog handles them as usual.
     */
    public final void setupButtons(AlertDialog.Builder builder) {
        if (positiveButtonId > 0) {
            builder.setPositiveButton(positiveButtonId, (dialog, which) -> {
                RegionVassistantConfig.setCurrentVoiceLang(localeTags[selectedIndex]);
                cancelable = false;
                dialog.dismiss();
                if (showListener != null) {
                    showListener.onShow(dialog);
                }
            });
            builder.setOnKeyListener((dialog, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    cancelable = true;
                    dialog.dismiss();
                    if (keyListener != null) {
                        keyListener.onKey(dialog, keyCode, event);
                    }
                    return true;
                }
                return false;
            });
        }
    }

    /**
     * setNegativeButtonId
     *
     * @param negativeButtonId negativeButtonId
     */
    public void setNegativeButtonId(int negativeButtonId) {
        this.negativeButtonId = negativeButtonId;
    }

    /**
     * setShowListener
     *
     * @param listener listener
     */
    public void setShowListener(DialogInterface.OnShowListener listener) {
        this.showListener = listener;
    }

    /**
     * setKeyListener
     *
     * @param listener listener
     */
    public void setKeyListener(DialogInterface.OnKeyListener listener) {
        this.keyListener = listener;
    }

    /**
     * get display name
     *
     * @param localeTag localeTag
     * @return display name
     */
    public String getDisplayName(String localeTag) {
        // A tag the helper cannot parse is shown with the English display name.
        Locale locale = LocaleHelper.getLocale(localeTag).orElse(Locale.ENGLISH);
        String displayName = LocaleHelper.getDisplayName(locale);
        return capitalize(displayName);
    }
}
