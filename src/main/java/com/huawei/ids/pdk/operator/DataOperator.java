package com.huawei.ids.pdk.operator;

import com.huawei.ids.pdk.databean.outer.ContactsInfo;
import com.huawei.ids.pdk.databean.outer.PublicDataInfo;
import com.huawei.ids.pdk.databean.outer.UserDataInfo;
import com.huawei.ids.pdk.service.CloudDataService;

/**
 * 向外提供云端合一服务的操作类
 */
public class DataOperator {
    /**
     * Private so that the holder below creates the only instance.
     */
    private DataOperator() {}

    /**
     * 获取 DataOperator 单例
     *
     * @return DataOperator 单例对象
     */
    public static DataOperator getInstance() {
        // The holder class loads on the first call, so the instance is created lazily and exactly
        // once without explicit locking.
        return SingletonHolder.INSTANCE;
    }

    /**
     * 删除联系人数据
     *
     * @param data 联系人数据
     * @param callback SDK内部回调对象
     */
    public void deleteContacts(ContactsInfo data, ICloudDataCallback callback) {
        // No checks here: CloudDataService rejects a null callback by only logging, and reports
        // null or invalid data through the callback.
        CloudDataService.getInstance().deleteData(data, callback);
    }

    /**
     * 删除用户数据
     *
     * @param data 用户数据
     * @param callback SDK内部回调对象
     */
    public void deleteUserData(UserDataInfo data, ICloudDataCallback callback) {
        CloudDataService.getInstance().deleteData(data, callback);
    }

    /**
     * 查询公共数据
     *
     * @param data 公共数据
     * @return QueryCloudPublicDataResponse
     */
    public QueryCloudPublicDataResponse queryPublicData(PublicDataInfo data) {
        // Can return a rejection without any cloud request if frequency control finds the same
        // query was made too recently.
        return CloudDataService.getInstance().queryPublicData(data);
    }

    /**
     * 上传联系人数据
     *
     * @param data 联系人数据
     * @param callback SDK内部回调对象
     */
    public void uploadContacts(ContactsInfo data, ICloudDataCallback callback) {
        CloudDataService.getInstance().uploadData(data, callback);
    }

    /**
     * 上传用户数据
     *
     * @param data 用户数据
     * @param callback SDK内部回调对象
     */
    public void uploadUserData(UserDataInfo data, ICloudDataCallback callback) {
        CloudDataService.getInstance().uploadData(data, callback);
    }

    private static class SingletonHolder {
        public static final DataOperator INSTANCE = new DataOperator();
    }
}
