/*
 * Keeps the state of the current dialog in the shared MemoryCache under five fixed keys: the
 * dialog id, the interaction round, the card-display flag, the TTS flag and the in-dialog flag.
 * Each getter passes a typed default, so a key that was never set, was removed, was cleared by the
 * garbage collector or holds another type reads as that default instead of null. Setters write
 * straight through to the cache. clearState removes all five keys. Any code that uses the same key
 * strings reads and writes the same state.
 */
package com.huawei.vassistant.base.storage;

/**
 * For storing business state which is volatile in actual transactional processing
 *
 */
public class BusinessDialog {
    /**
     * These key strings are shared with MemoryCache's single static map, so another class that
     * uses the same string reads or overwrites these values.
     */
    private static final String KEY_DIALOG_ID = "dialogId";
    private static final String KEY_INTERACTION_ID = "interactionId";
    private static final String KEY_CARD_DISPLAY = "isCardDisplay";
    private static final String KEY_NEED_TTS = "isNeedTts";
    private static final String KEY_IN_DIALOG = "isInDialog";

    /**
     * 设置当前的dialogId
     *
     * @param dialogId 当前dialogId
     */
    public static void setDialogId(long dialogId) {
        MemoryCache.putCached(KEY_DIALOG_ID, dialogId);
    }

    /**
     * 获取当前的dialogId
     *
     * @return 当前的dialogId
     */
    public static long getDialogId() {
        // The default is a Long, and a cached value is returned only if it is a Long. A long
        // passed to setDialogId is boxed to Long, so it matches.
        return MemoryCache.getCached(KEY_DIALOG_ID, 0L);
    }

    /**
     * @return 当前交互轮次
     */
    public static int getInteractionId() {
        return MemoryCache.getCached(KEY_INTERACTION_ID, 0);
    }

    /**
     * 是否进行了卡片显示
     *
     * @return 是否进行了卡片显示
     */
    public static boolean isCardDisplay() {
        // With no stored value, a card is assumed to be displayed.
        return MemoryCache.getCached(KEY_CARD_DISPLAY, true);
    }

    /**
     * 是否正在对话中
     *
     * @return 是否正在对话中
     */
    public static boolean isInDialog() {
        // With no stored value, the app is taken to be outside a dialog.
        return MemoryCache.getCached(KEY_IN_DIALOG, false);
    }

    /**
     * 是否需要播放tts
     *
     * @return 是否需要播放tts
     */
    public static boolean isNeedTts() {
        // With no stored value, TTS is assumed to be needed.
        return MemoryCache.getCached(KEY_NEED_TTS, true);
    }

    /**
     * 设置当前的交互轮次
     *
     * @param interactionId 当前的交互轮次
     */
    public static void setInteractionId(int interactionId) {
        MemoryCache.putCached(KEY_INTERACTION_ID, interactionId);
    }

    /**
     * 设置是否正在对话中
     *
     * @param isInDialog 是否正在对话中
     */

    public static void setInDialog(boolean isInDialog) {
        MemoryCache.putCached(KEY_IN_DIALOG, isInDialog);
    }

    /**
     * 是否需要播放tts
     *
     * @param isNeedTts 是否需要播放tts
     */
    public static void setNeedTts(boolean isNeedTts) {
        MemoryCache.putCached(KEY_NEED_TTS, isNeedTts);

    }

    /**
     * 设置当前带有卡片展示
     *
     * @param cardDisplay 当前是否带有卡片展示
     */
    public static void setCardDisplay(boolean cardDisplay) {
        MemoryCache.putCached(KEY_CARD_DISPLAY, cardDisplay);
    }

    /**
     * 清空当前对话状态
     *
     */
    public static void clearState() {
        // After this, isCardDisplay and isNeedTts read true again rather than false, the dialog
        // and interaction ids read 0, and isInDialog reads false.
        MemoryCache.removeCached(KEY_DIALOG_ID);
        MemoryCache.removeCached(KEY_INTERACTION_ID);
        MemoryCache.removeCached(KEY_CARD_DISPLAY);
        MemoryCache.removeCached(KEY_NEED_TTS);
        MemoryCache.removeCached(KEY_IN_DIALOG);
    }
}
