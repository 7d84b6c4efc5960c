package com.huawei.vassistant.platform.ui.floatview;

import android.content.Intent;

import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.entry.HelpTipsEntry;
import com.huawei.vassistant.platform.ui.mainui.view.template.CardTemplateFactory;

import java.util.List;

/**
 * float content contract
 *
 */
public interface FloatContentContract {
    /**
     * presenter
     *
     */
    interface Presenter {
        /**
         * float view on show
         *
         * @param fromIntent intent
         */
        void onShow(Intent fromIntent);

        /**
         * on float view dismiss
         */
        void onDismiss();
    }

    /**
     * view
     *
     */
    interface View {
        /**
         * get view entry
         *
         * @return List view entry
         */
        List<ViewEntry> getViewEntryItems();

        /**
         * reload list data
         */
        void notifyDataSetChanged();

        /**
         * draw layout again
         */
        void drawLayoutAgain();

        /**
         * when bail change reload
         */
        void reDrawWhenBailChange();

        /**
         * do show chips
         *
         * @param tip tips
         */
        void doShowChips(HelpTipsEntry tip);

        /**
         * soft status change
         *
         * @param isShow if show
         */
        void handleSoftStatusChange(boolean isShow);

        /**
         * clear asr information
         */
        void clearAsrText();

        /**
         * get card template factory
         *
         * @return TemplateFactory
         */
        CardTemplateFactory getCardTemplateFactory();

        /**
         * refresh ui
         *
         * @param viewEntry update viewEntry
         * @param needScroll need scroll
         */
        void updateUi(ViewEntry viewEntry, boolean needScroll);

        /**
         * refresh item
         *
         * @param original original
         * @param viewEntry refresh viewEntry
         */
        void updateItem(ViewEntry original, ViewEntry viewEntry);

        /**
         * remove items by types
         *
         * @param remove remove type array
         * @return true if remove success
         */
        boolean removeItemsByType(int[] remove);

        /**
         * display new list
         *
         * @param needAnim needAnim
         * @param forceUpdate forceUpdate list adapter
         */
        void refreshNewContentList(boolean needAnim, boolean forceUpdate);
    }
}
