package com.huawei.hiassistant.platform.base.messagebus;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

/**
 * 处理值的switch
 *
 */
public class SwitchFunction<T, P> {
    public Map<String, Function<T, P>> commands = new HashMap<>();

    /**
     * 执行处理命令，执行时，若返回null，将以默认值为准
     *
     * @param cmd command
     * @param obj obj
     * @param defaultValue defaultValue
     * @return value
     */
    public P process(String cmd, T obj, P defaultValue) {
        // The default applies both when no action is registered and when the action returns null,
        // because map turns a null result into empty.
        return Optional.ofNullable(commands.get(cmd)).map(e -> e.apply(obj)).orElse(defaultValue);
    }

    /**
     * 添加命令，如需传入复杂数据逻辑，传入lambda对象
     *
     * @param cmd command
     * @param action action
     */
    public void addCommand(String cmd, Function<T, P> action) {
        commands.put(cmd, action);
    }

    /**
     * 是否包含命令
     *
     * @param cmd command
     * @return boolean
     */
    public boolean contain(String cmd) {
        // True even when the key maps to a null action.
        return commands.containsKey(cmd);
    }

    /**
     * 空的话，以空值为准
     *
     * @param cmd command
     * @param obj obj
     * @return process
     */
    public Optional<P> process(String cmd, T obj) {
        // Empty when the command is missing, mapped to null, or its action returns null. Callers
        // cannot tell these cases apart.
        return Optional.ofNullable(commands.get(cmd)).map(e -> e.apply(obj));
    }

    /**
     * 添加命令，如需传入复杂数据逻辑，传入lambda对象
     *
     * @param cmd command
     * @param action action
     */
    public void addCommand(int cmd, Function<T, P> action) {
        commands.put(String.valueOf(cmd), action);
    }
}
