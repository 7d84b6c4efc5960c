/*
 * Sets up shared state in each process of the app. attachBaseContext stores the context, derives
 * an app tag from the process name, initializes routing and overlays the services config. onCreate
 * then picks a path from that tag: full boot for the main process, or cache and a wakeup unit for
 * the wakeup process. Configuration changes refresh the stored context and locale. Termination
 * clears storage and flushes reports only in the main process.
 */
package com.huawei.vassistant;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.agconnect.config.LazyInputStream;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ProcessUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.VassistantConfig;
import com.huawei.vassistant.wakeup.WakeupUnit;

import java.io.IOException;
import java.io.InputStream;

public class VassistantApp extends MultiDexApplication {
    private static final String TAG = "VassistantApp";

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        VaLog.logInfoOrError(TAG, "attachBaseContext begin");
        AppConfig.setAppContext(VassistantApp.this);
        // The process name becomes the app tag that onCreate and onTerminate compare against, so
        // it must be set here, before either of them runs.
        String appTag = ProcessUtil.getProcessNameByPid(android.os.Process.myPid());
        AppConfig.setAppTag(appTag);
        VassistantConfig.updateLocaleContext(VassistantApp.this);
        // True for the oversea main process and its wakeup, enroll and update sub-processes; any
        // other process name passes false to initRouters.
        boolean isOverseaProcess = "com.huawei.hiassistantoversea".equals(appTag)
                || "com.huawei.hiassistantoversea:wakeup".equals(appTag)
                || "com.huawei.hiassistantoversea:enroll".equals(appTag)
                || "com.huawei.hiassistantoversea:update".equals(appTag);
        VoiceRouter.getInstance().initRouters(isOverseaProcess);
        // Only the main process starts kit frame setup, and it does so on the multi-thread pool
        // under the name initKitFrame instead of on this call path.
        if ("com.huawei.hiassistantoversea".equals(appTag)) {
            AppExecutors.multiThreadPool.execute(() -> {
                AppManager.SDK.initKitFrame();
            }, "initKitFrame");
        }
        MultiDex.install(this);

        // Config entries are read from the agconnect-services.json asset. On IOException the error
        // is logged and null is returned in place of a stream.
        AGConnectServicesConfig.fromContext(base).overlayWith(
                new LazyInputStream(base) {
                    public InputStream get(Context context) {
                        try {
                            return context.getAssets().open("agconnect-services.json");
                        } catch (IOException e) {
                            VaLog.logError(TAG, "AGC IOException");
                            return null;
                        }
                    }
                });
        VaLog.logInfoOrError(TAG, "attachBaseContext end");
    }

    /**
     * Called from onCreate only when the app tag equals the package name; runs the shared boot
     * sequence through the singleton process start.
     */
    public void startMainProcess() {
        // Flag indicating whether it is a main process, which is saved to the memory cache.
        MemoryCache.putCached("MainProcessCodeStart", true);
        if (TextUtils.equals("normal", "beta")) {
            VaLog.setErrorLogEnabled(true);
            VaLog.logInfoOrError(TAG, "start logging flavor：normal");
        }
        BaseProcessCodeStart.getInstance().start(this);
    }

    /**
     * Wakeup process setup: initializes the storage cache and registers a WakeupUnit on the
     * message bus, without the main boot tasks.
     */
    public final void initWakeupProcess() {
        //For Wekeup Progress init.
        AppManager.BaseStorage.storageManager.initCache();
        VaMessageBus.registerUnit(new WakeupUnit());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        VaLog.logInfoOrError(TAG, "onCreate VassistantApp");
        SecureIntentUtil.enableParcelDefuse();
        String appTag = AppConfig.getAppTag();
        // Only a process named exactly like the package runs the main boot; the wakeup check below
        // is a separate test on the same tag.
        if (TextUtils.equals(getPackageName(), appTag)) {
            startMainProcess();
        }
        if ("com.huawei.hiassistantoversea:wakeup".equals(appTag)) {
            initWakeupProcess();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The stored context and locale context are refreshed so later lookups see the new
        // configuration.
        AppConfig.setAppContext(VassistantApp.this);
        VassistantConfig.updateLocaleContext(VassistantApp.this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        String appTag = AppConfig.getAppTag();
        // Cache clearing and report flushing happen only in the main process, the same process
        // where startMainProcess ran.
        if (TextUtils.equals(getPackageName(), appTag)) {
            AppManager.BaseStorage.storageManager.clearCache();
            ReportUtils.flushReports();
        }
    }
}
