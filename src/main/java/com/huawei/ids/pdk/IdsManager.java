/*
 * Exposes one shared access point to the IDS framework. init stores the app context and the
 * IdsContext in EnvironmentUtil, and every getter here reads them back from there rather than
 * keeping its own copy. The operator getters hand out those classes' own instances, and the
 * timeout methods pass the list to or from the HttpUtil bound to the stored app context, so they
 * rely on init having stored it first.
 */
package com.huawei.ids.pdk;

import android.content.Context;

import com.huawei.hiai.cloudpdk.utils.HttpUtil;
import com.huawei.ids.pdk.operator.DataOperator;
import com.huawei.ids.pdk.operator.ResourceOperator;
import com.huawei.ids.pdk.util.EnvironmentUtil;

import java.util.List;

/**
 * IDS框架管理类
 *
 */
public class IdsManager {
    private IdsManager() {
    }

    /**
     * 获取IdsManager单例
     *
     * @return IdsManager 单例
     */
    public static IdsManager getInstance() {
        // The holder class is only loaded on the first call, so the instance is created lazily and
        // the JVM's class initialisation keeps creation to one instance across threads.
        return SingletonHolder.INSTANCE;
    }

    /**
     * 内部类实现单例模式
     */
    private static class SingletonHolder {
        public static final IdsManager INSTANCE = new IdsManager();
    }

    /**
     * 获取包名上下文
     *
     * @return 包名context
     */
    public Context getAppContext() {
        return EnvironmentUtil.getAppContext();
    }

    /**
     * 获取业务云侧参数
     *
     * @return 业务序列化上下文
     */
    public IdsContext getIdsContext() {
        return EnvironmentUtil.getIdsContext();
    }

    /**
     * 获取执行业务类
     *
     * @return 执行业务类
     */
    public DataOperator getDataOperator() {
        return DataOperator.getInstance();
    }

    /**
     * 获取执行业务类
     *
     * @return 执行业务类
     */
    public ResourceOperator getResourceOperator() {
        return ResourceOperator.getInstance();
    }

    /**
     * 初始化ids框架
     *
     * @param idsContext 业务上下文
     * @param context 包名context
     */
    public void init(IdsContext idsContext, Context context) {
        EnvironmentUtil.setAppContext(context);
        EnvironmentUtil.setIdsContext(idsContext);
    }

    /**
     * 设置超时时间链表
     *
     * @param timeoutList 超时设定
     */
    public void setTimeoutList(List<Integer> timeoutList) {
        // The list goes to HttpUtil, so it applies to every request made through that HttpUtil,
        // including the downloads in FileDownloadCommon.
        HttpUtil.getInstance(EnvironmentUtil.getAppContext()).setTimeoutList(EnvironmentUtil.getAppContext(), timeoutList);
    }

    /**
     * 获取超时时间链表
     *
     * @return 超时设定
     */
    public List<Integer> getTimeoutList() {
        return HttpUtil.getInstance(EnvironmentUtil.getAppContext()).getTimeoutList();
    }
}
