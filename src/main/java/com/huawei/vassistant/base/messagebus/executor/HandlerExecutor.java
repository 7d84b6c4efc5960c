package com.huawei.vassistant.base.messagebus.executor;

/**
 * Runs tasks on handler threads. In HandlerPool a non-empty saveMessageId picks the handler for
 * keyed calls, and it always names the thread that runs the task.
 */
public interface HandlerExecutor {
    /**
     * 执行任务
     *
     * @param task task
     * @return boolean
     */
    boolean execute(Runnable task, String saveMessageId);

    /**
     * 延时执行任务
     *
     * @param task     task
     * @param delayed  delayed
     * @param saveMessageId saveMessageId
     * @return boolean
     */
    boolean executeDelayed(Runnable task, long delayed, String saveMessageId);

    /**
     * 优先级执行任务
     *
     * @param priority priority
     * @param saveMessageId saveMessageId
     * @return boolean
     */
    boolean executePriority(Runnable priority, String saveMessageId);

    /**
     * 是否携带该任务
     *
     * @param task          task
     * @return boolean
     */
    boolean hasCallbacks(Runnable task, String saveMessageId);

    /**
     * 移除该任务
     *
     * @param saveMessageId saveMessageId
     * @param task task
     */
    void removeCallbacks(Runnable task, String saveMessageId);

    /**
     * 停止所有任务
     *
     * @param isSafely 安全退出
     */
    void shutdown(boolean isSafely);
}
