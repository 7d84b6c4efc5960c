package com.huawei.vassistant.base.tools;

/**
 * Task executor bound to a task name
 *
 */
public interface VaExecutor {

    /**
     * async
     *
     * @param runnable runnable
     */
    void async(Runnable runnable);

    /**
     * asyncDelayed
     *
     * @param runnable runnable
     * @param delayInMillis delay Millis
     */
    void asyncDelayed(Runnable runnable, long delayInMillis);

    /**
     * 是否有callback待运行
     *
     * @param runnable 待检查的任务
     * @return 是否有待运行的任务
     */
    boolean hasCallbacks(Runnable runnable);

    /**
     * 移除指定的runnable任务
     *
     * @param runnable 待移除的任务
     */
    void removeCallbacks(Runnable runnable);
}
