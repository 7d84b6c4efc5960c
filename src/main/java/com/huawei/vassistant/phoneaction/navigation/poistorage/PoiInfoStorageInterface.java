package com.huawei.vassistant.phoneaction.navigation.poistorage;

import android.os.Bundle;

import java.util.Optional;

/**
 * 目的地本地化接口类
 *
 */
public interface PoiInfoStorageInterface {
    String QUERY_ADDRESS = "queryAddress";
    String DETAIL_ADDRESS = "detailAddress";
    String TABLE_NAME_POI = "entities_navigationPOI";
    String OWNER_ID = "HiVoice";
    String THREAD_NAME = "NavigationPoi";
    /**
     * This is the maximum number of entries kept. Each insert beyond it removes the oldest single
     * entry.
     */
    int LIMIT_SIZE = 1000;

    /**
     * SUCCESS is compared to listener error codes. UPDATE, REMOVE and CLEAR are request types, so
     * sharing the value 0 is harmless.
     */
    int SUCCESS = 0;
    int UPDATE = 0;
    int REMOVE = 1;
    int CLEAR = 2;

    /**
     * 清除最早历史记录，通过获取数量及时间最早的一条数据。
     *
     * @param data data
     */
    void clearEarliestPoiData(Bundle data);

    /**
     * 清除所有历史记录
     *
     */
    void clearPoiData();

    /**
     * 查询历史记录中单独的值
     *
     * @param queryAddress 查询用字符串
     * @return 导航的实际具体名称
     */
    Optional<String> queryPoiData(String queryAddress);

    /**
     * 删除单独历史记录
     *
     * @param addressName 字符串
     */
    void removePoiData(String addressName);

    /**
     * 更新单个POI目的地数据
     *
     * @param queryAddress 查询地址
     * @param detailAddress 详细地址
     */
    void updatePoiData(String queryAddress, String detailAddress);
}
