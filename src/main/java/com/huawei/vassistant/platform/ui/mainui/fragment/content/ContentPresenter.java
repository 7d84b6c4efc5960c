/*
 * Presents the main conversation list: it forwards display, ASR text and voice-state calls to its
 * ContentContract.View and decides how each new ViewEntry lands in the list that the view exposes
 * through getViewEntryItems. New items go through processDialogItemAddEvent. If an enabled card
 * with the same template and title already exists, it goes to processDialogItemUpdateEvent.
 * Otherwise it goes to insertEntry, which prunes entries by view type and then calls the view's
 * updateUi. Shared state sits in public fields: the first-show and new-session flags, the user
 * speak flag, the current business entry and the pending skill-center report types. The presenter
 * edits the view's list in place, and removals are followed by an adapter refresh,
 * notifyDataSetChanged or a later updateUi.
 */
package com.huawei.vassistant.platform.ui.mainui.fragment.content;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.huawei.hiassistant.platform.base.bean.ui.DisplayAsrPayload;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayCardPayload;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.vassistant.base.bean.builder.DisplayCardBuilder;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.bean.common.OperateChips;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.TranslationPlayBean;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;
import com.huawei.vassistant.platform.ui.help.HelpCardManager;
import com.huawei.vassistant.platform.ui.help.helpinfo.SkillCenterUtil;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.presenter.content.ContentContract;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.IaListConstants;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.IaRecyclerViewAdapter;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.entry.HelpTipsEntry;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.hwbusiness.HwBusinessViewEntry;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.skilllist.SkillCenterCardInfo;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.viewholder.helptips.BaseHelpTipsUtil;
import com.huawei.vassistant.platform.ui.mainui.view.template.skillcenter.SkillCenterRecommendCardViewEntry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

public class ContentPresenter implements ContentContract.Presenter {
    private static final String TAG = "ContentPresenter";
    public final ContentContract.View view;
    /**
     * Stays true until the first non-null entry passes through processDialogItemAddEvent, which
     * hands it to insertEntry as the talkBack flag for updateUi; showHelpTips sets it back to
     * true.
     */
    public boolean isFirstShow = true;
    public int userSpeakFlag = 0;
    /**
     * Set by onNewSession and consumed by the next onNewDisplay, so each session triggers at most
     * one refreshNewContentList.
     */
    public boolean isNewSession;
    /**
     * Filled, reported and cleared inside showSkillCenterCard, so it is empty between calls.
     */
    public List<Integer> skillCenterTypes = new ArrayList<>();

    /**
     * Set through setCurrentHwBusinessViewEntry and may be null; removeBusinessEntry reads its
     * stability and view type to decide which list entry to drop.
     */
    public HwBusinessViewEntry hwBusinessViewEntry;

    public ContentPresenter(@NonNull ContentContract.View view) {
        this.view = view;
    }

    @Override
    public void start() {
        VaLog.d(TAG, "start", new Object[0]);
    }

    @Override
    public void pause() {
    }

    @Override
    public void stop() {
        // Leaving the screen drops an entry of view type 33 in the second-to-last slot, the same
        // pruning that insertEntry runs before each insert.
        removePenultimateType33Entry();
    }

    @Override
    public void destroy() {
        VaLog.d(TAG, "destroy", new Object[0]);
    }

    @Override
    public void reLayoutContent(boolean needIntegrateAsrText) {
        VaLog.i(TAG, "reLayoutContent");
        if (view != null) {
            view.reLayoutContentView(needIntegrateAsrText);
        }
    }

    @Override
    public void onListViewChanged() {
        DisplayMetrics dm = new DisplayMetrics();
        // Each link in the chain (view, activity, window manager, display) may be null, and any
        // null skips getMetrics without an error.
        Optional.ofNullable(view).map(ContentContract.View::getMainActivity).map(Activity::getWindowManager)
            .map(WindowManager::getDefaultDisplay)
            .ifPresent(display -> display.getMetrics(dm));
    }

    @Override
    public void showLastItem() {
        view.showLastItem();
    }

    @Override
    public void hideSoftInput() {
        view.hideSoftInput();
    }

    @Override
    public void showHelpTips(boolean needBindListener) {
        // With network required, a missing connection adds the offline tip card instead; the
        // boolean result is ignored and isFirstShow is reset either way.
        showHelpEntry(true, false, needBindListener);
        isFirstShow = true;
        VaLog.d(TAG, "showHelpTips isFirstShow = {}", isFirstShow);
    }

    @Override
    public void showSkillEntry() {
        // Requests five random skill cards and shows the card even when the list already has
        // content.
        showSkillCenterCard(5, false);
    }

    @Override
    public void setAsrText(DisplayAsrPayload payload) {
        view.setAsrText(payload);
    }

    @Override
    public void clearAsrText() {
        view.clearAsrText();
    }

    @Override
    public boolean checkNeedAppConfirm() {
        // Returns false when no entry of view type 13 is present; otherwise it runs
        // handleAppConfirm and returns true.
        if (isNoAppConfirmEntry()) {
            return false;
        }
        handleAppConfirm();
        return true;
    }

    @Override
    public void onNewSession() {
        isNewSession = true;
    }

    @Override
    public void onNewDisplay() {
        if (!isNewSession) {
            return;
        }
        // The flag is cleared before refreshing, so later displays in the same session do not
        // refresh the list again.
        isNewSession = false;
        view.refreshNewContentList(true, true);
    }

    @Override
    public void voiceStateChanged(int voiceState) {
        view.voiceStateChanged(voiceState);
    }

    @Override
    public int getUserSpeakFlag() {
        return userSpeakFlag;
    }

    @Override
    public void setUserSpeakFlag(int userSpeakFlag) {
        this.userSpeakFlag = userSpeakFlag;
    }

    @Override
    public boolean checkNeedConfirm() {
        return false;
    }

    @Override
    public void resetCurrentError() {
    }

    @Override
    public void setWaitingForEnd(boolean waitingForEnd) {
    }

    @Override
    public void onJsViewRenderSuccess(boolean isRenderSuccess) {
        view.refreshFooter(isRenderSuccess);
    }

    @Override
    public void onJsViewCardClicked(String questionText) {
        VaLog.d(TAG, "onJsViewCardClicked", new Object[0]);
    }

    @Override
    public void onJsViewCardPlay(TranslationPlayBean bean) {
        VaLog.d(TAG, "onJsViewCardPlay", new Object[0]);
    }

    @Override
    public void onEntryRemove(ViewEntry entry) {
        if (entry != null) {
            // Disabling first means lookups that require isEnabled, such as findSameCardEntry,
            // stop matching it; removeEntry then destroys it, removes it and refreshes the
            // adapter.
            entry.setEnabled(false);
            removeEntry(entry);
        }
    }

    @Override
    public int getEditVisible() {
        return view.getEditVisible();
    }

    @Override
    public void setMessageEditText(ViewEntry viewEntry, String event) {
        view.setMessageEditText(viewEntry, event);
    }

    @Override
    public Activity getMainActivity() {
        return view.getMainActivity();
    }

    @Override
    public IaRecyclerViewAdapter getVaListAdapter() {
        return view.getIaListAdapter();
    }

    @Override
    public void setCurrentHwBusinessViewEntry(HwBusinessViewEntry entry) {
        hwBusinessViewEntry = entry;
    }

    @Override
    public HwBusinessViewEntry getCurrentHwBusinessViewEntry() {
        return hwBusinessViewEntry;
    }

    /**
     * 移除倒数第二个类型为33的Entry
     */
    public void removePenultimateType33Entry() {
        List<ViewEntry> viewEntryItems = view.getViewEntryItems();
        if (viewEntryItems == null || viewEntryItems.isEmpty()) {
            return;
        }

        // Only the second-to-last slot is checked because the newest entry sits at the end: with
        // five entries index 3 is checked, and with one entry the index is -1 and nothing happens.
        int viewItemIndex = viewEntryItems.size() - 2;
        if (viewItemIndex >= 0 && viewEntryItems.get(viewItemIndex).getViewType() == 33) {
            // The entry is destroyed before it leaves the list, and the adapter is notified
            // because the list was changed directly.
            viewEntryItems.get(viewItemIndex).destroy();
            viewEntryItems.remove(viewItemIndex);
            view.getIaListAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Applies the same second-to-last rule for view type 57; insertEntry runs it after
     * removeListEntries, so the index is taken from the already pruned list.
     */
    public void removePenultimateType57Entry() {
        List<ViewEntry> viewEntryItems = view.getViewEntryItems();
        if (viewEntryItems == null || viewEntryItems.isEmpty()) {
            return;
        }
        int viewItemIndex = viewEntryItems.size() - 2;
        if (viewItemIndex >= 0 && viewEntryItems.get(viewItemIndex).getViewType() == 57) {
            viewEntryItems.get(viewItemIndex).destroy();
            viewEntryItems.remove(viewItemIndex);
            view.getIaListAdapter().notifyDataSetChanged();
        }
    }

    public void showOfflineTip() {
        VaLog.i(TAG, "showOffLineTip");
        Context context = AppConfig.getAppContext();
        String textDisplay = context.getString(R.string.network_route_outline);
        // Builds a RobotMsgCard text card from the network_route_outline string and sends it
        // through processDialogItemAddEvent, so it gets the same pruning and placement as any
        // dialog item.
        DisplayCardPayload payload = DisplayCardBuilder.create().withTemplateName("RobotMsgCard").withText(textDisplay).build();
        ViewEntry viewEntry = new ViewEntry(2,
            "RobotMsgCard");
        viewEntry.setCard(payload.getCard());
        processDialogItemAddEvent(viewEntry);
    }

    public final boolean isNoAppConfirmEntry() {
        List<ViewEntry> viewEntrys = view.getViewEntryItems();
        // Scans the whole list; a type-13 entry at any position counts as a pending confirmation.
        for (ViewEntry viewEntry : viewEntrys) {
            if (viewEntry.getViewType() == 13) {
                return false;
            }
        }
        return true;
    }

    public final void handleAppConfirm() {
    }

    @Override
    public void processDialogItemAddEvent(ViewEntry viewEntry) {
        // The greeting is cancelled before the null check, so even a null entry cancels it.
        view.cancelGreeting();
        VaLog.d(TAG, "processDialogItemAddEvent ", new Object[0]);
        if (viewEntry == null) {
            return;
        }
        // The reception start time is stamped once per non-null entry for the operation report.
        CommonOperationReport.setReceptionStartTime(System.currentTimeMillis());
        VaLog.d(TAG, "processDialogItem not null isNewSession is:{}", isNewSession);
        // An entry with template ID 1 first clears the ASR text shown so far.
        if (viewEntry.getTemplateId() == 1) {
            clearAsrText();
        }
        // An enabled card with the same template ID and card title ID is updated in place instead
        // of appended; templates 1, 2 and 100 never match, so those are always inserted.
        Optional<com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry> viewEntryOptional = findSameCardEntry(viewEntry);
        if (viewEntryOptional.isPresent()) {
            ViewEntry oldViewEntry = viewEntryOptional.get();
            processDialogItemUpdateEvent(oldViewEntry, viewEntry);
        } else {
            insertEntry(viewEntry, isFirstShow);
        }
        // Cleared after every non-null add, so only the first insert after construction or
        // showHelpTips passes true to updateUi.
        isFirstShow = false;
    }

    @Override
    public void processDialogItemUpdateEvent(ViewEntry oldViewEntry, ViewEntry newViewEntry) {
        VaLog.d(TAG, "processDialogItemUpdateEvent", new Object[0]);
        if (oldViewEntry == null || newViewEntry == null) {
            return;
        }

        // EvaluateCard updates are dropped, so the old card stays unchanged; on the add path such
        // a matched card is then neither updated nor inserted.
        if ("EvaluateCard".equals(newViewEntry.getTemplateName())) {
            return;
        }

        VaLog.d(TAG, "processDialogItemUpdateEvent is not null", new Object[0]);
        view.updateItem(oldViewEntry, newViewEntry);
    }

    @Override
    public void processReplaceEvent(ViewEntry viewEntry) {
        VaLog.d(TAG, "processMsgReplyEvent ...... {}", viewEntry == null ? "" : viewEntry);
        // The previously enabled entry is disabled before the new one is recorded, so
        // findSameCardEntry no longer updates it; a null entry clears the current one and adds
        // nothing.
        ViewEntry oldViewEntry = view.getCurrentEnabledViewEntry();
        if (oldViewEntry != null) {
            oldViewEntry.setEnabled(false);
        }
        view.setCurrentEnabledViewEntry(viewEntry);
        if (viewEntry == null) {
            return;
        }
        processDialogItemAddEvent(viewEntry);
    }

    @Override
    public void doShowChips(List<OperateChips> operateChips) {
        if (operateChips == null || operateChips.isEmpty()) {
            VaLog.e(TAG, "no recommend chips");
            return;
        }
        // A tips entry is built with type argument 1; if none is produced, no chips appear. The
        // listener is attached before the view receives the entry, so the first click is handled.
        BaseHelpTipsUtil.generateTipsEntry(1, operateChips).ifPresent(helpTipsEntry -> {
            helpTipsEntry.setOnActionListener(chipsClickListener);
            view.doShowChips(helpTipsEntry);
        });
    }

    /**
     * A chip click starts text recognition with the chip text as if the user had typed it, tagged
     * with source type 4 and called type chips, then reports the click; chips whose entry is
     * disabled do nothing.
     */
    public HelpTipsEntry.OnActionListener chipsClickListener =
        (operateChips, viewEntry) -> {
            if (viewEntry == null || !viewEntry.isEnabled()) {
                VaLog.e(TAG, "chips click event, viewEntry=null ");
                return;
            }
            if (operateChips == null || TextUtils.isEmpty(operateChips.getContent())) {
                VaLog.e(TAG, "chips click event, operateChips=null ");
                return;
            }
            // Only the text before the first ## separator is sent: 'Play music##x' sends 'Play
            // music'. Content that is only separators leaves btnText empty.
            String[] contents = operateChips.getContent().split("##");
            String btnText = "";
            if (contents != null && contents.length > 0) {
                btnText = contents[0];
            }
            VaLog.d(TAG, "chips click event, text: {}", btnText);
            Intent intent = new Intent()
                .putExtra("text", btnText)
                .putExtra("sourceType", "4")
                .putExtra("calledType", "chips");
            AppManager.RECOGNIZE.startTextRecognize(intent);
            ReportUtils.reportEvent(65861, "mode", "1");
            CommonOperationReport.reportChipsClick(btnText);
        };

    /**
     * Walks back from the end, skipping null and type-0 entries, and compares only the first other
     * entry. With viewtype 58, [58, 0] gives true and [58, 3, 0] gives false; a list of only
     * type-0 entries gives false.
     */
    public final boolean isLastItemOfType(int viewtype) {
        List<ViewEntry> viewEntryItems = view.getViewEntryItems();
        if (viewEntryItems == null || viewEntryItems.isEmpty()) {
            return false;
        }
        for (int i = viewEntryItems.size() - 1; i >= 0; i--) {
            ViewEntry viewEntry = viewEntryItems.get(i);
            if (viewEntry == null || viewEntry.getViewType() == 0) {
                continue;
            }
            VaLog.d(TAG, "hasLastItemByType={}", (viewEntry.getViewType()));
            return viewEntry.getViewType() == viewtype;
        }
        return false;
    }

    /**
     * 检查是否需要展示帮助引导，需要时绑定触摸监听
     *
     * @param needNetWork  是否需要网络
     * @param isButtonShow 仅用于日志输出
     * @return 需要展示帮助引导时返回true
     */
    public boolean showHelpEntry(boolean needNetWork, boolean isButtonShow, boolean needBindListener) {
        // If a type-58 card is already the last real entry, no help is shown, but the touch
        // listener is still set.
        if (isLastItemOfType(58)) {
            VaLog.d(TAG, "showHelpEntry already have skill center card", new Object[0]);
            view.setOnVaTouchListener();
            return false;
        }
        Context context = AppConfig.getAppContext();
        if (needNetWork) {
            // A config flag equal to 1 takes the same offline path as having no network and adds
            // the offline tip instead.
            if (!NetworkUtil.isNetworkAvailable(context) || ZiriUtil.getConfigFlag() == 1) {
                VaLog.i(TAG, "not show help when no network!");
                showOfflineTip();
                return false;
            }
        } else {
            VaLog.i(TAG, "default show help tips");
        }

        // The local value is the negation of HelpCardManager.isHelpCardNeedShown, so help proceeds
        // only when that call returns false.
        boolean isHelpCardNeedShown = !HelpCardManager.isHelpCardNeedShown();
        VaLog.i(TAG, "onlyTip = " + isButtonShow + ", isHelpCardNeedShown = " + isHelpCardNeedShown);
        if (!isHelpCardNeedShown) {
            return false;
        }
        bindTouchListener(needBindListener);
        return true;
    }

    /**
     * Sets the view's touch listener in every case.
     */
    public final void bindTouchListener(boolean needBindListener) {
        view.setOnVaTouchListener();
    }

    public final void showSkillCenterCard(int displayCount, boolean onlyShowWhenListEmpty) {
        // Skipped when the last real entry is already this card, so repeated calls do not stack
        // cards at the bottom.
        if (isLastItemOfType(58)) {
            VaLog.d(TAG, "already have skill center card", new Object[0]);
            return;
        }
        // With onlyShowWhenListEmpty, the card is added only when isEntryListEmpty holds.
        if (onlyShowWhenListEmpty && !isEntryListEmpty()) {
            VaLog.i(TAG, "showWhenListEmpty but list not empty");
            return;
        }
        // Any older type-58 cards elsewhere in the list are destroyed and removed first, so the
        // new card is the only one of that type after the add.
        removeEntriesByType(new int[] {58});
        List<SkillCenterCardInfo> randomSkillCards =
            HelpCardManager.getInstance().getRandomSkillCenterCardInfos(displayCount);
        SkillCenterRecommendCardViewEntry skillCenterRecommendCardViewEntry =
            new SkillCenterRecommendCardViewEntry(58,
                "SkillCenterRecommendCard");
        skillCenterRecommendCardViewEntry.setSkillList(randomSkillCards);
        // Code 1 is the only type added here, and the list is reported and then cleared before
        // this method returns.
        skillCenterTypes.add(1);
        ReportUtils.reportEvent(65889, "type",
            skillCenterTypes.toString());

        List<SkillCenterCardInfo> skillList = skillCenterRecommendCardViewEntry.getSkillList();
        List<String> skills = new ArrayList<>();
        // The descriptions of the chosen skills are reported; a null or empty skill list reports
        // an empty list.
        if (skillList != null && !skillList.isEmpty()) {
            skillList.forEach(skill -> skills.add(skill.getCardDescription()));
        }
        SkillCenterUtil.reportCardSkills(1, skills);
        SkillCenterUtil.reportSkillType(skillCenterTypes);
        skillCenterTypes.clear();

        VaLog.d(TAG, "doShowSkillCenterCardViewEntry processDialogItemAddEvent", new Object[0]);
        processDialogItemAddEvent(skillCenterRecommendCardViewEntry);
    }

    /**
     * Counts as empty with no entries, with a single type-0 entry, or with exactly a type-60 entry
     * followed by a type-0 entry; any other content is non-empty.
     */
    public final boolean isEntryListEmpty() {
        List<ViewEntry> currentEntryList = view.getViewEntryItems();
        if (currentEntryList == null) {
            return true;
        }
        int size = currentEntryList.size();
        if (size == 0) {
            return true;
        }
        int lastItemIndex = size - 1;
        if (currentEntryList.size() == 1 && currentEntryList.get(lastItemIndex).getViewType() == 0) {
            return true;
        }
        return currentEntryList.size() == 2 && currentEntryList.get(0).getViewType()
            == 60
            && currentEntryList.get(lastItemIndex).getViewType() == 0;
    }

    /**
     * Each entry is checked against every requested type. Matches are destroyed during the scan
     * and removed in one removeAll afterwards, so the list is not changed while it is iterated.
     * Returns true if anything was removed. No adapter refresh happens here.
     */
    public final boolean removeEntriesByType(int[] entryTypes) {
        List<ViewEntry> viewEntries = view.getViewEntryItems();
        if (viewEntries == null || viewEntries.isEmpty()) {
            return false;
        }
        List<ViewEntry> removeViewEntries = new ArrayList<>();
        for (ViewEntry viewEntry : viewEntries) {
            for (int entryType : entryTypes) {
                if (entryType == viewEntry.getViewType()) {
                    removeViewEntries.add(viewEntry);
                    viewEntry.destroy();
                }
            }
        }
        if (!removeViewEntries.isEmpty()) {
            viewEntries.removeAll(removeViewEntries);
            return true;
        }
        return false;
    }

    public final void insertEntry(ViewEntry viewEntry, boolean talkBackReporter) {
        // Pruning runs in a fixed order: the unstable business entry, then a second-to-last type
        // 33, then special entries for types 32 and 1, then a second-to-last type 57. Each step
        // sees the list left by the one before.
        removeBusinessEntry(viewEntry);
        removePenultimateType33Entry();
        removeListEntries(viewEntry);
        removePenultimateType57Entry();
        List<ViewEntry> entryTypeNews = new ArrayList<>(10);
        // A new type-48 entry replaces every enabled type-48 entry already in the list; disabled
        // ones stay.
        if (viewEntry.getViewType() == 48) {
            for (ViewEntry item : view.getViewEntryItems()) {
                if (item.isEnabled() && item.getViewType() == 48) {
                    entryTypeNews.add(item);
                }
            }
        }
        // Matches are collected first and removed afterwards, so the list is not changed while it
        // is iterated.
        for (ViewEntry entryType : entryTypeNews) {
            entryType.destroy();
        }
        if (entryTypeNews.size() > 0) {
            List<ViewEntry> viewEntries = view.getViewEntryItems();
            if (viewEntries != null && !viewEntries.isEmpty()) {
                viewEntries.removeAll(entryTypeNews);
            }
        }
        // The view adds and renders the entry; talkBackReporter carries isFirstShow from
        // processDialogItemAddEvent.
        view.updateUi(viewEntry, talkBackReporter);
    }

    public final void removeListEntries(ViewEntry viewEntry) {
        // Only new entries of view type 32 or 1 clear the entries that
        // IaListConstants.isSpecialEntry flags.
        if (viewEntry.getViewType() != 32 && viewEntry.getViewType() != 1) {
            return;
        }
        int size = view.getViewEntryItems().size();
        List<ViewEntry> entryTypeNews = new ArrayList<>(size);

        for (ViewEntry item : view.getViewEntryItems()) {
            if (IaListConstants.isSpecialEntry(item)) {
                entryTypeNews.add(item);
            }
        }
        // The adapter is refreshed once after all removals, and only when something was removed.
        if (entryTypeNews.size() > 0) {
            for (ViewEntry entryType : entryTypeNews) {
                view.getViewEntryItems().remove(entryType);
                entryType.destroy();
            }

            view.getIaListAdapter().refresh();
        }
    }

    public void removeEntry(ViewEntry viewEntry) {
        // A null entry skips removal, but the adapter is still refreshed.
        if (viewEntry != null) {
            viewEntry.destroy();
            view.getViewEntryItems().remove(viewEntry);
        }
        view.getIaListAdapter().refresh();
    }

    /**
     * 查找模板ID和卡片标题ID相同且仍启用的卡片
     *
     * @param viewEntry 查询参数
     * @return 找到的卡片
     */
    public final Optional<com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry> findSameCardEntry(ViewEntry viewEntry) {
        int templateId = viewEntry.getTemplateId();
        // Templates 1, 2 and 100 are excluded from matching, so each such card is always added as
        // a new entry.
        if (templateId == 1 || templateId == 2
            || templateId == 100) {
            return Optional.empty();
        }

        List<com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry> viewEntrys = view.getViewEntryItems();
        for (com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry viewEntryItem : viewEntrys) {
            // Only enabled entries qualify, and the first match from the start of the list wins;
            // TextUtils.equals treats two null title IDs as equal.
            if (viewEntryItem.isEnabled() && viewEntryItem.getTemplateId() == templateId
                && TextUtils.equals(viewEntry.getCardTitleId(), viewEntryItem.getCardTitleId())) {
                return Optional.ofNullable(viewEntryItem);
            }
        }
        return Optional.empty();
    }

    /**
     * hwbusiness卡片不稳定时，新增消息卡片前移除该hwbusiness卡片
     *
     * @param viewEntry 消息卡片
     */
    public final void removeBusinessEntry(ViewEntry viewEntry) {
        // Nothing is removed while the business entry is null or stable.
        boolean hwBusinessInstablity = hwBusinessViewEntry != null && !hwBusinessViewEntry.isStable();
        // Only incoming entries of view type 1 or 2 trigger the removal.
        if ((viewEntry.getViewType() == 1 || viewEntry.getViewType() ==
            2) && hwBusinessInstablity) {
            List<ViewEntry> entryList = view.getViewEntryItems();
            Iterator<ViewEntry> iterator = entryList.iterator();
            while (iterator.hasNext()) {
                ViewEntry item = iterator.next();
                if (item == null) {
                    continue;
                }
                int itemViewType = item.getViewType();
                // Removes the first entry whose view type equals that of the business entry, which
                // need not be the same object, then stops. The iterator lets it remove during the
                // walk.
                if (itemViewType == hwBusinessViewEntry.getViewType()) {
                    item.destroy();
                    iterator.remove();
                    getVaListAdapter().refresh();
                    VaLog.d(TAG, "remove business entry,the view type ->{}", itemViewType);
                    break;
                }
            }
        }
    }
}
