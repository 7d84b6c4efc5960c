/*
 * Models one floating banner card as public fields: the card's own flags and ids, plus a
 * CardCommand whose Head and Body nest titles, images and a ClickAction. That ClickAction leads to
 * an Action holding command, deep link, quick app, web URL or FaLink targets. Top-level getters
 * such as getMainTitle and getImageUrl walk cardCommand, then body, then image. At some null links
 * they substitute an empty string or a newly built object. Only cardCommand feeds those getters;
 * multiCardCommands is stored and returned as is.
 */
package com.huawei.vassistant.phonebase.bean.common;

import java.util.List;

/**
 * 气泡卡片数据
 */
public class FloatBannerCard {
    /**
     * 运营活动的类型:0:默认原界面;1:跳转到其它url
     */
    public String type;

    /**
     * 活动id
     */
    public String activityId;

    /**
     * 是否需要自动透传活动ID字段给和小艺后台的专属活动
     */
    public boolean needReceipt;

    /**
     * 是否是D域消息推送活动：true时需要点亮egg并透传HiAi
     */
    public String commercialType;

    /**
     * 卡片指令
     */
    public CardCommand cardCommand;

    /**
     * 运营卡片片名，有值时才使用
     */
    public String showTitle;

    /**
     * 推送任务Id，用于埋点和反馈
     */
    public String publishTaskId;

    /**
     * 运营活动数据
     */
    public List<CardCommand> multiCardCommands;

    /**
     * 是否需要展示商业化ui样式:true:展示；false:不展示
     */
    public boolean displayCommercialImage;

    /**
     * 是否延迟拉取活动
     */
    public boolean isDelay;

    /**
     * QuickApp  struct
     */
    public static class QuickApp {
        /**
         * All three strings are kept as given. This class does not compare or parse the version
         * values.
         */
        public String minPlatformVersion;
        public String minVersion;
        public String url;

        public String getMinPlatformVersion() {
            return minPlatformVersion;
        }

        public String getMinVersion() {
            return minVersion;
        }

        public String getUrl() {
            return url;
        }

        public void setMinPlatformVersion(String minPlatformVersion) {
            this.minPlatformVersion = minPlatformVersion;
        }

        public void setMinVersion(String minVersion) {
            this.minVersion = minVersion;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Action struct
     */
    public static class Action {
        /**
         * The target slots sit side by side. Nothing in this class chooses between them or checks
         * that only one is set, so a reader must decide which one applies.
         */
        public String commandKey;
        public String commandValue;
        public DeepLink deepLink;
        public QuickApp quickApp;
        public String webURL;
        public FaLink faLink;

        public String getCommandKey() {
            return commandKey;
        }

        public String getCommandValue() {
            return commandValue;
        }

        public DeepLink getDeepLink() {
            return deepLink;
        }

        public FaLink getFaLink() {
            return faLink;
        }

        public QuickApp getQuickApp() {
            return quickApp;
        }

        public String getWebURL() {
            return webURL;
        }

        public void setCommandKey(String commandKey) {
            this.commandKey = commandKey;
        }

        public void setCommandValue(String commandValue) {
            this.commandValue = commandValue;
        }

        public void setDeepLink(DeepLink deepLink) {
            this.deepLink = deepLink;
        }

        public void setFaLink(FaLink faLink) {
            this.faLink = faLink;
        }

        public void setQuickApp(QuickApp quickApp) {
            this.quickApp = quickApp;
        }

        public void setWebURL(String webURL) {
            this.webURL = webURL;
        }
    }

    /**
     *  FaLink struct
     */
    public static class FaLink {
        /**
         * faParams is held as one unparsed string, and the other three names are stored exactly as
         * received.
         */
        public String moduleName;
        public String packageName;
        public String serviceName;
        public String faParams;

        public String getFaParams() {
            return faParams;
        }

        public String getModuleName() {
            return moduleName;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getServiceName() {
            return serviceName;
        }

        public void setFaParams(String faParams) {
            this.faParams = faParams;
        }

        public void setModuleName(String moduleName) {
            this.moduleName = moduleName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public void setServiceName(String serviceName) {
            this.serviceName = serviceName;
        }
    }

    /**
     * ClickAction struct
     */
    public static class ClickAction {
        /**
         * type is stored beside action, and no code here reads it to interpret the action.
         */
        public Action action;
        public String type;

        public Action getAction() {
            return action;
        }

        public String getType() {
            return type;
        }

        public void setAction(Action action) {
            this.action = action;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    /**
     * BackgroundImage struct
     */
    public static class BackgroundImage {

        /**
         * 背景图类型:WEB-URL HMS-URI
         */
        public String type;
        /**
         * Sizes are strings, not numbers. Callers must parse widthPixels and heightPixels
         * themselves and handle null or non-numeric text.
         */
        public String url;
        public String suffixType;
        public String widthPixels;
        public String heightPixels;

        public String getHeightPixels() {
            return heightPixels;
        }

        public String getSuffixType() {
            return suffixType;
        }

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public String getWidthPixels() {
            return widthPixels;
        }

        public void setHeightPixels(String heightPixels) {
            this.heightPixels = heightPixels;
        }

        public void setSuffixType(String suffixType) {
            this.suffixType = suffixType;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setWidthPixels(String widthPixels) {
            this.widthPixels = widthPixels;
        }
    }

    /**
     * ButtonImage struct
     */
    public static class ButtonImage {

        /**
         * 按钮图类型:WEB-URL HMS-URI
         */
        public String type;
        /**
         * Same layout as BackgroundImage except there is no suffixType. The sizes are likewise
         * strings left for callers to parse.
         */
        public String url;
        public String widthPixels;
        public String heightPixels;

        public String getHeightPixels() {
            return heightPixels;
        }

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public String getWidthPixels() {
            return widthPixels;
        }

        public void setHeightPixels(String heightPixels) {
            this.heightPixels = heightPixels;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setWidthPixels(String widthPixels) {
            this.widthPixels = widthPixels;
        }
    }

    /**
     * Body struct
     */
    public static class Body {
        /**
         * The title fields are independent strings. FloatBannerCard exposes mainTitle and subTitle
         * through its own getters, but not title.
         */
        public String title;
        public String mainTitle;
        public String subTitle;
        public String adId;
        public String url;

        // 消息推送传递数据
        public String adResponse;
        public String displayStyle;
        public String audioName;

        public String getAdId() {
            return adId;
        }

        public String getAdResponse() {
            return adResponse;
        }

        public String getAudioName() {
            return audioName;
        }

        public String getDisplayStyle() {
            return displayStyle;
        }

        public void setAdId(String adId) {
            this.adId = adId;
        }

        public void setAdResponse(String adResponse) {
            this.adResponse = adResponse;
        }

        public void setAudioName(String audioName) {
            this.audioName = audioName;
        }

        public void setDisplayStyle(String displayStyle) {
            this.displayStyle = displayStyle;
        }

        /**
         * These stay null unless set. FloatBannerCard's getButtonImage and getClickAction pass
         * that null straight through when the body exists.
         */
        public ButtonImage buttonImage;
        public ClickAction clickAction;

        public BackgroundImage backgroundImage;

        public BackgroundImage getBackgroundImage() {
            return backgroundImage;
        }

        public ButtonImage getButtonImage() {
            return buttonImage;
        }

        public ClickAction getClickAction() {
            return clickAction;
        }

        public String getMainTitle() {
            return mainTitle;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public void setBackgroundImage(BackgroundImage backgroundImage) {
            this.backgroundImage = backgroundImage;
        }

        public void setButtonImage(ButtonImage buttonImage) {
            this.buttonImage = buttonImage;
        }

        public void setClickAction(ClickAction clickAction) {
            this.clickAction = clickAction;
        }

        public void setMainTitle(String mainTitle) {
            this.mainTitle = mainTitle;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     *  Head struction
     */
    public static class Head {
        public String name;
        public String namespace;

        public String getName() {
            return name;
        }

        public String getNamespace() {
            return namespace;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNamespace(String namespace) {
            this.namespace = namespace;
        }
    }

    /**
     *  CardCommand struct
     */
    public static class CardCommand {
        /**
         * Either part may be null. FloatBannerCard.getBody treats a null body differently from a
         * null CardCommand.
         */
        public Head head;
        public Body body;

        /**
         * These are separate from FloatBannerCard's own needReceipt and activityId. The outer
         * class's isNeedReceipt and getActivityId read only its own fields, never these.
         */
        public boolean needReceipt;
        public String activityId;

        public String getActivityId() {
            return activityId;
        }

        public Body getBody() {
            return body;
        }

        public Head getHead() {
            return head;
        }

        public boolean isNeedReceipt() {
            return needReceipt;
        }

        public void setActivityId(String activityId) {
            this.activityId = activityId;
        }

        public void setBody(Body body) {
            this.body = body;
        }

        public void setHead(Head head) {
            this.head = head;
        }

        public void setNeedReceipt(boolean needReceipt) {
            this.needReceipt = needReceipt;
        }
    }

    public String getActivityId() {
        return activityId;
    }

    /**
     * 获取广告信息
     *
     * @return 广告信息
     */
    public String getAdResponse() {
        // Returns "" only when cardCommand is set but its body is null. When cardCommand itself is
        // null, getBody supplies an empty Body and the result is null.
        return getBody() == null ? "" : getBody().getAdResponse();
    }

    /**
     * 获取背景图
     *
     * @return 背景图
     */
    public BackgroundImage getBackgroundImage() {
        // The placeholder is built anew on each call, so setting fields on it stores nothing.
        // Trace: a null cardCommand gives an empty Body whose backgroundImage is null, so this
        // returns null. A cardCommand with a null body gives a new BackgroundImage.
        return getBody() == null ? new BackgroundImage() : getBody().getBackgroundImage();
    }

    /**
     * 获取body
     *
     * @return body
     */
    public Body getBody() {
        // Returns a fresh empty Body when cardCommand is null, but null when cardCommand exists
        // with a null body. The getters below test for null, so they only catch the second case.
        return getCardCommand() == null ? new Body() : getCardCommand().getBody();
    }

    /**
     * 获取按钮图
     *
     * @return 按钮图
     */
    public ButtonImage getButtonImage() {
        // Same two cases as getBackgroundImage: null when cardCommand is null, and a new empty
        // ButtonImage when only the body is missing.
        return getBody() == null ? new ButtonImage() : getBody().getButtonImage();
    }

    public CardCommand getCardCommand() {
        return cardCommand;
    }

    /**
     * 获取按钮点击操作
     *
     * @return 按钮点击操作
     */
    public ClickAction getClickAction() {
        // Same pattern again: null for a missing cardCommand, and a fresh ClickAction, with null
        // action and type, for a missing body.
        return getBody() == null ? new ClickAction() : getBody().getClickAction();
    }

    public String getCommercialType() {
        return commercialType;
    }

    /**
     * 获取背景图高度
     *
     * @return 背景图高度
     */
    public String getHeightPixels() {
        // Trace of the three cases. No cardCommand gives a null image, so the result is "". A
        // cardCommand with a null body gives a new BackgroundImage, whose height is null. A full
        // chain returns the stored string.
        return getBackgroundImage() == null ? "" : getBackgroundImage().getHeightPixels();
    }

    /**
     * 获取背景图Url
     *
     * @return 背景图Url
     */
    public String getImageUrl() {
        // Reads the url of the image getBackgroundImage picks, with the same "" or null outcomes
        // as getHeightPixels.
        return getBackgroundImage() == null ? "" : getBackgroundImage().getUrl();
    }

    /**
     * 获取主标题
     *
     * @return 主标题
     */
    public String getMainTitle() {
        // Outcomes are the reverse of the image getters. It returns null when cardCommand is null,
        // because the empty Body has no title, and "" when only the body is missing.
        return getBody() == null ? "" : getBody().getMainTitle();
    }

    /**
     * Returned as stored, possibly null. None of the convenience getters in this class look inside
     * this list.
     */
    public List<CardCommand> getMultiCardCommands() {
        return multiCardCommands;
    }

    public String getPublishTaskId() {
        return publishTaskId;
    }

    public String getShowTitle() {
        return showTitle;
    }

    /**
     * 获取副标题
     *
     * @return 副标题
     */
    public String getSubTitle() {
        // Same outcomes as getMainTitle, reading subTitle instead.
        return getBody() == null ? "" : getBody().getSubTitle();
    }

    public String getType() {
        return type;
    }

    /**
     * 获取背景图宽度
     *
     * @return 背景图宽度
     */
    public String getWidthPixels() {
        // Same outcomes as getHeightPixels, reading the width string.
        return getBackgroundImage() == null ? "" : getBackgroundImage().getWidthPixels();
    }

    public boolean isDelay() {
        return isDelay;
    }

    public boolean isDisplayCommercialImage() {
        return displayCommercialImage;
    }

    /**
     * Reads only the card-level flag. The CardCommand's own needReceipt is not consulted.
     */
    public boolean isNeedReceipt() {
        return needReceipt;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setCardCommand(CardCommand cardCommand) {
        this.cardCommand = cardCommand;
    }

    public void setCommercialType(String commercialType) {
        this.commercialType = commercialType;
    }

    public void setDelay(boolean delay) {
        isDelay = delay;
    }

    public void setDisplayCommercialImage(boolean displayCommercialImage) {
        this.displayCommercialImage = displayCommercialImage;
    }

    public void setMultiCardCommands(List<CardCommand> multiCardCommands) {
        this.multiCardCommands = multiCardCommands;
    }

    public void setNeedReceipt(boolean needReceipt) {
        this.needReceipt = needReceipt;
    }

    public void setPublishTaskId(String publishTaskId) {
        this.publishTaskId = publishTaskId;
    }

    public void setShowTitle(String showTitle) {
        this.showTitle = showTitle;
    }

    public void setType(String type) {
        this.type = type;
    }
}
