package com.huawei.vassistant.host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.huawei.vassistant.phonebase.sdkframe.AppManager;

import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Waits for the work that the app does on its own threads (pool and handler threads, the stand-ins'
 * replies), polling with a generous timeout rather than sleeping a fixed time.
 */
public final class AppThreads {
    private static final long DEFAULT_TIMEOUT_MILLIS = 15000L;

    private static final long POLL_MILLIS = 20L;

    private AppThreads() {
    }

    /**
     * Idles the main looper until the condition holds, for up to 15 s; returns the condition.
     */
    public static boolean idleUntil(BooleanSupplier condition) {
        return idleUntil(condition, DEFAULT_TIMEOUT_MILLIS);
    }

    /**
     * Idles the main looper until the condition holds, for up to the given time; returns the condition.
     */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMillis) {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() >= deadline) {
                return false;
            }
            try {
                Thread.sleep(POLL_MILLIS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return condition.getAsBoolean();
            }
        }
    }

    /**
     * Waits up to 20 s for the app's boot to start the platform (its kit frame) on a pool thread.
     */
    public static void awaitPlatformStart() throws InterruptedException {
        for (int waited = 0; !AppManager.SDK.isKitFrameReady() && waited < 200; waited++) {
            Thread.sleep(100);
        }
    }

    /**
     * Runs what is queued on the app's handler threads, and what that work queues in turn, in three rounds
     * within 2 s; a thread still busy with one long task after that is left to it.
     */
    public static void finishQueuedWork() {
        long deadline = System.currentTimeMillis() + 2000L;
        for (int round = 0; round < 3; round++) {
            List<Thread> idlers = new ArrayList<>();
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) {
                    Thread idler = new Thread(() -> idleQuietly(looper));
                    idler.setDaemon(true);
                    idler.start();
                    idlers.add(idler);
                }
            }
            idleQuietly(Looper.getMainLooper());
            for (Thread idler : idlers) {
                try {
                    idler.join(Math.max(1L, deadline - System.currentTimeMillis()));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    private static void idleQuietly(Looper looper) {
        try {
            shadowOf(looper).idle();
        } catch (IllegalStateException e) {
            // its thread ended meanwhile
        }
    }
}
