/*
 * A runtime-retained marker for view model classes that lists the integer display types each class
 * handles.
 */
package com.huawei.vassistant.platform.ui.mainui.view.viewmodel;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface ContentViewRouter {
    int[] displayTypes();
}
