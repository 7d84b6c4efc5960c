package com.huawei.vassistant.base.bean.builder;

import android.graphics.Bitmap;
import android.util.ArrayMap;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayCardPayload;

import java.util.Map;

/**
 * 卡片响应构建类
 */
public class DisplayCardBuilder {

    /**
     * 卡片对象
     **/
    public UiConversationCard card;

    /**
     * 卡片属性
     **/
    public UiConversationCard.TemplateAttrs templateAttrs;

    /**
     * 卡片实体数据
     **/
    public UiConversationCard.TemplateData templateData;

    /**
     * 键值对属性
     **/
    public Map<String, String> fields;

    /**
     * 初始化一些配置
     **/
    public DisplayCardBuilder() {
        // One card, attrs, data and field map exist per builder; the with* methods only modify
        // these objects.
        card = new UiConversationCard();
        templateAttrs = new UiConversationCard.TemplateAttrs();
        templateData = new UiConversationCard.TemplateData();
        // ArrayMap is not synchronized, so fill a builder from one thread.
        fields = new ArrayMap<>();
        // The card is given these same objects, so later with* calls edit what it refers to.
        card.setTemplateAttrs(templateAttrs);
        templateAttrs.setFields(fields);
        card.setTemplateData(templateData);
    }

    /**
     * 创建DisplayCardBuilder对象
     *
     * @return DisplayCardBuilder
     **/
    public static DisplayCardBuilder create() {
        // Static entry point so a chain of with* calls can start from a fresh builder.
        return new DisplayCardBuilder();
    }

    /**
     * 构建 DisplayCardPayload
     *
     * @return DisplayCardPayload DisplayCardPayload
     **/
    public DisplayCardPayload build() {
        // Each call creates a new payload but passes the same card instance, so calling build
        // twice gives payloads sharing one card.
        DisplayCardPayload displayCardPayload = new DisplayCardPayload();
        displayCardPayload.setCard(card);
        return displayCardPayload;
    }

    /**
     * 设置卡片模板名称
     *
     * @param cardId 模板名称
     * @return DisplayCardBuilder
     **/
    public DisplayCardBuilder withTemplateName(String cardId) {
        card.setTemplateName(cardId);
        return this;
    }

    /**
     * 设置卡片标题图片
     *
     * @param resId 图片资源Id
     * @return DisplayCardBuilder
     **/
    public DisplayCardBuilder withCardTitleImg(String resId) {
        templateAttrs.setCardTitleImg(resId);
        return this;
    }

    /**
     * 设置卡片标题Id
     *
     * @param cardTitleId 标题Id
     * @return DisplayCardBuilder
     **/
    public DisplayCardBuilder withCardTitleId(String cardTitleId) {
        templateAttrs.setCardTitleId(cardTitleId);
        return this;
    }

    /**
     * 设置卡片标题
     *
     * @param title 标题
     * @return DisplayCardBuilder
     **/
    public DisplayCardBuilder withCardTitle(String title) {
        templateAttrs.setCardTitle(title);
        return this;
    }

    /**
     * 设置卡片点击事件
     *
     * @param packageName 点击事件值
     * @return DisplayCardBuilder
     **/
    public DisplayCardBuilder withEntryClickValue(String packageName) {
        // The argument is stored as the entry click value, whatever its name suggests.
        templateAttrs.setEntryClickValue(packageName);
        return this;
    }

    /**
     * 向键值对中添加属性
     *
     * @param key   属性键
     * @param value 属性值
     * @return DisplayCardBuilder
     **/
    public DisplayCardBuilder withField(String key, String value) {
        // A repeated key replaces the earlier value.
        fields.put(key, value);
        return this;
    }

    /**
     * 添加单条卡片展示的数据
     *
     * @param data 单条数据
     * @return DisplayCardBuilder
     **/
    public DisplayCardBuilder addDataItem(Map<String, String> data) {
        // Each call appends one item after those already added; the map is stored by reference.
        templateData.getDataList().add(data);
        return this;
    }

    /**
     * 添加卡片文本
     *
     * @param text 文本
     * @return DisplayCardBuilder
     **/
    public DisplayCardBuilder withText(String text) {
        templateData.setText(text);
        return this;
    }

    /**
     * 添加卡片键值对文本
     *
     * @param key 键
     * @param value 值
     * @return DisplayCardBuilder
     **/
    public DisplayCardBuilder withKeyValue(String key, String value) {
        templateData.setKeyValue(key, value);
        return this;
    }

    /**
     * 添加卡片图片
     *
     * @param bitmap 图片资源
     * @return DisplayCardBuilder
     **/
    public DisplayCardBuilder addPic(Bitmap bitmap) {
        templateData.addPicList(bitmap);
        return this;
    }

    /**
     * Returns the live attrs object held by the card, not a separate one.
     */
    public UiConversationCard.TemplateAttrs getTemplateAttrs() {
        return templateAttrs;
    }

    /**
     * 是否需要展示页码
     *
     * @param needShowIndex true为需要, false反之
     * @return DisplayCardBuilder
     **/
    public DisplayCardBuilder withNeedShowIndex(boolean needShowIndex) {
        templateAttrs.setIsNeedShowIndex(needShowIndex);
        return this;
    }

    /**
     * 选中指定页码
     *
     * @param selectPage 页码
     * @return DisplayCardBuilder
     **/
    public DisplayCardBuilder withSelectPage(int selectPage) {
        templateAttrs.setSelectPage(selectPage);
        return this;
    }
}
