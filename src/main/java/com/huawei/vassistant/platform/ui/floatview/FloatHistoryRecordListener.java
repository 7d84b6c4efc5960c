/*
 * Receives the result of a chat record request and applies it to a FloatHistoryView on the main
 * thread. Each of the three callbacks posts a runnable through the main handler that hides the
 * progress bar if it is showing and then stops if the view's historyViewEntry is null. On success,
 * the records are turned into LoadEntrys using the view's firstCardGenerateTimestamp, reported,
 * merged into the view's list, and the swipe refresh is ended. On failure or exception, only the
 * refresh is ended. The listener reads and writes the view's public fields directly, so it shares
 * that state with the view.
 */
package com.huawei.vassistant.platform.ui.floatview;

import android.os.Handler;
import android.view.View;

import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.common.chatrecord.base.RecordRequestListener;
import com.huawei.vassistant.platform.ui.common.chatrecord.entity.ChatRecord;
import com.huawei.vassistant.platform.ui.common.chatrecord.util.LoadEntrys;
import com.huawei.vassistant.platform.ui.report.OtherOperationReport;

import java.util.List;

/**
 * Handles chat record request results for a FloatHistoryView.
 */
class FloatHistoryRecordListener implements RecordRequestListener {
    private static final String TAG = "FloatHistoryView";

    /**
     * Set once by the constructor; every callback reads and changes this view's fields.
     */
    private FloatHistoryView view;

    FloatHistoryRecordListener(FloatHistoryView fullViewHistoryView) {
        view = fullViewHistoryView;
    }

    @Override
    public void onSuccess(List<ChatRecord> list) {
        VaLog.logIfEnabled("FloatHistoryView", "RecordRequestListener onSuccess");
        Handler mainHandler = AppExecutors.getMainHandler();

        // Posting the work means all view changes happen on the main thread, whatever thread
        // delivers the result.
        Runnable mAsyncRunnable = () -> {
            if (view.progressBar != null && view.progressBar.getVisibility() == View.VISIBLE) {
                view.progressBar.setVisibility(View.GONE);
            }
            // This check comes after hiding the progress bar, so the spinner is cleared even when
            // the result is dropped.
            if (view.historyViewEntry == null) {
                VaLog.logWarning(TAG, "onSuccess historyViewEntry null ignored");
                return;
            }
            VaLog.logInfoOrError(TAG, "firstCardGenerateTimestamp: " + view.firstCardGenerateTimestamp);
            // The same LoadEntrys object is reported and then passed to the view, which puts these
            // entries in front of the ones already shown.
            LoadEntrys entrys = view.historyViewEntry.loadRecords(list, view.firstCardGenerateTimestamp);
            OtherOperationReport.reportRecordEvent(entrys);
            view.loadRecords(entrys);
            // Ending the refresh after loadRecords means the refresh indicator stops only once the
            // new entries are in the list.
            view.finishRefreshing();
        };
        mainHandler.post(mAsyncRunnable);
    }

    @Override
    public void onFail() {
        VaLog.logIfEnabled("FloatHistoryView", "RecordRequestListener onFail");
        Handler mainHandler = AppExecutors.getMainHandler();
        Runnable mAsyncRunnable = () -> {
            if (view.progressBar != null && view.progressBar.getVisibility() == View.VISIBLE) {
                view.progressBar.setVisibility(View.GONE);
            }
            if (view.historyViewEntry == null) {
                VaLog.logWarning(TAG, "onFail historyViewEntry null ignored");
                return;
            }
            // No entries are added on failure; the list keeps what it had and only the refresh
            // indicator ends.
            view.finishRefreshing();
        };
        mainHandler.post(mAsyncRunnable);
    }

    @Override
    public void onException(String arg) {
        VaLog.logWarning(TAG, "RecordRequestListener onException");
        Handler mainHandler = AppExecutors.getMainHandler();
        Runnable mAsyncRunnable = () -> {
            if (view.progressBar != null && view.progressBar.getVisibility() == View.VISIBLE) {
                view.progressBar.setVisibility(View.GONE);
            }
            if (view.historyViewEntry == null) {
                VaLog.logWarning(TAG, "onException historyViewEntry null ignored");
                return;
            }
            view.finishRefreshing();
        };
        mainHandler.post(mAsyncRunnable);
    }
}
