/*
 * Turns a tap on a floating banner card into an outcome and reports it. handleClickAction checks
 * the action type. For MULTIPLE it opens the first target present, in the order deep link, web
 * URL, quick app, FA link. For COMMAND it sends the command text to text recognition. On every
 * path that reports, a content id is passed to HalfScreenReportUtil.setContentId before
 * updateEndTypeAndReport is called. Launches also ask BaseFloatWindowManager to remove the float
 * window with app exit. Two further methods report receipt-needing operate chips, one as a click
 * and one as a shown list.
 */
package com.huawei.vassistant.voiceui.mainui.floatmic;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.bean.common.DeepLink;
import com.huawei.vassistant.phonebase.bean.common.FloatBannerCard;
import com.huawei.vassistant.phonebase.bean.common.OperateChips;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.CommonChipsUtil;
import com.huawei.vassistant.platform.ui.common.util.KeyguardJumpLinkUtil;
import com.huawei.vassistant.platform.ui.report.HalfScreenReportUtil;
import com.huawei.vassistant.voiceui.opreate.OperateWebActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 悬浮球卡片View 辅助类
 */
public class FloatBannerCardHelper {
    private static final String TAG = "FloatBannerCardHelper";

    /**
     * Target package for quick app URLs; the URL is opened through launchUrlInPackage restricted
     * to this package.
     */
    private static final String PACKAGE_QUICK_APP = "com.huawei.fastapp";

    /**
     * Deep links into this package are recorded with CONTENT_ID_OVERSEA instead of
     * CONTENT_ID_DEEP.
     */
    private static final String PACKAGE_OVERSEA_APP = "com.huawei.hiassistantoversea";

    private static final String TYPE_MULTIPLE = "MULTIPLE";

    private static final String TYPE_COMMAND = "COMMAND";

    /**
     * Content ids passed to setContentId, one per kind of target; CONTENT_ID_DEEP is also the
     * argument of every updateEndTypeAndReport call in this class.
     */
    private static final String CONTENT_ID_WEB = "1";

    private static final String CONTENT_ID_QUICK = "2";

    private static final String CONTENT_ID_FA = "3";

    private static final String CONTENT_ID_DEEP = "4";

    private static final String CONTENT_ID_CARD = "5";

    private static final String CONTENT_ID_OVERSEA = "6";

    /**
     * Value of the calledType extra on the text recognition intent built for COMMAND actions.
     */
    private static final String CALLED_TYPE = "cardText";

    /**
     * Extra key that carries the command value to startTextRecognize.
     */
    private static final String COMMAND_TEXT = "text";

    private static final String COMMAND_CALL_TYPE = "calledType";


    /**
     * 创建需要回执的运营chips并上报
     *
     * @param type type
     * @param activityId activityId
     */
    public void sendOperateChip(String type, String activityId) {
        // The chip is marked as needing a receipt and reported as a click; the card view calls
        // this on tap when the card needs a receipt.
        OperateChips chip = new OperateChips(type, activityId);
        chip.setNeedReceipt(true);
        CommonChipsUtil.reportChipsClick(chip);
    }

    /**
     * 创建需要回执的运营chips列表并上报
     *
     * @param type type
     * @param activityId activityId
     */
    public void sendOperateChipList(String type, String activityId) {
        // The single chip is wrapped in a list because reportChipsShow takes a list; the card view
        // calls this once a card is bound.
        OperateChips chip = new OperateChips(type, activityId);
        chip.setNeedReceipt(true);
        List<OperateChips> list = new ArrayList<>();
        list.add(chip);
        CommonChipsUtil.reportChipsShow(list);
    }

    /**
     * 跳转url
     *
     * @param url url
     * @param context context
     */
    public void openWebPage(String url, Context context) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        // The URL opens inside this app's OperateWebActivity under the operate_url extra rather
        // than in an external browser, launched with the app's own package name.
        Intent intent = new Intent(context, OperateWebActivity.class);
        intent.putExtra("operate_url", url);
        KeyguardJumpLinkUtil.startActivityForPackage(context, intent, context.getPackageName());
        BaseFloatWindowManager.getInstance().removeFloatWindowWithAppExit();
        // The content id is set here, but the end-type report is left to the caller;
        // handleClickAction sends it right after this method returns.
        HalfScreenReportUtil.setContentId(CONTENT_ID_WEB);
    }

    /**
     * 跳转快应用
     *
     * @param quickApp quickApp
     * @param context context
     */
    public void openQuickApp(FloatBannerCard.QuickApp quickApp, Context context) {
        if (context == null || quickApp == null) {
            return;
        }
        String url = quickApp.getUrl();
        // An empty quick app URL returns before any content id is set, so nothing is launched or
        // reported.
        if (TextUtils.isEmpty(url)) {
            VaLog.logE(TAG, "url is null");
            return;
        }
        // Set before launchUrlInPackage, which sends the end-type report.
        HalfScreenReportUtil.setContentId(CONTENT_ID_QUICK);
        launchUrlInPackage(url, PACKAGE_QUICK_APP, context);
    }

    /**
     * 跳转deeplink
     *
     * @param deepLink deeplink
     * @param context context
     */
    public void openDeepLink(DeepLink deepLink, Context context) {
        if (context == null || deepLink == null) {
            return;
        }
        String url = deepLink.getUrl();
        String appPackage = deepLink.getAppPackage();
        // A deep link needs both a URL and a target package; if either is empty, nothing is
        // launched or reported.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(appPackage)) {
            VaLog.logE(TAG, "deepLink is null");
            return;
        }
        // Example: package com.huawei.hiassistantoversea records content id 6; any other package
        // records 4.
        if (TextUtils.equals(appPackage, PACKAGE_OVERSEA_APP)) {
            HalfScreenReportUtil.setContentId(CONTENT_ID_OVERSEA);
        } else {
            HalfScreenReportUtil.setContentId(CONTENT_ID_DEEP);
        }
        launchUrlInPackage(url, appPackage, context);
    }

    /**
     * Builds an ACTION_VIEW intent with the URL as data, limited to packageName, then removes the
     * float window and sends the end-type report. It has no null checks, so callers must validate
     * the arguments and set the content id first.
     */
    public final void launchUrlInPackage(String url, String packageName, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.setPackage(packageName);
        KeyguardJumpLinkUtil.startActivityForPackage(context, intent, packageName);
        BaseFloatWindowManager.getInstance().removeFloatWindowWithAppExit();
        HalfScreenReportUtil.updateEndTypeAndReport(CONTENT_ID_DEEP);
    }

    /**
     * 处理卡片点击事件
     * @param clickAction clickAction
     * @param context 上下文
     */
    public void handleClickAction(FloatBannerCard.ClickAction clickAction, Context context) {
        if (clickAction == null || context == null) {
            VaLog.logW(TAG, "click action or context is null!");
            return;
        }
        // Both a type and an action are required; otherwise the tap only logs a warning.
        if (TextUtils.isEmpty(clickAction.getType()) || clickAction.getAction() == null) {
            VaLog.logW(TAG, "click action or type is null!");
            return;
        }
        FloatBannerCard.Action action = clickAction.getAction();
        String type = clickAction.getType();
        // Order decides: an action with both a deep link and a web URL opens only the deep link.
        if (TextUtils.equals(type, TYPE_MULTIPLE)) {
            if (action.getDeepLink() != null) {
                openDeepLink(action.getDeepLink(), context);
            } else if (!TextUtils.isEmpty(action.getWebURL())) {
                openWebPage(action.getWebURL(), context);
                // openWebPage does not send the end-type report, so it is sent here after the
                // launch.
                HalfScreenReportUtil.updateEndTypeAndReport(CONTENT_ID_DEEP);

            } else if (action.getQuickApp() != null) {
                openQuickApp(action.getQuickApp(), context);
            } else if (action.getFaLink() != null) {
                // FA links are not launched, but the tap is still reported with content id 3.
                VaLog.logI(TAG, "fa is not supported!");
                HalfScreenReportUtil.setContentId(CONTENT_ID_FA);
                HalfScreenReportUtil.updateEndTypeAndReport(CONTENT_ID_DEEP);
            } else {
                // An action with no usable target sends no report.
                VaLog.logI(TAG, "action is not supported!");
            }
        } else if (TextUtils.equals(type, TYPE_COMMAND)) {
            String commandValue = action.getCommandValue();
            // An empty command returns before any content id or report is set.
            if (TextUtils.isEmpty(commandValue)) {
                VaLog.logE(TAG, "commandValue is null");
                return;
            }
            HalfScreenReportUtil.setContentId(CONTENT_ID_CARD);
            HalfScreenReportUtil.updateEndTypeAndReport(CONTENT_ID_DEEP);
            // The recognizer receives the command under text, with calledType set to cardText.
            Intent textIntent =
                    new Intent().putExtra(COMMAND_TEXT, commandValue).putExtra(COMMAND_CALL_TYPE, CALLED_TYPE);
            AppManager.RECOGNIZE.startTextRecognize(textIntent);
        } else {
            // Types other than MULTIPLE and COMMAND are logged and ignored.
            VaLog.logW(TAG, "clickAction type error");
        }
    }

}
