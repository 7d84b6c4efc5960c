/*
 * Runs a batch of context-caching tasks in parallel before speech recognition and lets the
 * recognizer wait a bounded time for them. initTaskManager builds a new BaseRecognizeTaskManager
 * and queues tasks that cache navigation apps, learn id, some app state, clock and calendar app
 * info, the foreground package and calling state. It submits them and shuts down its executor.
 * awaitRecognizeResult then waits up to 500 ms for that executor to finish. The single instance
 * comes from a holder class.
 */
package com.huawei.vassistant.phonebase.util;

import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.VaLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理ASR之前的任务并行执行
 */
public class VoiceRecognizeSession {
    /**
     * Replaced only when submission succeeds; otherwise the previous manager, or null, is kept.
     */
    public BaseRecognizeTaskManager taskManager;

    private VoiceRecognizeSession() { }

    /**
     * VoiceRecognizeSession
     *
     * @return VoiceRecognizeSession
     */
    public static VoiceRecognizeSession getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * init the task to manager
     */
    public void initTaskManager() {
        BaseRecognizeTaskManager tempTaskManager = new BaseRecognizeTaskManager();
        tempTaskManager.addTask(DialogContextUtil::cacheNavigationAppInfos);
        tempTaskManager.addTask(DialogContextUtil::logTaskNotNeededOversea);
        tempTaskManager.addTask(BaseDialogContextUtil::saveLearnId);
        tempTaskManager.addTask(BaseDialogContextUtil::cacheScoState);
        addPackageTasks(tempTaskManager);
        tempTaskManager.addTask(this::refreshTopPackage);
        tempTaskManager.addTask(this::refreshHicallState);
        // A failed submission leaves taskManager unchanged, so awaitRecognizeResult still refers
        // to the earlier manager.
        if (tempTaskManager.submitPendingTasks()) {
            taskManager = tempTaskManager;
        }
        // Runs on both paths after submitPendingTasks, so no task is added after this call.
        tempTaskManager.shutdownExecutor();
    }

    /**
     * 等待语音识别前池中的任务完成
     */
    public void awaitRecognizeResult() {
        // Before the first successful init there is nothing to wait for.
        if (taskManager == null) {
            VaLog.i("VoiceRecognizeSession", "tast pool is null");
            return;
        }
        if (taskManager.isExecutorTerminated()) {
            VaLog.i("VoiceRecognizeSession", "tast pool is terminated");
            return;
        }
        // Waits at most 500 ms and logs the result of awaitExecutorTermination; the method returns
        // either way.
        VaLog.i("VoiceRecognizeSession", "await result is "
                + taskManager.awaitExecutorTermination(500L));
    }

    public final void refreshTopPackage() {
        String topPackage = DmVaUtils.getTopActivityPackageNameExcludeHiVoice();
        BaseDialogContextUtil.cacheAppInfo(topPackage);
    }

    public final void refreshHicallState() {
        // Example: not restricted gives both flags "0"; restricted gives isSupportHicall "1" and
        // isHicallEnable "1" only when the region is limited.
        boolean isAppRestricted = RegionIaUtils.isAppRestricted();
        if (!isAppRestricted) {
            MemoryCache.putCached("isSupportHicall", "0");
            MemoryCache.putCached("isHicallEnable", "0");
        } else {
            MemoryCache.putCached("isSupportHicall", "1");
            boolean isRegionLimited = RegionIaUtils.isRegionLimited();
            MemoryCache.putCached("isHicallEnable", isRegionLimited ? "1" : "0");
        }
    }

    /**
     * Each package gets its own task; each lambda captures that iteration's package string.
     */
    public final void  addPackageTasks(BaseRecognizeTaskManager tempTaskManager){
        List<String> packages = new ArrayList<>();
        packages.add(PackageNameConst.deskClockResolvedPackage);
        packages.add(PackageNameConst.calendarPackage);
        for (String caPackage : packages) {
            tempTaskManager.addTask(() -> BaseDialogContextUtil.cacheAppInfo(caPackage));
        }
    }

    /**
     * INSTANCE is built when this holder class is first used, on the first getInstance call; JVM
     * class initialisation makes that thread-safe.
     */
    private static class SingletonHolder {
        public static final VoiceRecognizeSession INSTANCE = new VoiceRecognizeSession();

        public static VoiceRecognizeSession getInstance() {
            return INSTANCE;
        }

        public SingletonHolder() { }
    }
}
