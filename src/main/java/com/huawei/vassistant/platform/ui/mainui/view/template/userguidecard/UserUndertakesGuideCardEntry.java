/*
 * Top level of the JSON held in the card's cardInfo field, which the view holder parses into this
 * type. Its only payload is cardParams.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.userguidecard;

import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;

/**
 * UserUndertakes Card Entry
 *
 */
public class UserUndertakesGuideCardEntry extends ViewEntry {

    /**
     * @param type viewType
     * @param name viewName
     */
    public UserUndertakesGuideCardEntry(int type, String name) {
        super(type, name);
    }

    /**
     * The view holder treats null here as nothing to show and skips the whole bind.
     */
    public UserUndertakesGuideCardViewEntry cardParams;

    /**
     * @return cardParams
     */
    public UserUndertakesGuideCardViewEntry getCardParams() {
        return cardParams;
    }

    /**
     * @param cardParams UserUndertakesGuideCardViewEntry cardParams
     */
    public void setCardParams(UserUndertakesGuideCardViewEntry cardParams) {
        this.cardParams = cardParams;
    }
}
