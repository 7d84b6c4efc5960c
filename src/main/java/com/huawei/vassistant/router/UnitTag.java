package com.huawei.vassistant.router;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

// 为VaUnit添加此注解
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface UnitTag {
    // 是否在主线程中执行
    boolean isRunInMainThread() default false;
}
