/*
 * Shows the conversation history as a list of ViewEntry items and puts older chat records in front
 * of it page by page. A swipe refresh calls onRefresh, which asks chatRecordManager for a page of
 * records, first dismissing the keyguard if the device is locked. The result goes to
 * recordRequestListener, which calls loadRecords and then finishRefreshing. loadRecords drops a
 * trailing date entry, puts the new page before the existing items, refreshes the adapter and
 * posts a scroll. The public fields are not assigned in this class; viewEntryItems, adapter and
 * recyclerView are used without null checks, so they must be set before records load.
 */
package com.huawei.vassistant.platform.ui.floatview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.huawei.uikit.hwswiperefreshlayout.widget.HwSwipeRefreshLayout;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;
import com.huawei.vassistant.platform.ui.common.chatrecord.ChatRecordManager;
import com.huawei.vassistant.platform.ui.common.chatrecord.base.RecordRequestListener;
import com.huawei.vassistant.platform.ui.common.chatrecord.util.HistoryViewEntry;
import com.huawei.vassistant.platform.ui.common.chatrecord.util.LoadEntrys;
import com.huawei.vassistant.platform.ui.common.util.DismissKeyguardUtil;
import com.huawei.vassistant.platform.ui.common.util.KeyguardJumpLinkUtil;
import com.huawei.vassistant.platform.ui.interaction.api.template.ConversationViewInterface;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.IaRecyclerViewAdapter;
import com.huawei.vassistant.platform.ui.mainui.view.widget.IaRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Conversation history view that loads chat records page by page
 * and refreshes when swiped.
 */
public class FloatHistoryView extends FrameLayout implements ConversationViewInterface {
    private static final String TAG = "FloatHistoryView";

    /**
     * Record request listener.
     */
    public RecordRequestListener recordRequestListener;

    /**
     * Swipe refresh layout view.
     */
    public HwSwipeRefreshLayout swipeRefreshLayout;
    /**
     * Recycler view for recycler adapter.
     */
    public IaRecyclerView recyclerView;
    /**
     * View entrys items.
     */
    public List<ViewEntry> viewEntryItems;
    /**
     * Recycler adapter for recycler view.
     */
    public IaRecyclerViewAdapter adapter;
    /**
     * Manager to load record requests.
     */
    public ChatRecordManager chatRecordManager;
    /**
     * generate timestamp, on which the first card is generated
     */
    public long firstCardGenerateTimestamp = 0L;
    /**
     * History view entry when loading records.
     */
    public HistoryViewEntry historyViewEntry;
    /**
     * Progress bar for loading page.
     */
    public ProgressBar progressBar;

    protected FloatHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * finishRefreshing
     */
    public final void finishRefreshing() {
        VaLog.logIfEnabled(TAG, "finishRefreshing");
        // The null check lets the listener call this before a swipe layout is attached.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.notifyRefreshStatusEnd();
        }
    }

    /**
     * requestRecords
     */
    public final void requestRecords() {
        if (this.chatRecordManager == null || this.historyViewEntry == null) {
            VaLog.logWarning(TAG, "requestRecords fail, chatRecordManager or historyViewEntry null");
            return;
        }
        // The record limit and the page size both come from historyViewEntry, and the result comes
        // back through recordRequestListener.
        this.chatRecordManager.getChatRecords(recordRequestListener,
                this.historyViewEntry.getRecordLimit(),
                this.historyViewEntry.getPageSize());
    }

    /**
     * resetLoadNowTimeEntry
     */
    public final void resetLoadNowTimeEntry() {
        // viewEntryItems must be non-null here; an empty list returns early.
        int listSize = viewEntryItems.size();
        if (listSize <= 0) {
            VaLog.logWarning(TAG, "resetLoadNowTimeEntry size 0");
            return;
        }
        ViewEntry listLastEntry = viewEntryItems.get(listSize - 1);
        // view type 3 is the chat record date entry
        if (listLastEntry != null && listLastEntry.getViewType() == 3) {
            VaLog.logIfEnabled(TAG, "resetLoadNowTimeEntry last is ChatRecordDateEntry,remove");
            viewEntryItems.remove(listSize - 1);
            historyViewEntry.setLoadFinished(false);
        }
    }

    /**
     * Handles a swipe refresh: requests records directly, or after the keyguard is dismissed
     */
    public final void onRefresh() {
        boolean isLocked = KeyguardUtil.isLocked();
        VaLog.logIfEnabled(TAG, "onRefresh isKeyguardLocked:{}", isLocked);
        if (!isLocked) {
            requestRecords();
            return;
        }
        // When the device is locked, the refresh indicator is ended first. Records are requested
        // only if the keyguard dismissal succeeds; otherwise nothing is loaded.
        finishRefreshing();
        KeyguardJumpLinkUtil.dismissKeyguard(new DismissKeyguardUtil.KeyguardDismissListener() {
            @Override
            public void onDismissSucceeded() {
                requestRecords();
            }
        });
    }

    /**
     * load records to memory entry, invoke refresh
     *
     * @param entrys LoadEntrys
     */
    public final void loadRecords(LoadEntrys entrys) {
        VaLog.logIfEnabled(TAG, "loadRecords");
        if (entrys == null || entrys.getViewEntries() == null) {
            VaLog.logWarning(TAG, "loadRecords viewEntries null return");
            return;
        }
        // The entries are copied into a new list, so adding the date entry and the old items below
        // does not change the list held by entrys.
        List<ViewEntry> tempEntryItems = new ArrayList<>(0);
        tempEntryItems.addAll(entrys.getViewEntries());
        if (historyViewEntry == null) {
            VaLog.logWarning(TAG, "loadRecords historyViewEntry null ignored");
            return;
        }
        // pagination set as unfinished
        resetLoadNowTimeEntry();
        VaLog.logIfEnabled(TAG, "mViewEntryItems.size() :{}", viewEntryItems.size());
        // A date entry is added only when more than one item is already shown and more can be
        // loaded. Setting the load as finished stops a second date entry until
        // resetLoadNowTimeEntry clears the flag.
        if ((viewEntryItems.size() > 1) && historyViewEntry.canLoadMore()) {
            tempEntryItems.add(historyViewEntry.getDateEntry());
            historyViewEntry.setLoadFinished(true);
        }
        // size is taken before the old items are appended, so it counts only the new page plus any
        // date entry. For example, 10 records plus a date entry give 11.
        int size = tempEntryItems.size();
        VaLog.logIfEnabled(TAG, "load historyEntries.size :{}", size);
        // The new page goes in front of the existing items. viewEntryItems is cleared and refilled
        // in place rather than replaced, so the same list object is kept.
        tempEntryItems.addAll(viewEntryItems);
        viewEntryItems.clear();
        viewEntryItems.addAll(tempEntryItems);
        tempEntryItems.clear();
        adapter.refresh();

        // The scroll is posted, so it runs in a later pass of the main loop, after this method and
        // the adapter refresh have returned.
        Runnable scrollToItem = () -> {
            int scrollOffset = 0;
            if (entrys.isFirstPage()) {
                if (historyViewEntry != null) {
                    // First page: with size 11 and a load status of 1, the scroll targets position
                    // 10. If historyViewEntry has become null, the offset stays 0.
                    scrollOffset = size - historyViewEntry.getLoadStatus();
                }
            } else {
                // Later pages scroll to the last newly inserted item. For example, size 11 targets
                // position 10, just above the items that were shown before.
                scrollOffset = size - 1;
            }
            VaLog.logIfEnabled(TAG, "scrollOffset:{}", scrollOffset);
            // A negative offset skips the scroll. For example, an empty later page with no date
            // entry gives 0 - 1 = -1.
            if (scrollOffset >= 0) {
                recyclerView.scrollToPosition(scrollOffset);
            }
        };

        Handler mainHandler = AppExecutors.getMainHandler();
        mainHandler.post(scrollToItem);
    }

    public IaRecyclerView getHistoryRecyclerView() {
        return recyclerView;
    }

    public int getTotalRecordsInfoNum() {
        VaLog.logInfoOrError("FloatHistoryView", "getTotalRecordsInfoNum");
        // Returns 0 when no chat record manager has been set.
        return chatRecordManager != null ? chatRecordManager.getTotalRecordsInfoNum() : 0;
    }

    @Override
    public void refreshFooter(boolean isAddFooter) {
    }

    public List<ViewEntry> getViewEntryItems() {
        return viewEntryItems;
    }
}
