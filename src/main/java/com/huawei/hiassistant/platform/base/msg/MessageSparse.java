package com.huawei.hiassistant.platform.base.msg;

import android.util.SparseArray;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Names of the platform message ids of PlatformMsg, for logging.
 */
public final class MessageSparse {
    private static final SparseArray<String> NAMES = new SparseArray<>();

    static {
        for (Class<?> group : PlatformMsg.class.getDeclaredClasses()) {
            for (Field field : group.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) || field.getType() != int.class) {
                    continue;
                }
                String name = field.getName();
                // The range markers share their values with no message; they never replace a name.
                if (name.endsWith("_BEGIN") || name.endsWith("_END")) {
                    continue;
                }
                try {
                    NAMES.put(field.getInt(null), group.getSimpleName() + "." + name);
                } catch (IllegalAccessException e) {
                    // not a readable constant
                }
            }
        }
    }

    private MessageSparse() {
    }

    /**
     * The name of a message id.
     *
     * @param type message id
     * @return its name in PlatformMsg, or the number itself when it has none
     */
    public static String getName(int type) {
        String name = NAMES.get(type);
        return name == null ? String.valueOf(type) : name + "(" + type + ")";
    }
}
