/*
 * Maps a distribution type string to a strategy instance: "messenger" and "deeplink" share one
 * strategy, "trans" has its own, and any other type gets a placeholder.
 */
package com.huawei.hiassistant.platform.framework.intentionhandler.remote;

import com.huawei.hiassistant.platform.base.util.KitLog;

/**
 * 分发策略实例化工厂
 */
public class DistributeStrategyFactory {
    /**
     * 根据类型创建对应的分发策略对象
     *
     * @param type 分发方式
     * @return 分发策略类的实例
     */
    public static DistributeStrategy create(String type) {
        // A null type throws NullPointerException from the string switch.
        switch (type) {
            case "messenger":
            case "deeplink":
                return new MessengerDistributeStrategy();
            case "trans":
                return new TransDistributeStrategy();
            default:
                KitLog.error(DistributeStrategyFactory.class.getSimpleName(), "unknown type:" + type);
                // The placeholder only logs. It never calls callback.onDone, so callers waiting on
                // the callback get no result.
                return (request, callback) -> KitLog.error(DistributeStrategyFactory.class.getSimpleName(),
                        "pseudo DistributeStrategy class");
        }
    }
}
