/*
 * Maps bus event ids to a category letter and a step label, which TraceMsgListener uses to build
 * its log prefix. The private constructor of a lazily created singleton fills the table once, and
 * afterwards it is only read through get.
 */
package com.huawei.hiassistant.platform.framework.commander.listener;

import android.util.SparseArray;

public class MessageInfoTable {
    /**
     * Keyed by event id; several ids share a step label, for example 102001 and 107005 both map to
     * step "3".
     */
    public SparseArray<MessageInfo> infos = new SparseArray<>(20);

    private MessageInfoTable() {
        // Categories "I" and "E" carry an empty step, because TraceMsgListener formats them with a
        // counter instead of the step.
        infos.put(106001, new MessageInfo("I", ""));

        infos.put(105006, new MessageInfo("E", ""));
        infos.put(106002, new MessageInfo("E", ""));

        infos.put(208001, new MessageInfo("B", "1"));

        infos.put(101001, new MessageInfo("B", "2"));
        infos.put(107007, new MessageInfo("B", "2.1"));

        infos.put(102001, new MessageInfo("B", "3"));
        infos.put(107005, new MessageInfo("B", "3"));

        infos.put(302102, new MessageInfo("B", "4"));
        infos.put(107001, new MessageInfo("B", "4"));
        infos.put(107004, new MessageInfo("B", "4.1"));

        infos.put(307105, new MessageInfo("B", "5"));
        infos.put(205005, new MessageInfo("B", "5.1"));
        infos.put(105002, new MessageInfo("B", "5.2"));
        infos.put(107006, new MessageInfo("B", "5.3"));
        infos.put(106008, new MessageInfo("B", "5.4"));
        infos.put(105003, new MessageInfo("B", "5.5"));
        infos.put(107002, new MessageInfo("B", "5.6"));
    }

    private static class MessageInfoTableHolder {
        public static final MessageInfoTable INSTANCE = new MessageInfoTable();

        public static MessageInfoTable getInstance() {
            return INSTANCE;
        }
    }

    public static MessageInfoTable getInstance() {
        return MessageInfoTableHolder.getInstance();
    }

    /**
     * Inner, non-static class; its private constructor means only MessageInfoTable creates
     * entries.
     */
    class MessageInfo {
        public String category;
        public String step;

        public String getCategory() {
            return category;
        }

        public String getStep() {
            return step;
        }

        private MessageInfo(String category, String step) {
            this.category = category;
            this.step = step;
        }
    }

    /**
     * Returns null for ids not in the table, and TraceMsgListener treats null as an event to
     * ignore.
     */
    public MessageInfo get(int eventID) {
        return infos.get(eventID);
    }
}
