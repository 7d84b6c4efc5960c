/*
 * Holds the shared state for collection: the application context, the disabled flag and the user
 * identifier, and starts or stops the scheduled work. init hands the context to AnalyticsHolder,
 * initializes analytics with the collect URL, and then starts collection unless it is disabled.
 * startCollection creates the CollectData batch, starts EventQueue's 60-second drainer and a
 * 1-second ActiveRequests task; stopCollection cancels both and drops the batch.
 * setCollectionEnabled changes the flag and runs start or stop under a lock.
 */
package com.huawei.agconnect.apms.network;

import android.app.Application;
import android.content.Context;

import com.huawei.agconnect.apms.network.collect.model.CollectData;
import com.huawei.agconnect.apms.network.collect.model.UserSettingsInformation;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class KpmsController {
    public static final Logger LOG = LoggerHolder.LOG;
    public static volatile KpmsController instance;
    public Context context;
    /**
     * Volatile so a value written under syncLock is seen by the drainer thread when sendData reads
     * it.
     */
    public volatile boolean collectionDisabled;
    public String userIdentifier;
    public final Object syncLock = new Object();

    public static KpmsController getInstance() {
        if (instance == null) {
            synchronized (KpmsController.class) {
                if (instance == null) {
                    instance = new KpmsController();
                }
            }
        }
        return instance;
    }

    public static UserSettingsInformation buildUserSettings() {
        UserSettingsInformation userSettingsInformation = new UserSettingsInformation();
        // Uses the context stored by init; before init it is null.
        userSettingsInformation.setDns(DnsUtils.getDns(getInstance().context));
        return userSettingsInformation;
    }

    public void syncEvents() {
        // Runs the drainer on the scheduler's single thread, so it never overlaps a timed drain;
        // get waits for it, and any failure or interruption is logged.
        Future<?> future = EventQueue.scheduler.submit(EventQueue.queueDrainer);
        try {
            future.get();
        } catch (Throwable th) {
            EventQueue.LOG.error(StringHelper.newStringBuilder("exception occurred when synchronous events: ").append(th.toString()).toString());
        }
    }

    public final void startCollection() {
        if (!this.collectionDisabled) {
            EventCollector eventCollector = EventCollector.instance;
            // An existing batch is kept, so calling start again does not discard events already
            // collected.
            if (eventCollector.collectData == null) {
                eventCollector.collectData = new CollectData();
            }
            EventQueue.startScheduler();
            // The null check stops a second ActiveRequests task from being scheduled; the task
            // then runs every 1000 ms with no initial delay.
            if (ActiveRequests.future == null) {
                ActiveRequests.future = ActiveRequests.executor.scheduleAtFixedRate(ActiveRequests.task, 0, 1000, TimeUnit.MILLISECONDS);
            }
            LOG.info("KPMS v1.3.2.505");
            EventQueue.startScheduler();
        } else {
            stopCollection();
        }
    }

    public final void stopCollection() {
        if (ActiveRequests.future != null) {
            // cancel(true) may interrupt the task if it is running at that moment.
            ActiveRequests.future.cancel(true);
            ActiveRequests.future = null;
        }
        if (EventCollector.hasInstance()) {
            EventCollector.instance.collectData = null;
        }
        if (EventQueue.syncFuture != null) {
            EventQueue.syncFuture.cancel(true);
            EventQueue.syncFuture = null;
        }
    }

    public void init(Context ctx, String collectUrl) {
        try {
            // A context that is not an Application is replaced by its application context, so the
            // stored reference outlives activities.
            if (!(ctx instanceof Application)) {
                ctx = ctx.getApplicationContext();
            }
            this.context = ctx;
            AnalyticsHolder.getInstance().context = this.context;
            AnalyticsHolder.getInstance().initAnalytics(collectUrl);
            if (this.collectionDisabled) {
                LOG.info("KPMS has been disabled.");
            } else {
                startCollection();
            }
        } catch (Throwable th) {
            LOG.error(StringHelper.newStringBuilder("failed to initialize KPMS: ").append(th.toString()).toString());
        }
    }

    public void setCollectionEnabled(boolean enabled) {
        synchronized (this.syncLock) {
            try {
                // The flag is written first so startCollection sees it as enabled; the finally
                // block makes sure start or stop runs after the write.
                this.collectionDisabled = !enabled;
            } finally {
                if (enabled) {
                    LOG.info("KPMS: enable collection.");
                    startCollection();
                } else {
                    LOG.info("KPMS: disable collection.");
                    stopCollection();
                }
            }
        }
    }
}
