package com.huawei.vassistant.ui.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.huawei.vassistant.base.messagebus.tools.SwitchConsumer;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.report.common.AssistantReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.VoiceDialog;
import com.huawei.vassistant.phonebase.util.ActivityUtils;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;
import com.huawei.vassistant.phonebase.util.PrivacyBaseUtil;
import com.huawei.vassistant.platform.ui.common.base.BaseActivity;
import com.huawei.vassistant.platform.ui.common.util.HwAnimationReflection;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;
import com.huawei.vassistant.ui.main.util.DeepLinkWhiteListUtil;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.mainui.floatmic.BaseFloatWindowManager;
import com.huawei.vassistant.voiceui.notification.NotificationUtil;
import com.huawei.vassistant.voiceui.opreate.OperateWebActivity;
import com.huawei.vassistant.voiceui.util.VoiceUiUtil;

import java.util.Optional;

/**
 * 处理第三方应用跳转
 *
 */
public class DeepLinkEntranceActivity extends BaseActivity {
    private static final String TAG = "DeepLinkEntranceActivity";
    /**
     * Read once when the class is loaded, so the app context must already be set by then; it caps
     * the text passed to recognition.
     */
    public static final int deeplinkTextMaxLength =  AppConfig.getAppContext()
            .getResources().getInteger(R.integer.deeplink_text_max_length);
    public String entryFrom;
    /**
     * Maps query keys to handlers; it is empty until registerHandlers runs in onCreate.
     */
    public final SwitchConsumer<Uri> deepLinkConsumer = new SwitchConsumer<>();

    public final void openCaptionFeature(Uri deepLinkUri) throws UnsupportedOperationException {
        // Does nothing while the lock screen is locked.
        if (KeyguardUtil.isLocked()) {
            return;
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setPackage("com.huawei.hiassistantoversea");
        intent.setData(Uri.parse("hw://vassistant/caption?action=open"));
        intent.putExtra("entry_from", "8");
        // Query values are copied as they are; an absent parameter gives a null extra.
        intent.putExtra("SOUND_SOURCE",
                deepLinkUri.getQueryParameter("soundsource"));
        intent.putExtra("SOURCE_LANG",
                deepLinkUri.getQueryParameter("sourcelang"));
        intent.putExtra("DST_LANG",
                deepLinkUri.getQueryParameter("dstlang"));
        ActivityUtils.startActivitySafely(AppConfig.getAppContext(), intent);
    }

    public final void dispatchDeepLink(Uri deepLinkUri) {
        try {
            // For push links, the notification check can end handling before any handler runs;
            // finish still happens in finally.
            if ("push".equals(entryFrom)) {
                if (NotificationUtil.isNeedSkipNotification(true)) {
                    return;
                }
            }

            // Keys are tried in the array's order, and only the first one with a non-empty value
            // is dispatched. A link carrying both h5 and text goes to whichever key the array
            // lists first; if no key matches, nothing is dispatched.
            String supportDeepLinkKeyArr[] = getResources().getStringArray(R.array.deeplink_support_key);
            for (String supportKey : supportDeepLinkKeyArr) {
                if (!TextUtils.isEmpty(deepLinkUri.getQueryParameter(supportKey))) {
                    deepLinkConsumer.dispatch(supportKey, deepLinkUri);
                    // 解析规则只能有一个key
                    return;
                }
            }
        } catch (UnsupportedOperationException e) {
            // Uri.getQueryParameter throws UnsupportedOperationException for opaque URIs and the
            // handlers declare it, so it is caught here instead of ending the activity with a
            // crash.
            VaLog.e(TAG, "processDeepLink throw UnsupportedOperationException");
        } finally {
            // Runs on every path, including the early return and the caught exception, so this
            // activity never stays on screen after dispatch.
            finish();
        }
    }

    public final void handleFeature(Uri deepLinkUri) throws UnsupportedOperationException {
        // Only feature=caption is acted on; any other value is just logged.
        if (TextUtils.equals("caption",
                deepLinkUri.getQueryParameter("feature"))) {
            openCaptionFeature(deepLinkUri);
        } else {
            VaLog.e(TAG, "invalid feature");
        }
    }

    public final void handleH5DeepLink(Uri h5DeepLinkUri) throws UnsupportedOperationException {
        String h5 = h5DeepLinkUri.getQueryParameter("h5");
        if (TextUtils.isEmpty(h5) || h5.length() > 2000 || !h5.startsWith("https")) {
            VaLog.e(TAG, "invalid h5");
            return;
        }
        VaLog.d(TAG, "processH5DeepLink");
        Intent intent = new Intent(DeepLinkEntranceActivity.this, OperateWebActivity.class);
        intent.putExtra("operate_url", h5);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // 1 marks the web-page path in the push report; handleTextDeepLink passes 2.
        reportDeepLinkOperate(1);
    }

    public final void handleTextDeepLink(Uri textDeepLinkUri) throws UnsupportedOperationException {
        String text = textDeepLinkUri.getQueryParameter("text");
        // An empty or absent text does nothing and reports nothing.
        if (!TextUtils.isEmpty(text)) {
            // Example: with a maximum of 100 and a text of 150 characters, only the first 100 are
            // sent.
            if (text.length() > deeplinkTextMaxLength) {
                text = text.substring(0, deeplinkTextMaxLength);
            }

            Intent extra = new Intent().putExtra("text", text)
                    .putExtra("calledType", "deeplink")
                    .putExtra("requestType", "operateText")
                    .putExtra("sourceType", getSourceType());
            AppManager.RECOGNIZE.startTextRecognize(extra);
            reportDeepLinkOperate(2);
            BaseFloatWindowManager.getInstance().startFloatViewSimple(0);
        }
    }

    public final void registerHandlers() {
        // Keys must match entries of the deeplink_support_key array for dispatchDeepLink to reach
        // them.
        deepLinkConsumer.register("h5", this::handleH5DeepLink);
        deepLinkConsumer.register("text", this::handleTextDeepLink);
        deepLinkConsumer.register("feature", this::handleFeature);
    }

    public final void recordDeepLinkSource(Uri deepLinkUri) {
        try {
            // Stored for getSourceType and reportDeepLinkOperate; null when the link has no from
            // parameter.
            entryFrom = deepLinkUri.getQueryParameter("from");
            if ("push".equals(entryFrom)) {
                VoiceDialog.setStartMode(21);
                // Start type is "26" when the push operation type is 1, otherwise "16".
                CommonOperationReport.setStartType(
                        NotificationUtil.getPushOperationType(deepLinkUri.toString()) == 1
                                ? "26"
                                : "16");
                CommonOperationReport.setGuidePageType("1");
            }
            // Runs for every link, pushed or not.
            AssistantReportUtils.setSource(deepLinkUri.getQueryParameter("source"));

        } catch (UnsupportedOperationException e) {
            VaLog.e(TAG, "UnsupportedOperationException");
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The transition is applied after super.finish on every finish path, including the early
        // exits in onCreate.
        new HwAnimationReflection(this).overrideTransition(2);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowAttributes();
        // The gates run in order and each one finishes the activity when it fails.
        if (PrivacyBaseUtil.isOnStartupPage(AppConfig.getAppContext())) {
            VaLog.d(TAG, "now is in oobe stage");
            finish();
            return;
        }
        if (!VoiceUiUtil.checkIsSupportCountry(this)) {
            finish();
            return;
        }
        Intent intent = getIntent();
        if (intent == null) {
            VaLog.e(TAG, "getIntent is null");
            finish();
            return;
        }
        String dealUrl = intent.getDataString();
        // Requires ACTION_VIEW and a data string that isThirdPartyDeepLink accepts.
        if (!Intent.ACTION_VIEW.equals(intent.getAction())
            || TextUtils.isEmpty(dealUrl) || !isThirdPartyDeepLink(dealUrl)) {
            finish();
            return;
        }

        VaLog.d(TAG, "thirdParty deepLink enter in");
        if (!DeepLinkWhiteListUtil.isWhiteListed(this)) {
            VaLog.d(TAG, "invoker pkg is not system app or not contains in whitelist");
            finish();
            return;
        }
        // The privacy flag is set up before the check that reads it.
        ZiriUtil.initPrivacyAgreeFlag(this);
        if (!ZiriUtil.isPassPrivacyAndPermissions(this, 0, null)) {
            VaLog.d(TAG, "[onCreate]  isPassPrivacyAndPermissions= false");
            // The URL is cached for later handling; this class does not read it back.
            MemoryCache.putCached("pendingDeeplink", dealUrl);
            finish();
            return;
        }

        // Handlers must be registered and the source recorded before dispatch, so that entryFrom
        // is set for the push check and the source type.
        registerHandlers();
        Uri deepLinkUri = Uri.parse(dealUrl);
        recordDeepLinkSource(deepLinkUri);
        dispatchDeepLink(deepLinkUri);
    }

    public final void setWindowAttributes() {
        VaLog.d(TAG, "setWindowAttributes");
        // Hides the navigation bar for this window.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    public final boolean isThirdPartyDeepLink(String deepLinkUrl) {
        Uri uri = Uri.parse(deepLinkUrl);
        if (uri == null) {
            return false;
        }
        return TextUtils.equals(uri.getScheme(), "hw")
            && TextUtils.equals(uri.getHost(), "vassistant")
            && TextUtils.equals(uri.getPath(), "/recognize");
    }

    /**
     * 获取来源类型
     *
     * @return String
     */
    public final String getSourceType() {
        // Push links give "8", fusion gives "6", and anything else, including a missing from,
        // gives "10".
        if ("push".equals(entryFrom)) {
            // 推送类型为 8
            return "8";
        } else if ("fusion".equals(entryFrom)) {
            return "6";
        } else {
            // 默认类型
            return "10";
        }
    }

    public final void reportDeepLinkOperate(int buttonSource) {
        // Only pushed links are reported; title and pushType come from the launching intent's
        // data, and a missing intent or data skips the report.
        if ("push".equals(entryFrom)) {
            Optional.ofNullable(getIntent()).map(Intent::getData).ifPresent(uri -> {
                try {
                    CommonOperationReport.reportPushEvent(uri.getQueryParameter("title"),
                            uri.getQueryParameter("pushType"),
                            1, buttonSource);
                } catch (UnsupportedOperationException e) {
                    VaLog.e(TAG, "processDeepLink throw UnsupportedOperationException");
                }
            });
        }
    }
}
