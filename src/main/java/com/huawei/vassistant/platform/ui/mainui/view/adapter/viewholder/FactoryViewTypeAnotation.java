package com.huawei.vassistant.platform.ui.mainui.view.adapter.viewholder;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注Factory对应的ViewType
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface FactoryViewTypeAnotation {

    /**
     * 枚举ViewType
     *
     * @return viewType
     */
    int viewType();
}
