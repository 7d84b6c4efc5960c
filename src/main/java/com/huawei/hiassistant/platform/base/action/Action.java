package com.huawei.hiassistant.platform.base.action;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method of an action group as the executor of one directive, found by nameSpace + "." +
 * name. The method takes the directive's payload bean and returns its result code.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Action {
    /**
     * 指令名称
     *
     * @return name
     */
    String name();

    /**
     * 指令命名空间
     *
     * @return namespace
     */
    String nameSpace();

    /**
     * 操作类型
     *
     * @return operate type
     */
    OperateType operateType() default OperateType.OTHER;
}
