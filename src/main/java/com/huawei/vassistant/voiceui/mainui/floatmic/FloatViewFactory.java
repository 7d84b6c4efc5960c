/*
 * Prepares a FloatViewBean ahead of use and hands it to a single consumer. asyncCreate builds the
 * params, screen height and background on pool threads and the window view on its own thread,
 * counting each finished step on createLatch. getView then either starts an empty bean or waits
 * for that pending creation, takes the bean and clears the factory. A prepared bean not taken
 * within 5 seconds is released with its views destroyed. Latch and bean resets happen under the
 * static lock.
 */
package com.huawei.vassistant.voiceui.mainui.floatmic;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.huawei.vassistant.base.tools.MultiThreadPool;
import com.huawei.vassistant.base.util.VaLog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class FloatViewFactory {
    public static final Object lock = new Object();

    /**
     * Non-null while a bean is being prepared or waiting to be taken; it makes a second
     * startCreate return false.
     */
    public CountDownLatch createLatch;

    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Posted on the main looper by startCreate; drops an untaken bean and destroys its views.
     */
    public Runnable releaseTimeout = () -> {
        release(true);
    };

    public FloatViewBean viewBean;

    private FloatViewFactory() {

    }

    public static FloatViewFactory getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Returns false without doing anything if a creation is already pending. The async latch
     * counts four steps: three pool tasks plus the final countdown here, which runs after the
     * window view is built on this thread. The sync latch counts only that final countdown, and
     * its bean stays empty for its getters to fill. Any earlier timeout is removed before a new
     * one is posted.
     */
    public final boolean startCreate(boolean async, boolean showChips) {
        synchronized (lock) {
            if (createLatch != null) {
                return false;
            }
            VaLog.i("FloatViewFactory", "create start:" + async);
            if (async) {
                createLatch = new CountDownLatch(4);
            } else {
                createLatch = new CountDownLatch(1);
            }
        }
        handler.removeCallbacks(releaseTimeout);
        final FloatViewBean bean = new FloatViewBean();
        viewBean = bean;
        if (async) {
            MultiThreadPool.getInstance().execute(() -> {
                bean.getLayoutParams();
                countDownCreateStep();
            }, "Params");
            MultiThreadPool.getInstance().execute(() -> {
                bean.getScreenHeight();
                countDownCreateStep();
            }, "ScreenHeight");
            MultiThreadPool.getInstance().execute(() -> {
                bean.getFloatBackgroundView();
                countDownCreateStep();
            }, "FloatBackground");
            bean.getFloatWindowView(showChips);
        }
        handler.postDelayed(releaseTimeout, 5000);
        VaLog.i("FloatViewFactory", "create end");
        countDownCreateStep();
        return true;
    }

    public final void countDownCreateStep() {
        synchronized (lock) {
            if (createLatch != null) {
                createLatch.countDown();
            }
        }
    }

    public final void release(boolean destroyViews) {
        handler.removeCallbacks(releaseTimeout);
        synchronized (lock) {
            VaLog.i("FloatViewFactory", "release");
            createLatch = null;
            if (viewBean != null && destroyViews) {
                viewBean.releaseViews();
            }
            viewBean = null;
        }
    }

    public FloatViewBean getView(boolean showChips) {
        VaLog.i("FloatViewFactory", "getView");
        // When a creation is already pending, waits up to 4.3 s, under the 5 s release timeout,
        // for its steps; after a timed-out wait the partly built bean is still taken, and its
        // getters build whatever is missing.
        if (!startCreate(false, showChips)) {
            try {
                if (createLatch != null) {
                    VaLog.i("FloatViewFactory", "getView waitTime=" + createLatch.await(4300, TimeUnit.MILLISECONDS));
                }
            } catch (InterruptedException e) {
                VaLog.e("FloatViewFactory", "InterruptedException");
            }
        }
        FloatViewBean bean = this.viewBean;
        // Clears the factory without destroying views, since the caller now owns the bean; this
        // also cancels the timeout.
        release(false);
        return bean;
    }

    public void asyncCreate() {
        synchronized (lock) {
            VaLog.i("FloatViewFactory", "asyncCreate");
            if (createLatch != null) {
                return;
            }
        }
        MultiThreadPool.getInstance().execute(() -> {
            // Raises the pool thread's priority only for the creation and restores the defaults
            // before the task ends.
            Process.setThreadPriority(Process.THREAD_PRIORITY_DISPLAY);
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
            startCreate(true, true);
            Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
            Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
        }, "FloatAsyncCreate");
    }

    /**
     * 单例
     *
     */
    private static class SingletonHolder {
        public static final FloatViewFactory instance = new FloatViewFactory();

        public SingletonHolder() {
        }

        public static FloatViewFactory getInstance() {
            return instance;
        }
    }
}
