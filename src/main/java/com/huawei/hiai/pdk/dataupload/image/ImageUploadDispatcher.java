/*
 * Runs submitted Runnable tasks one at a time, in the order they were put, on a single background
 * thread. put adds a task to a LinkedBlockingQueue; startTakeLoop hands a TakeRunnable to a
 * single-thread executor, and that runnable takes tasks from the queue and runs them. stopTakeLoop
 * sets the loop's stop flag and interrupts it. Tasks put before startTakeLoop stay queued until
 * the loop starts, and clear drops only tasks not yet taken.
 */
package com.huawei.hiai.pdk.dataupload.image;

import com.huawei.sdkhiai.translate.utils.HiAILog;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 图片上传消息分发器，采用生产者消费者模式，采用阻塞队列进行弱管理。
 * 生产者调用put()方法向阻塞队列插入取值事件；
 * 消费者为内部线程类{@link TakeRunnable}，负责在线程池线程工作。
 *
 */
public class ImageUploadDispatcher {

    public static final String TAG = "ImageUploadDispatcher";

    /**
     * Created without a capacity, so its bound is Integer.MAX_VALUE and put in practice does not
     * wait for space.
     */
    public BlockingQueue<Runnable> mBlockingQueue; // 阻塞队列，可以存放最大元素个数
    public TakeRunnable mTakeRunnable;
    public Executor mSingleExecutors; // 线程池

    public ImageUploadDispatcher() {
        mBlockingQueue = new LinkedBlockingQueue<Runnable>();
        mSingleExecutors = Executors.newSingleThreadExecutor();
    }

    /**
     * 清除当前任务事件队列中所有事件
     */
    public void clear() {
        mBlockingQueue.clear();
    }

    /**
     * 获得当前缓存队列大小
     *
     * @return 当前缓存队列大小
     */
    public int getQueueSize() {
        return mBlockingQueue.size();
    }

    /**
     * 队列增加put事件。<br>
     * 当队列已满时会线程阻塞，等待其他值消耗后继续执行。<br>
     *
     * @param runnable
     *            增加的事件
     */
    public void put(Runnable runnable) {
        try {
            mBlockingQueue.put(runnable);
        } catch (InterruptedException e) {
            HiAILog.e(TAG, "Put occurs InterruptedException.");
        }
    }

    /**
     * 阻塞队列释放take事件。<br>
     */
    public synchronized void startTakeLoop() {
        // Synchronized together with the null check, so at most one loop is started per stop; a
        // second start while one is running does nothing. After a stop, the new TakeRunnable waits
        // on the single executor thread until the old run returns.
        if (mTakeRunnable == null) {
            mTakeRunnable = new TakeRunnable(mBlockingQueue);
            mSingleExecutors.execute(mTakeRunnable);
        }
    }

    /**
     * 阻塞队列停止take事件<br>
     */
    public synchronized void stopTakeLoop() {
        if (mTakeRunnable != null) {
            mTakeRunnable.stop();
            mTakeRunnable = null;
        }
    }

    private class TakeRunnable implements Runnable {
        public static final String TAG = "TakeRunnable";
        public volatile boolean isStop = false;
        public Thread mThread;
        public BlockingQueue<Runnable> mBlockingQueue;

        public TakeRunnable(BlockingQueue<Runnable> bQueue) {
            mBlockingQueue = bQueue;
        }

        @Override
        public void run() {
            try {
                mThread = Thread.currentThread();
                while (!isStop) {
                    // Blocks until a task arrives; isStop is checked again only after each task,
                    // so a loop waiting here ends through the interrupt from stop.
                    Runnable runnable = mBlockingQueue.take();
                    HiAILog.i(TAG, "TakeRunnable loop next.");
                    try {
                        // Tasks run on the loop thread, so a slow task delays all later ones; a
                        // RuntimeException is logged and the loop goes on, while an Error ends it.
                        runnable.run();
                    } catch (RuntimeException e) {
                        HiAILog.e(TAG, "TakeRunnable task occurs RuntimeException.");
                    }
                }
            } catch (InterruptedException e) {
                HiAILog.e(TAG, "TakeRunnable run  occurs InterruptedException");
            }
            HiAILog.i(TAG, "TakeRunnable run end.");
        }

        public void stop() {
            // 即使线程尚未开始运行也要标记停止，避免之后进入循环
            isStop = true;
            if (mThread != null) {
                // The interrupt hits the thread whether it is waiting in take or running a task,
                // so a running task that reacts to interruption may end early.
                mThread.interrupt();
            }
        }
    }
}
