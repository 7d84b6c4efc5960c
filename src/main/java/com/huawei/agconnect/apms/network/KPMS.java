/*
 * Public facade for network collection: a lazily created singleton whose methods forward to
 * KpmsController. init holds a lock and runs the controller's initialization at most once after a
 * call that doesn't throw.
 */
package com.huawei.agconnect.apms.network;

import android.content.Context;

public class KPMS {
    public static boolean hasInit = false;
    public static final Logger LOG = LoggerHolder.LOG;
    public static volatile KPMS kpmsInstance;
    public final Object lock = new Object();

    /**
     * Double-checked locking; the volatile field lets other threads see only a fully constructed
     * instance.
     */
    public static KPMS getInstance() {
        if (kpmsInstance == null) {
            synchronized (KPMS.class) {
                if (kpmsInstance == null) {
                    kpmsInstance = new KPMS();
                }
            }
        }
        return kpmsInstance;
    }

    public void enableCollection(boolean enabled) {
        KpmsController.getInstance().setCollectionEnabled(enabled);
    }

    public void enableDebugLog(boolean enabled) {
        LOG.setLogLevel(enabled ? 3 : 4);
    }

    public void init(Context context, String collectUrl) {
        synchronized (this.lock) {
            // hasInit is set only when the controller's init returns without throwing, so a
            // throwing call leaves a later init free to try again.
            if (hasInit) {
                LOG.debug("KPMS has already been initialized.");
                return;
            }
            try {
                KpmsController.getInstance().init(context, collectUrl);
                hasInit = true;
            } catch (Throwable th) {
                LOG.error("error occurred while initialize KPMS: " + th.getMessage());
            }
        }
    }

    /**
     * Blocks the caller until a full drain and send has finished on the scheduler thread.
     */
    public void reportNow() {
        KpmsController.getInstance().syncEvents();
    }

    public void setUserIdentifier(String userIdentifier) {
        KpmsController.getInstance().userIdentifier = userIdentifier;
    }
}
