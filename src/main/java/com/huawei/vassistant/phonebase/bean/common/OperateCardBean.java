/*
 * Holds two lists of FloatBannerCard and an int latency. Every derived getter reads only the first
 * entry of cardActivities. It returns "", false or a fresh empty object when that list is null or
 * empty, or when its first entry is null. Later entries are never read, and the activities list is
 * only stored and returned.
 */
package com.huawei.vassistant.phonebase.bean.common;

import java.util.List;

/**
 * 运营卡片数据
 */

public class OperateCardBean {
    /**
     * 运营活动数据
     */
    public List<FloatBannerCard> activities;

    /**
     * 运营活动数据
     */
    public List<FloatBannerCard> cardActivities;

    /**
     * 延迟时间
     */
    public int latency;

    public List<FloatBannerCard> getActivities() {
        return activities;
    }

    /**
     * 获取卡片id
     *
     * @return 卡片id
     */
    public String getActivityId() {
        // A null or empty list gives "". Otherwise only index 0 counts, e.g. cards with ids a and
        // b yield a.
        if (cardActivities == null || cardActivities.size() == 0) {
            return "";
        }
        FloatBannerCard floatBannerCard = cardActivities.get(0);
        return floatBannerCard == null ? "" : floatBannerCard.getActivityId();
    }

    /**
     * 获取广告id
     *
     * @return 广告id
     */
    public String getAdId() {
        if (cardActivities == null || cardActivities.size() == 0) {
            return "";
        }
        FloatBannerCard floatBannerCard = cardActivities.get(0);
        // The first card's getBody returns a new empty Body when that card has no cardCommand, so
        // this yields null there. "" comes only from an empty list, a null card, or a command
        // whose body is null.
        if (floatBannerCard == null || floatBannerCard.getBody() == null) {
            return "";
        }
        return floatBannerCard.getBody().getAdId();
    }

    /**
     * 获取背景图
     *
     * @return 背景图
     */
    public FloatBannerCard.BackgroundImage getBackgroundImage() {
        // Fallback objects are new on each call. The result comes from
        // FloatBannerCard.getBackgroundImage, which itself returns null when the first card has no
        // cardCommand.
        if (cardActivities == null || cardActivities.size() == 0) {
            return new FloatBannerCard.BackgroundImage();
        }

        FloatBannerCard floatBannerCard = cardActivities.get(0);
        return floatBannerCard == null ? new FloatBannerCard.BackgroundImage() :
            floatBannerCard.getBackgroundImage();
    }

    /**
     * 获取按钮图
     *
     * @return 按钮图
     */
    public FloatBannerCard.ButtonImage getButtonImage() {
        // Same guards as getBackgroundImage. The delegated call can still return null when the
        // first card has a body without a button image.
        if (cardActivities == null || cardActivities.size() == 0) {
            return new FloatBannerCard.ButtonImage();
        }
        FloatBannerCard floatBannerCard = cardActivities.get(0);
        return floatBannerCard == null ? new FloatBannerCard.ButtonImage() :
            floatBannerCard.getButtonImage();
    }

    public List<FloatBannerCard> getCardActivities() {
        return cardActivities;
    }

    /**
     * 获取按钮点击操作
     *
     * @return 按钮点击操作
     */
    public FloatBannerCard.ClickAction getClickAction() {
        // Same guards again. A non-null result may still carry a null action, so callers must
        // check it before use.
        if (cardActivities == null || cardActivities.size() == 0) {
            return new FloatBannerCard.ClickAction();
        }
        FloatBannerCard floatBannerCard = cardActivities.get(0);
        return floatBannerCard == null ? new FloatBannerCard.ClickAction() :
            floatBannerCard.getClickAction();
    }

    /**
     * 获取卡片type
     *
     * @return 卡片type
     */
    public String getCommercialType() {
        // Returns the first card's string as is, which can be null if that card never had it set.
        if (cardActivities == null || cardActivities.size() == 0) {
            return "";
        }
        FloatBannerCard floatBannerCard = cardActivities.get(0);
        return floatBannerCard == null ? "" : floatBannerCard.getCommercialType();
    }

    /**
     * This is 0 when never set. No unit or range is enforced here.
     */
    public int getLatency() {
        return latency;
    }

    /**
     * 获取推送任务id
     *
     * @return 推送任务id
     */
    public String getPublishTaskId() {
        if (cardActivities == null || cardActivities.size() == 0) {
            return "";
        }
        FloatBannerCard floatBannerCard = cardActivities.get(0);
        return floatBannerCard == null ? "" : floatBannerCard.getPublishTaskId();
    }

    /**
     * 是否展示商业化ui样式
     *
     * @return 是否展示商业化ui样式
     */
    public boolean isDisplayCommercialImage() {
        // Both false fallbacks match the field's default, so an unset flag and a missing card read
        // the same.
        if (cardActivities == null || cardActivities.size() == 0) {
            return false;
        }
        FloatBannerCard floatBannerCard = cardActivities.get(0);
        return floatBannerCard == null ? false : floatBannerCard.isDisplayCommercialImage();
    }

    /**
     * Reads the first card's outer needReceipt flag, not the one inside its CardCommand.
     */
    public boolean isNeedReceipt() {
        if (cardActivities == null || cardActivities.size() == 0) {
            return false;
        }
        FloatBannerCard floatBannerCard = cardActivities.get(0);
        return floatBannerCard == null ? false : floatBannerCard.isNeedReceipt();
    }

    public void setActivities(List<FloatBannerCard> activities) {
        this.activities = activities;
    }

    public void setCardActivities(List<FloatBannerCard> cardActivities) {
        this.cardActivities = cardActivities;
    }

    public void setLatency(int latency) {
        this.latency = latency;
    }
}
