/*
 * Entry for the sub-view container card. It keeps a reference to the TouchLayout in which the view
 * holder placed the card's view, so code that holds the entry can reach that container.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.subviewcontainer;

import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.view.widget.TouchLayout;

public class SubViewContainerCardViewEntry extends ViewEntry {

    /**
     * Null until a SubViewContainerCardViewHolder binds this entry into a TouchLayout container.
     */
    public TouchLayout subViewContainer;

    public SubViewContainerCardViewEntry(int viewType, String name) {
        super(viewType, name);
    }

    @Override
    public void disable() {
        super.disable();
    }

    public TouchLayout getSubViewContainer() {
        return subViewContainer;
    }

    public void setSubViewContainer(TouchLayout touchLayout) {
        this.subViewContainer = touchLayout;
    }
}
