/*
 * Runs tasks on a fixed set of VaHandlers, each backed by its own HandlerThread. Tasks with an
 * empty id go to whichever handler is least busy. Tasks with a non-empty id are pinned through
 * handlersByKey, so later posts and lookups with the same id reach the same handler. A pinned id
 * is dropped the next time any new id is mapped, if its handler then has no pending priority task.
 * Load is read from each VaHandler's priority and delayed counters, which removeCallbacks lowers
 * when it takes tasks off a queue.
 */
package com.huawei.vassistant.base.messagebus.executor;

import android.os.Build;
import android.os.HandlerThread;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.util.VaLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HandlerPool implements HandlerExecutor {
    public static final int CORE_COUNT = Runtime.getRuntime().availableProcessors();

    /**
     * A synchronized list that can end up shorter than the requested count if a thread yields no
     * looper.
     */
    public volatile List<VaHandler> handlers;
    /**
     * Maps a message id to the handler its tasks are pinned to; getHandler and shutdown also lock
     * on it so that check-then-create stays atomic.
     */
    public final Map<String, VaHandler> handlersByKey = new ConcurrentHashMap<>();

    /**
     * Starts as the requested count and is then replaced by the number of handlers actually
     * created.
     */
    public int handlerCount;

    public HandlerPool() {
        this(CORE_COUNT);
    }

    public HandlerPool(int coreCount) {
        handlerCount = coreCount;
        handlers = Collections.synchronizedList(new ArrayList<>(coreCount));
        initHandlers(coreCount);
    }

    public final void initHandlers(int coreCount) {
        for (int i = 0; i < coreCount; i++) {
            // getLooper blocks until the started thread has a looper and returns null if the
            // thread is no longer alive, in which case that slot is skipped.
            HandlerThread handlerThread = new HandlerThread("HandlerPool-" + i);
            handlerThread.start();
            if (handlerThread.getLooper() != null) {
                handlers.add(new VaHandler(handlerThread.getLooper()));
            }
        }
        // For example, asking for 4 handlers when one thread yields no looper leaves 3.
        handlerCount = handlers.size();
        VaLog.logInfoOrError("HandlerPool", "initHandlers size: " + handlerCount);
    }

    /**
     * getHandler calls this while holding the handlersByKey lock.
     */
    public final VaHandler createHandler(String key) {
        /*
         * clear orderlyMappers.
         */
        for (Map.Entry<String, VaHandler> entry : handlersByKey.entrySet()) {
            // An id whose handler has no pending priority task is unpinned even if delayed tasks
            // remain, so a later post with that id may land elsewhere; ConcurrentHashMap allows
            // this removal during iteration.
            if (!entry.getValue().hasPriorityTasks()) {
                handlersByKey.remove(entry.getKey());
            }
        }

        /*
         * Get an idle or the least busy Handler
         */
        VaHandler obtain = findLeastBusyHandler();
        // Replaces any earlier mapping for the same key.
        handlersByKey.put(key, obtain);
        return obtain;
    }

    @Override
    public boolean execute(@NonNull Runnable task, String saveMessageId) {
        // Routing ignores saveMessageId and always takes the least busy handler; the id only
        // becomes the thread name while the task runs.
        return getHandler("").post(task, saveMessageId);
    }

    @Override
    public boolean executeDelayed(Runnable task, long delayed, String saveMessageId) {
        // A non-empty id pins the task to that id's handler, so all delayed tasks sharing an id
        // run on one thread.
        return getHandler(saveMessageId).postDelayed(task, saveMessageId, delayed);
    }

    @Override
    public boolean executePriority(Runnable priority, String saveMessageId) {
        // Priority tasks for an id go to the same pinned handler and are queued without delay.
        return getHandler(saveMessageId).postPriority(priority, saveMessageId);
    }

    @Override
    public boolean hasCallbacks(Runnable task, String saveMessageId) {
        boolean hasCallbacks = false;
        // Without an id or a task there is nothing to look up, so the answer is false.
        if (TextUtils.isEmpty(saveMessageId) || task == null) {
            return hasCallbacks;
        }

        // android api 大于等于29
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Reads the map directly, so an unknown id returns false without creating a mapping;
            // below API 29 the result is always false.
            VaHandler handler = handlersByKey.get(saveMessageId);
            if (handler != null) {
                // VaHandler stores each task as the message obj, with what 1 for priority posts
                // and 0 for delayed ones, so both kinds are checked.
                hasCallbacks = handler.hasMessages(0, task) || handler.hasMessages(1, task);
            }
        }
        return hasCallbacks;
    }

    @Override
    public void removeCallbacks(Runnable task, String saveMessageId) {
        if (TextUtils.isEmpty(saveMessageId) || task == null) {
            return;
        }

        // getHandler maps an unknown key to a handler first, so removal only reaches the key's
        // current handler. Each removed kind of post is taken off its counter.
        VaHandler handler = getHandler(saveMessageId);
        if (handler.hasMessages(1, task)) {
            handler.priorityCount.getAndDecrement();
        }
        if (handler.hasMessages(0, task)) {
            handler.delayedCount.getAndDecrement();
        }
        // Removes every queued message whose obj is this task, covering both kinds in one call.
        handler.removeCallbacksAndMessages(task);
    }

    @Override
    public void shutdown(boolean isSafely) {
        VaLog.logIfEnabled("HandlerPool", "shutdown isSafely: {} orderlyMappers: {}",
            isSafely, handlersByKey);
        // quitSafely still runs messages already due, while quit drops every pending message.
        handlers.forEach(vaHandler -> vaHandler.quitLooper(isSafely));
        synchronized (handlersByKey) {
            handlersByKey.clear();
        }
    }

    @NonNull
    public final VaHandler getHandler(String key) {
        // An empty or null id is never pinned, so each call may return a different handler.
        if (TextUtils.isEmpty(key)) {
            return findLeastBusyHandler();
        }

        // The lookup and createHandler share one lock, so two callers racing with the same new id
        // get the same handler.
        synchronized (handlersByKey) {
            if (handlersByKey.containsKey(key)) {
                return handlersByKey.get(key);
            }

            return createHandler(key);
        }
    }

    /**
     * 获取空闲或任务最少的handler
     *
     * @return VaHandler
     */
    @NonNull
    public final VaHandler findLeastBusyHandler() {
        VaHandler finalHandler = null;
        int finalPosition = 0;
        // Handler 0 seeds the minimum and is never tested for idleness; an empty handler list
        // makes get(0) throw.
        int min = handlers.get(0).getTaskCount();
        // The first idle handler after index 0 wins at once; otherwise the lowest count wins, with
        // the earlier index kept on ties. For example, counts [2, 3, 0 idle] return index 2, and
        // counts [1, 3, 2] with none idle return index 0.
        for (int position = 1; position < handlers.size(); position++) {
            VaHandler handler = handlers.get(position);
            if (!handler.isIdle()) {
                if (min > handler.getTaskCount()) {
                    min = handler.getTaskCount();
                    finalPosition = position;
                }
                continue;
            }

            finalHandler = handler;
            break;
        }

        // No idle handler was found, so the least-loaded position is used; it stays 0 when no
        // later handler beat the seed.
        if (finalHandler == null) {
            finalHandler = handlers.get(finalPosition);
        }

        return finalHandler;
    }
}
