package com.huawei.hiassistant.platform.framework.abilityconnector.dataservice.adapter;

import android.os.Bundle;

/**
 * Turns the user data of one data type into the bundle uploaded to the data service.
 */
public interface IdsUserDataAdapterInterface {
    /**
     * 数据是否有效
     *
     * @param uploadMethod upload method (cloud or local)
     * @return whether the data can be uploaded
     */
    boolean isDataValid(String uploadMethod);

    /**
     * 处理用户数据（裁剪、转换）
     *
     * @return the data to upload
     */
    String handleUserData();

    /**
     * 组装上传数据
     *
     * @param uploadMethod upload method
     * @param userData the data to upload
     * @return upload bundle
     */
    Bundle assembleIdsData(String uploadMethod, String userData);
}
