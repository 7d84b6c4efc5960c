package com.huawei.vassistant.base.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

/**
 * 类型转换工具类
 *
 */
public class ClassUtil {
    /**
     * 安全转换
     *
     * @param o 需要转换的对象
     * @param clz 目标类类型
     * @param <T> 目标类
     * @param <S> 需要转换的类
     * @return 转换结果
     */
    public static <T, S> Optional<T> castOptional(S o, Class<T> clz) {
        // A null object fails isInstance, so null gives empty here just as in castNonNullOptional.
        return clz != null && clz.isInstance(o) ? Optional.of(clz.cast(o)) : Optional.empty();
    }

    /**
     * 安全非空转换
     *
     * @param o 需要转换的对象
     * @param clz 目标类类型
     * @param <T> 目标类
     * @param <S> 需要转换的类
     * @return 转换结果
     */
    public static <T, S> Optional<T> castNonNullOptional(S o, Class<T> clz) {
        return o != null && clz != null && clz.isInstance(o) ? Optional.of(clz.cast(o)) : Optional.empty();
    }

    /**
     * 安全list转换
     *
     * @param o 需要转换的对象
     * @param clz 目标类类型
     * @param listConsumer 结果处理方法
     * @param <T> 目标类
     * @return 返回转换后的集合
     */
    public static <T> List<T> castListWithConsumer(
            Object o, Class<T> clz, Consumer<T> listConsumer) {
        // Bad input returns the immutable empty list, but valid input returns a new mutable
        // ArrayList. Callers should not depend on being able to modify the result.
        if (o == null || clz == null) {
            return Collections.emptyList();
        }
        if (!(o instanceof List)) {
            return Collections.emptyList();
        }
        List<?> list = (List<?>) o;
        List<T> reList = new ArrayList<>();
        // Elements of another type, and null elements, are dropped silently. The consumer sees
        // each kept element in list order, after it is added.
        for (Object obj : list) {
            if (clz.isInstance(obj)) {
                T castObj = clz.cast(obj);
                reList.add(castObj);
                if (listConsumer != null) {
                    listConsumer.accept(castObj);
                }
            }
        }
        return reList;
    }

    /**
     * 安全list转换
     *
     * @param o 需要转换的对象
     * @param clz 目标类类型
     * @return 转换后的集合
     */
    public static <T> List<T> castList(Object o, Class<T> clz) {
        return castListWithConsumer(o, clz, null);
    }
}
