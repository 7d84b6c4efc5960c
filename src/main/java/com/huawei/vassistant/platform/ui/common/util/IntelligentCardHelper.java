/*
 * Tracks one card request and finishes it once: either the card result or a timeout message ends
 * the request. A timeout message with what 1 finishes it with null views and error code 0.
 * finishCardRequest cancels pending timeout messages, hands the result to the pending callback
 * once, clears that callback, and releases the card holder connection on a worker thread. A click
 * listener reports the click and queries the card holder in the background. Static helpers open a
 * to-do activity while handling the lock screen, and read a secure setting to tell whether a
 * switch is off.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;

import card.query.EmptyQueryCallback;

import com.huawei.hicardholder.HiCardHolderManager;
import com.huawei.hicardholder.hicardinterface.PresenterCards;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;

import java.util.ArrayList;
import java.util.List;

/**
 * IntelligentCardHelper
 *
 */
public class IntelligentCardHelper {
    private static final String TAG = "IntelligentCardHelper";

    public long timeoutMs = 1500L;
    public CardCallback cardCallback;

    /**
     * Built with no Looper argument, so messages are handled on the looper of the thread that
     * creates the helper. That thread must have a looper.
     */
    public Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                VaLog.error(TAG, "[handleMessage] get cards timeout");
                // A timeout ends the request the same way a real result does, with no views, error
                // code 0 and no bundle.
                IntelligentCardHelper.dispatchCardsReturned(IntelligentCardHelper.this, null, 0, null);
            }
        }
    };

    /**
     * DefaultEventListener
     */
    public static class DefaultEventListener implements PresenterCards.EventListener {
    }

    public static void dispatchCardsReturned(IntelligentCardHelper helper, List<View> views, int errorCode,
            Bundle bundle) {
        helper.finishCardRequest(views, errorCode, bundle);
    }

    public final void finishCardRequest(List<View> views, int errorCode, Bundle bundle) {
        // Passing null drops every queued message. This keeps a timeout that has not fired yet
        // from finishing the same request a second time.
        timeoutHandler.removeCallbacksAndMessages(null);
        // The callback is cleared after it runs, so delivery happens once. A later call still
        // removes messages and releases the holder, but reports nothing.
        if (cardCallback != null) {
            cardCallback.onCardReturned(views, errorCode, bundle);
            cardCallback = null;
        }
        // Runs on the thread pool so the caller does not block on teardown. It runs on every
        // finish, even when no callback was pending.
        AppExecutors.threadPool.execute(this::releaseCardHolder, "destroyHolderConnection");
    }

    public final void releaseCardHolder() {
        // Teardown is best-effort: an IllegalArgumentException is logged and swallowed.
        try {
            HiCardHolderManager.getInstance(AppConfig.getAppContext()).destroyHolderConnection();
        } catch (IllegalArgumentException e) {
            VaLog.warn(TAG, "IllegalArgumentException error");
        }
    }

    /**
     * The fields are public and must be set before a click, because onClick reads them and the
     * background query uses the captured context.
     */
    private static class CardViewOnClickListener implements View.OnClickListener {
        public int cardId;
        public Context context;
        public String cardType;

        @Override
        public void onClick(View view) {
            VaLog.info(TAG, "on card clicked");
            CommonOperationReport.reportCardEvent("9");
            CommonOperationReport.setSceneType(60);
            CommonOperationReport.reportOperationRecord("2", "skip", "0", "");
            List<String> classNames = new ArrayList<>(1);
            classNames.add("supplier_package_name");
            Bundle bundle = new Bundle();
            bundle.putInt("id", cardId);
            bundle.putInt("type", 0);
            bundle.putString("cardType", cardType);
            bundle.putBoolean("queryCardView", false);
            List cards = new ArrayList<>(0);
            // The query runs off the UI thread with an empty callback, so the click sends no
            // result back into this class.
            AppExecutors.threadPool.execute(
                    () -> HiCardHolderManager.getInstance(context)
                            .query("com.huawei.intelligent",
                                    classNames, cards, bundle, EmptyQueryCallback.INSTANCE),
                    "CardHolderManager-query");
        }
    }

    /**
     * CardCallback
     */
    public interface CardCallback {
        /**
         * 卡片返回的回调
         * onCardReturned
         *
         * @param views views
         * @param error error
         * @param bundle bundle
         */
        void onCardReturned(List<View> views, int error, Bundle bundle);
    }

    /**
     * 打开待办页面
     *
     * @param context context
     */
    public static void startTodoActivity(Context context) {
        Intent intent = new Intent();
        // Targets an explicit component. The keyguard helper below dismisses the lock screen first
        // when the device is locked.
        intent.setClassName("com.huawei.intelligent", "com.huawei.intelligent.main.TodoActivity");
        KeyguardJumpLinkUtil.startActivityHandlingKeyguard(context, intent);
    }

    /**
     * 获取智能意图开关的状态
     *
     * @param context context
     * @return boolean
     */
    public static boolean isIntelligentSwitchOff(Context context) {
        // With no context the method answers false, meaning the switch is treated as on.
        if (context == null) {
            VaLog.error(TAG, "isIntelligentSwitchOff context is null!");
            return false;
        }
        // A missing setting reads as 0, which counts as off. Any non-zero value means on.
        int value = Settings.Secure.getInt(context.getContentResolver(),
                "intelligent_switch", 0);
        VaLog.debug(TAG, "get intelligent switch is: {}", value);
        return value == 0;
    }
}
