/*
 * Builds each page with Robolectric from an intent carrying operate_url, after setUp agrees
 * privacy and grants voice. The request helper makes a main-frame GET request for a given URL,
 * which is passed to the page's WebViewClient to see which URLs the page takes over. The
 * transparent page tests check its timeoutHandler for message 100 at three points: right after
 * setup, after onPageFinished, and after the page has gone through pause, stop and destroy.
 */
package com.huawei.vassistant.voiceui.opreate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.huawei.vassistant.host.DeviceSetup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Map;

/**
 * The operations web pages: the page loads the operate_url it is given, an app link of this app
 * opens inside the app, and the transparent page stops its load timeout when the page is loaded
 * and closes when its script quits.
 */
@RunWith(RobolectricTestRunner.class)
public class OperateWebActivityTest {
    /**
     * A fixed URL the tests compare against; nothing is fetched, since Robolectric's WebView
     * shadow only records the URL it was asked to load.
     */
    private static final String URL = "https://operate.example/activity.html";

    @Before
    public void setUp() {
        DeviceSetup.agreePrivacyAndGrantVoice(RuntimeEnvironment.getApplication());
    }

    private static Intent pageIntent(Class<?> page) {
        return new Intent(RuntimeEnvironment.getApplication(), page).putExtra("operate_url", URL);
    }

    /**
     * Only getUrl varies between calls; the other fields are fixed to a user-tapped main-frame GET
     * with no headers.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return true;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }

    @Test
    public void loadsOperateUrlAndOpensAppLinksInThisApp() {
        OperateWebActivity activity = Robolectric.buildActivity(OperateWebActivity.class,
                pageIntent(OperateWebActivity.class)).setup().get();
        ShadowWebView webView = Shadows.shadowOf(activity.webView);
        assertEquals(URL, webView.getLastLoadedUrl());
        WebViewClient client = webView.getWebViewClient();

        // false means the web view keeps loading an ordinary https link itself; true for the app's
        // own scheme means the client handled it by starting an activity, which is read next.
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, request("https://operate.example/next")));
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, request("hw://vassistant/skill?id=1")));

        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        // The started intent is limited to this app's package and carries the link unchanged as
        // its data.
        assertEquals(activity.getPackageName(), started.getPackage());
        assertEquals("hw://vassistant/skill?id=1", started.getDataString());
    }

    @Test
    public void transparentPageStopsTimeoutOnLoadAndClosesOnScriptQuit() throws Exception {
        TransparentOperateWebActivity activity = Robolectric.buildActivity(TransparentOperateWebActivity.class,
                pageIntent(TransparentOperateWebActivity.class)).setup().get();
        WebView webView = activity.webView;
        assertEquals(URL, Shadows.shadowOf(webView).getLastLoadedUrl());
        // Message 100 is queued by the time setup ends; checking it here shows that the later
        // false is caused by onPageFinished.
        assertTrue(activity.timeoutHandler.hasMessages(100));

        Shadows.shadowOf(webView).getWebViewClient().onPageFinished(webView, URL);
        assertFalse(activity.timeoutHandler.hasMessages(100));

        Object script = Shadows.shadowOf(webView).getJavascriptInterface("XiaoYi");
        // quit is looked up with getDeclaredMethod and made accessible, so the call works whatever
        // its visibility; after it is called with 2 the page is expected to be finishing.
        Method quit = script.getClass().getDeclaredMethod("quit", int.class);
        quit.setAccessible(true);
        quit.invoke(script, 2);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void transparentPageClosedBeforeLoadingEndsHasNoTimeoutLeft() {
        // pause, stop and destroy run without any onPageFinished, so only the closing path can
        // have cleared message 100.
        TransparentOperateWebActivity activity = Robolectric.buildActivity(TransparentOperateWebActivity.class,
                pageIntent(TransparentOperateWebActivity.class)).setup().pause().stop().destroy().get();

        // Else the load-overtime message is shown and spoken after the page closed.
        assertFalse(activity.timeoutHandler.hasMessages(100));
    }
}
