/*
 * Loads Java ServiceLoader providers through the app's class loader and caches them in a
 * concurrent map keyed by class simple name. getServices loads on the first request for a name and
 * afterwards returns the cached entries, filtered and cast to the requested type, while
 * loadServices always reloads and replaces the cache entry. One instance is shared through a
 * holder class.
 */
package com.huawei.vassistant.phonebase.sdkframe;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

/**
 * common spi service loader
 */
public class VoiceSpiServiceLoader {
    /**
     * Keyed by simple name, so classes with the same simple name in different packages share one
     * entry; getServices filters by type to drop providers that do not match.
     */
    public Map<String, List<Object>> services;

    public VoiceSpiServiceLoader() {
        services = new ConcurrentHashMap<>();
    }

    public static VoiceSpiServiceLoader getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * 加载SPI服务
     *
     * @param service 服务类
     * @param <T> 返回值类型
     * @return 服务实例列表
     */
    public <T> List<T> loadServices(@NonNull Class<T> service) {
        if (service == null) {
            VaLog.debug("VoiceSpiServiceLoader", "Load service error");
            return Collections.emptyList();
        }
        VaLog.debug("VoiceSpiServiceLoader", "Start load service: {}", service.getSimpleName());
        // ServiceLoader creates each provider as the iterator advances, so this loop instantiates
        // every provider that is found.
        Iterator<T> ite = ServiceLoader.load(service, AppConfig.getAppContext().getClassLoader()).iterator();
        List<T> loaderList = new ArrayList<>();
        while (ite.hasNext()) {
            loaderList.add(ite.next());
        }
        // A copy is cached, so a caller changing the returned list leaves the cache untouched.
        services.put(service.getSimpleName(), new ArrayList<>(loaderList));
        VaLog.debug("VoiceSpiServiceLoader", "End load service");
        return loaderList;
    }

    /**
     * 获取SPI服务
     *
     * @param service 服务类
     * @param <T> 返回值类型
     * @return SPI服务列表
     */
    public <T> List<T> getServices(@NonNull Class<T> service) {
        if (service == null) {
            return Collections.emptyList();
        }

        String serviceName = service.getSimpleName();
        if (!services.containsKey(serviceName)) {
            return loadServices(service);
        }

        VaLog.debug("VoiceSpiServiceLoader", "Get service: {}", service.getSimpleName());

        // Each cached provider is kept only if it is an instance of the requested class; for
        // example, an entry filled by another class named Foo yields an empty list for this Foo.
        return services.getOrDefault(serviceName, Collections.emptyList()).stream()
                .filter(x -> service.isAssignableFrom(x.getClass()))
                .map(service::cast)
                .collect(Collectors.toList());
    }

    /**
     * The instance is created once, by class initialisation on the first getInstance call.
     */
    private static class SingletonHolder {
        public static final VoiceSpiServiceLoader INSTANCE = new VoiceSpiServiceLoader();

        public SingletonHolder() {}

        public static VoiceSpiServiceLoader getInstance() {
            return INSTANCE;
        }
    }
}
