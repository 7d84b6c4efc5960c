/*
 * Describes one conversation UI card: an id, a template name, TemplateAttrs for presentation and
 * TemplateData for content. TemplateAttrs holds the title, title image, page, index display, image
 * URLs and click values, display command and fields. TemplateData holds text, list rows, a
 * key/value map, pictures, a view and an evaluation flag. The string constants name a directive
 * namespace and payload keys such as titleId and entryClickValue. Both nested classes are static,
 * so they can be built on their own. templateAttrs and templateData stay null until set, so
 * readers should check them before dereferencing.
 */
package com.huawei.hiassistant.platform.base.bean;

import android.graphics.Bitmap;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * UI对话框卡片类
 *
 */
public class UiConversationCard {
    /**
     * UI操作指令FirstHeader 中的Namespace字段
     */
    public static final String DIRECTIVE_HEADER_NAMESPACE = "UiOperator";

    /**
     * 展示的图片的点击内容
     */
    public static final String PAYLOAD_CLICK_ENTRY = "clickEntry";

    /**
     * 卡片列表可返回用户点击事件结果给云端
     */
    public static final String PAYLOAD_CLICK_RESULT = "clickResult";

    /**
     * 卡片列表项的索引
     */
    public static final String PAYLOAD_LIST_ITEM_INDEX = "index";

    /**
     * 卡片标题,存储在UiConversationCard的TemplateAttrs中的key值
     */
    public static final String PAYLOAD_CARD_TITLE_ID = "titleId";

    /**
     * 卡片标题点击返回的字段,存储在UiConversationCard的TemplateAttrs中的key值
     */
    public static final String PAYLOAD_ENTRY_CLICK_VALUE = "entryClickValue";

    /**
     * 页面显示指令<br>
     */
    public enum DisplayCommand {
        PAGE_UP,
        PAGE_DOWN,
        DISBALE
    }

    /**
     * UI 模板数据中的 data 信息
     */
    public static class TemplateData {
        /**
         * Defaults to false until setCorrectable is called.
         */
        public boolean correctable;

        public String text;

        /**
         * Starts empty and grows only through setDataList, which appends a row.
         */
        public List<Map<String, String>> dataList = new ArrayList<>();

        /**
         * Written by setKeyValue and read by getValue.
         */
        public Map<String, String> dataMap = new HashMap<>();

        /**
         * transient, so Gson's default serialization and Java serialization skip it. A card
         * rebuilt that way has cardView null and needs setCardView again.
         */
        public transient View cardView;

        /**
         * 播报后是否显示评价按钮
         */
        public boolean isShowEvaluation;

        /**
         * Filled only by addPicList, which appends; the Bitmaps are held by reference.
         */
        public List<Bitmap> picList = new ArrayList<>();

        public void addPicList(Bitmap pic) {
            picList.add(pic);
        }

        public View getCardView() {
            return cardView;
        }

        public List<Map<String, String>> getDataList() {
            return dataList;
        }

        public Map<String, String> getDataMap() {
            return dataMap;
        }

        public List<Bitmap> getPicList() {
            return picList;
        }

        public String getText() {
            return text;
        }

        /**
         * A missing key returns null. Example: after setKeyValue("a", "1"), getValue("a") returns
         * "1" and getValue("b") returns null.
         */
        public String getValue(String key) {
            return dataMap.get(key);
        }

        public boolean isCorrectable() {
            return correctable;
        }

        public boolean isShowEvaluation() {
            return isShowEvaluation;
        }

        public void setCardView(View cardView) {
            this.cardView = cardView;
        }

        public void setCorrectable(boolean correctable) {
            this.correctable = correctable;
        }

        /**
         * Appends the given map as one more row instead of replacing the list. Two calls give two
         * rows, and nothing here clears earlier rows.
         */
        public void setDataList(Map<String, String> dataList) {
            this.dataList.add(dataList);
        }

        /**
         * Putting an existing key overwrites its earlier value.
         */
        public void setKeyValue(String key, String value) {
            this.dataMap.put(key, value);
        }

        public void setShowEvaluation(boolean showEvaluation) {
            isShowEvaluation = showEvaluation;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    /**
     * UI 模板属性数据类
     */
    public static class TemplateAttrs {
        public String cardTitle;

        public String cardTitleId;

        /**
         * 卡片标题图片
         */
        public String cardTitleImg;

        /**
         * Starts at page 0.
         */
        public int selectPage = 0;

        public String entryClickValue;

        public boolean isNeedShowIndex;

        /**
         * images and imageClickValues are separate maps. setImage and setImageClickValue each
         * write only their own map, and a missing key reads as null.
         */
        public Map<String, String> images = new HashMap<>();

        public Map<String, String> imageClickValues = new HashMap<>();

        /**
         * Null until setDisplayCommand is called; none of the enum values is assumed by default.
         */
        public DisplayCommand displayCommand;

        /**
         * Unlike images, fields starts null. setFields stores the caller's map by reference.
         */
        public Map<String, String> fields;

        public String getCardTitle() {
            return cardTitle;
        }

        public String getCardTitleId() {
            return cardTitleId;
        }

        public String getCardTitleImg() {
            return cardTitleImg;
        }

        public DisplayCommand getDisplayCommand() {
            return displayCommand;
        }

        public String getEntryClickValue() {
            return entryClickValue;
        }

        /**
         * 获取fields内容
         *
         * @return fields内容
         */
        public Map<String, String> getFields() {
            return fields;
        }

        public String getImage(String key) {
            return images.get(key);
        }

        public String getImageClickValue(String key) {
            return imageClickValues.get(key);
        }

        /**
         * Getter named getIsNeedShowIndex, paired with setIsNeedShowIndex; both use
         * isNeedShowIndex, which defaults to false.
         */
        public boolean getIsNeedShowIndex() {
            return isNeedShowIndex;
        }

        public int getSelectPage() {
            return selectPage;
        }

        public void setCardTitle(String cardTitle) {
            this.cardTitle = cardTitle;
        }

        public void setCardTitleId(String cardTitleId) {
            this.cardTitleId = cardTitleId;
        }

        public void setCardTitleImg(String cardTitleImg) {
            this.cardTitleImg = cardTitleImg;
        }

        public void setDisplayCommand(DisplayCommand displayCommand) {
            this.displayCommand = displayCommand;
        }

        public void setEntryClickValue(String entryClickValue) {
            this.entryClickValue = entryClickValue;
        }

        /**
         * 设置 fields 内容
         *
         * @param fields fields 内容
         */
        public void setFields(Map<String, String> fields) {
            this.fields = fields;
        }

        public void setImage(String key, String value) {
            this.images.put(key, value);
        }

        public void setImageClickValue(String key, String value) {
            this.imageClickValues.put(key, value);
        }

        public void setIsNeedShowIndex(boolean isNeedShowIndex) {
            this.isNeedShowIndex = isNeedShowIndex;
        }

        public void setSelectPage(int selectPage) {
            this.selectPage = selectPage;
        }
    }
    /**
     * Card identity and template name; both are null until set.
     */
    public String id;

    public String templateName;

    public TemplateAttrs templateAttrs;

    public TemplateData templateData;

    public String getId() {
        return id;
    }

    public TemplateAttrs getTemplateAttrs() {
        return templateAttrs;
    }

    public TemplateData getTemplateData() {
        return templateData;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTemplateAttrs(TemplateAttrs templateAttrs) {
        this.templateAttrs = templateAttrs;
    }

    public void setTemplateData(TemplateData templateData) {
        this.templateData = templateData;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }
}
