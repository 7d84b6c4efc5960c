package com.huawei.hiassistant.platform.base.messagebus;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

/**
 * 处理单变量的switch
 *
 */
public class SwitchConsumer<T> {
    public Map<String, Consumer<T>> commands = new HashMap<>();

    /**
     * 执行命令
     *
     * @param cmd command
     * @param obj obj
     * @return value
     */
    public boolean process(String cmd, T obj) {
        if (!commands.containsKey(cmd)) {
            return false;
        }
        // A key mapped to a null action is treated as absent and returns false.
        if (commands.get(cmd) == null) {
            return false;
        }
        commands.get(cmd).accept(obj);
        return true;
    }

    /**
     * 添加命令，如需传入复杂数据逻辑，传入lambda对象
     *
     * @param cmd command
     * @param action action
     */
    public void addCommand(String cmd, Consumer<T> action) {
        commands.put(cmd, action);
    }

    /**
     * 添加命令，如需传入复杂数据逻辑，传入lambda对象
     *
     * @param cmd command
     * @param action action
     */
    public void addCommand(int cmd, Consumer<T> action) {
        // Stored as String.valueOf(cmd), so 12 is looked up as "12". Adding the same key again
        // replaces the earlier action.
        commands.put(String.valueOf(cmd), action);
    }
}
