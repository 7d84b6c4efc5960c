/*
 * Keeps two static bitmap caches, one of idle images and one of listening images, and picks each
 * cache's resource-id set once at class initialization from VoiceAnimatorConstant.isHonor().
 * preloadResource starts background decoding of both caches on a shared cached thread pool.
 * Getters wait on the cache's lock and condition until any running decode ends before they look up
 * a bitmap, and destroyCache waits the same way before it empties them. Each CacheInfo's loading
 * flag, lock and condition are the state shared by the decoding task and the threads that read or
 * clear the cache.
 */
package com.huawei.voiceball.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.ArrayMap;

import com.huawei.voiceball.R;
import com.huawei.voiceball.VoiceAnimatorConstant;
import com.huawei.voiceball.util.Logger;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * VoiceBallResourcePool
 */
public class VoiceBallResourcePool {
    /**
     * One set of resource ids together with the bitmaps decoded from them; the static helpers only
     * delegate to the instance methods.
     */
    private static class CacheInfo {
        public final int cacheId;
        public final int[] resourceIds;
        public final Map<Integer, Bitmap> bitmaps;
        public volatile boolean loading = false;
        public final Lock lock;
        public final Condition condition;

        private CacheInfo(int cacheId, int[] resourceIds) {
            this.cacheId = cacheId;
            this.resourceIds = resourceIds;
            // Sized to the number of ids, because at most one bitmap is stored per id.
            bitmaps = new ArrayMap<>(resourceIds.length);
            lock = new ReentrantLock();
            condition = lock.newCondition();
        }

        public static void release(CacheInfo bitmapPool) {
            bitmapPool.clear();
        }

        public static void preload(CacheInfo bitmapPool, Context context) {
            bitmapPool.preloadAsync(context);
        }

        public static void decodeBitmaps(CacheInfo bitmapPool, Context context) {
            bitmapPool.decodeBitmaps(context);
        }

        public static Optional<Bitmap> getBitmap(CacheInfo bitmapPool, int resource) {
            return bitmapPool.getBitmap(resource);
        }

        public final void decodeBitmaps(Context context) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at the pixel size stored in the resource instead of rescaling for screen
            // density, so bitmap sizes do not depend on the device's density bucket.
            options.inScaled = false;
            for (int resourceId : resourceIds) {
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId, options);
                // An id that fails to decode is left out, and getBitmap later returns an empty
                // Optional for it.
                if (bitmap != null) {
                    bitmaps.put(resourceId, bitmap);
                }
            }
            // This runs while the task holds the lock. Clearing the flag here is what ends the
            // wait loop in awaitLoading once signalAll wakes the waiters.
            loading = false;
        }

        public final void preloadAsync(Context context) {
            // Skips when a decode is already running or the map already holds bitmaps, so repeated
            // preloads decode only once until clear empties the map.
            if (loading) {
                return;
            }
            if (!bitmaps.isEmpty()) {
                return;
            }
            // Set before the task is queued, so a getBitmap call made before the task starts waits
            // instead of returning empty.
            loading = true;
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // The whole decode runs under the lock, so a thread in awaitLoading blocks
                    // until the decode finishes and signalAll wakes it.
                    lock.lock();
                    try {
                        CacheInfo.decodeBitmaps(CacheInfo.this, context);
                        condition.signalAll();
                    } finally {
                        lock.unlock();
                    }
                }
            };
            VoiceBallResourcePool.getExecutor().execute(runnable);
        }

        public final void awaitLoading() {
            boolean interrupted = false;
            lock.lock();
            try {
                while (loading) {
                    try {
                        // The 3000 ms timeout only limits each single wait. The loop checks
                        // loading again, so the method returns only after loading is false.
                        condition.await(3000L, TimeUnit.MILLISECONDS);
                    } catch (InterruptedException e) {
                        // An interrupt is logged and the wait goes on; the flag is restored after.
                        Logger.warn("VoiceBallResourcePool", "getIdleBitmapByResourceId InterruptedException");
                        interrupted = true;
                    }
                }
            } finally {
                lock.unlock();
                // The interrupt flag is set again after unlocking, so code further up still sees
                // the interrupt.
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
            }
        }

        public final void clear() {
            // Waiting first stops a running decode from filling the map again after it was
            // cleared. An empty map then lets preloadAsync decode once more.
            awaitLoading();
            bitmaps.clear();
        }

        public final Optional<Bitmap> getBitmap(int resource) {
            boolean isContained = false;
            // Ids outside this cache's set return empty at once, without waiting.
            for (int resourceId : resourceIds) {
                if (resourceId == resource) {
                    isContained = true;
                    break;
                }
            }
            if (!isContained) {
                return Optional.empty();
            }
            // With nothing decoded and no decode pending (never preloaded, or already cleared),
            // returns empty instead of blocking. Otherwise it waits for a running decode to
            // finish.
            if (bitmaps.isEmpty() && !loading) {
                return Optional.empty();
            }
            awaitLoading();
            return Optional.ofNullable(bitmaps.get(resource));
        }
    }

    /**
     * Used for idleCache unless isHonor() is true; otherwise honorIdleResourceIds is used.
     */
    public static int[] idleResourceIds = new int[] {
            R.drawable.idle_cyan_souce_circle,
            R.drawable.idle_cyan_mask,
            R.drawable.idle_cyan_c,
            R.drawable.idle_purple_souce_circle,
            R.drawable.idle_purple_mask,
            R.drawable.idle_purple_c,
            R.drawable.idle_yellow_souce_circle,
            R.drawable.idle_yellow_mask,
            R.drawable.idle_yellow_c,
            R.drawable.idle_souce_d,
    };

    public static int[] listeningResourceIds = new int[] {
            R.drawable.listening_mask,
            R.drawable.default_lite_listening_background,
    };

    public static int[] honorIdleResourceIds = new int[]{
            R.drawable.honor_idle,
    };

    public static int[] honorListeningResourceIds = new int[]{
            R.drawable.honor_listening_backgroud,
            R.drawable.honor_listening_point_3,
    };

    /**
     * Each worker thread name ends in System.nanoTime(), so pool threads are told apart in thread
     * listings.
     */
    public static final ThreadFactory threadFactory = runnable -> new Thread(runnable,
            "VoiceBall-" + System.nanoTime());

    /**
     * Creates threads on demand and reuses idle ones; both caches submit their decode tasks here.
     */
    public static ExecutorService executor = Executors.newCachedThreadPool(threadFactory);

    /**
     * getExecutor
     *
     * @return executor
     */
    public static ExecutorService getExecutor() {
        return executor;
    }

    /** idleCache */
    public static CacheInfo idleCache = new CacheInfo(1, VoiceAnimatorConstant.isHonor() ?
            honorIdleResourceIds : idleResourceIds);

    /** listeningCache */
    public static CacheInfo listeningCache = new CacheInfo(2, VoiceAnimatorConstant.isHonor() ?
            honorListeningResourceIds : listeningResourceIds);

    /**
     * destroyCache
     */
    public static void destroyCache() {
        Logger.debug("VoiceBallResourcePool", "destroyCache");

        // Each release blocks until that cache's decode, if any, has finished, then empties it.
        CacheInfo.release(idleCache);
        CacheInfo.release(listeningCache);
    }

    /**
     * getIdleBitmapByResourceId
     *
     * @param resourceId resourceId
     * @return Optional<Bitmap>
     */
    public static Optional<Bitmap> getIdleBitmapByResourceId(int resourceId) {
        // An id from the listening set returns empty here, because only idleCache's ids are
        // checked.
        return CacheInfo.getBitmap(idleCache, resourceId);
    }

    /**
     * getListeningBitmapByResourceId
     *
     * @param resourceId resourceId
     * @return Optional<Bitmap>
     */
    public static Optional<Bitmap> getListeningBitmapByResourceId(int resourceId) {
        return CacheInfo.getBitmap(listeningCache, resourceId);
    }

    /**
     * Loading bitmap resources in advance
     *
     * @param context context
     */
    public static void preloadResource(Context context) {
        Logger.debug("VoiceBallResourcePool", "preloadResource");
        // Both calls only queue tasks and return at once, so the two caches may decode at the same
        // time on separate pool threads.
        CacheInfo.preload(idleCache, context);
        CacheInfo.preload(listeningCache, context);
    }
}
