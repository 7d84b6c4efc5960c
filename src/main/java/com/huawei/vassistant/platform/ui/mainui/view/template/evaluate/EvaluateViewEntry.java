/*
 * Holds the per-card evaluation state that EvaluateCardViewHolder reads and writes: whether like
 * or dislike was tapped, and which theme the animations were last loaded for. All three values
 * start false.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.evaluate;

import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;

/**
 * 赞踩卡片数据实体类
 *
 */
public class EvaluateViewEntry extends ViewEntry {
    public boolean isLikeClicked = false;

    public boolean isStepClicked = false;

    /**
     * Holds the theme at the last bind, which is compared with the current theme to decide whether
     * the Lottie files must be reloaded.
     */
    public boolean isNightMode = false;

    public EvaluateViewEntry(int templateId, String templateName) {
        super(templateId, templateName);
    }

    public boolean isLikeClicked() {
        return isLikeClicked;
    }

    public boolean isStepClicked() {
        return isStepClicked;
    }

    public boolean isNightMode() {
        return isNightMode;
    }

    public void setLikeClicked(boolean likeClicked) {
        this.isLikeClicked = likeClicked;
    }

    public void setStepClicked(boolean stepClicked) {
        this.isStepClicked = stepClicked;
    }

    public void setNightMode(boolean nightMode) {
        this.isNightMode = nightMode;
    }
}
