package com.huawei.vassistant.platform.ui.mainui.presenter.content;

import android.app.Activity;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayAsrPayload;
import com.huawei.vassistant.phonebase.bean.common.OperateChips;
import com.huawei.vassistant.platform.ui.common.util.TranslationPlayBean;
import com.huawei.vassistant.platform.ui.interaction.api.template.ConversationViewInterface;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.fragment.content.GreetingAnimator;
import com.huawei.vassistant.platform.ui.mainui.presenter.BasePresenter;
import com.huawei.vassistant.platform.ui.mainui.view.BaseView;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.IaRecyclerViewAdapter;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.entry.HelpTipsEntry;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.hwbusiness.HwBusinessViewEntry;

import java.util.List;
import java.util.Optional;

/**
 * content contract
 *
 */

public interface ContentContract {
    interface View extends ConversationViewInterface, BaseView<Presenter> {
        /**
         * getMainActivity
         *
         * @return Activity
         */
        Activity getMainActivity();

        /**
         * showDialog
         */
        void showDialog();

        /**
         * reLayoutContentView
         *
         * @param needAnimation boolean
         */
        void reLayoutContentView(boolean needAnimation);

        /**
         * updateUi
         *
         * @param viewEntry viewEntry
         * @param needScrollDown needScrollDown
         */
        void updateUi(ViewEntry viewEntry, boolean needScrollDown);

        /**
         * doShowChips
         *
         * @param viewEntry HelpTipsViewEntry
         */
        void doShowChips(HelpTipsEntry viewEntry);

        /**
         * clear AsrTextEdit
         */
        void clearAsrText();

        /**
         * getEditVisible
         *
         * @return int
         */
        int getEditVisible();

        /**
         * show tips
         */
        void showGreeting();

        /**
         * hide tip
         * @param animateListener animateListener
         */
        void removeGreeting(GreetingAnimator.AnimateListener animateListener);

        /**
         * onNewSession
         */
        void onNewSession();

        /**
         * onSoftStatusChange
         * @param softInputVisiable softInputVisiable
         */
        void onSoftStatusChange(boolean softInputVisiable);

        /**
         * hideSoftInput
         */
        void hideSoftInput();

        /**
         * getCurrentSessionHeight
         * @return currenHeight
         */
        int getCurrentSessionHeight();

        /**
         * hideEditMessageSoftInput
         * @param isVisiable isVisiable
         */
        void hideEditMessageSoftInput(boolean isVisiable);

        /**
         * showLastItem
         */
        void showLastItem();

        /**
         * get IaAdatperItems
         * @return viewEntryItems
         */
        List<ViewEntry> getViewEntryItems();

        /**
         * Get card ViewEntity according to UiConversationCard information,
         * invalid if results such as no adaptation are returned
         * @param data bean
         * @return ViewEntry
         */
        default Optional<ViewEntry> getTemplateViewEntry(UiConversationCard data) {
            // Default reports every card as unsupported: any UiConversationCard, including null,
            // yields an empty Optional and never a ViewEntry. Callers must treat empty as "no
            // matching template" and not expect null. Implementations that build card entries
            // override this and return Optional.of(entry) only when a template applies.
            return Optional.empty();
        }

        /**
         * update Item
         * @param oldItem oldItem
         * @param newItem newItem
         */
        void updateItem(ViewEntry oldItem, ViewEntry newItem);

        /**
         * setOnVaTouchListener
         */
        void setOnVaTouchListener();

        /**
         * getIaListAdapter
         * @return IaListAdapter
         */
        IaRecyclerViewAdapter getIaListAdapter();

        /**
         * setAsrText
         * @param displayAsrPayload payload
         */
        void setAsrText(DisplayAsrPayload displayAsrPayload);

        /**
         * cancelGreeting
         */
        void cancelGreeting();

        /**
         * voiceStateChanged
         * @param state state
         */
        void voiceStateChanged(int state);
        /**
         * getLastAddedItem
         * @return ViewEntry
         */
        ViewEntry getLastAddedItem();
        /**
         * refreshNewContentList
         * @param needRemovePreContent needRemovePreContent
         * @param needScrollDown needScrollDown
         */
        void refreshNewContentList(boolean needRemovePreContent, boolean needScrollDown);

        /**
         * set the details of user input
         * @param viewEntity viewEntry
         * @param processDesc processDesc
         */
        void setMessageEditText(ViewEntry viewEntity, String processDesc);
        /**
         * setCurrentEnabledViewEntry
         * @param viewEntry viewEntry
         */
        void setCurrentEnabledViewEntry(ViewEntry viewEntry);

        /**
         * getCurrentEnabledViewEntry
         * @return ViewEntry
         */
        ViewEntry getCurrentEnabledViewEntry();
    }

    /**
     * Content Presenter
     *
     */
    @SuppressWarnings({"PMD.UselessOverridingMethod", "PMD.LoggerConditionalCheckerCheck", "PMD.TooManyMethods"})
    interface Presenter extends BasePresenter {
        /**
         * showChips
         *
         * @param chips voiceChips
         */
        void doShowChips(List<OperateChips> chips);

        /**
         * process clear display asr text
         */
        void clearAsrText();

        /**
         * setAsrText
         * @param displayAsrPayload payload
         */
        void setAsrText(DisplayAsrPayload displayAsrPayload);

        /**
         * get EditVisibility
         *
         * @return int
         */
        int getEditVisible();

        /**
         * global workflow is listening or processing
         * @param userSpeaking userSpeaking
         */
        void setUserSpeakFlag(int userSpeaking);

        /**
         * getUserSpeakFlag
         * @return rtn
         */
        int getUserSpeakFlag();

        /**
         * get MainActivity
         *
         * @return Activity
         */
        Activity getMainActivity();

        /**
         * onJsViewCardClicked
         *
         * @param payload payload
         */
        void onJsViewCardClicked(String payload);

        /**
         * onViewCardPlay
         *
         * @param translationPlayBean translationPlayBean
         */
        void onJsViewCardPlay(TranslationPlayBean translationPlayBean);

        /**
         * onEntryRemove
         *
         * @param viewEntry viewEntry
         */
        void onEntryRemove(ViewEntry viewEntry);

        /**
         * on viewCard render success
         *
         * @param result true success, false failed
         */
        void onJsViewRenderSuccess(boolean result);

        /**
         * on voiceStateChanged
         * @param type vioice state
         */
        void voiceStateChanged(int type);

        /**
         * getVaListAdapter
         *
         * @return IaListAdapter
         */
        IaRecyclerViewAdapter getVaListAdapter();

        /**
         * onListViewChanged
         */
        void onListViewChanged();

        /**
         * destroy
         */
        void destroy();

        /**
         * onNewSession
         */
        void onNewSession();

        /**
         * onNewDisplay
         */
        void onNewDisplay();

        /**
         * showHelpTips
         * @param needRefresh needRefresh
         */
        void showHelpTips(boolean needRefresh);

        /**
         * reLayoutContent
         * @param isLayoutChange isLayoutChange
         */
        void reLayoutContent(boolean isLayoutChange);

        /**
         * processReplaceEvent
         * @param entity entity
         */
        void processReplaceEvent(ViewEntry entity);

        /**
         * setMessageEditText
         * @param entity entity
         * @param payload payload
         */
        void setMessageEditText(ViewEntry entity, String payload);

        /**
         * processDialogUpdateEvent
         * @param oldViewEntry oldViewEntry
         * @param newViewEntry newViewEntry
         */
        void processDialogItemUpdateEvent(ViewEntry oldViewEntry, ViewEntry newViewEntry);

        /**
         * processDialogItemAddEvent
         * @param viewEntry viewEntry
         */
        void processDialogItemAddEvent(ViewEntry viewEntry);

        /**
         * hideSoftInput
         */
        void hideSoftInput();

        /**
         * resetCurrentError
         */
        void resetCurrentError();

        /**
         * switch the ui status to WaitingForEnd status
         * @param value value
         */
        void setWaitingForEnd(boolean value);

        /**
         * showLastItem
         */
        void showLastItem();

        /**
         * getCurrentHwBusinessViewEntry
         * @return HwBusinessViewEntry
         */
        HwBusinessViewEntry getCurrentHwBusinessViewEntry();

        /**
         * setCurrentHwBusinessViewEntry
         * @param hwBusinessViewEntry hwBusinessViewEntry
         */
        void setCurrentHwBusinessViewEntry(HwBusinessViewEntry hwBusinessViewEntry);

        /**
         * checkNeedConfirm
         * @return boolean
         */
        boolean checkNeedConfirm();

        /**
         * checkNeedAppConfirm
         * @return boolean
         */
        boolean checkNeedAppConfirm();

        /**
         * showSkillEntry
         */
        void showSkillEntry();
    }
}
