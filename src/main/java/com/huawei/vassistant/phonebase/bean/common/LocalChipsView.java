/*
 * Extends ChipsView with two int resource ids, one for normal and one for dark display. Both
 * default to 0 until set and sit alongside the inherited URL fields.
 */
package com.huawei.vassistant.phonebase.bean.common;

/**
 * 显示原有卡片
 */
public class LocalChipsView extends ChipsView {

    public int darkResourceId;

    public int resourceId;

    public int getDarkResourceId() {
        return darkResourceId;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setDarkResourceId(int darkResourceId) {
        this.darkResourceId = darkResourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }
}
