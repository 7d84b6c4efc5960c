/*
 * Base activity that loads the URL passed in the intent extra operate_url into a WebView and sends
 * non-web links to other activities. onCreate stops early when the privacy and permission check
 * fails. Otherwise it runs initParams, initLayout and initWebview in that order, since each step
 * needs what the previous one set. onNewIntent destroys the old WebView and repeats the same
 * chain. MyWebViewClient routes link taps and calls the overridable onPageFinished and
 * onReceivedError hooks, while MyWebChromeClient passes page titles to the action bar and to
 * initActionBar.
 */
package com.huawei.vassistant.voiceui.opreate;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.ActivityUtils;
import com.huawei.vassistant.platform.ui.common.base.ToolBarBaseActivity;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;
import com.huawei.vassistant.voiceui.R;

import java.net.URISyntaxException;
import java.util.Optional;

/**
 * 运营活动Webview父类
 */


public abstract class BaseOperateWebActivity extends ToolBarBaseActivity {

    public static final String TAG = "BaseOperateWebActivity";

    public static final String DEEPLINK_HOST = "vassistant";

    public static final String DEEPLINK_SCHEME = "hw";

    /**
     * Empty until an intent carries operate_url, and initWebview loads nothing while it is empty.
     */
    public String operateUrl = "";

    /**
     * Set from the page title in MyWebChromeClient and read by TransparentOperateWebActivity for
     * its reports.
     */
    public String title = "";

    public WebView webView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On failure, finish() is followed by return, so no init step runs and webView stays null;
        // the pause, resume and destroy overrides check for null.
        if(!ZiriUtil.isPassPrivacyAndPermissions(this, 0, null)) {
            VaLog.logWarning(TAG, "isPassPrivacyAndPermissions finish");
            finish();
            return;
        }
        initParams(getIntent());
        initLayout();
        initWebview();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Only an intent that carries operate_url replaces the page; any other intent goes
        // straight to the superclass.
        if (intent != null && SecureIntentUtil.hasExtra(intent, "operate_url")) {
            setIntent(intent);
            initParams(intent);
            // The old WebView is detached, stopped and destroyed before initLayout sets a new
            // content view and looks up a fresh one.
            if (webView != null) {
                if (webView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) webView.getParent()).removeView(webView);
                }
                webView.stopLoading();
                webView.destroy();
            }
            initLayout();
            initWebview();
            super.onNewIntent(intent);
            return;
        }
        super.onNewIntent(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // The teardown runs only when the WebView has a ViewGroup parent: it removes the view,
            // disables JavaScript, clears history and child views, then destroys it.
            Optional.ofNullable(webView.getParent()).filter(parent -> parent instanceof ViewGroup)
                    .map(parent -> (ViewGroup) parent)
                    .ifPresent(group -> {
                        group.removeView(webView);
                        webView.stopLoading();
                        webView.getSettings().setJavaScriptEnabled(false);
                        webView.clearHistory();
                        webView.removeAllViews();
                        webView.destroy();
                    });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    public void initParams(Intent intent) {
        // Without the extra, operateUrl keeps its current value, which is empty on first creation.
        if (SecureIntentUtil.hasExtra(intent, "operate_url")) {
            operateUrl = SecureIntentUtil.getStringExtra(intent, "operate_url");
        }
    }

    public void initLayout() {
        // Each call sets a new content view, so webView always refers to the view from the latest
        // layout.
        setContentView(R.layout.activity_operate_web);
        webView = findViewById(R.id.operate_webview);
    }

    public void initWebview() {
        // With no URL, the WebView gets no settings and no clients.
        if (TextUtils.isEmpty(operateUrl)) {
            VaLog.logWarning(TAG, "url is empty");

            return;
        }
        // File and content access, app cache, DOM storage, databases and geolocation are turned
        // off, while JavaScript is on and media may start without a user gesture.
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setDomStorageEnabled(false);
        webView.getSettings().setDatabaseEnabled(false);
        webView.getSettings().setGeolocationEnabled(false);
        webView.getSettings().setAllowContentAccess(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new MyWebChromeClient(getActionBar()));
        // Removes any JavaScript objects registered under these names before the page loads.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.loadUrl(operateUrl);
    }

    private boolean handleOverrideUrlLoading(WebResourceRequest request) {
        VaLog.logInfoOrError(TAG, "handleOverrideUrlLoading");
        Uri uri = request.getUrl();
        if (uri != null && uri.getScheme() != null && !"http".equals(uri.getScheme()) && !"https".equals(uri.getScheme())) {
            try {
                Intent intent = Intent.parseUri(uri.toString(), Intent.URI_ANDROID_APP_SCHEME);
                // 这里的3个方法与启动外部app有关系。
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // Clearing the selector and component means the parsed URI cannot name an explicit
                // target, so the intent resolves by its action, data and the added default
                // category.
                intent.setSelector(null);
                intent.setComponent(null);
                // Links with the app's own scheme and host are restricted to this package.
                if (DEEPLINK_SCHEME.equals(uri.getScheme()) && DEEPLINK_HOST.equals(uri.getHost())) {
                    intent.setPackage(getPackageName());
                }
                // setFlags replaces every earlier flag, including any parsed from the URI, with
                // NEW_TASK alone.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityUtils.startActivitySafely(this, intent);
            } catch (URISyntaxException e) {
                // A URI that cannot be parsed is only logged. The method still returns true, so
                // the page does not load it.
                VaLog.logError(TAG, "handleOverrideUrlLoading URISyntaxException");
            }
            //如果拦截了不需要继续执行
            return true;
        }
        // Http, https and scheme-less URLs return false, so the WebView loads them itself.
        return false;
    }

    public void onPageFinished() {
        VaLog.logInfoOrError(TAG, "onPageFinished");
    }

    public void onReceivedError() {
        VaLog.logInfoOrError(TAG, "onReceivedError");
    }

    /**
     * actionbar处理
     *
     * @param title 标题
     */
    public abstract void initActionBar(String title);

    private final class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Null arguments return false, letting the WebView load the URL normally.
            if (view == null || request == null) {
                return false;
            }
            return handleOverrideUrlLoading(request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            BaseOperateWebActivity.this.onPageFinished();
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            BaseOperateWebActivity.this.onReceivedError();
        }
    }

    private class MyWebChromeClient extends WebChromeClient {
        public ActionBar actionBar;

        public MyWebChromeClient(ActionBar actionBar) {
            this.actionBar = actionBar;
        }

        @Override
        public void onReceivedTitle(WebView view, String titleName) {
            super.onReceivedTitle(view, titleName);
            // Empty titles, or a null action bar captured when initWebview ran, are ignored, so
            // title keeps its previous value and initActionBar is not called.
            if (!TextUtils.isEmpty(titleName) && actionBar != null) {
                title = titleName;
                actionBar.setTitle(titleName);
                initActionBar(titleName);
            }
        }
    }
}
