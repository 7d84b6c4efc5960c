/*
 * Singleton service locator that maps interface classes to implementation classes and caches one
 * instance per interface. initRouters loads RouterInit reflectively to fill the route list and can
 * optionally register bus units. addService records a route and may create the instance at once.
 * queryService finds the route and then creates and caches the instance on first use. Routes must
 * be added before any query, or the query throws IllegalStateException.
 */
package com.huawei.vassistant.base.router;

import android.util.Log;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.VaLog;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 路由管理类
 *
 */
public class VoiceRouter {
    private static final String TAG = "VoiceRouter";

    /**
     * Holds one instance per interface class; computeIfAbsent on a ConcurrentHashMap runs
     * atomically per key, so concurrent first queries construct the implementation only once.
     */
    public final Map<Class<?>, Object> instances = new ConcurrentHashMap<>();

    /**
     * Entries are only appended, never removed. Iterating a synchronizedList needs a manual lock
     * on the list, which findRouterInfo takes.
     */
    public List<RouterInfo> routerInfos = Collections.synchronizedList(new ArrayList<>());

    private VoiceRouter() {
    }

    /**
     * 获取VoiceRouter实例
     *
     * @return VoiceRouter实例
     */
    public static VoiceRouter getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * 加载路由映射表
     *
     * @param isNeedInitBus 初始化bus参数
     */
    public void initRouters(boolean isNeedInitBus) {
        try {
            // Any reflective failure lands in the catch below, leaving no routes registered, so
            // later getService calls throw IllegalStateException.
            Class<?> clazz = Class.forName("com.huawei.vassistant.base.router.RouterInit");
            VaLog.logIfEnabled(TAG, "load class: {}", clazz);
            Object obj = clazz.getConstructor().newInstance();
            // If the loaded class is not an Init, nothing runs and nothing is logged.
            if (obj instanceof Init) {
                Init init = (Init) obj;
                // Routes are registered before bus units, so units created in initBus can already
                // query services.
                init.init();
                if (isNeedInitBus) {
                    VaLog.logInfoOrError(TAG, "isNeedInitBus");
                    init.initBus();
                }
            }
        } catch (ClassNotFoundException | NoSuchMethodException | InstantiationException | IllegalAccessException | InvocationTargetException e) {
            // Only a fixed message is logged and the exception is dropped; the caller gets no
            // signal that registration failed.
            Log.e(TAG, "init exception");
        }
    }

    /**
     * 添加路由
     *
     * @param clazz   class
     * @param name    name
     * @param target  target
     * @param isLazy  isLazy
     */
    public void addService(Class<?> clazz, String name, Class<?> target, boolean isLazy) {
        RouterInfo info = new RouterInfo(clazz, name, target);
        info.setLazy(isLazy);
        VaLog.logIfEnabled(TAG, "add service: {}", info);
        // Appended even when the interface already has a route; lookups return the first one
        // added.
        routerInfos.add(info);
        // Eager creation needs both a non-lazy flag and a target that implements the interface;
        // otherwise only the route is kept.
        if (!isLazy && clazz.isAssignableFrom(target)) {
            try {
                // Class.newInstance needs an accessible no-arg constructor; if it fails, the
                // warning below leaves the cache empty, so queryService tries again on first use.
                Object obj = target.newInstance();
                ClassUtil.castOptional(obj, clazz).ifPresent(data -> instances.put(clazz, data));
            } catch (IllegalAccessException | InstantiationException e) {
                VaLog.logWarning(TAG, "init failure: " + e);
            }
        }
    }

    public final <T> RouterInfo findRouterInfo(@NonNull Class<? extends T> clazz) {
        // Holds the list's own lock so concurrent addService calls cannot change it during
        // iteration.
        synchronized (routerInfos) {
            for (RouterInfo routerInfo : routerInfos) {
                // Matches by exact class equality only; the name field and subtypes play no part.
                if (clazz.equals(RouterInfo.getClazz(routerInfo))) {
                    return routerInfo;
                }
            }
        }
        return null;
    }

    public final <T> T queryService(@NonNull Class<? extends T> clazz) {
        VaLog.logIfEnabled(TAG, "query service: {}", clazz);
        RouterInfo routerInfo = findRouterInfo(clazz);
        // A null route means the interface was never registered, which is reported as an unchecked
        // exception instead of a null return.
        if (routerInfo == null) {
            throw new IllegalStateException("navigate result is null");
        }
        // if result has been instantiated,  this is also concurrency safe
        return (T) instances.computeIfAbsent(clazz, key -> {
            try {
                return RouterInfo.getTarget(routerInfo).newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                // Nothing is cached when construction fails, so a later query tries again.
                throw new IllegalStateException("VoiceRouter navigate result is null");
            }
        });
    }

    /**
     * 创建服务
     *
     * @param clazz  class
     * @return 服务实例
     */
    @NonNull
    public static <T> T getService(@NonNull Class<? extends T> clazz) {
        // Static shortcut that always queries the shared singleton.
        return VoiceRouter.getInstance().queryService(clazz);
    }

    /**
     * 单例类
     *
     */
    private static class InstanceHolder {
        /**
         * Initialised when the holder class first loads, which the JVM does once and thread-safely
         * on the first getInstance call.
         */
        public static final VoiceRouter INSTANCE = new VoiceRouter();

        public InstanceHolder() {
        }

        public static VoiceRouter getInstance() {
            return INSTANCE;
        }
    }

    /**
     * RouterInfo类
     *
     */
    private static class RouterInfo {
        /**
         * Interface class that serves as the lookup key.
         */
        public Class<?> clazz;

        /**
         * Implementation class that is instantiated on demand.
         */
        public Class<?> target;

        public static Class getClazz(RouterInfo routerInfo) {
            return routerInfo.clazz;
        }

        public static Class getTarget(RouterInfo routerInfo) {
            return routerInfo.target;
        }

        public String name;

        /**
         * Defaults to true, though addService always overwrites it with its isLazy argument.
         */
        public boolean lazy = true;

        public RouterInfo(Class<?> clazz, String name, Class<?> target) {
            this.clazz = clazz;
            this.name = name;
            this.target = target;
        }

        @Override
        public String toString() {
            return "RouterInfo{" +
                    "clazz=" + clazz +
                    ", target=" + target +
                    ", isLazy=" + lazy +
                    '}';
        }

        public void setLazy(boolean lazy) {
            this.lazy = lazy;
        }
    }
}
