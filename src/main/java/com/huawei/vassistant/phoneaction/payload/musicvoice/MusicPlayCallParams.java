package com.huawei.vassistant.phoneaction.payload.musicvoice;

/**
 * Call parameters of a music search: the player app, the user's words and the search slots.
 */
public class MusicPlayCallParams {
    /**
     * package name of the player app
     */
    public String packageName;

    /**
     * the user's words
     */
    public String originalText;

    /**
     * search slots
     */
    public String[] slotList;

    public String getPackageName() {
        return packageName;
    }

    public String getOriginalText() {
        return originalText;
    }

    /**
     * Returns a copy, or null when there are no slots.
     */
    public String[] getSlotList() {
        return slotList == null ? null : slotList.clone();
    }
}
