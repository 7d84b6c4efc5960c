/*
 * Keeps the app's privacy-consent state in the shared key-value store, and builds locale-aware
 * dates and contexts for the privacy and user-agreement pages. setPrivacyIsAgreed is the main
 * path. It returns early when both region consent checks already match the request. Otherwise it
 * sends a local ACTION_PRIVACY_STATE_CHANGED broadcast, updates function-level consents, stores
 * the agreement, country, uuid and date, and queues one line for history_record.txt.
 * getPrivacyAgreeDate parses the "yyyy-MM-dd HH:mm:ss" string that setPrivacyAgreeDate writes
 * through getDate, so the two patterns must stay identical. The class also holds a static start-up
 * block flag that clears itself after a delay, plus helpers for asset text and language checks.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.LocaleList;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.tools.ScheduledThreadPool;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.HwSfpPolicyUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PrivacyBaseUtil;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.platform.privacy.FunctionPrivacyUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Optional;

import org.apache.commons.io.LineIterator;

/**
 * Privacy information util
 */
public abstract class BasePrivacyUtil {
    public static final String TAG = "BasePrivacyUtil";

    public static final String ACCOUNT_UID = "account_uid";

    /**
     * Key for the agree timestamp, which setPrivacyAgreeDate writes in the getDate pattern and
     * getPrivacyAgreeDate parses back.
     */
    public static final String VOICE_APP_PRIVACY_AGREE_DATE = "app_privacy_agree_date";

    public static final String VOICE_APP_PRIVACY_DISAGREE_DATE = "app_privacy_disagree_date";

    public static final String VOICE_APP_FIRST_GUIDE_FINISH_KEY = "app_first_guide_finish";

    /**
     * Whether start-up related processing is blocked; reset automatically after a delay once set.
     */
    public static boolean isBlockStartUp;

    /**
     * app privacy update user tag
     */
    public static final String VOICE_APP_PRIVACY_UPDATE_USE_KEY = "app_update_user";

    /**
     * Delay in milliseconds (10 s) after which setBlockStartUp schedules isBlockStartUp back to
     * false.
     */
    public static final long DELAY_RESTORE_BLOCK_TIME = 10000L;

    /**
     * Buffer size in chars for the writer that appends history records.
     */
    public static final int BUFF_SIZE = 512;

    public static final String TAG_STOP_SERVICE = "stopService";

    public static final String TAG_AUTOAGREE_PRIVACY = "autoAgreePrivacy";

    public static final String VOICE_VERSION = "voice_version";

    /**
     * Action of the local broadcast that setPrivacyIsAgreed sends when consent changes; the intent
     * carries no extras.
     */
    public static final String ACTION_PRIVACY_STATE_CHANGED = "ACTION_PRIVACY_STATE_CHANGED";

    /**
     * Compared with the lower-cased language of the first system locale in
     * isSimpleChineseLanguage.
     */
    public static final String CHINESE_LANGUAGE = "zh";

    /**
     * Stores the country of the default locale at the time consent last changed.
     */
    public static final String VOICE_APP_PRIVACY_COUNTRY_KEY = "app_privacy_country";

    public static final String LOCAL_PRIVACY_HTML_SERVER = "local_privacy_html_server";

    public static final String ONLINE_PRIVACY_HTML_SERVER = "online_privacy_html_server";

    public static final String CBG_PRIVACY_POLICY_SERVER = "cbg_privacy_policy_server";

    public static final String CBG_PRIVACY_TOOL_SERVER = "cbg_privacy_tool_server";

    /**
     * 隐私界面语言类型
     */
    public static final int VOICE_APP_LANGUAGE_TYPE_PRIVACY = 1;

    /**
     * 用户协议
     */
    public static final int VOICE_APP_LANGUAGE_TYPE_USERAGREEMENT = 2;

    public static final long AUTO_DISMISS_DEFAULT_TIME = 2000L;

    /**
     * 获取隐私授权日期。
     * 未同意隐私或读取不到授权日期时返回当前日期。
     *
     * @param context 上下文
     * @return 授权日期。 有异常则返回当前日期。
     */
    public static String getPrivacyAgreeDate(Context context) {
        // Defaults to now, and is kept when the stored string is missing or cannot be parsed.
        Date date = new Date();
        if (context == null) {
            VaLog.logInfoOrError(TAG, "get agreement time fail context is null, return today");
            return DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault()).format(date);
        }
        // Uses the context's user date settings, whereas the null-context branch above uses the
        // default locale's LONG style.
        DateFormat dateInstance = android.text.format.DateFormat.getLongDateFormat(context);

        if (!PrivacyHelper.isCurrentRegionPrivacyAgreed()) {
            VaLog.logInfoOrError(TAG, "get agreement time fail not agreed privacy, return today");
            return dateInstance.format(date);
        }

        String dateString = AppManager.BaseStorage.appShareKvDefault.getString(VOICE_APP_PRIVACY_AGREE_DATE);
        if (!TextUtils.isEmpty(dateString)) {
            // The pattern must match getDate, which wrote the value; a mismatch ends in
            // ParseException and today's date is shown instead.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                date = simpleDateFormat.parse(dateString);
                VaLog.logInfoOrError(TAG, "get agreement time success, date = " + date);
            } catch (ParseException e) {
                VaLog.logWarning(TAG, "ParseException!");
            }
        }
        return dateInstance.format(date);
    }

    /**
     * Current time in the default locale as "yyyy-MM-dd HH:mm:ss"; both the agree and disagree
     * timestamps are stored in this form.
     */
    public static String getDate() {
        Date curDate = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(curDate);
    }

    /**
     * Obtain the last updated date
     *
     * @return Date string
     */
    public static String getLastUpdatedDate(Context context, int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based, so 0 is January and 11 is December; the time of day
        // stays the current one. Calendar is lenient by default, so day 32 of month 0 rolls over
        // to the 1st of February.
        calendar.set(year, month, day);
        Date date = calendar.getTime();
        Locale locale;
        if (context != null) {
            Configuration config = context.getResources().getConfiguration();
            // Takes the first locale of the context's configuration and falls back to the default
            // locale when the list has none.
            locale = (config.getLocales().get(0) != null) ? config.getLocales().get(0) : Locale.getDefault();
        } else {
            locale = Locale.getDefault();
        }
        return DateFormat.getDateInstance(DateFormat.LONG, locale).format(date);
    }

    public static void setPrivacyAgreeDate(Context context) {
        String date = getDate();
        AppManager.BaseStorage.appShareKvDefault.set(VOICE_APP_PRIVACY_AGREE_DATE, date);
    }

    public static void setPrivacyDisagreeDate(Context context) {
        String date = getDate();
        AppManager.BaseStorage.appShareKvDefault.set(VOICE_APP_PRIVACY_DISAGREE_DATE, date);
    }

    /**
     * 获取指定语种的隐私界面上下文
     *
     * @param context 上下文
     * @param type 指定语种 VOICE_APP_LANGUAGE_TYPE_PRIVACY：隐私界面语言，VOICE_APP_LANGUAGE_TYPE_USERAGREEMENT：用户协议语言
     * @return 指定语种的上下文
     */
    public static Context applyLocale(Context context, int type) {
        if (context == null) {
            return null;
        }
        // Works on a copy, so the caller's context keeps its configuration; only the returned
        // context carries the new locale.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        Locale localeTest = null;
        switch (type) {
            case VOICE_APP_LANGUAGE_TYPE_PRIVACY:
                localeTest = BasePrivacyUtil.getPrivacyLanguage();
                break;
            case VOICE_APP_LANGUAGE_TYPE_USERAGREEMENT:
                localeTest = BasePrivacyUtil.getUserAgreementLanguage();
                break;
            // An unknown type leaves the locale null, so the default locale is used below.
            default:
                break;
        }
        if (localeTest == null) {
            localeTest = Locale.getDefault();
        }
        config.setLocale(localeTest);
        // The layout direction follows the locale, so a right-to-left language mirrors the page.
        config.setLayoutDirection(localeTest);
        return context.createConfigurationContext(config);
    }

    /**
     * Checking whether first guide finish
     *
     * @return true if first guide finish
     */
    public static boolean hasGuideFinished() {
        // Reads false until setGuideFinished stores true.
        return AppManager.BaseStorage.appShareKvDefault.getBoolean(VOICE_APP_FIRST_GUIDE_FINISH_KEY, false);
    }

    /**
     * 设置是否升级用户
     *
     * @param context 上下文
     * @param isUpdate 是否升级用户
     */
    public static void setPrivacyIsUpdateUser(Context context, boolean isUpdate) {
        AppManager.BaseStorage.appShareKvDefault.set(VOICE_APP_PRIVACY_UPDATE_USE_KEY, isUpdate);
    }

    /**
     * 获取是否升级用户状态
     *
     * @return 获取是否升级用户状态
     */
    public static boolean isPrivacyUpdateUser() {
        boolean privacyUpdate = AppManager.BaseStorage.appShareKvDefault.getBoolean(VOICE_APP_PRIVACY_UPDATE_USE_KEY, false);
        VaLog.logInfoOrError(TAG, "isPrivacyUpdateUser : " + privacyUpdate);
        return privacyUpdate;
    }

    /**
     * Uses the same checks in the same order as getPrivacyLanguage. US is also chosen when
     * isUseUsLanguageForUserAgreement holds. The first match wins, so the Es check takes priority
     * over US and In.
     */
    public static Locale getUserAgreementLanguage() {
        Locale localeTest;
        if (BaseLanguageUtil.isUseEsLanguage()) {
            localeTest = BaseLanguageUtil.getEsLanguage();
        } else if (BaseLanguageUtil.isUseUsLanguage() || BaseLanguageUtil.isUseUsLanguageForUserAgreement()) {
            localeTest = BaseLanguageUtil.getUsLanguage();
        } else if (BaseLanguageUtil.isUseInLanguage()) {
            localeTest = BaseLanguageUtil.getInLanguage();
        } else {
            localeTest = Locale.getDefault();
        }
        return localeTest;
    }

    /**
     * The first matching check wins, in the order Es, US, In, then the default locale.
     */
    public static Locale getPrivacyLanguage() {
        Locale localeTest;
        if (BaseLanguageUtil.isUseEsLanguage()) {
            localeTest = BaseLanguageUtil.getEsLanguage();
        } else if (BaseLanguageUtil.isUseUsLanguage()) {
            localeTest = BaseLanguageUtil.getUsLanguage();
        } else if (BaseLanguageUtil.isUseInLanguage()) {
            localeTest = BaseLanguageUtil.getInLanguage();
        } else {
            localeTest = Locale.getDefault();
        }
        return localeTest;
    }

    /**
     * Setting guide flag
     *
     * @param context A context
     * @param isFinish True for guide finish
     */
    public static void setGuideFinished(Context context, boolean isFinish) {
        AppManager.BaseStorage.appShareKvDefault.set(VOICE_APP_FIRST_GUIDE_FINISH_KEY, isFinish);
    }

    /**
     * Modify the user's consent status change and send it in a broadcast
     * Perform related operations based on the user's agreement
     *
     * @param isPrivacyAgree User agreement status
     * @param isUpdatePrivacyVersion Whether updated privacy terms
     */
    public static void setPrivacyIsAgreed(Context context, int regionId, boolean isPrivacyAgree, String source, boolean isUpdatePrivacyVersion) {
        // Returns without broadcasting or storing only when the requested state equals what both
        // hasAgreedPrivacy and isPrivacyAgreedForRegion report. If either one differs, the full
        // update runs.
        if ((isPrivacyAgree == PrivacyHelper.hasAgreedPrivacy(regionId)) && (isPrivacyAgree == PrivacyHelper.isPrivacyAgreedForRegion(regionId))) {
            // state unchanged
            return;
        }
        Intent intent = new Intent(ACTION_PRIVACY_STATE_CHANGED);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        // Only a privacy-version update passes the decision on to every function-level privacy
        // item; otherwise those keep their state.
        if (isUpdatePrivacyVersion) {
            if (isPrivacyAgree) {
                FunctionPrivacyUtil.setAllPrivacyPassed();
            } else {
                FunctionPrivacyUtil.rejectAllPrivacy();
            }
        }
        PrivacyUtil.setPrivacyAgreement(isPrivacyAgree, regionId);
        // Records the default locale's country with each change, agree or decline.
        AppManager.BaseStorage.appShareKvDefault.set(VOICE_APP_PRIVACY_COUNTRY_KEY, Locale.getDefault().getCountry());
        if (isPrivacyAgree) {
            // The agreed privacy and user-agreement versions are stored only when the terms were
            // updated.
            if (isUpdatePrivacyVersion) {
                // set need version
                PrivacyBaseUtil.setPrivacyAgreeVersion(context);
                PrivacyBaseUtil.setUserAgreeVersion(context);
            }
            // save app uuid when privacy agree
            AppManager.BaseStorage.appShareKvDefault.set("app_privacy_uuid", IaUtils.getAppUuid());
            setPrivacyAgreeDate(context);
        } else {
            // empty app uuid when privacy won't agree
            AppManager.BaseStorage.appShareKvDefault.set("app_privacy_uuid", "");
        }

        // Hands the history line to the executor, so the file may be written after this method
        // returns.
        appendPrivacyRecord(regionId, isPrivacyAgree, source);

        // Resetting on decline comes after the storage updates and the queued record.
        if (!isPrivacyAgree) {
            PrivacyUtil.resetPrivacyState();
        }
    }

    /**
     * 追加隐私记录到历史记录文件
     *
     * @param regionId 地区id
     * @param isPrivacyAgree 是否同意隐私
     * @param source 来源
     */
    public static void appendPrivacyRecord(int regionId, boolean isPrivacyAgree, String source) {
        // The whole lookup-and-write runs as the task named "appendPrivacyRecord" on
        // AppExecutors.singleThread, and logs its duration in milliseconds.
        AppExecutors.singleThread.execute(
            () -> {
                long begin = System.currentTimeMillis();
                getPrivacyRecordFile(AppConfig.getAppContext()).ifPresent(file -> {
                    // Opened in append mode so earlier records stay. Each record is the toString
                    // of the built record followed by the platform line separator, one record per
                    // line.
                    try (FileWriter fileWriter = new FileWriter(file, true);
                        BufferedWriter bufferedWriter = new BufferedWriter(fileWriter, BUFF_SIZE)) {
                        bufferedWriter.append(PrivacyUtil.buildPrivacyRecord(regionId, isPrivacyAgree, source,
                            PrivacyUtil.getEmptyRegion(isPrivacyAgree)).toString());
                        bufferedWriter.append(System.lineSeparator());
                        bufferedWriter.flush();
                    } catch (IOException e) {
                        VaLog.logError(TAG, "appendPrivacyRecord IOException");
                    }
                });
                VaLog.logInfoOrError(TAG, "appendPrivacyRecord time " + (System.currentTimeMillis() - begin));
            },
            "appendPrivacyRecord");
    }

    /**
     * Returns history_record.txt in the app's private files directory, creating it on first use.
     * HwSfpPolicyUtil.applyPolicy is applied only right after a successful creation. A null
     * context, or createNewFile returning false, gives an empty Optional.
     */
    public static Optional<File> getPrivacyRecordFile(Context context) {
        if (context == null) {
            VaLog.logWarning(TAG, "getPrivacyRecordFile context is null");
            return Optional.empty();
        }

        File file = new File(context.getFilesDir(), "history_record.txt");
        if (file.exists()) {
            return Optional.of(file);
        }
        boolean isCreate;
        try {
            isCreate = file.createNewFile();
            VaLog.logInfoOrError(TAG, "getPrivacyRecordFile createNewFile isCreate" + isCreate);
            if (!isCreate) {
                return Optional.empty();
            }
            HwSfpPolicyUtil.applyPolicy(file.getPath());
        } catch (IOException e) {
            VaLog.logError(TAG, "getPrivacyRecordFile IOException!");
        }
        return Optional.of(file);
    }

    /**
     * 读取assets中指定文件的内容
     *
     * @param context 上下文
     * @param filePath assets下的文件路径
     * @return 字符串
     */
    public static String getStringFromHtmlFile(Context context, String filePath) {
        // Returns an empty string for a null context, a null path or any read failure. Otherwise
        // it returns the asset decoded as UTF-8 with every line followed by the platform
        // separator, so a trailing separator is added even when the asset had none.
        String content = "";
        if (context != null && filePath != null) {
            InputStream inputStream = null;
            InputStreamReader inputStreamReader = null;
            BufferedReader bufReader = null;
            try {
                inputStream = context.getAssets().open(filePath);
                inputStreamReader = new InputStreamReader(inputStream, "utf-8");
                bufReader = new BufferedReader(inputStreamReader);
                StringBuilder sbBuilder = new StringBuilder(1024);
                LineIterator lineIterator = new LineIterator(bufReader);
                while (lineIterator.hasNext()) {
                    sbBuilder.append(lineIterator.next());
                    sbBuilder.append(System.lineSeparator());
                }
                content = sbBuilder.toString();
            } catch (FileNotFoundException exception) {
                VaLog.logError(TAG, "FileNotFoundException!");
            } catch (IOException exception) {
                VaLog.logError(TAG, "IOException! ");
            } finally {
                // Closes quietly in reverse order of opening; any of the three may still be null
                // if open failed.
                com.huawei.vassistant.base.util.FileUtil.closeQuietly(bufReader);
                com.huawei.vassistant.base.util.FileUtil.closeQuietly(inputStreamReader);
                com.huawei.vassistant.base.util.FileUtil.closeQuietly(inputStream);
            }
        }
        return content;
    }

    /**
     * Determine whether the current system-selected language is simplified Chinese
     * 判断当前系统所选语言是否为简体中文
     *
     * @return boolean value,true if the language is simplified Chinese，otherwise is false.
     * 布尔值，语言为简体中文为true，若不是为false。
     */
    public static boolean isSimpleChineseLanguage() {
        boolean isSimpleChinese = false;
        // Only the first locale of the system list is considered.
        LocaleList localeList = LocaleList.getDefault();
        Locale locale = localeList.get(0);
        if (locale == null) {
            VaLog.logWarning(TAG, "locale is null!");
            return isSimpleChinese;
        }
        String languageType = locale.getLanguage().toLowerCase(Locale.ENGLISH);
        String script = locale.getScript().toLowerCase(Locale.ENGLISH);
        VaLog.logIfEnabled(TAG, "languageType: {}, script: {}", languageType, script);
        // Both the language "zh" and a script containing "hans" are needed; for example,
        // zh-Hans-CN gives true, while a zh locale with no script set gives false.
        if (CHINESE_LANGUAGE.equals(languageType) && script.contains("hans")) {
            isSimpleChinese = true;
        }
        return isSimpleChinese;
    }

    /**
     * 设置是否屏蔽启动相关处理，屏蔽后10s自动解除
     *
     * @param isBlockStartUp 是否屏蔽相关处理操作（true：屏蔽 false：恢复）
     */
    public static void setBlockStartUp(boolean isBlockStartUp) {
        // Each call with true schedules its own reset, and a call with false cancels none. An
        // earlier pending reset can therefore clear a flag that a later call set again.
        BasePrivacyUtil.isBlockStartUp = isBlockStartUp;
        if (BasePrivacyUtil.isBlockStartUp) {
            // 10s后自动解除阻塞
            ScheduledThreadPool.getInstance().scheduleDelayed(
                () -> BasePrivacyUtil.isBlockStartUp = false,
                "autoBlockQuitTask",
                DELAY_RESTORE_BLOCK_TIME);
        }
    }

    /**
     * 获取启动相关处理是否被屏蔽
     *
     * @return 获取语音被暂停的状态
     */
    public static boolean isBlockStartUp() {
        VaLog.logInfoOrError(TAG, "isBlockStartUp state:" + isBlockStartUp);
        return isBlockStartUp;
    }

    /**
     * 有线控制唤醒开关是否打开。
     *
     * @return boolean true:开关打开 false：开关关闭
     */
    public static boolean isWireControlWakeupSwitchOn() {
        // A missing or empty stored string counts as off before the boolean is read. The key is
        // read from appShareKv, not appShareKvDefault, which the rest of this class uses.
        if (TextUtils.isEmpty(AppManager.BaseStorage.appShareKv.getString("wire_control_wakeup_switch"))) {
            VaLog.logInfoOrError(TAG, "no value");
            return false;
        }
        boolean isWireControlWakeupSwitchOn = AppManager.BaseStorage.appShareKv.getBoolean("wire_control_wakeup_switch", false);
        VaLog.logInfoOrError(TAG, "isWireControlWakeupSwitchOn " + isWireControlWakeupSwitchOn);
        return isWireControlWakeupSwitchOn;
    }
}
