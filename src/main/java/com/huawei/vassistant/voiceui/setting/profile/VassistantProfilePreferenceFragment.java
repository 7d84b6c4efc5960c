/*
 * Shows and edits the user's basic profile as a preference screen: home and company addresses and
 * a parking location. Where their preferences are present, it also covers sex, birthday, car
 * number, and default music, audio and navigation apps. onViewCreated binds the home, company and
 * parking preferences to handlers, removes the other keyed preferences, and fetches the profile
 * SharedPreferences. onResume refreshes every summary and registers a listener so later storage
 * changes refresh them again, and onPause unregisters it. Clicks open MapActivity or an edit
 * dialog, and long presses open a delete confirmation; every save or clear path ends in
 * updateSummaries.
 */
package com.huawei.vassistant.voiceui.setting.profile;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.uikit.hwdatepicker.widget.HwDatePickerDialog;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.AppUtil;
import com.huawei.vassistant.phonebase.util.BaseDefaultAppUtils;
import com.huawei.vassistant.phonebase.util.ProfileUtil;
import com.huawei.vassistant.phonebase.util.RegionProfileUtil;
import com.huawei.vassistant.phonebase.util.ToastUtil;
import com.huawei.vassistant.platform.ui.common.util.MultiClickListener;
import com.huawei.vassistant.platform.ui.common.util.PreferenceUtil;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.platform.ui.preference.BasePreference;
import com.huawei.vassistant.platform.ui.preference.BasePreferenceFragment;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.setting.profile.map.activity.MapActivity;
import com.huawei.ziri.util.ProfileAddress;
import com.huawei.ziri.util.ProfileDefaultApp;

import java.util.List;

/**
 * 基本信息界面
 */
public class VassistantProfilePreferenceFragment extends BasePreferenceFragment
        implements Preference.OnPreferenceChangeListener {

    private static final String TAG = "VassistantProfilePreferenceFragment";

    /**
     * Values for the "mapType" extra sent to MapActivity, telling it which address the user is
     * editing.
     */
    private static final int FLAG_HOME = 0;

    private static final int FLAG_COMPANYT = 1;

    /**
     * Request codes for the two map launches; onActivityResult refreshes all summaries whatever
     * code or result comes back.
     */
    private static final int REQUEST_CODE_HOME = 0;

    private static final int REQUEST_CODE_COMPANY = 1;

    /**
     * Offset between a RecyclerView adapter position and a child index inside profileCategory; the
     * long-touch handler subtracts it, so position 2 maps to the category's first preference.
     */
    private static final int PROFILE_START_ITEM = 2;

    /**
     * Slot type codes passed to ProfileUtil.reportSlotInfo after a default app is saved;
     * getSourceType picks one from the dialog title.
     */
    private static final String TYPE_AUDIO_SOURCE = "8";

    private static final String TYPE_MUSIC_SOURCE = "7";

    private static final String TYPE_NAVI_SOURCE = "9";

    /**
     * Set from getActivity in onCreate; getAppLabel returns an empty label while it is null.
     */
    public Context context;

    /**
     * Last default-app choice dialog; showSourceChoiceDialog overwrites it without closing the old
     * one, and onDestroy dismisses it if still showing.
     */
    public AlertDialog sourceDialog = null;

    /**
     * Parsed stored sex value: -1 when unset or unparsable, otherwise used as an index into
     * sexOptions.
     */
    public int sexIndex = -1;

    /**
     * Kept so long presses on RecyclerView rows can be mapped back to the category's child
     * preferences.
     */
    public PreferenceCategory profileCategory;

    /**
     * initPreferences assigns only the home, company and parking fields; each summary updater
     * checks its own field for null before writing.
     */
    public BasePreference homePreference;

    public BasePreference companyPreference;

    public BasePreference parkingPreference;

    public BasePreference sexPreference;

    public BasePreference birthdayPreference;

    public BasePreference carNumPreference;

    public BasePreference musicSourcePreference;

    public BasePreference audioSourcePreference;

    public BasePreference naviAppPreference;

    /**
     * Loaded from R.array.sex in onCreate; updateSexSummary indexes it with sexIndex.
     */
    public String[] sexOptions;

    /**
     * The one edit dialog held at a time; showTextDialog cancels it before building a new one.
     */
    public AlertDialog textDialog = null;

    /**
     * The one delete confirmation held at a time; its show listener reads this field to recolour
     * the confirm button.
     */
    public AlertDialog deleteDialog = null;

    /**
     * Shared negative-button handler for the text and delete dialogs; it only dismisses.
     */
    public DismissClickListener dismissListener = new DismissClickListener();

    /**
     * Assigned in onViewCreated; the change listener is registered in onResume and removed in
     * onPause, so storage changes refresh summaries only while resumed.
     */
    public SharedPreferences sharedPreferences = null;

    /**
     * Any key change refreshes every summary, not only the item whose key changed.
     */
    public SharedPreferences.OnSharedPreferenceChangeListener sharedPrefListener =
            (sharedPref, key) -> updateSummaries();

    /**
     * 默认应用选择点击监听类
     */
    private class DefaultSourceListener extends MultiClickListener {
        /**
         * Both fields must be set before a click, since the click handler calls through fragment
         * with sourceKey.
         */
        public String sourceKey;
        public VassistantProfilePreferenceFragment fragment;
        @Override
        public boolean onPreferenceNoMultiClick(Preference preference) {
            // A null or empty title becomes "", which getSourceType maps to the navigation slot
            // type.
            String title = TextUtils.isEmpty(preference.getTitle()) ? "" : preference.getTitle().toString();
            fragment.showSourceChoiceDialog(sourceKey, title);
            return false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // context is captured here, before the view exists, so dialogs and app labels built later
        // use the hosting activity.
        super.onCreate(savedInstanceState);
        context = getActivity();
        sexOptions = getResources().getStringArray(R.array.sex);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from MapActivity may have changed an address, so all summaries are rebuilt.
        super.onActivityResult(requestCode, resultCode, data);
        updateSummaries();
    }

    /**
     * 返回app label
     *
     * @param packageName 包名
     * @return
     */
    public final String getAppLabel(String packageName) {
        // Before onCreate, or when no activity was attached, there is nothing to resolve labels
        // with, so an empty label is returned.
        if (context == null) {
            return "";
        }
        // One fixed package name is shown with the smart-select string instead of an app name;
        // every other package is mapped by AppUtil.
        if ("com.huawei.recsys".equals(packageName)) {
            return context.getString(R.string.profile_smart_select);
        } else {
            return AppUtil.getMappedAppName(context, packageName);
        }
    }

    /**
     * 获取默认导航应用label
     *
     * @return label
     */
    public final String getDefaultNaviAppLabel() {
        // Resolves the current navigation default package and turns it into a display label
        // through getAppLabel.
        String defaultNavi = BaseDefaultAppUtils.getDefaultNavigationApp();
        return getAppLabel(defaultNavi);
    }

    /**
     * Placeholder summary used by every updater when its value is empty or missing.
     */
    public final String getUnsetString() {
        return getString(R.string.profile_unsetting);
    }

    public final String getAppLabelForKey(String defaultPrefKey) {
        // Looks up the stored default package for a preference key, e.g.
        // "key_profile_default_music_source", and converts it to its label.
        String defaultPackageName = BaseDefaultAppUtils.getDefaultApp(defaultPrefKey);
        return getAppLabel(defaultPackageName);
    }

    /**
     * 根据默认应用选择框的标题返回上报类型
     */
    public final String getSourceType(String title) {
        // Chooses the slot type by comparing the dialog title with the localized titles: the music
        // title gives "7" and the audio title gives "8". Any other title, including navigation or
        // an empty one, gives "9".
        if (TextUtils.equals(title, getString(R.string.profile_default_music_source))) {
            return TYPE_MUSIC_SOURCE;
        }
        if (TextUtils.equals(title, getString(R.string.profile_default_audio_source))) {
            return TYPE_AUDIO_SOURCE;
        }
        return TYPE_NAVI_SOURCE;
    }

    /**
     * Only these four keys have stored values here; any other key, such as a location key, yields
     * "", which leaves an edit dialog starting empty.
     */
    public final String getProfileValue(String key) {
        switch (key) {
            case "profile_sex":
                return ProfileUtil.getSexFromSp();
            case "profile_birthday":
                return ProfileUtil.getBirthday();
            case "profile_car_num":
                return ProfileUtil.getCarNum();
            case "profile_parking":
                return ProfileUtil.getParking();
            default:
                return "";
        }
    }

    public final void updateSexSummary() {
        String sex = getProfileValue("profile_sex");
        // Stored "1" parses to 1 and shows sexOptions[1], while "abc" or "" parses to -1 and shows
        // the unset string. A value of 2 or more returns before the summary is touched.
        sexIndex = NumberUtil.parseInt(sex, -1);
        if (sexIndex > 1 || sexOptions == null) {
            return;
        }
        if (sexPreference != null) {
            String summary = sexIndex == -1 ? getUnsetString() : sexOptions[sexIndex];
            sexPreference.setSummary(summary);
        }
    }

    public final String formatBirthday(long birthdayMillis) {
        // Formats with date and year only, in the device locale through context; no time of day is
        // shown.
        int flag = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR;
        return DateUtils.formatDateTime(context, birthdayMillis, flag);
    }

    public final void updateParkingSummary() {
        if (parkingPreference != null) {
            String value = getProfileValue("profile_parking");
            // An empty or missing parking text shows the unset placeholder rather than a blank
            // summary.
            String summary = TextUtils.isEmpty(value) ? getUnsetString() : value;
            parkingPreference.setSummary(summary);
        }
    }

    /**
     * Replaces any open delete confirmation, then builds one whose confirm button clears the
     * stored item for profileKey and refreshes the summaries.
     */
    public final void showDeleteDialog(String profileKey) {
        VaLog.logIfEnabled(TAG, "showDeleteDialog", new Object[0]);
        dismissDeleteDialog();
        AlertDialogBuilder builder = new AlertDialogBuilder(context);
        builder.setMessage(buildDeleteMessage(profileKey));
        builder.setNegativeButton(R.string.profile_canceled, dismissListener)
                .setPositiveButton(R.string.profile_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clearProfileAddress(profileKey);
                        updateSummaries();
                    }
                });

        deleteDialog = builder.create();
        // Outside touches must not close the confirmation; only the two buttons do.
        deleteDialog.setCanceledOnTouchOutside(false);
        deleteDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The listener reads the field rather than its dialog argument, so if
                // dismissDeleteDialog has already nulled it, the recolouring is skipped and an
                // error is logged.
                if (deleteDialog == null) {
                    VaLog.logError(TAG, "mDeleteDialog is null");
                    return;
                }
                // Buttons exist once the dialog is showing, so the destructive confirm button is
                // tinted red here instead of at build time.
                Button button = deleteDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                if (button != null) {
                    button.setTextColor(context.getColor(R.color.emui_functional_red));
                }
            }
        });
        deleteDialog.show();
    }

    public final void dismissDeleteDialog() {
        // Cancels, detaches the show listener and clears the field, so a later showDeleteDialog
        // starts from a fresh dialog.
        if (deleteDialog != null) {
            deleteDialog.cancel();
            deleteDialog.setOnShowListener(null);
            deleteDialog = null;
        }
    }

    /**
     * Known keys format the profile_empty string with the item's name; getStringOrDefault falls
     * back to "" for that name. Unknown keys produce an empty message.
     */
    public final String buildDeleteMessage(String profileKey) {
        String deleteMessage = "";
        switch (profileKey) {
            case "profile_home_location":
                deleteMessage = getString(R.string.profile_empty,
                        ZiriUtil.getStringOrDefault(R.string.profile_setting_home, ""));
                break;
            case "profile_company_location":
                deleteMessage = getString(R.string.profile_empty,
                        ZiriUtil.getStringOrDefault(R.string.profile_setting_company, ""));
                break;
            case "profile_parking":
                deleteMessage = getString(R.string.profile_empty,
                        ZiriUtil.getStringOrDefault(R.string.profile_parking, ""));
                break;
            default:
                break;
        }
        return deleteMessage;
    }

    /**
     * Clearing saves an empty ProfileAddress, or an empty parking string, and reports the slot
     * with "2", "2". The save paths use "2", "1" instead. Unknown keys change nothing.
     */
    public final void clearProfileAddress(String profileKey) {
        switch (profileKey) {
            case "profile_home_location":
                RegionProfileUtil.saveHomeAddress(new ProfileAddress());
                ProfileUtil.reportSlotInfo("homeAddress", "2", "2");
                break;
            case "profile_company_location":
                RegionProfileUtil.saveCompanyAddress(new ProfileAddress());
                ProfileUtil.reportSlotInfo("companyAddress", "2", "2");
                break;
            case "profile_parking":
                RegionProfileUtil.saveParkingLocation("");
                ProfileUtil.reportSlotInfo("parkingAddress", "2", "2");
                break;
            default:
                break;
        }
    }

    public final void dismissTextDialog() {
        // Cancels and forgets the held edit dialog; calling it with none open does nothing.
        if (textDialog != null) {
            textDialog.cancel();
            textDialog = null;
        }
    }

    /**
     * Builds a single-line edit dialog for car number or parking, prefilled with the stored value.
     * The confirm button starts disabled when that value is empty, and ProfileTextWatcher enables
     * it as the user types. It returns without a dialog if the inflated layout root is not a
     * RelativeLayout.
     */
    public final void showTextDialog(String profileKey) {
        VaLog.logIfEnabled(TAG, "showTextDialog", new Object[0]);
        dismissTextDialog();
        LayoutInflater layoutInflater = getLayoutInflater();
        RelativeLayout editLayout = null;
        View view = layoutInflater.inflate(R.layout.profile_text_edit, null);
        if (view instanceof RelativeLayout) {
            editLayout = (RelativeLayout) view;
        }
        if (editLayout == null) {
            return;
        }
        EditText editText = (EditText) editLayout.findViewById(R.id.edit_text);
        AlertDialogBuilder builder = new AlertDialogBuilder(context);
        builder.setView(editLayout);
        setTextDialogTitle(profileKey, builder, editText);
        String value = getProfileValue(profileKey);
        editText.setText(value);
        if (!TextUtils.isEmpty(value)) {
            // Places the cursor after the prefilled text so typing appends to it.
            editText.setSelection(value.length());
        }
        setTextDialogButtons(profileKey, builder, editText);
        // The previous edit dialog was cancelled at the top of this method, so the field now holds
        // only this one.
        textDialog = builder.create();
        textDialog.setCanceledOnTouchOutside(false);
        textDialog.show();
        // AlertDialog creates its buttons during show(), which is why the confirm button is
        // fetched only after show().
        Button positiveButton = textDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (TextUtils.isEmpty(value)) {
            positiveButton.setEnabled(false);
        }
        TextView errorView = (TextView) editLayout.findViewById(R.id.input_error);
        View divisionView = editLayout.findViewById(R.id.list_division);
        // The watcher is attached after the prefill, so setting the initial text does not run
        // validation.
        editText.addTextChangedListener(new ProfileTextWatcher(positiveButton, errorView, divisionView, profileKey));
    }

    public final void setTextDialogTitle(String profileKey, AlertDialog.Builder builder, EditText editText) {
        // Only car number and parking set a title; car number also gets a hint, and other keys
        // leave the dialog untitled.
        switch (profileKey) {
            case "profile_car_num":
                builder.setTitle(getString(R.string.profile_car_num_dialog));
                editText.setHint(getString(R.string.profile_car_num_edit_hint));
                break;
            case "profile_parking":
                builder.setTitle(getString(R.string.profile_parking));
                break;
            default:
                break;
        }
    }

    public final void setTextDialogButtons(String profileKey, AlertDialog.Builder builder, EditText editText) {
        // Confirm saves the trimmed text, or "" when the field is empty, to the store for
        // profileKey, then dismisses the dialog and refreshes the summaries.
        builder.setNegativeButton(R.string.profile_canceled, dismissListener)
                .setPositiveButton(R.string.profile_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Editable editable = editText.getText();
                        String input;
                        if (editable != null && !TextUtils.isEmpty(editable.toString())) {
                            input = editable.toString().trim();
                        } else {
                            input = "";
                        }
                        switch (profileKey) {
                            case "profile_car_num":
                                ProfileUtil.setCarNum(input);
                                // Car number is reported under slot type "6" with "2", "1", the
                                // same suffix used for other saves.
                                ProfileUtil.reportSlotInfo("6", "2", "1");
                                break;
                            case "profile_parking":
                                RegionProfileUtil.saveParkingLocation(input);
                                ProfileUtil.reportSlotInfo("parkingAddress", "2", "1");
                                break;
                            default:
                                break;
                        }
                        dialog.dismiss();
                        updateSummaries();
                    }
                });
    }

    /**
     * Offers the installed candidate apps for profileKey as a single-choice list and saves the
     * chosen one as that key's default. If no candidates exist, it logs a warning and shows no
     * dialog.
     */
    public final void showSourceChoiceDialog(String profileKey, String title) {
        VaLog.logIfEnabled(TAG, "showSourceChoiceDialog", new Object[0]);
        List<String> apps = BaseDefaultAppUtils.getInstalledCandidates(profileKey);
        if (apps.isEmpty()) {
            VaLog.logWarn(TAG, "no available apps !");
            return;
        }
        AlertDialogBuilder builder = new AlertDialogBuilder(context);
        builder.setTitle(title);
        int size = apps.size();
        // labels is parallel to apps, so a list position indexes both the visible label and the
        // package name.
        String[] labels = new String[size];
        for (int i = 0; i < size; i++) {
            labels[i] = getAppLabel(apps.get(i));
        }
        ProfileDefaultApp defaultApp = ProfileUtil.getDefaultApp(profileKey);
        int checkedIndex;
        // If the stored default is unchanged, its package is pre-checked, and a package missing
        // from apps gives index -1, meaning no row checked. Otherwise the default is reset to the
        // first candidate with the full candidate list, and row 0 is checked.
        if (!BaseDefaultAppUtils.isDefaultAppChanged(profileKey, defaultApp)) {
            checkedIndex = apps.indexOf(defaultApp.getPackageName());
        } else {
            defaultApp.setPackageName(apps.get(0));
            defaultApp.setPackageNames(apps);
            checkedIndex = 0;
        }
        // Radio taps only update the in-memory defaultApp through ItemOnClickListener; nothing is
        // stored until confirm.
        builder.setSingleChoiceItems(labels, checkedIndex, new ItemOnClickListener(defaultApp, apps))
                .setPositiveButton(R.string.profile_confirm, (dialog, which) -> {
                    // An outdated music app is rejected with a toast naming it, and no default is
                    // saved or reported.
                    if (AppUtil.isMusicAppOutdated(context, defaultApp.getPackageName())) {
                        String appName = AppUtil.getMappedAppName(context, defaultApp.getPackageName());
                        ToastUtil.showToastText(context.getResources().getString(R.string.need_update_app, appName), 0);
                        return;
                    }
                    // The switch is reported before the new default is stored, and the
                    // "set_hivoice_default_player" flag is set to 1 after every successful save.
                    BaseDefaultAppUtils.reportDefaultAppSwitch(profileKey, defaultApp, "1");
                    ProfileUtil.setDefaultApp(profileKey, defaultApp);
                    VaLog.logIfEnabled(TAG, "profileKey: {}, defaultApp: {}", profileKey,
                            defaultApp.getPackageName());
                    AppManager.BaseStorage.appShareKv.set("set_hivoice_default_player", 1);
                    dialog.dismiss();
                    updateSummaries();
                    // The slot type comes from the dialog title; see getSourceType.
                    ProfileUtil.reportSlotInfo(getSourceType(title), "2", "1");
                }).setNegativeButton(R.string.profile_canceled, (dialog, which) -> dialog.dismiss());
        sourceDialog = builder.create();
        sourceDialog.setCanceledOnTouchOutside(false);
        sourceDialog.show();
    }

    public final void updateHomeSummary() {
        if (homePreference != null) {
            ProfileAddress homeAddress = ProfileUtil.getHomeAddress();
            // A missing address or one with an empty name shows the unset placeholder.
            String summary = homeAddress == null || TextUtils.isEmpty(homeAddress.getName())
                    ? getUnsetString() : homeAddress.getName();
            homePreference.setSummary(summary);
        }
    }

    public final void updateCompanySummary() {
        if (companyPreference != null) {
            ProfileAddress company = ProfileUtil.getCompanyAddress();
            // Same rule as the home summary: a null address or empty name shows the unset
            // placeholder.
            String summary = company == null || TextUtils.isEmpty(company.getName())
                    ? getUnsetString() : company.getName();
            companyPreference.setSummary(summary);
        }
    }

    public final void updateMusicSourceSummary() {
        if (musicSourcePreference != null) {
            // Shows the label of the stored default for the music key, resolved through
            // getAppLabelForKey.
            musicSourcePreference.setSummary(
                    getAppLabelForKey("key_profile_default_music_source"));
        }
    }

    public final void updateAudioSourceSummary() {
        if (audioSourcePreference != null) {
            // Shows the label of the stored default for the audio key.
            audioSourcePreference.setSummary(
                    getAppLabelForKey("key_profile_default_audio_source"));
        }
    }

    public final void updateNaviAppSummary() {
        if (naviAppPreference != null) {
            // Shows the label of the current default navigation app.
            naviAppPreference.setSummary(getDefaultNaviAppLabel());
        }
    }

    public final void updateCarNumSummary() {
        String carNum = getProfileValue("profile_car_num");
        if (carNumPreference != null) {
            // An empty stored car number shows the unset placeholder instead of a blank summary.
            String summary = TextUtils.isEmpty(carNum) ? getUnsetString() : carNum;
            carNumPreference.setSummary(summary);
        }
    }

    public final void updateBirthdaySummary() {
        if (birthdayPreference == null) {
            return;
        }
        // Birthday is stored as a millisecond string; an empty value shows unset. An unparsable
        // one becomes 0L, which formats as the epoch date.
        String profileBirthday = getProfileValue("profile_birthday");
        if (TextUtils.isEmpty(profileBirthday)) {
            birthdayPreference.setSummary(getUnsetString());
        } else {
            long birthdayMillis = NumberUtil.parseLong(profileBirthday, 0L);
            birthdayPreference.setSummary(formatBirthday(birthdayMillis));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        VaLog.logIfEnabled(TAG, "onPause()", new Object[0]);
        // Stops storage-driven refreshes while the screen is not in the foreground.
        if (sharedPreferences != null) {
            sharedPreferences.unregisterOnSharedPreferenceChangeListener(sharedPrefListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        VaLog.logIfEnabled(TAG, "onResume()", new Object[0]);
        // Summaries are refreshed before registering, so changes made while paused show up even
        // though no change callback saw them.
        updateSummaries();
        if (sharedPreferences != null) {
            sharedPreferences.registerOnSharedPreferenceChangeListener(sharedPrefListener);
        }
    }

    /**
     * Rebuilds every summary from storage; each updater returns early when its preference field is
     * null.
     */
    public final void updateSummaries() {
        updateSexSummary();
        updateBirthdaySummary();
        updateCarNumSummary();
        updateHomeSummary();
        updateCompanySummary();
        updateParkingSummary();
        updateMusicSourceSummary();
        updateAudioSourceSummary();
        updateNaviAppSummary();
    }

    public final void initProfileCategory() {
        Preference preference = findPreference("profile_category");
        // Kept only when the key resolves to a PreferenceCategory; otherwise the long-touch
        // handler does nothing.
        if (preference instanceof PreferenceCategory) {
            profileCategory = (PreferenceCategory) preference;
        }
    }

    /**
     * Tapping home opens MapActivity with FLAG_HOME for a result, and a long press offers to clear
     * the stored home address. Returning true from onLongClick marks the press as handled.
     */
    public final void initHomePreference() {
        Preference preference = findPreference("profile_home_location");
        if (preference instanceof BasePreference) {
            homePreference = (BasePreference) preference;
            homePreference.setSummaryDecorateMode(0);
            homePreference.setOnPreferenceClickListener(new MultiClickListener() {
                @Override
                public boolean onPreferenceNoMultiClick(Preference preference) {
                    Intent mapIntent = new Intent(context, MapActivity.class);
                    mapIntent.putExtra("mapType", FLAG_HOME);
                    startActivityForResult(mapIntent, REQUEST_CODE_HOME);
                    return false;
                }
            });
            homePreference.setLongClickListener(new BasePreference.LongClickListener() {
                @Override
                public boolean onLongClick() {
                    showDeleteDialog("profile_home_location");
                    return true;
                }
            });
        }
    }

    /**
     * Same wiring as home, but with FLAG_COMPANYT, REQUEST_CODE_COMPANY and the company location
     * key.
     */
    public final void initCompanyPreference() {
        Preference preference = findPreference("profile_company_location");
        if (preference instanceof BasePreference) {
            companyPreference = (BasePreference) preference;
            companyPreference.setSummaryDecorateMode(0);
            companyPreference.setOnPreferenceClickListener(new MultiClickListener() {
                @Override
                public boolean onPreferenceNoMultiClick(Preference preference) {
                    Intent mapIntent = new Intent(context, MapActivity.class);
                    mapIntent.putExtra("mapType", FLAG_COMPANYT);
                    startActivityForResult(mapIntent, REQUEST_CODE_COMPANY);
                    return false;
                }
            });
            companyPreference.setLongClickListener(new BasePreference.LongClickListener() {
                @Override
                public boolean onLongClick() {
                    showDeleteDialog("profile_company_location");
                    return true;
                }
            });
        }
    }

    /**
     * Tapping parking opens the text edit dialog for the parking key, and a long press offers to
     * clear the stored parking text.
     */
    public final void initParkingPreference() {
        Preference preference = findPreference("profile_parking");
        if (preference instanceof BasePreference) {
            parkingPreference = (BasePreference) preference;
            parkingPreference.setSummaryDecorateMode(8);
            parkingPreference.setOnPreferenceClickListener(new MultiClickListener() {
                @Override
                public boolean onPreferenceNoMultiClick(Preference preference) {
                    showTextDialog("profile_parking");
                    return false;
                }
            });
            parkingPreference.setLongClickListener(new BasePreference.LongClickListener() {
                @Override
                public boolean onLongClick() {
                    showDeleteDialog("profile_parking");
                    return true;
                }
            });
        }
    }

    /**
     * Binds the three location preferences, then removes the sex, birthday, car number and three
     * default-app preferences from the screen. This leaves home, company and parking as the items
     * handled here.
     */
    public final void initPreferences() {
        initProfileCategory();
        initHomePreference();
        initCompanyPreference();
        initParkingPreference();
        PreferenceUtil.removePreference(findPreference("profile_sex"));

        PreferenceUtil.removePreference(findPreference("profile_birthday"));

        PreferenceUtil.removePreference(findPreference("profile_car_num"));

        PreferenceUtil.removePreference(
                findPreference("profile_default_audio_source"));

        PreferenceUtil.removePreference(
                findPreference("profile_default_music_source"));

        PreferenceUtil.removePreference(
                findPreference("profile_default_navigation_app"));
    }

    /**
     * Adds a long-touch listener to the preference list that converts a row position to a
     * profileCategory child and forwards the long press to it. For example, position 3 gives index
     * 1, and positions outside the category's range are ignored.
     */
    @Override
    public RecyclerView onCreateRecyclerView(LayoutInflater layoutInflater,
                                             ViewGroup parent, Bundle savedInstanceState) {
        RecyclerView recyclerView = super.onCreateRecyclerView(layoutInflater, parent,
                savedInstanceState);
        ProfileItemLongTouchListener longTouchListener = new ProfileItemLongTouchListener(
                recyclerView);
        longTouchListener
                .setLongTouchListener((view, position) -> {
                    if (profileCategory == null) {
                        return;
                    }
                    int index = position - PROFILE_START_ITEM;
                    if (index >= 0 && index < profileCategory.getPreferenceCount()) {
                        Preference preference = profileCategory.getPreference(index);
                        if (preference instanceof BasePreference) {
                            ((BasePreference) preference).onLongClick(view);
                        }
                    }
                });
        recyclerView.addOnItemTouchListener(longTouchListener);
        return recyclerView;
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        // Inflates the preference hierarchy from R.xml.profile_set under rootKey.
        setPreferencesFromResource(R.xml.profile_set, rootKey);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration config) {
        super.onConfigurationChanged(config);
        // Rebinds every row so the list picks up resources for the new configuration.
        if ((getListView() != null) && (getListView().getAdapter() != null)) {
            getListView().getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        VaLog.logIfEnabled(TAG, "onViewCreated", new Object[0]);
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, when the inflated preferences can be found by key; the
        // SharedPreferences fetched next are registered later in onResume.
        initPreferences();
        sharedPreferences = ProfileUtil.getPreferences();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Returning false tells the preference framework not to persist the new value.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes any dialogs still held so none outlives the fragment.
        dismissTextDialog();
        dismissDeleteDialog();
        if (sourceDialog != null && sourceDialog.isShowing()) {
            sourceDialog.dismiss();
            sourceDialog = null;
        }
    }

    /**
     * Writes the tapped row's package into the shared ProfileDefaultApp, which the confirm handler
     * later saves. A null default, empty list or out-of-range position leaves it unchanged.
     */
    private static class ItemOnClickListener implements DialogInterface.OnClickListener {
        public ProfileDefaultApp defaultApp;
        public List<String> apps;

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (defaultApp != null) {
                if (apps != null && !apps.isEmpty() && which >= 0 && which < apps.size()) {
                    defaultApp.setPackageName(apps.get(which));
                }
            }
        }

        private ItemOnClickListener(ProfileDefaultApp defaultApp, List<String> apps) {
            this.defaultApp = defaultApp;
            this.apps = apps;
        }
    }

    /**
     * Closes the dialog on any button; shared through dismissListener.
     */
    static class DismissClickListener implements DialogInterface.OnClickListener {
        public DismissClickListener() {}

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /**
     * Validates edit-dialog input as the user types and toggles the confirm button, error text and
     * divider style per profile key.
     */
    private static class ProfileTextWatcher implements TextWatcher {
        public Button positiveButton;
        public TextView errorView;
        public View divisionView;
        public String profileKey;

        public ProfileTextWatcher(Button positiveButton, TextView errorView, View divisionView, String profileKey) {
            this.positiveButton = positiveButton;
            this.errorView = errorView;
            this.divisionView = divisionView;
            this.profileKey = profileKey;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            String input = editable.toString();
            // Car number: invalid characters show the save error; more than 8 characters show the
            // too-long plural for 8, so 9 characters fail. Both errors set the error divider and
            // disable confirm, while valid text clears the error and enables it. Empty text clears
            // the error but leaves the button as it was.
            switch (profileKey) {
                case "profile_car_num":
                    Context appContext = AppConfig.getAppContext();
                    if (!TextUtils.isEmpty(input)) {
                        if (ProfileUtil.hasInvalidChars(input)) {
                            errorView.setVisibility(View.VISIBLE);
                            errorView.setText(appContext.getString(R.string.profile_save_error));
                            divisionView.setBackground(appContext.getDrawable(R.drawable.list_divider_error));
                            positiveButton.setEnabled(false);
                        } else if (input.length() > 8) {
                            errorView.setVisibility(View.VISIBLE);
                            errorView.setText(appContext.getResources()
                                    .getQuantityString(R.plurals.profile_save_error_tolong, 8, Integer.valueOf(8)));
                            divisionView.setBackground(appContext.getDrawable(R.drawable.list_divider_error));
                            positiveButton.setEnabled(false);
                        } else {
                            errorView.setVisibility(View.GONE);
                            divisionView.setBackground(appContext.getDrawable(R.drawable.list_divider));
                            positiveButton.setEnabled(true);
                        }
                    } else {
                        errorView.setVisibility(View.GONE);
                        divisionView.setBackground(appContext.getDrawable(R.drawable.list_divider));
                    }
                    break;
                case "profile_parking":
                    // Parking only enables confirm once text is present; clearing the text
                    // afterwards does not disable it again.
                    if (!TextUtils.isEmpty(input)) {
                        positiveButton.setEnabled(true);
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {}
    }

    public static class DatePickerButtonCallback implements HwDatePickerDialog.OnButtonClickCallback {}
}
