package com.huawei.vassistant.phonebase.util;

import com.huawei.vassistant.base.util.VaLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Optional;

/**
 * Reflection helpers for framework classes and methods that a build may not have: each lookup or
 * call that fails gives an empty result instead of an exception.
 */
public class CompatUtils {
    private static final String TAG = "CompatUtils";

    private CompatUtils() {
    }

    /**
     * The class of the given name, if it can be loaded.
     *
     * @param className class name
     * @return class
     */
    public static Optional<Class<?>> getClass(String className) {
        try {
            return Optional.of(Class.forName(className));
        } catch (ClassNotFoundException | LinkageError e) {
            VaLog.warn(TAG, "class not found");
            return Optional.empty();
        }
    }

    /**
     * The public method of the class with the given name and parameter types.
     *
     * @param clazz class, may be null
     * @param methodName method name
     * @param parameterTypes parameter types
     * @return method
     */
    public static Optional<Method> getMethod(Class<?> clazz, String methodName, Class<?>... parameterTypes) {
        if (clazz == null) {
            return Optional.empty();
        }
        try {
            return Optional.of(clazz.getMethod(methodName, parameterTypes));
        } catch (NoSuchMethodException | SecurityException e) {
            VaLog.warn(TAG, "method not found: " + methodName);
            return Optional.empty();
        }
    }

    /**
     * Calls the method on the receiver.
     *
     * @param receiver receiver, null for a static method
     * @param method method, may be null
     * @param args arguments
     * @return the result, empty when the method is missing, fails or returns null
     */
    public static Optional<Object> invoke(Object receiver, Method method, Object... args) {
        if (method == null) {
            return Optional.empty();
        }
        try {
            return Optional.ofNullable(method.invoke(receiver, args));
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            VaLog.warn(TAG, "invoke failed: " + method.getName());
            return Optional.empty();
        }
    }
}
