package com.huawei.vassistant.base.vaboot;

/**
 * 自启动管理器
 */

public class VaBoot {
    /**
     * 注册一个普通boot任务
     *
     * @param task 任务
     * @param name 任务名称
     * @return 任务包装实例，可用于添加依赖
     */
    public static BootTaskAdapter addTask(Runnable task, String name) {
         return BootTaskManager.getInstance().addAsyncTask(task, name, 0);
    }

    public static void addDelayedTask(Runnable task, String name, long delay) {
        BootTaskManager.getInstance().addAsyncTask(task, name, delay);
    }

    /**
     * 执行任务
     */
    public static void runBootTasks() {
        BootTaskManager.getInstance().startAll();
    }

    /**
     * 注册一个在主线程执行的启动任务
     *
     * @param task 主线程任务
     */
    public static void addMainTask(Runnable task) {
        BootTaskManager.getInstance().addMainTask(task);
    }
}
