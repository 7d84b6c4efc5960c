/*
 * Holds a message text for a list row of adapter view type 1; the text is stored and returned
 * unchanged and is null until set.
 */
package com.huawei.vassistant.platform.ui.mainui.view.adapter.entry;

public class HumanMessageViewEntry extends ViewEntry {
    public static final int VIEW_TYPE = 1;
    public String mText;

    public HumanMessageViewEntry() {
        super(1);
    }

    public void setText(String text) {
        this.mText = text;
    }

    public String getText() {
        return this.mText;
    }
}
