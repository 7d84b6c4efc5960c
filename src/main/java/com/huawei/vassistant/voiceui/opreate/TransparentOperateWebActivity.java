/*
 * Shows the operate page full screen in a transparent window, also above the lock screen, and
 * starts the assistant UI on several exits. While the page loads, a robot card shows a waiting
 * message and a timeout message is queued 8 seconds ahead. onPageFinished cancels it; otherwise
 * the timeout text is shown and spoken. The page calls back through the XiaoYi JavaScript object
 * to report clicks, report animation end or quit, and animationEnded, set there, decides what back
 * press reports. The activity finishes on screen off, on stop, and on TTS completion or error from
 * the message bus.
 */
package com.huawei.vassistant.voiceui.opreate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEvent;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.ActivityUtils;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;
import com.huawei.vassistant.phonebase.util.VassistantConfig;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.mainui.floatmic.BaseFloatWindowManager;

/**
 * 透明三方h5页面
 */

public class TransparentOperateWebActivity extends OperateWebActivity {
    /**
     * Runs on the main looper so its work reaches the UI thread; only message code 100, the load
     * timeout queued in initLayout, has any effect.
     */
    public final Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            VaLog.logInfoOrError(TAG, "handleMessage :" + msg.what);
            if (msg.what == 100) {
                String wrong = VassistantConfig.getLocaleContext().getString(R.string.load_overtime);
                AppManager.SDK.showRobotMsgCard(wrong);
                AppManager.SDK.speakText(wrong, null);
            }
        }
    };

    private static final String TAG = "TransparentOperateWebActivity";

    /**
     * quit type that finishes without starting the assistant UI.
     */
    private static final int QUIT_TYPE_MANUALLY = 2;

    public boolean animationEnded = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // Unregistered in onDestroy, where an IllegalArgumentException from unregistering is
        // caught and logged.
        registerReceiver(screenOffReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending timeout so it cannot show or speak after the activity is destroyed.
        timeoutHandler.removeMessages(100);
        try {
            unregisterReceiver(screenOffReceiver);
        } catch (IllegalArgumentException e) {
            VaLog.logError(TAG, "unregisterReceiver IllegalArgumentException");
        }
    }

    @Override
    public void initParams(Intent intent) {
        super.initParams(intent);
        // Runs on every initParams call, from onCreate and from each new intent with a URL, so the
        // page shows above the keyguard and keeps the screen on.
        setShowWhenLocked(true);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void initLayout() {
        super.initLayout();
        ActivityUtils.setWindowAttributes(this);
        // The background is cleared in three ways, and alpha is set only when a background
        // drawable exists, so the page draws over whatever lies beneath.
        if (webView != null) {
            webView.setBackgroundResource(android.R.color.transparent);
            webView.setBackgroundColor(Color.TRANSPARENT);
            if (webView.getBackground() != null) {
                webView.getBackground().setAlpha(0);
            }
        }
        if (getActionBar() != null) {
            getActionBar().hide();
        }
        // The loading card and the timeout are queued here, and again on each new intent that
        // carries a URL.
        Context context = VassistantConfig.getLocaleContext();
        AppManager.SDK.showRobotMsgCard(context.getString(R.string.wait_loading));
        // 页面8秒内未加载完成则提示加载超时
        timeoutHandler.sendEmptyMessageDelayed(100, 8000L);
    }

    @Override
    public void initWebview() {
        super.initWebview();
        if (webView != null) {
            // The base returns early when the URL is empty but still leaves webView set, so the
            // interface is attached even when no page loads.
            webView.addJavascriptInterface(new JsInterface(), "XiaoYi");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Bus events are heard only between onStart and onStop.
        VaMessageBus.register(VaUnitName.ACTION, eventListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        VaMessageBus.unregister(VaUnitName.ACTION, eventListener);
        // Leaving the foreground always finishes the activity, after animationEnded is reset.
        animationEnded = false;
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back press always starts the assistant UI. The full-screen end is reported as unfinished
        // only when the page never sent animationEnd.
        launchAssistantUi(this);
        if (!animationEnded) {
            CommonOperationReport.reportFullScreenEnd(title, operateUrl, false);
        }
    }

    @Override
    public void onPageFinished() {
        super.onPageFinished();
        // A finished load cancels the timeout, resets the float window and reports a successful
        // start together with the current lock state.
        timeoutHandler.removeMessages(100);
        BaseFloatWindowManager.getInstance().resetFloatWindow();
        CommonOperationReport.reportFullScreenStart(title, operateUrl, true, KeyguardUtil.isLocked());
    }

    @Override
    public void onReceivedError() {
        super.onReceivedError();
        // A load error reports a failed start with the current lock state.
        CommonOperationReport.reportFullScreenStart(title, operateUrl, false, KeyguardUtil.isLocked());
    }

    public BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Null intents are ignored; only ACTION_SCREEN_OFF, the one action registered, closes
            // the page.
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                finish();
            }
        }
    };

    public final VaEventListener eventListener = message -> {
        // Maps the bus event type to a VaEvent. TTS completion and TTS error both close the page
        // and start the assistant UI; other events are only logged.
        VaEvent event = VaEvent.findEvent(message.getEvent().type());
        VaLog.logIfEnabled(TAG, "onReceive eventType: {}", event);
        switch (event) {
            case ON_TTS_ERROR:
            case ON_TTS_COMPLETE:
                finish();
                startAssistantUi();
                break;
            default:
                VaLog.logWarning(TAG, "Unknown eventType: " + event);
                break;
        }
    };

    public final void startAssistantUi() {
        // Cancels the current business and recognition before posting START_ASSISTANT_UI to the
        // voice UI unit, with start mode 0 in the intent extra.
        AppManager.SDK.cancelBusinessAndRecognize();
        Intent intent = new Intent();
        intent.putExtra("com.huawei.vassistant.extra.SERVICE_START_MODE", 0);
        VaMessageBus.postMessage(PhoneUnitName.VOICE_UI, new VaMessage(FloatUiEvent.START_ASSISTANT_UI, intent));
    }

    public static void launchAssistantUi(TransparentOperateWebActivity oper) {
        oper.startAssistantUi();
    }

    private final class JsInterface {
        @JavascriptInterface
        public void report(final String content) {
            VaLog.logIfEnabled(TAG, "content {}", content);
            // The string animationEnd marks the animation as done and reports its end; any other
            // string is reported as a click carrying that string.
            if (TextUtils.equals(content, "animationEnd")) {
                animationEnded = true;
                CommonOperationReport.reportFullScreenEnd(title, operateUrl, true);
            } else {
                CommonOperationReport.reportFullScreenClick(title, operateUrl, content);
            }
        }

        @JavascriptInterface
        public void quit(int quitType) {
            VaLog.logInfoOrError(TAG, "quitType " + quitType);
            finish();
            // After finishing, the assistant UI starts unless the quit was manual (type 2) or the
            // float ball is active. For example, quit(1) with no float ball starts it, while
            // quit(2) never does.
            if (quitType != QUIT_TYPE_MANUALLY && !VoiceSession.isFloatBallActive()) {
                launchAssistantUi(TransparentOperateWebActivity.this);
            }
        }
    }
}
