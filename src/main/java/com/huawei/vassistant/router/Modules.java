/*
 * Type annotation that lists the module names a unit fits; CLASS retention leaves it out of
 * runtime reflection.
 */
package com.huawei.vassistant.router;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

// 使用此注解来描述Unit符合哪些模块
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface Modules {
    String[] value();
}
