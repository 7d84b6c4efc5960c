package com.huawei.vassistant.phonebase.util;

import java.util.Collection;

/**
 * Helpers for collections.
 */
public class CollectionUtil {
    /**
     * 集合是否为空
     *
     * @param collection 集合
     * @return null或无元素时为true
     */
    public static boolean isCollectionEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
