package com.huawei.vassistant.platform.ui.help.view.recyclerview;

/**
 * An entry of BaseAdapter's list; its type picks the item layout.
 */
public class BaseEntry {
    public int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
