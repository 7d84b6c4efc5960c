/*
 * Keeps two shared concurrent maps keyed by an integer id, one of InjectPath entries and one of
 * objects, and turns a path string into such an id.
 */
package com.huawei.vassistant.service.inject;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 提供了一个Map存储：<injectId,InjectPath>和<injectId,Object>实例
 */
public class InjectFactory {

    public static final Map<Integer, InjectPath> injectPaths = new ConcurrentHashMap<>();

    public static final Map<Integer, Object> injectedObjects = new ConcurrentHashMap<>();

    /**
     * 根据path的hashCode生成注入id
     *
     * @param path path
     * @return id
     */
    public static int hashPath(String path) {
        // Objects.hash wraps the single argument in an array, so the id is 31 plus
        // path.hashCode(), and equal paths always get equal ids.
        return Objects.hash(path);
    }

}
