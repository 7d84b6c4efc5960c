/*
 * Chooses the data adapter for a request from its "userDataType" bundle value and passes the same
 * bundle to that adapter's constructor.
 */
package com.huawei.hiassistant.platform.framework.abilityconnector.dataservice.adapter;

import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.util.BaseUtils;

/**
 * 数据适配器工厂类
 */
public class UserDataAdapterFactory {
    /**
     * 创建适配器
     *
     * @param bundle 输入参数
     * @return IDS数据适配器
     */
    public static IdsUserDataAdapterInterface createAdapter(Bundle bundle) {
        String userDataType = BaseUtils.getStringFromBundle(bundle, "userDataType");
        // 数据类型为已安装应用列表
        if (TextUtils.equals("installedAppInfo", userDataType)) {
            return new IdsAppInfoUserDataAdapter(bundle);
        } else if (TextUtils.equals("contact", userDataType)) {
            return new ContactUserDataAdapter(bundle);
        } else if (TextUtils.equals("addr", userDataType)) {
            return new IdeaHubStaticInfoUserDataAdapter(bundle);
        } else if (TextUtils.equals("scheConf", userDataType)
            || TextUtils.equals("site", userDataType)) {
            return new IdeaHubLiveInfoUserDataAdapter(bundle);
        }
        return new IdsRawUserDataAdapter(bundle);
    }
}
