package com.huawei.hiassistant.platform.base.messagebus;

import java.util.HashMap;
import java.util.Map;

/**
 * 处理类命令的switch
 *
 */
public class SwitchCommand {
    public Map<String, Runnable> commands = new HashMap<>();

    /**
     * 执行处理命令
     *
     * @param cmd command
     * @return boolean
     */
    public boolean process(String cmd) {
        // Returns true only when the key exists. The action runs before this method returns.
        if (commands.containsKey(cmd)) {
            commands.get(cmd).run();
            return true;
        }
        return false;
    }

    /**
     * 添加命令，如需传入复杂数据逻辑，传入lambda对象
     *
     * @param cmd command
     * @param action action
     */
    public void addCommand(String cmd, Runnable action) {
        commands.put(cmd, action);
    }

    /**
     * 添加命令，如需传入复杂数据逻辑，传入lambda对象
     *
     * @param cmd command
     * @param action action
     */
    public void addCommand(int cmd, Runnable action) {
        // Int and string keys share one map: addCommand(3, r) and addCommand("3", r) write the
        // same entry, and the later one wins.
        commands.put(String.valueOf(cmd), action);
    }
}
