package com.huawei.agconnect.apms.network;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

/**
 * Calls whose response arrived and whose body is still being read. Once a second, calls that ended
 * elsewhere (finished or cancelled) are dropped.
 */
public class ActiveRequests {
    public static final Set<HttpMetric> requests = ConcurrentHashMap.newKeySet();

    public static final ScheduledExecutorService executor =
        Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory("ActiveRequests"));

    public static ScheduledFuture<?> future;

    public static final Runnable task = () -> requests.removeIf(metric -> metric.isFinished() || metric.isCancelled());
}
