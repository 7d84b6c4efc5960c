/*
 * Loads a localized HTML policy file, lets a subclass fill its format placeholders, prepends a CSS
 * block built from the current theme, and shows the result in a WebView added to a LinearLayout.
 * setUserAgreementContentByHtml is the entry point. It picks a directory and locale, builds the
 * file path, reads the file, calls formatPolicyString (with a context for the chosen locale when
 * that language differs from the device language), then hands off to setPrivacyPolicyInView. The
 * WebView is created once and reused until onDestroy destroys it and clears the field. Every link
 * click is intercepted: on the startup page it is ignored, otherwise it opens the data privacy
 * center activity, a locale-specific questions page, or the browser.
 */
package com.huawei.vassistant.voiceui.guide.privacy;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.PrivacyBaseUtil;
import com.huawei.vassistant.platform.ui.common.util.AttrUtil;
import com.huawei.vassistant.platform.ui.common.util.BaseLanguageUtil;
import com.huawei.vassistant.platform.ui.common.util.BasePrivacyUtil;
import com.huawei.vassistant.platform.ui.common.util.LanguageUtil;
import com.huawei.vassistant.platform.ui.common.util.PrivacyUtil;
import com.huawei.vassistant.voiceui.R;

import java.io.File;
import java.util.Locale;

/**
 * class of BasePrivacyPolicy
 *
 */
public abstract class BasePrivacyPolicy {
    public static final String TAG = "BasePrivacyPolicy";

    /**
     * 是否需要保存html文件
     */
    public static final boolean IS_NEED_SAVE_HTML = false;
    public static final String HUAWEI_BROWSER_APP_NAME = "com.huawei.browser";
    public static final String DATA_PRIVACY_CENTER_PACKAGE = "com.huawei.systemmanager";
    /**
     * Component that replaceUrlInContent opens when the show-more link is clicked.
     */
    public static final String DATA_PRIVACY_CENTER_CLASS = "com.huawei.dataprivacycenter.MainActivity";
    /**
     * Placeholder tokens in html_common.css that getCssStyle replaces with theme colors and
     * dimension strings.
     */
    public static final String TEXT_COLOR_PRIMARY = "<text_color_primary>";
    public static final String TEXT_COLOR_SECONDARY = "<text_color_secondary>";
    public static final String TEXT_COLOR_LINK = "<text_color_link>";
    public static final String COLOR_CONTROL_ACTIVATED = "<color_control_activated>";
    public static final String SVG_ICON_WIDTH_HEIGHT = "<svg_icon_width_height>";
    public static final String TEXT_PARAGRAPH_MARGIN_L = "<text_paragraph_margin_l>";
    public static final String TEXT_PARAGRAPH_MARGIN_M = "<text_paragraph_margin_m>";
    public static final String TEXT_PARAGRAPH_MARGIN_S = "<text_paragraph_margin_s>";
    public static final String TEXT_PARAGRAPH_MARGIN_XS = "<text_paragraph_margin_xs>";
    public static final String TEXT_SIZE_SUB_TITLE1 = "<text_size_sub_title1>";
    public static final String TEXT_SIZE_SUB_TITLE2 = "<text_size_sub_title2>";
    public static final String TEXT_SIZE_BODY1 = "<text_size_body1>";
    public static final String TEXT_SIZE_BODY2 = "<text_size_body2>";
    /**
     * %n is the platform line separator. The first %s receives the CSS and the second receives the
     * formatted policy body.
     */
    public static final String CONTENT_CSS = "<style type=\"text/css\">%n%s</style>%n%s";
    public static final String HIDE_SHOW_MORE_SCRIPT = "<script>var moreBtn = document.getElementById('showMore');"
            + "moreBtn.style.cssText = 'display:none;';</script>";
    public static final boolean IS_NEED_SAVE = true;
    /**
     * Directory name used in place of the plain language code when the language is "sr".
     */
    public static final String SR_DIR_NAME = "b+sr+Latn";
    /**
     * Created on first use by setPrivacyPolicyInView and shared by later calls until onDestroy
     * sets it back to null.
     */
    public WebView webView;

    /**
     * 获取颜色资源
     *
     * @param mContext 上下文
     */
    private String getCssStyle(Context mContext) {
        // 链接颜色资源
        String textColorLink = AttrUtil.toRgbaString(AttrUtil.getColorFromAttr(
                mContext, android.R.attr.textColorLink));

        // 文字色彩字体颜色资源
        String textColorPrimary = AttrUtil.toRgbaString(AttrUtil.getColorFromAttr(
                mContext, android.R.attr.textColorPrimary));

        // 页面辅助提示文字颜色
        String textColorSecondary = AttrUtil.toRgbaString(AttrUtil.getColorFromAttr(
                mContext, android.R.attr.textColorSecondary));

        // 页眉、底部线条颜色
        String colorControlActivated = AttrUtil.toRgbaString(AttrUtil.getColorFromAttr(
                mContext, android.R.attr.colorControlActivated));
        // svg图标大小
        String svgIconWidthHeight = getDimenDip(mContext,
                mContext.getResources().getDimensionPixelSize(R.dimen.svg_icon_width_height_32));

        // 文字段落外边距-大
        String textParagraphMarginL = getDimenDip(mContext, AttrUtil.getDimensionPixelSizeFromAttr(
                mContext, 33620180));

        // 文字段落外边距-中
        String textParagraphMarginM = getDimenDip(mContext, AttrUtil.getDimensionPixelSizeFromAttr(
                mContext, 33620181));

        // 文字段落外边距-小
        String textParagraphMarginS = getDimenDip(mContext, AttrUtil.getDimensionPixelSizeFromAttr(
                mContext, 33620182));

        // 文字段落外边距-极小
        String textParagraphMarginXS = getDimenDip(mContext, AttrUtil.getDimensionPixelSizeFromAttr(
                mContext, 33620183));

        // 标题1文字大小
        String textSizeSubTitle1 = getDimenSp(mContext, AttrUtil.getDimensionPixelSizeFromAttr(
                mContext, 33620195));

        // 标题2文字大小
        String textSizeSubTitle2 = getDimenSp(mContext, AttrUtil.getDimensionPixelSizeFromAttr(
                mContext, 33620196));

        // 正文1文字大小
        String textSizeBody1 = getDimenSp(mContext, AttrUtil.getDimensionPixelSizeFromAttr(
                mContext, 33620200));

        // 正文2文字大小
        String textSizeBody2 = getDimenSp(mContext, AttrUtil.getDimensionPixelSizeFromAttr(
                mContext, 33620201));

        // Reads the CSS template through the same helper that reads the policy file, so every
        // placeholder token is replaced below before use.
        String cssContent = BasePrivacyUtil.getStringFromHtmlFile(mContext, "css"
                + File.separator + "html_common.css");
        // On the startup page, links get the primary text color instead of the link color, so they
        // look like body text there.
        cssContent = cssContent.replace(TEXT_COLOR_PRIMARY, textColorPrimary)
                .replace(TEXT_COLOR_SECONDARY, textColorSecondary)
                .replace(TEXT_COLOR_LINK, PrivacyBaseUtil.isOnStartupPage(mContext) ?
                        textColorPrimary : textColorLink)
                .replace(COLOR_CONTROL_ACTIVATED, colorControlActivated)
                .replace(SVG_ICON_WIDTH_HEIGHT, svgIconWidthHeight)
                .replace(TEXT_PARAGRAPH_MARGIN_L, textParagraphMarginL)
                .replace(TEXT_PARAGRAPH_MARGIN_M, textParagraphMarginM)
                .replace(TEXT_PARAGRAPH_MARGIN_S, textParagraphMarginS)
                .replace(TEXT_PARAGRAPH_MARGIN_XS, textParagraphMarginXS)
                .replace(TEXT_SIZE_SUB_TITLE1, textSizeSubTitle1)
                .replace(TEXT_SIZE_SUB_TITLE2, textSizeSubTitle2)
                .replace(TEXT_SIZE_BODY1, textSizeBody1)
                .replace(TEXT_SIZE_BODY2, textSizeBody2);

        return cssContent;
    }

    /**
     * Converts pixels to dp by dividing by density, rounds, and appends "px". For example, 50 at
     * density 3.0 gives 16.67, which rounds to 17 and is written as "17.0px" because of the float
     * cast.
     */
    private String getDimenDip(Context mContext, int dimensionPixelSize) {
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        return (float) Math.round(dimensionPixelSize / displayMetrics.density) + "px";
    }

    private String getDimenSp(Context mContext, int dimensionPixelSize) {
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        // Same as getDimenDip but divides by scaledDensity, so text sizes follow the user's font
        // scale. For example, 42 at scaledDensity 3.5 gives "12.0px".
        return (float) Math.round(dimensionPixelSize / displayMetrics.scaledDensity)  + "px";
    }


    /**
     * 通过读文件的方式把隐私条款内容读出来
     *
     * @param context     上下文
     * @param policyPageContent 隐私条款内容
     * @return 返回包含数据信息的信息条款内容
     */
    public abstract String formatPolicyString(Context context, String policyPageContent);

    private String getFileDir(boolean fitUserAgree) {
        // A true argument gives "privacy/...", false gives "policies/..."; strict privacy mode
        // picks "aspiegel" and otherwise "hk". For example, true without strict mode gives
        // "privacy/hk".
        String privacyDir = (PrivacyUtil.isStrictPrivacyMode()) ? "aspiegel" : "hk";
        return (fitUserAgree ? "privacy" : "policies") + File.separator + privacyDir;
    }


    private String getUrlByCountryCode(Context context) {
        if (context == null) {
            VaLog.error(TAG, "getUrlByCountryCode context is null");
            // A null context yields an empty string. The caller then opens an empty URL, and the
            // browser intent fails quietly.
            return "";
        }
        String result = context.getString(R.string.privacy_questions_page_link);
        Locale locale = Locale.getDefault();
        String acceptLanguage = locale.getLanguage().toLowerCase(Locale.ENGLISH);
        String countryCode = locale.getCountry().toLowerCase(Locale.ENGLISH);
        String country = BaseLanguageUtil.getPrivacyCountryCode(countryCode, acceptLanguage);
        // Builds the base link resource, then the country segment chosen by
        // BaseLanguageUtil.getPrivacyCountryCode from the lower-cased default locale, then
        // "/legal/privacy-questions/".
        result = result + country + "/" + "legal/privacy-questions/";
        return result;
    }

    private String getUserAgreementContentPath(String dir, Locale locale, String userAgreementName) {

        if (locale == null || TextUtils.isEmpty(locale.getLanguage())) {
            VaLog.error(TAG, "The huawei privacy policy locale is empty.");
            // An empty result tells setUserAgreementContentByHtml to stop without loading
            // anything.
            return "";
        }

        String lang = locale.getLanguage();
        if ("sr".equalsIgnoreCase(lang)) {
            lang = SR_DIR_NAME;
        }
        String filePath = dir + File.separator + lang;
        if (!TextUtils.isEmpty(locale.getCountry())) {
            // Builds dir/lang[-rCOUNTRY]/name, in the style of resource qualifiers. For example,
            // "policies/hk" with en_US gives "policies/hk/en-rUS/name". Serbian with no country
            // gives "policies/hk/b+sr+Latn/name".
            filePath = filePath + "-r" + locale.getCountry();
        }
        filePath = filePath + File.separator + userAgreementName;
        if (TextUtils.isEmpty(filePath)) {
            VaLog.error(TAG, "The huawei privacy policy file is empty.");
            return "";
        }
        VaLog.debug(TAG, "filePath {}", filePath);
        return filePath;
    }

    private void openUrlByBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // FLAG_ACTIVITY_NEW_TASK lets the intent start from a context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            // A missing browser or a denied launch is logged and swallowed, so a click simply does
            // nothing.
            VaLog.error(TAG, "jumpToPrivacy Exception");
        }
    }

    private void replaceUrlInContent(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            VaLog.info(TAG, "replaceUrlInContent context is null or url is empty");
            return;
        }
        // On the startup page every link click is dropped.
        if (PrivacyBaseUtil.isOnStartupPage(context)) {
            VaLog.info(TAG, "replaceUrlInContent current is oobe");
        } else {
            // The show-more URL is matched case-insensitively and opens the data privacy center
            // activity instead of a web page.
            if (context.getString(R.string.url_privacy_show_more).equalsIgnoreCase(url)) {
                Intent intent = new Intent();
                intent.setClassName(DATA_PRIVACY_CENTER_PACKAGE, DATA_PRIVACY_CENTER_CLASS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                // The consumer privacy-questions URL is rewritten to the locale-specific page from
                // getUrlByCountryCode. Any other URL opens unchanged.
                String newUrl = context.getString(R.string.url_consumer_privacy_questions).equalsIgnoreCase(url) ?
                        getUrlByCountryCode(context) : url;
                openUrlByBrowser(context, newUrl);
            }
        }
    }

    private void setPrivacyPolicyInView(Context context, LinearLayout linearLayout, String policyContent, boolean isBasePrivacyPolicy) {
        // The view and its settings are set up only once. Later calls reuse them and only reload
        // content and reset the client.
        if (webView == null) {
            webView = new WebView(context);
            webView.setBackgroundColor(Color.TRANSPARENT);
            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);
            webView.requestFocus();
            webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            WebSettings webSettings = webView.getSettings();
            // With JavaScript off, script blocks in the loaded content do not run.
            webSettings.setJavaScriptEnabled(false);
            // Pinch zoom stays available, but the on-screen zoom buttons are hidden.
            webSettings.setBuiltInZoomControls(Boolean.TRUE);
            webSettings.setDisplayZoomControls(Boolean.FALSE);
            webSettings.setAllowContentAccess(Boolean.FALSE);
            webSettings.setGeolocationEnabled(Boolean.FALSE);
            webSettings.setDomStorageEnabled(Boolean.TRUE);
            // Consuming every long press stops text selection and the context menu.
            webView.setOnLongClickListener(v -> true);
        }
        String cssStyle = getCssStyle(context);
        String realContent = String.format(Locale.ENGLISH, CONTENT_CSS, cssStyle, policyContent);
        saveAsHtml(realContent, context, isBasePrivacyPolicy);
        // A null base URL means the content is loaded with no origin, so it resolves no relative
        // links.
        webView.loadDataWithBaseURL(null, realContent, "text/html", "utf-8", null);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (request == null) {
                    VaLog.warn(TAG, "request is null");
                    // A null request is blocked rather than passed on for loading.
                    return true;
                }
                if (request.getUrl() == null) {
                    VaLog.warn(TAG, "request.getUrl() is null");
                    return true;
                }
                String url = request.getUrl().toString();
                replaceUrlInContent(context, url);
                // Always returning true means the WebView never navigates on its own; every link
                // goes through replaceUrlInContent.
                return true;
            }
        });
        linearLayout.addView(webView);
        webView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Every scroll is forced back to x = 0, so only vertical movement remains.
                webView.scrollTo(0, scrollY);
            }
        });
    }

    private void saveAsHtml(String content, Context context, boolean isBasePrivacyPolicy) {
        if (!IS_NEED_SAVE_HTML) {
            return;
        }
    }

    public void onDestroy() {
        if (this.webView != null) {
            // Blanks the content and history before detaching the view, so destroy runs on a view
            // with no parent.
            this.webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            this.webView.clearHistory();
            this.webView.removeAllViews();
            ViewParent parent = webView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.destroy();
            // Clearing the field makes the next setPrivacyPolicyInView build a fresh WebView.
            webView = null;
        }
    }

    public void setUserAgreementContentByHtml(Context context, @NonNull LinearLayout linearLayout,
                                              String userAgreementName, boolean isBasePrivacyPolicy) {
        if (TextUtils.isEmpty(userAgreementName)) {
            VaLog.error(TAG, "The huawei privacy policy name is empty.");
            return;
        }

        if (context == null) {
            return;
        }

        Configuration configuration = context.getResources().getConfiguration();
        if (configuration == null) {
            VaLog.error(TAG, "The huawei privacy policy configuration is null.");
            return;
        }

        LocaleList locales = configuration.getLocales();
        // Uses only the first, primary locale from the configuration's list.
        Locale devLocale = locales.get(0);
        if (devLocale == null) {
            VaLog.error(TAG, "The huawei privacy policy devLocale is null.");
            return;
        }

        String dir = getFileDir(isBasePrivacyPolicy);
        // The locale returned here, not the device locale, decides which language folder is read.
        Locale tmpLocale = LanguageUtil.chooseLanguage(context, dir, devLocale);

        String fileName = getUserAgreementContentPath(dir, tmpLocale, userAgreementName);
        if (TextUtils.isEmpty(fileName)) {
            VaLog.error(TAG, "The file path is null.");
            return;
        }

        String policyContent = BasePrivacyUtil.getStringFromHtmlFile(context, fileName);
        String realContent;
        // When the file's language differs from the device's, the placeholders are filled from a
        // context set to the file's locale, so the inserted strings match the text around them. A
        // chosen locale with no country borrows the device's country and variant; for example,
        // device fr_FR with chosen en gives en_FR.
        if (!TextUtils.equals(tmpLocale.getLanguage(), devLocale.getLanguage())) {
            if (TextUtils.isEmpty(tmpLocale.getCountry())) {
                tmpLocale = new Locale(tmpLocale.getLanguage(), devLocale.getCountry(), devLocale.getVariant());
            }
            Configuration tmpConfiguration = new Configuration(configuration);
            tmpConfiguration.setLocale(tmpLocale);
            Context tmpContext = context.createConfigurationContext(tmpConfiguration);
            realContent = formatPolicyString(tmpContext, policyContent);
        } else {
            realContent = formatPolicyString(context, policyContent);
        }
        // The unformatted file text is never shown; the view receives only the subclass's output.
        setPrivacyPolicyInView(context, linearLayout, realContent, isBasePrivacyPolicy);
    }
}
