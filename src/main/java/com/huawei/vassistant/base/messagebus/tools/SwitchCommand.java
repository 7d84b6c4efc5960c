/*
 * Maps a type string to a Runnable and runs it on execute, returning false for unknown types;
 * registering a type again replaces the earlier one.
 */
package com.huawei.vassistant.base.messagebus.tools;

import android.util.ArrayMap;

import java.util.Map;

public class SwitchCommand {
    public Map<String, Runnable> commands = new ArrayMap<>();

    public void register(String type, Runnable runnable) {
        commands.put(type, runnable);
    }

    public boolean execute(String type) {
        if (commands.containsKey(type)) {
            commands.get(type).run();
            return true;
        }

        return false;
    }
}
