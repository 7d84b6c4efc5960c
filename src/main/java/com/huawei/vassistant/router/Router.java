package com.huawei.vassistant.router;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 为需要在ROUTER中管理的类添加此注解
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface Router {
    // 路由路径如: com.huawei.vassistant.wake.wakeword
    String path() default "";

    // 目标类
    Class<?> target() default Object.class;

    // 是否延时初始化
    boolean isLazy() default true;
}
