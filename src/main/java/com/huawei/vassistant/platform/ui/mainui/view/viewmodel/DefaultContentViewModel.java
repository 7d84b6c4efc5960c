/*
 * Handles display types 1, 2, 3, 4 and 6 by sending each to the content presenter or the content
 * view, and logs any other type. display picks one handler per type. The presenter calls expect
 * init to have supplied a non-null presenter.
 */
package com.huawei.vassistant.platform.ui.mainui.view.viewmodel;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.bean.common.UiDisplayParams;

/**
 * These values match the cases handled in display.
 */
@ContentViewRouter(displayTypes = {3,
        4,
        2,
        1,
        6})
public class DefaultContentViewModel extends AbstactViewModel<UiDisplayParams> {

    @Override
    public void display(int displatType, UiDisplayParams displayParams) {
        switch (displatType) {
            case 1:
                handleAbortEvent();
                return;
            case 4:
                processReplaceEvent();
                return;
            case 2:
                onTtsCompleted();
                return;
            case 3:
                onNewSession();
                return;
            // Type 6 makes the same presenter call that type 1 makes through handleAbortEvent,
            // with a different log line.
            case 6:
                VaLog.logIfEnabled("DefaultContentViewModel", "clear asr text", new Object[0]);
                mContentPresenter.clearAsrText();
                return;
            default:
                VaLog.logIfEnabled("DefaultContentViewModel", "cannot handle display type -> {}", Integer.valueOf(displatType));
                return;
        }
    }

    public final void processReplaceEvent() {
        // Passes null to the presenter's replace handler, so no data from the display params
        // reaches it.
        mContentPresenter.processReplaceEvent(null);
    }

    public final void handleAbortEvent() {
        VaLog.logIfEnabled("DefaultContentViewModel", "handleAbortEvent", new Object[0]);
        mContentPresenter.clearAsrText();
    }

    public final void onNewSession() {
        VaLog.logIfEnabled("DefaultContentViewModel", "onNewSession", new Object[0]);
        // The content view may be absent, and then the new-session event is dropped.
        if (mContentFragment != null) {
            mContentFragment.onNewSession();
        }
    }

    // Only logs, so type 2 has no visible effect here.
    public final void onTtsCompleted() {
        VaLog.logIfEnabled("DefaultContentViewModel", "onTtsComplted", new Object[0]);
    }
}
