/*
 * Queues recognize-related requests (session start, full-duplex microphone state and stream
 * request body) as tasks, each bound to a recognize ability, and replays them later. Tasks are
 * appended to one deque in call order. executeCachedTasks runs and removes only the tasks whose
 * ability reports a given type, executeWithAbility rebinds all tasks to one ability and runs them,
 * and clearTasks drops them without running them. Adding and draining share one lock, so a drain
 * cannot interleave with an add.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.bean.cache;

import android.content.Intent;

import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.module.ability.RecognizeAbilityInterface;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.bean.task.AbstractCachedTask;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.bean.task.AudioEventTask;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.bean.task.RecognizeEventTask;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.bean.task.StreamRequestBodyTask;

import java.util.Iterator;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * 识别相关任务缓存类, 缓存的任务在对应能力可用时执行
 */
public class CachedTaskManager {
    private static final String TAG = "CachedTaskManager";

    /**
     * The lock is static, so every instance of this class synchronizes on the same object.
     */
    public static final Object LOCK = new Object();

    public LinkedBlockingDeque<AbstractCachedTask> tasks;

    public CachedTaskManager() {
        tasks = new LinkedBlockingDeque<>();
    }

    public void cacheSessionTask(RecognizeAbilityInterface proxy, Session session) {
        AbstractCachedTask task = new RecognizeEventTask();
        task.setSession(session).setRecognizeAbilityInterface(proxy);
        synchronized (LOCK) {
            tasks.add(task);
        }
    }

    /**
     * 缓存全双工时设置麦克风状态
     *
     * @param proxy        声控代理类
     * @param audioEnabled 麦克风是否打开
     */
    public void cacheFullDuplexAudioTask(RecognizeAbilityInterface proxy, Session session, boolean audioEnabled) {
        AudioEventTask task = new AudioEventTask();
        task.setAudioEnabled(audioEnabled).setSession(session).setRecognizeAbilityInterface(proxy);
        synchronized (LOCK) {
            tasks.add(task);
        }
    }

    public void cacheIntentTask(RecognizeAbilityInterface proxy, Session session, Intent intent) {
        StreamRequestBodyTask task = new StreamRequestBodyTask();
        task.setIntent(intent).setSession(session).setRecognizeAbilityInterface(proxy);
        synchronized (LOCK) {
            tasks.add(task);
        }
    }

    public boolean hasCachedTasks() {
        return !tasks.isEmpty();
    }

    public void executeCachedTasks(int abilityType) {
        // This check happens before the lock is taken, only to skip logging and locking when
        // nothing is queued.
        if (tasks.isEmpty()) {
            return;
        }
        KitLog.info(TAG, "executeCachedTasks size: " + tasks.size());
        synchronized (LOCK) {
            Iterator<AbstractCachedTask> iterator = tasks.iterator();
            while (iterator.hasNext()) {
                AbstractCachedTask task = iterator.next();
                RecognizeAbilityInterface proxy = task.getRecognizeAbilityInterface();
                // For example, with tasks [A type 1, B type 2, C type 1], calling this with 1 runs
                // A and then C and leaves only B; tasks with a null ability always stay.
                if (proxy != null && proxy.getAbilityType() == abilityType) {
                    task.execute();
                    // Removal follows execution, so if execute throws, that task and all tasks
                    // after it stay queued.
                    iterator.remove();
                }
            }
        }
    }

    public void executeWithAbility(RecognizeAbilityInterface proxy) {
        if (tasks.isEmpty() || proxy == null) {
            return;
        }
        KitLog.info(TAG, "executeCachedTasksWithSpecifiedAbility size: " + tasks.size() + "ablityType: " + proxy.getAbilityType());
        synchronized (LOCK) {
            Iterator<AbstractCachedTask> iterator = tasks.iterator();
            while (iterator.hasNext()) {
                AbstractCachedTask task = iterator.next();
                // This overrides whatever ability the task was cached with, so every queued task,
                // whatever its type, runs against the given proxy in insertion order.
                task.setRecognizeAbilityInterface(proxy);
                task.execute();
                iterator.remove();
            }
        }
    }

    public void clearTasks() {
        synchronized (LOCK) {
            KitLog.info(TAG, "reset");
            tasks.clear();
        }
    }
}
