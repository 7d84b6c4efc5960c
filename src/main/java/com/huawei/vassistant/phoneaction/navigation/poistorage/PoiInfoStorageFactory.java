/*
 * Lazily creates a PoiInfoDbStorage when the shared static field is null, and returns whatever
 * instance that field holds.
 */
package com.huawei.vassistant.phoneaction.navigation.poistorage;

/**
 * 获取目的地本地化存储变量
 *
 */
public abstract class PoiInfoStorageFactory {
    public static PoiInfoStorageInterface poiInfoStorage;

    /**
     * 获取目的地本地化存储实例
     *
     * @return 存储实例
     */
    public static PoiInfoStorageInterface createStorageTool() {
        if (poiInfoStorage == null) {
            poiInfoStorage = new PoiInfoDbStorage();
        }
        return poiInfoStorage;
    }
}
