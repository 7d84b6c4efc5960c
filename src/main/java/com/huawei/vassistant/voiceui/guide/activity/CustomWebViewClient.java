/*
 * WebViewClient that logs page events and sends a failed privacy-policy load to a no-network
 * screen when off the startup page and offline. It also takes link navigation out of the WebView:
 * http links open in an external viewer, links starting with "hw" are parsed as intents, and other
 * schemes get the default handling. JsInterface gives page JavaScript checks and navigation
 * helpers; each jump method does nothing on the startup page, and its intents start from the
 * application context with NEW_TASK. The static helpers open wireless settings or the no-network
 * activity.
 */
package com.huawei.vassistant.voiceui.guide.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Settings;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.util.ActivityUtils;
import com.huawei.vassistant.phonebase.util.PackageNameConst;
import com.huawei.vassistant.phonebase.util.PrivacyBaseUtil;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.platform.ui.common.util.ActivityUtil;
import com.huawei.vassistant.platform.ui.common.util.BaseLanguageUtil;
import com.huawei.vassistant.platform.ui.common.util.HttpConfig;
import com.huawei.vassistant.voiceui.R;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Locale;

/**
 *  给webview添加自定义的WebViewClient
 *
 */
public class CustomWebViewClient extends WebViewClient {
    /**
     * Builds a new list on each call. It holds "ai_reader_description" only on Honor devices and
     * is empty otherwise; getHideIdList joins it for the page.
     */
    public static ArrayList<String> getHideIds() {
        ArrayList<String> hideIds = new ArrayList<>();
        if (PropertyUtil.isHonorManufacturer()) {
            hideIds.add("ai_reader_description");
        }
        return hideIds;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        VaLog.d("CustomWebViewClient", "onLoadResource:{}", url);
        super.onLoadResource(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        VaLog.d("CustomWebViewClient", "onPageFinished:{}", url);
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        VaLog.d("CustomWebViewClient", "onPageStarted:{}", url);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        String returnUrl = request.getUrl().toString();
        VaLog.d("CustomWebViewClient", "onReceivedError:{}", returnUrl);
        //如果当前url为隐私政策链接(以公共开关隐私政策链接为前缀)，则检查网络，进一步处理
        if (returnUrl.startsWith(HttpConfig.getBaseUrl(AppConfig.getAppContext(),
                "server_config/vassistant_server_config.json", "online_privacy_html_server"))) {
            VaLog.d("CustomWebViewClient", "url startsWith prefix");
            Context context = view.getContext();
            //查看当前页面是否是开机引导的隐私政策页面以及网络是否可以用
            if (!PrivacyBaseUtil.isOnStartupPage(context) && !NetworkUtil.isNetworkAvailable(context)) {
                skipToNoNetActivity(context, 1);
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
                return;
            }
        }

        super.onReceivedError(view, request, error);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
        String url = request.getUrl().toString();
        VaLog.d("CustomWebViewClient", "shouldOverrideUrlLoading url : {}", url);

        // Any URL starting with "http" takes the external-viewer branch. Of the rest, only URLs
        // starting with "hw" are handled here; for example, a "mailto:" link goes to the default
        // handling.
        if (!url.startsWith("http") && !url.startsWith("https")) {
            if (url.startsWith("hw")) {
                try {
                    Intent intent = Intent.parseUri(url, Intent.URI_ANDROID_APP_SCHEME);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    // Clearing the selector and the component leaves only the action, data and
                    // category to pick the target. NEW_TASK is needed because the start uses the
                    // application context.
                    intent.setSelector(null);
                    intent.setComponent(null);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ActivityUtils.startActivitySafely(AppConfig.getAppContext(), intent);
                } catch (URISyntaxException e) {
                    VaLog.e("CustomWebViewClient", "shouldOverrideUrlLoading URISyntaxException");
                }

                // Returns true even when parsing fails, so the WebView never tries to load such a
                // link itself.
                return true;
            } else {
                return super.shouldOverrideUrlLoading(webView, request);
            }
        } else {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                AppConfig.getAppContext().startActivity(intent);
            } catch (ActivityNotFoundException | SecurityException e) {
                VaLog.w("CustomWebViewClient", "shouldOverrideUrlLoading Exception");
            }

            // Returns true whether or not the external start succeeds, so the WebView itself never
            // navigates away from the current page.
            return true;
        }
    }

    public static void jumpToWirelessSettings(Context context) {
        if (context == null) {
            VaLog.w("CustomWebViewClient", "jumpToSettingWireless context is null");
            return;
        }
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        intent.putExtra("use_emui_ui", true);
        // Limits resolution to the com.android.settings package. NEW_TASK is required to start an
        // activity from a non-Activity context, and CLEAR_TASK is added with it only in that case.
        intent.setPackage("com.android.settings");
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            VaLog.e("CustomWebViewClient", "jumpToSettingWireless activity not found");
        }
    }

    public static void skipToNoNetActivity(Context context, int activityType) {
        if (context == null) {
            VaLog.w("CustomWebViewClient", "skipToNoNetActivity context is null");
            return;
        }
        Intent intent = new Intent(context, NetworkUnavailableActivity.class);
        // The type is passed on as link_activity_type, and onReceivedError passes 1. The flags
        // follow the same non-Activity rule as jumpToWirelessSettings.
        intent.putExtra("link_activity_type", activityType);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            VaLog.e("CustomWebViewClient", "skipToNoNetActivity activity not found");
        }
    }

    public static class JsInterface {
        @JavascriptInterface
        public boolean isOobe() {
            return PrivacyBaseUtil.isOnStartupPage(AppConfig.getAppContext());
        }

        @JavascriptInterface
        public String getHideIdList() {
            // Joins the ids with commas and drops the trailing comma. For example,
            // ["ai_reader_description"] gives "ai_reader_description", and an empty list gives ""
            // because the length check skips the delete.
            StringBuilder result = new StringBuilder();
            for (String id : getHideIds()) {
                result.append(id);
                result.append(",");
            }
            if (result.length() > 0) {
                result.deleteCharAt(result.length() - 1);
            }
            VaLog.i("CustomWebViewClient", "getHideIdList:" + result);
            return result.toString();
        }

        @JavascriptInterface
        public boolean isSupportMoreClick() {
            boolean isOobe = PrivacyBaseUtil.isOnStartupPage(AppConfig.getAppContext());
            boolean isHuawei = PropertyUtil.isHuaweiManufacturer();
            boolean isRomSupport = ActivityUtil.canResolveIntent(AppConfig.getAppContext(), createDataPrivacyCenterIntent());

            VaLog.i("CustomWebViewClient",
                    "is in oobe:" + isOobe + ", is HuaweiProduct:" + isHuawei + ", isRomSupport:" + isRomSupport);
            // All three conditions must hold: the page is not the startup page, the device is a
            // Huawei device, and the system can resolve the data privacy center activity.
            return !isOobe && isHuawei && isRomSupport;
        }

        @JavascriptInterface
        public void agreementCheckMore() {
            VaLog.i("CustomWebViewClient", " navigate to dataprivacycenter");
            // Records "1" for the more field, where the welcome page reported "0" at start, and
            // sets exit type "9" before leaving.
            ReportUtils.reportEvent(66537, "more", "1");
            CommonOperationReport.setExitType("9");
            try {
                // ActivityNotFoundException or SecurityException is only logged, so a missing
                // privacy center leaves the current page as it is.
                AppConfig.getAppContext().startActivity(createDataPrivacyCenterIntent());
            } catch (ActivityNotFoundException | SecurityException e) {
                VaLog.w("CustomWebViewClient", " not found dataprivacycenter，" + e);
            }
        }

        @JavascriptInterface
        public void jumpToPrivacyPolicy() {
            if (PrivacyBaseUtil.isOnStartupPage(AppConfig.getAppContext())) {
                return;
            }
            // The policy and tool links come from HttpConfig base URLs in the server config and
            // open in an external viewer.
            Uri uri = Uri.parse(HttpConfig.getBaseUrl(AppConfig.getAppContext(),
                    "server_config/vassistant_server_config.json", "cbg_privacy_policy_server"));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                AppConfig.getAppContext().startActivity(intent);
            } catch (ActivityNotFoundException | SecurityException e) {
                VaLog.w("CustomWebViewClient", "jumpToPrivacyPolicy Exception," + e);
            }
        }

        @JavascriptInterface
        public void jumpToPrivacyQuestion() {
            if (PrivacyBaseUtil.isOnStartupPage(AppConfig.getAppContext())) {
                return;
            }
            // Language and country are lowercased with the English locale so locale-specific case
            // rules cannot change them. The country is then mapped through getPrivacyCountryCode
            // and formatted into the link string; for example, en_GB gives "en" and "gb" before
            // mapping.
            String language = Locale.getDefault().getLanguage().toLowerCase(Locale.ENGLISH);
            String countryCode = Locale.getDefault().getCountry().toLowerCase(Locale.ENGLISH);
            countryCode = BaseLanguageUtil.getPrivacyCountryCode(countryCode, language);
            Uri uri = Uri.parse(AppConfig.getAppContext().getString(R.string.privacy_questions_page_link, countryCode));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                AppConfig.getAppContext().startActivity(intent);
            } catch (ActivityNotFoundException | SecurityException e) {
                VaLog.w("CustomWebViewClient", "jumpToPrivacyQuestion Exception," + e);
            }
        }

        @JavascriptInterface
        public void jumpToPrivacyTool() {
            if (PrivacyBaseUtil.isOnStartupPage(AppConfig.getAppContext())) {
                return;
            }
            Uri uri = Uri.parse(HttpConfig.getBaseUrl(AppConfig.getAppContext(),
                    "server_config/vassistant_server_config.json", "cbg_privacy_tool_server"));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                AppConfig.getAppContext().startActivity(intent);
            } catch (ActivityNotFoundException | SecurityException e) {
                VaLog.w("CustomWebViewClient", "jumpToPrivacyTool Exception," + e);
            }
        }

        public final Intent createDataPrivacyCenterIntent() {
            Intent intent = new Intent();
            // Builds an explicit component in the system manager package, with NEW_TASK because
            // callers start it from the application context. isSupportMoreClick resolves this same
            // intent before the page offers the action.
            intent.setClassName(PackageNameConst.systemManagerPackage, "com.huawei.dataprivacycenter.MainActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        }
    }

    public class ActivityType {
    }
}
