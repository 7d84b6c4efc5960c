/*
 * Declares action-manager initialisation and action lookup, with a default that maps annotated
 * methods of a class by reflection.
 */
package com.huawei.hiassistant.platform.base.module;

import androidx.annotation.NonNull;

import com.huawei.hiassistant.platform.base.action.Action;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * ActionsManagerInterface
 *
 */
public interface ActionsManagerInterface {
    /**
     * 获取Action方法
     *
     * @param method method
     * @return method
     */
    static Method identityMethod(Method method) {
        return method;
    }

    /**
     * 行为子能力层初始化接口
     */
    void init();

    /**
     * 寻找Action注解方法
     *
     * @param classOfReflection classOfReflection
     * @return action
     */
    default Map<String, Method> collectActions(@NonNull Class<? extends ActionGroupInterface> classOfReflection) {
        // getDeclaredMethods returns only methods declared by this class, of any visibility, and
        // no inherited ones.
        Method[] methodArray = classOfReflection.getDeclaredMethods();
        // Keys are nameSpace and name joined by a dot, e.g. nameSpace "media" and name "play" give
        // "media.play"; two annotated methods with the same key make Collectors.toMap throw
        // IllegalStateException.
        return Arrays.stream(methodArray)
                .filter(method -> method.isAnnotationPresent(Action.class))
                .collect(Collectors.toMap(method -> method.getAnnotation(Action.class).nameSpace() + "." + method.getAnnotation(Action.class).name(),
                        ActionsManagerInterface::identityMethod));
    }

    /**
     * 主动调用获取方法
     *
     * @return action
     */
    Map<String, Method> getActionMethods();
}
