/*
 * One column of a page: raw JSON content entries plus column metadata. getContentBeanList turns
 * the raw entries into typed Content beans by looking up type in jsonToBeanMap and parsing each
 * entry with Gson, then caches them in a transient field. getSubListCardData then converts those
 * beans into the UI's SubListCardData. It shows the column name as the title only when
 * columnNameVisible is VISIBLE.
 */
package com.huawei.vassistant.platform.ui.mainui.model.bean;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.google.gson.JsonObject;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.mainui.data.OperationCardData;
import com.huawei.vassistant.platform.ui.mainui.data.SubListCardData;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CardSet {
    public static final String TAG = "CardSet";

    /**
     * Lookup from the type string to the class each content entry is parsed into; the keys match
     * the getContentType values of CardContent and CommandContent.
     */
    public static Map<String, Class> jsonToBeanMap = new ArrayMap<>();

    static {
        jsonToBeanMap.put("SCENE", CardContent.class);
        jsonToBeanMap.put("COMMAND", CommandContent.class);
    }

    public String type;

    public List<JsonObject> contents;

    public String columnName;

    public String columnNameVisible;

    public BackgroundImage backgroundImage;

    public String detailId;

    public int order;

    public String columnId;

    public String style;

    /**
     * Cache of parsed beans; transient keeps Gson from reading or writing it, so it is null after
     * parsing until getContentBeanList fills it.
     */
    public transient List<Content> contentBeanList;

    public BackgroundImage getBackgroundImage() {
        return backgroundImage;
    }

    public String getColumnId() {
        return columnId;
    }

    public String getColumnName() {
        return columnName;
    }

    public String getColumnNameVisible() {
        return columnNameVisible;
    }

    /**
     * Json数据转换成Bean对象
     *
     * @return 转换后的Bean对象
     */
    public List<Content> getContentBeanList() {
        // Once built, the cached list is returned as is, so later changes to type or contents are
        // not reflected.
        if (contentBeanList != null) {
            return contentBeanList;
        }
        // For an empty type or empty contents, an empty list is returned and nothing is cached, so
        // the next call checks again.
        if (TextUtils.isEmpty(type)) {
            VaLog.logError(TAG, "type error.");
            return new ArrayList<>(0);
        }
        if (contents == null || contents.isEmpty()) {
            VaLog.logError(TAG, "contents error.");
            return new ArrayList<>(0);
        }

        // The cache is assigned before the type lookup. For an unknown type, such as BANNER, this
        // empty list stays cached, so later calls return it without logging, while this call
        // returns a separate empty list.
        contentBeanList = new ArrayList<>(contents.size());
        Class beanClass = jsonToBeanMap.get(type);
        if (beanClass == null) {
            VaLog.logError(TAG, "invalid type:" + type);
            return new ArrayList<>(0);
        }
        // Each JSON object is turned back into a string and parsed into beanClass. A result that
        // is not a Content, including null, is skipped, so the list can be shorter than contents.
        contents.forEach(json -> {
            Object object = GsonUtils.fromJson(json.toString(), (Type) beanClass);
            if (object instanceof Content) {
                contentBeanList.add((Content) object);
            }
        });
        return contentBeanList;
    }
    
    public List<JsonObject> getContents() {
        return contents;
    }

    public String getDetailId() {
        return detailId;
    }

    public int getOrder() {
        return order;
    }

    public String getStyle() {
        return style;
    }

    public SubListCardData getSubListCardData() {
        SubListCardData subListCardData = new SubListCardData();
        // The title is set only for the exact string VISIBLE; null or any other value leaves it
        // unset.
        if ("VISIBLE".equals(getColumnNameVisible())) {
            subListCardData.setCardTitle(getColumnName());
        }
        // After a successful parse, both calls return the same cached list. Each bean converts
        // itself, so a SCENE column with two entries gives two OperationCardData.
        List<OperationCardData> list = new ArrayList<>(getContentBeanList().size());
        getContentBeanList().forEach(contentBean -> list.add(contentBean.getOperationCardData()));
        subListCardData.setCards(list);
        return subListCardData;
    }

    public String getType() {
        return type;
    }

    public void setBackgroundImage(BackgroundImage backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public void setColumnNameVisible(String columnNameVisible) {
        this.columnNameVisible = columnNameVisible;
    }

    public void setContents(List<JsonObject> contents) {
        this.contents = contents;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void setType(String type) {
        this.type = type;
    }
}
