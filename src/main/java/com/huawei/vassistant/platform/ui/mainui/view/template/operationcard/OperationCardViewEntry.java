/*
 * View entry that carries one operation card set to OperationCardViewAdapter: the sublist data,
 * its index in the page, and an optional chain animation helper.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.operationcard;

import com.huawei.uikit.hwrecyclerview.widget.HwChainAnimationHelper;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.data.OperationCardData;
import com.huawei.vassistant.platform.ui.mainui.data.SubListCardData;

import java.util.List;
import java.util.Optional;

/**
 * OperationCardViewEntry
 *
 */
public class OperationCardViewEntry extends ViewEntry {
    public HwChainAnimationHelper helper;
    public SubListCardData subListCardData;
    /**
     * Set once at construction; the adapter passes it to the presenter on every click.
     */
    public int cardSetIndex;

    public OperationCardViewEntry(int viewEntryType, String viewEntryId, int cardSetIndex) {
        super(viewEntryType, viewEntryId);
        this.cardSetIndex = cardSetIndex;
    }

    public Optional<HwChainAnimationHelper> getHelper() {
        return Optional.ofNullable(helper);
    }

    public void setHelper(HwChainAnimationHelper helper) {
        this.helper = helper;
    }

    /**
     * Returns null when no sublist data has been set, so the data must be set before an adapter is
     * built from this entry.
     */
    public List<OperationCardData> getOperationCardDataList() {
        return subListCardData == null ? null : subListCardData.getCards();
    }

    public SubListCardData getSubListCardData() {
        return subListCardData;
    }

    public void setSubListCardData(SubListCardData subListCardData) {
        this.subListCardData = subListCardData;
    }

    public int getCardSetIndex() {
        return cardSetIndex;
    }
}
