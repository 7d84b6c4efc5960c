package com.huawei.hiassistant.platform.base.messagebus;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

/**
 * 二元consumer，无返回值
 *
 */
public class SwitchBiConsumer<T, U> {
    public Map<String, BiConsumer<T, U>> commands = new HashMap<>();

    /**
     * 添加命令，如需传入复杂数据逻辑，传入lambda对象
     *
     * @param cmd command
     * @param action action
     */
    public void addCommand(String cmd, BiConsumer<T, U> action) {
        commands.put(cmd, action);
    }

    /**
     * 执行命令
     *
     * @param cmd command
     * @param t t
     * @param u u
     * @return value
     */
    public boolean process(String cmd, T t, U u) {
        if (!commands.containsKey(cmd)) {
            return false;
        }
        // A key registered with a null action counts as unhandled and returns false instead of
        // throwing.
        if (commands.get(cmd) == null) {
            return false;
        }
        commands.get(cmd).accept(t, u);
        return true;
    }

    /**
     * 添加命令，如需传入复杂数据逻辑，传入lambda对象
     *
     * @param cmd command
     * @param action action
     */
    public void addCommand(int cmd, BiConsumer<T, U> action) {
        // Int commands are stored under their decimal string, so addCommand(5, ...) is reached by
        // process("5", ...).
        commands.put(String.valueOf(cmd), action);
    }
}
