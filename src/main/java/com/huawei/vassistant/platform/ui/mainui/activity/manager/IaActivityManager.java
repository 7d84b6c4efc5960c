/*
 * Keeps a process-wide registry of activities as weak references, so tracking an activity does not
 * keep it alive after the system discards it, and lets callers look up, notify or finish them.
 * Every method that touches the list takes the shared lock, so additions and scans from different
 * threads do not interleave. The remove methods call finish on matched activities and clear their
 * references rather than deleting list entries. Each scan skips entries whose referent is gone.
 */
package com.huawei.vassistant.platform.ui.mainui.activity.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.common.base.AbstractLockBaseActivity;
import com.huawei.vassistant.platform.ui.common.base.BaseActivity;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Predicate;

/**
 * Ia activity mananger
 *
 */
public class IaActivityManager {
    public static final String TAG = "IaActivityManager";

    /**
     * Entries are never taken out of this list. Cleared or collected references stay in it and
     * read back as null, so every scan must null-check ref.get().
     */
    public List<WeakReference<Activity>> activityRefs = new LinkedList<>();
    /**
     * A single ReentrantLock guards activityRefs for all methods in this class.
     */
    public Lock lock = new ReentrantLock();

    private IaActivityManager() {
    }

    /**
     * The instance is created the first time InstanceHolder is loaded, which happens on the first
     * call here, and the JVM class-initialisation rules make that creation happen once.
     */
    public static IaActivityManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * A null activity is ignored. The same activity passed twice gets two separate entries.
     */
    public void addActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        VaLog.logIfEnabled(TAG, "addActivity: {}", activity.getClass().getName());
        WeakReference<Activity> weakReference = new WeakReference<>(activity);
        lock.lock();
        activityRefs.add(weakReference);
        lock.unlock();
    }

    /**
     * Returns the first live lock activity in insertion order, or empty if none is registered or
     * all have been collected. The finally block releases the lock even on the early return.
     */
    public Optional<AbstractLockBaseActivity> findLockActivity() {
        lock.lock();
        try {
            for (WeakReference<Activity> ref : activityRefs) {
                Activity activity = ref.get();
                if (activity instanceof AbstractLockBaseActivity) {
                    return Optional.of((AbstractLockBaseActivity) activity);
                }
            }
            return Optional.empty();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Calls onVoiceContextChanged on every live BaseActivity while holding the lock. The callbacks
     * therefore run with the list locked, and the same thread can re-enter because the lock is
     * reentrant.
     */
    public void notifyVoiceContextChanged() {
        VaLog.logIfEnabled(TAG, "recreateVoiceActivity");
        lock.lock();
        for (WeakReference<Activity> ref : activityRefs) {
            Activity activity = ref.get();
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).onVoiceContextChanged();
            }
        }
        lock.unlock();
    }

    /**
     * Matches by identity, not equals, and clears only the first matching reference. It does not
     * finish the activity. A null argument matches nothing because live referents are never null.
     */
    public void removeActivity(Activity activity) {
        VaLog.logIfEnabled(TAG, "removeActivity: {}", activity);
        lock.lock();
        try {
            for (WeakReference<Activity> ref : activityRefs) {
                Activity refActivity = ref.get();
                if (refActivity != null && refActivity == activity) {
                    ref.clear();
                    break;
                }
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Matches the exact runtime class, so instances of subclasses of clzz are left alone. Every
     * matching live activity is finished and its reference cleared. A null class does nothing.
     */
    public void removeActivitiesByClass(Class<? extends Activity> clzz) {
        lock.lock();
        if (clzz != null) {
            VaLog.logIfEnabled(TAG, "removeActivity: {}", clzz.getName());
            for (WeakReference<Activity> ref : activityRefs) {
                Activity activity = ref.get();
                if (activity != null && activity.getClass().equals(clzz)) {
                    activity.finish();
                    ref.clear();
                }
            }
        }
        lock.unlock();
    }

    /**
     * Compares against the fully qualified class name from getClass().getName(). Only the first
     * matching activity is finished, because the loop breaks when finishMatchingActivity returns
     * true. Null or empty names return before the lock is taken.
     */
    public void removeActivitiesByName(String clsName) {
        VaLog.logIfEnabled(TAG, "removeActivity: {}", clsName);
        if (TextUtils.isEmpty(clsName)) {
            return;
        }
        lock.lock();
        try {
            for (WeakReference<Activity> ref : activityRefs) {
                if (finishMatchingActivity(ref, s -> clsName.equals(s))) {
                    break;
                }
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * del activity
     *
     * @param activityNameList activityNameList
     */
    public void removeActivitiesByNames(List<String> activityNameList) {
        if (activityNameList == null || activityNameList.size() <= 0) {
            return;
        }
        lock.lock();
        try {
            for (WeakReference<Activity> ref : activityRefs) {
                finishMatchingActivity(ref, s -> activityNameList.contains(s));
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Returns true only when it actually finished an activity. It returns false for a null ref or
     * checker, a collected referent, or a name the predicate rejects. Callers use the true result
     * to stop early.
     */
    public final boolean finishMatchingActivity(WeakReference<Activity> ref, Predicate<String> checker) {
        if (ref == null || checker == null) {
            return false;
        }
        Activity activity = ref.get();
        if (activity == null) {
            return false;
        }
        final String clsName = activity.getClass().getName();
        if (checker.test(clsName)) {
            activity.finish();
            ref.clear();
            return true;
        }
        return false;
    }

    /**
     * Finishes every live activity and clears its reference, while holding the lock.
     */
    public void clearActivities() {
        VaLog.logIfEnabled(TAG, "clear");
        lock.lock();
        for (WeakReference<Activity> ref : activityRefs) {
            Activity activity = ref.get();
            if (activity != null) {
                activity.finish();
                ref.clear();
            }
        }
        lock.unlock();
    }

    private static class InstanceHolder {
        public static final IaActivityManager INSTANCE = new IaActivityManager();

        public static IaActivityManager getInstance() {
            return INSTANCE;
        }
    }
}
