/*
 * Holds the fixed data of one desktop shortcut. Every field is final and is set once by the
 * constructor, so an instance never changes after it is built, and the getters only read those
 * values.
 */
package com.huawei.vassistant.platform.ui.common.util;

/**
 * One desktop shortcut: the action and activity that it starts, its id, icon and label.
 */
public class DesktopShortcutBean {
    private final String action;
    private final String className;
    private final String shortcutId;
    /**
     * Both resource ids are stored exactly as given; the bean does not check them or resolve them.
     */
    private final int iconResId;
    private final int labelResId;

    public DesktopShortcutBean(String action, String className, String shortcutId, int iconResId, int labelResId) {
        this.action = action;
        this.className = className;
        this.shortcutId = shortcutId;
        this.iconResId = iconResId;
        this.labelResId = labelResId;
    }

    public String getAction() {
        return action;
    }

    public String getClassName() {
        return className;
    }

    public String getShortcutId() {
        return shortcutId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getLabelResId() {
        return labelResId;
    }
}
