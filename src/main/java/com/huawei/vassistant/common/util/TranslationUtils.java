/*
 * Static helpers for the translation screens. They build the engine start-up Intent and resolve
 * string resources in the top or bottom speaker's language. They turn little-endian PCM bytes into
 * samples and measure their spread, map a raw volume to a 0–100 level, and break long text into
 * display-sized chunks. They also adjust window insets, column width and screen-reader actions on
 * views, and convert between the history bean and the UI bean. Most methods are stateless;
 * getTranslationInfo also persists the translation mode through TranslationPrefs.
 */
package com.huawei.vassistant.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.common.bean.TranslationModel;
import com.huawei.vassistant.common.history.TranslationHistoryBean;
import com.huawei.vassistant.phonebase.util.ActivityUtils;
import com.huawei.vassistant.phonebase.util.AudioRecoderManager;
import com.huawei.vassistant.phonebase.util.AuthUtils;
import com.huawei.vassistant.phonebase.util.CommonCountryUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.phonebase.util.RomVersionUtil;
import com.huawei.vassistant.platform.ui.common.util.HwColumnSystemHelper;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.translation.R;
import com.huawei.vassistant.translation.activity.TranslationActivity;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Optional;
import java.util.Queue;

/**
 * 工具类
 */
public class TranslationUtils {
    public static final String START_F2F_PAGE = "START_F2F_PAGE";
    public static final String START_ORI_LANGUAGE = "START_ORI_LANGUAGE";
    public static final String START_DES_LANGUAGE = "START_DES_LANGUAGE";
    public static final String EXIT_TYPE_PHYSICAL_BUTTON = "4";
    public static final String START_TYPE_UI_CLICK = "2";
    public static final String TAG = "TranslationUtils";
    public static final int INVALID = -1;
    /**
     * 20 * 1000 evaluates to 20000.
     */
    public static final int TIME_OUT = 20 * 1000;
    /**
     * Update codes for the translation pair: 0 means the two languages were swapped, 1 means one
     * language was replaced.
     */
    public static final int UPDATE_TRANSLATION_EXCHANGE_LANG = 0;
    public static final int UPDATE_TRANSLATION_CHANGE_LANG = 1;
    /**
     * VOLUME_FLOAT is the raw input that maps to level VOLUME_INT; VOLUME_MIN and VOLUME_MAX bound
     * the result in getVolumeLevel.
     */
    public static final float VOLUME_FLOAT = 5000.0f;
    public static final int VOLUME_INT = 100;
    public static final int VOLUME_MIN = 5;
    public static final int VOLUME_MAX = 100;
    public static final String TRANSLATION_INFO = "TransInfo";
    public static final String TRANSLATION_BEAN = "TransHistoryBean";
    public static final int MARGIN_BOTTOM = 16;
    public static final int MARGIN_TOP = 12;
    public static final String FORCE_USE_SPEAKER = "isForceUseSpeaker";
    /**
     * Character class matching the ASCII and full-width period, exclamation mark, question mark
     * and comma; splitText uses it to find sentence breaks.
     */
    public static final String SPLIT_PATTERN = "[\\.。!！？\\?,，]";
    /**
     * Matches text that contains a whole speak element, the root tag of SSML markup.
     */
    public static final String PATTERN_SSML = "<speak>.*<\\/speak>";

    /**
     * Mutable static values that no method in this class assigns or reads.
     */
    public static String sDeviceIdStr;
    public static String sUdidStr;
    /**
     * 生成初始化Intent
     */
    public static Intent generateInitIntent() {
        // Each extra is read from a helper when this method runs, so the Intent reflects the
        // current privacy setting and credentials at that moment; region is a fixed value.
        Intent initIntent = new Intent();
        initIntent.putExtra("region", 2);
        initIntent.putExtra("auth_ak", AuthUtils.authKeyTertiary);
        initIntent.putExtra("auth_sk", AuthUtils.authKeyQuaternary);
        initIntent.putExtra("deviceId", IaUtils.getCompatUdid());
        initIntent.putExtra("appId", IaUtils.getAppUuid());
        initIntent.putExtra("experiencePlan", PrivacyHelper.isUserExperiencePlanOn());
        return initIntent;
    }

    /**
     * 按指定语言环境获取string资源
     */
    public static String getStringByLocale(Context context, int id, String language) {
        // With no context the language argument is ignored and the string comes from the
        // application context in its current locale.
        if (context == null) {
            VaLog.debug(TAG, "getStringByLocale current context is null , return default");
            return AppConfig.getAppContext().getString(id);
        }
        // The configuration is copied before setLocale, so the caller's resources keep their
        // locale; createConfigurationContext gives a separate context whose resources resolve the
        // id in the requested language.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        Locale locale = CommonCountryUtil.getLocale(language);
        config.setLocale(locale);
        Context localContext = context.createConfigurationContext(config);
        return localContext.getResources().getString(id);
    }

    /**
     *获取上面语言（目标语言：getOriLocale 读取目标语言索引）
     */
    public static String getTopLanguageString(Context context, int id) {
        // The top half of the face-to-face screen uses the language from getOriLocale.
        return TranslationUtils.getStringByLocale(context, id, TranslationLanguage.getOriLocale().getLanguage());
    }

    /**
     *获取下面语言（源语言：getDesLocale 读取源语言索引）
     */
    public static String getBottomLanguageString(Context context, int id) {
        // The bottom half uses the language from getDesLocale.
        return TranslationUtils.getStringByLocale(context, id, TranslationLanguage.getDesLocale().getLanguage());
    }

    /**
     *获取源语言string
     */
    public static String getOriLanguageString(Context context, int id) {
        // Resolves through getDesLocale, the same locale as getBottomLanguageString.
        return TranslationUtils.getStringByLocale(context, id, TranslationLanguage.getDesLocale().getLanguage());
    }

    /**
     *f2f 页面
     */
    public static String getFaceToFaceString(boolean isOnTop, Context context, int id) {
        // Lets face-to-face code pick the top or bottom speaker's language with one flag.
        return isOnTop ? getTopLanguageString(context, id) : getBottomLanguageString(context, id);
    }

    /**
     *
     * 把byte数组转换成short数组,音频分析
     */
    public static short[] byteToShort(byte[] audioByteData, int byteNumToSample) {
        // One sample is kept per byteNumToSample bytes; with a 6-byte array and a step of 2 the
        // result holds 3 shorts.
        short[] dataInfo = new short[audioByteData.length / byteNumToSample];
        ByteBuffer byteBuffer = ByteBuffer.allocate(audioByteData.length);
        // PCM bytes are read as little-endian, so bytes 0x01, 0x00 become the short 1.
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        byteBuffer.put(audioByteData);
        int i = 0;
        for (int j = 0; j < audioByteData.length; i++) {
            // Absolute getShort reads at offset j and leaves the buffer position alone, so the
            // loop jumps straight to each sample start.
            short oneSample = byteBuffer.getShort(j);
            dataInfo[i] = oneSample;
            j += byteNumToSample;
        }
        return dataInfo;
    }

    /**
     * 计算PCM中的方差
     */
    public static float calcVariance(short[] pcmData, int pcmSize) {
        // pcmSize bounds both loops, so only the first pcmSize samples count; a pcmSize of 0 makes
        // the mean and the result NaN.
        float sum = 0;
        float mean = 0;
        for (int i = 0; i < pcmSize; i++) {
            sum += pcmData[i];
        }
        mean = sum / pcmSize;
        float xxMeanS = 0;
        for (int i = 0; i < pcmSize; i++) {
            xxMeanS += (pcmData[i] - mean) * (pcmData[i] - mean);
        }
        // Takes the square root of the mean squared deviation, which gives the population standard
        // deviation; samples 2 and 4 give mean 3 and result 1.
        return (float) Math.sqrt(xxMeanS / pcmSize);
    }

    /**
     * 按句子分隔符和每行长度拆分文本
     */
    public static Queue<Object> splitText(String string, int length) {
        Queue<Object> queue = new LinkedList<>();
        // Delimiters are dropped by split, so the loop keeps skipLen, the count of original
        // characters already emitted, and adds sb.length() to it to find each sentence's delimiter
        // again.
        String[] strings = string.split(SPLIT_PATTERN);
        StringBuilder sb = new StringBuilder(length);
        int index = 0;
        int skipLen = 0;

        // Example with length 3 and "ab,cd.efgh": pieces ab, cd, efgh give the chunks "ab,",
        // "cd.", "efg" and "h"; with length 10 and "ab,cd" the single chunk is "ab,cd".
        while (index < strings.length) {
            int len = strings[index].length();
            // 句子分割的符号一起考虑
            // 当前子串超过一行直接分割，并加入list
            if (len >= length) {
                // 先将之前拼接的加入list
                if (sb.length() > 0) {
                    queue.add(sb.toString());
                    // Advancing skipLen by the flushed buffer keeps the delimiter lookup aligned
                    // with the original string.
                    skipLen += sb.length();
                    sb = new StringBuilder(length);
                }
                String[] subStrings = splitTextByLen(strings[index], length);
                skipLen += strings[index].length();
                for (int i = 0; i < subStrings.length; i++) {
                    String part = subStrings[i];
                    // The bounds check leaves out the delimiter when the piece ends the text.
                    if (i + 1 == subStrings.length && skipLen < string.length()) {
                        part += string.charAt(skipLen);
                        skipLen++;
                    }
                    queue.add(part);
                }
            } else {
                // Short pieces are packed into the current line while the text plus the piece
                // stays under length.
                if (sb.length() + strings[index].length() < length) {
                    sb.append(strings[index]);
                    // 加分割符
                    if (sb.length() + skipLen < string.length()) {
                        // sb.length() + skipLen is the offset just past the appended piece, which
                        // is where its delimiter sits in the input.
                        sb.append(string.charAt(sb.length() + skipLen));
                    }
                    // 到最后一句加入list
                    if (index + 1 == strings.length) {
                        queue.add(sb.toString());
                    }
                } else {
                    // list加入当前sb,skipLen补上,新的sb追加
                    queue.add(sb.toString());
                    skipLen += sb.length();
                    sb = new StringBuilder(length);
                    sb.append(strings[index]);
                    if (sb.length() + skipLen < string.length()) {
                        sb.append(string.charAt(sb.length() + skipLen));
                    }
                    if (index + 1 == strings.length) {
                        queue.add(sb.toString());
                    }
                }
            }
            index++;
        }
        return queue;
    }

    /**
     * Cuts a string into parts of length characters, with a shorter last part when needed;
     * "abcdefg" with length 3 gives "abc", "def" and "g".
     */
    public static String[] splitTextByLen(String string, int length) {
        int rowCount = string.length() / length;
        if (string.length() % length != 0) {
            rowCount += 1;
        }
        String[] strings = new String[rowCount];
        for (int i = 0; i < rowCount; i++) {
            strings[i] = substring(string, i * length, (i + 1) * length);
        }
        return strings;
    }

    /**
     * The end index is clamped to the string length, so the last part of splitTextByLen does not
     * go past the end.
     */
    public static String substring(String string, int start, int end) {
        if (end >= string.length()) {
            return string.substring(start, string.length());
        } else {
            return string.substring(start, end);
        }
    }

    /**
     * 控制aec 的启用状态
     * @param isAecOn aec启用状态
     */
    public static void updateAecState(boolean isAecOn) {
        // On platforms without interrupt support the AEC state is left unchanged and only an error
        // is logged.
        if (!PropertyUtil.isKirinSupportInterrupt()) {
            VaLog.e(TAG, "updateAecState failed , HISI_PLATFORM_VERSION is not supportc");
            return;
        }
        AudioRecoderManager.getInstance().setAecEnabled(isAecOn);
    }

    public static int getVolumeLevel(float currentVolume) {
        // Scales raw volume to a 0–100 level: 2500 gives 50, 6000 gives 120 and is capped to 100,
        // 200 gives 4 and becomes 0.
        int volume = (int) (currentVolume / VOLUME_FLOAT * VOLUME_INT);
        if (volume > VOLUME_MAX) {
            volume = VOLUME_MAX;
        }
        // Levels below VOLUME_MIN are set to 0 rather than to the minimum, so faint input reads as
        // silence.
        if (volume < VOLUME_MIN) {
            volume = 0;
        }
        return volume;
    }

    /**
     * 获取控件的RelativeLayout布局参数
     */
    public static Optional<RelativeLayout.LayoutParams> getViewLayoutParams(View view) {
        // Empty both for a null view and for a view whose parameters are not RelativeLayout ones,
        // so callers handle either case with one check.
        if (view == null) {
            return Optional.empty();
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof RelativeLayout.LayoutParams) {
            return Optional.of((RelativeLayout.LayoutParams)params);
        }
        return Optional.empty();
    }

    /**
     * 常规屏幕设备上监听窗口insets，以调整底部边距
     */
    public static void removeMarginBelowTenOne(Activity activity) {
        // The listener goes on only for older SDK levels on regular phone screens; elsewhere
        // insets keep their default handling.
        if (RomVersionUtil.isEmuiSdkBelow21() && IaUtils.isRegularPhoneScreen()) {
            // A null activity or window ends the chain at null and the method returns without a
            // listener.
            View contentView = Optional.ofNullable(activity).map(Activity::getWindow)
                    .map(Window::getDecorView).orElse(null);
            if (contentView == null) {
                return;
            }
            contentView.setOnApplyWindowInsetsListener(
                    (view, windowInsets) -> handleWindowInsets(contentView, view, windowInsets));
        }
    }

    /**
     * 横屏时去掉子视图的底部边距，否则由视图和ActivityUtils处理insets
     */
    public static WindowInsets handleWindowInsets(View contentView, View decorView, WindowInsets insets) {
        // In landscape the first child of a FrameLayout content view loses its bottom margin, and
        // the insets go back without being passed on.
        if (VaUtils.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            if (contentView instanceof FrameLayout) {
                View child = ((FrameLayout)contentView).getChildAt(0);
                // No child means nothing to adjust; the insets are still returned.
                if (child == null) {
                    return insets;
                }
                ViewGroup.LayoutParams childlayoutParams = child.getLayoutParams();
                if (childlayoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams mParams = (ViewGroup.MarginLayoutParams)childlayoutParams;
                    mParams.bottomMargin = 0;
                    child.setLayoutParams(mParams);
                }
            }
            return insets;
        }
        // A custom listener replaces the view's own inset handling, so for layouts drawn under the
        // system bars onApplyWindowInsets is called by hand to keep the default behavior.
        if ((contentView.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                == View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) {
            contentView.onApplyWindowInsets(insets);
        }
        // ActivityUtils also gets the insets in portrait, whatever the fullscreen flag.
        ActivityUtils.applyWindowInsets(insets);
        return insets;
    }

    /**
     * 宽折叠屏卡片适配
     */
    public static void adapterCardColumnLayout(View view) {
        // Regular phone screens keep their layout; only other screens get the column width.
        if (IaUtils.isRegularPhoneScreen()) {
            return;
        }
        HwColumnSystemHelper.setColumnSystemWidth(view, 3, 0);
    }

    /**
     * TalkBack优化，移除HwButton的点击动作，改为长按动作
     */
    public static void setAccessibilityForButton(HwButton view) {
        ViewCompat.setAccessibilityDelegate(view, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                // The click action is removed and the node marked non-clickable, so a screen
                // reader offers only the long-press action added below, labelled with the idle
                // voice-ball description.
                info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                info.setClickable(false);
                AccessibilityNodeInfoCompat.AccessibilityActionCompat action =
                        new AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                        AccessibilityNodeInfoCompat.ACTION_LONG_CLICK,
                        AppConfig.getAppContext().getString(R.string.talkback_voiceball_idle_description));
                info.addAction(action);
                info.setLongClickable(true);
            }
        });
    }

    /**
     * TalkBack优化，移除TextView的点击和长按动作
     */
    public static void setAccessibilityForTextView(TextView view) {
        ViewCompat.setAccessibilityDelegate(view, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                // Both actions and both flags are cleared, so a screen reader offers neither a
                // click nor a long press on the text.
                info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_LONG_CLICK);
                info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                info.setClickable(false);
                info.setLongClickable(false);
            }
        });
    }

    /**
     * showTranslationOnMain
     */
    public static void showTranslationOnMain(Context context, TranslationHistoryBean bean) {
        // The bean travels as an extra under TRANSLATION_BEAN for the activity to read.
        Intent intent = new Intent(context, TranslationActivity.class);
        intent.putExtra(TRANSLATION_BEAN, bean);
        // NEW_TASK lets a non-activity context start the activity; CLEAR_TOP closes screens above
        // an existing TranslationActivity in its task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ActivityUtils.startActivitySafely(context, intent);
    }

    /**
     * 将service的bean转换成UI的bean
     */
    public static TranslationInfo getTranslationInfo(TranslationHistoryBean bean) {
        // bean must be non-null because its indices are read directly; the model is built from the
        // two indices and saved before the UI bean is filled.
        TranslationModel transModel = TranslationLanguage.createTranslationModel(bean.getOriDex(), bean.getDesDex());
        TranslationPrefs.saveTranslationMode(transModel);
        TranslationInfo info = new TranslationInfo();
        info.setOriTxt(bean.getOriText());
        info.setDesTxt(bean.getDesText());
        // The language indices come from the created model, not straight from the bean.
        info.setOriLanguage(transModel.oriIndex);
        info.setDesLanguage(transModel.desIndex);
        return info;
    }

    /**
     * 将UI的bean转换成service的bean
     */
    public static TranslationHistoryBean getTransHistoryBean(TranslationInfo info) {
        TranslationHistoryBean bean = new TranslationHistoryBean();
        // A null info gives a bean with both indices set to INVALID (-1) and neither text set.
        if (info == null) {
            bean.setOriDex(INVALID);
            bean.setDesDex(INVALID);
        } else {
            bean.setOriDex(info.getOriLanguage());
            bean.setDesDex(info.getDesLanguage());
            bean.setOriText(info.getOriTxt());
            bean.setDesText(info.getDesTxt());
        }
        return bean;
    }
}
