/*
 * Adapts a VisibleManager, used only when its class is present, to VisibleAbilityInterface. All
 * operations except the cached-info and init-state getters are posted to
 * AbilityConnectorThread.VisibleAbility.THREAD, so callers never wait on the manager. initVisible
 * must run first: until its task finds the class, the query and control methods log and drop their
 * requests. Manager events come back through a listener that forwards them to the registered
 * callback, which starts as a no-op.
 */
package com.huawei.hiassistant.voice.abilityconnector.visible;

import android.os.Bundle;

import com.huawei.hiassistant.platform.base.module.ability.VisibleAbilityInterface;
import com.huawei.hiassistant.platform.base.util.AbilityConnectorThread;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.PluginUtil;
import com.huawei.hiassistant.visible.northinterface.VisibleManager;
import com.huawei.hiassistant.visible.northinterface.VisibleManagerListener;

/**
 * VisibleAbilityProxy is a proxy class of visible ability.
 *
 */
public class VisibleAbilityProxy implements VisibleAbilityInterface {
    public static final String TAG = "VisibleAbilityProxy";

    public static final String ERROR_MSG = "init failed";

    public static final int ERROR_CODE = -1;

    public static final String VISIBLE_CLASS_NAME = "com.huawei.hiassistant.visible.northinterface.VisibleManager";

    public static final String MSG_INIT_FAILED = "init failed";

    /**
     * Set true on the posted task as soon as initVisible finds the manager class, before the
     * manager reports onInit. Cleared by destroy and releaseVisible, and checked by every posted
     * manager call except release.
     */
    public boolean isInitSuccess;

    /**
     * Starts as a no-op, so events arriving before registerCallback are dropped. destroy
     * reinstalls a no-op.
     */
    public VisibleAbilityInterface.Callback visibleAbilityCallback = createPseudoVisibleCallback();

    /**
     * Last string delivered by notifyUpdated, or empty if none has arrived. destroy and
     * releaseVisible leave it unchanged.
     */
    public String cachedVisibleInfo = "";

    /**
     * Builds the bridge handed to VisibleManager.initVisible. Each event reads
     * visibleAbilityCallback when it is delivered, so a callback registered after init still
     * receives later events.
     */
    private VisibleManagerListener createManagerListener() {
        return new VisibleManagerListener() {
            public void notifyUpdated(Bundle bundle) {
                // A bundle without the key yields an empty string rather than null.
                String visibleInfo = bundle.getString("visibleInfo", "");
                // Cached before forwarding, so a callback that calls getCachedVisibleInfo already
                // sees the new value.
                cachedVisibleInfo = visibleInfo;
                visibleAbilityCallback.notifyUpdated(visibleInfo);
            }

            public void onError(int errorCode, String errorMsg) {
                visibleAbilityCallback.onError(errorCode, errorMsg);
            }

            public void onGetVisibleFullInfo(String visibleFulLinfo) {
                visibleAbilityCallback.onGetVisibleFullInfo(visibleFulLinfo);
            }

            public void onInit() {
                visibleAbilityCallback.onInit();
            }

            public void onStart() {
                visibleAbilityCallback.onStart();
            }

            public void onStop() {
                visibleAbilityCallback.onStop();
            }

            public int showExecuteUi(int index, int lenth, Bundle bundle) {
                visibleAbilityCallback.showExecuteUi(index, lenth, bundle);
                // The callback returns void, so the manager always receives 0.
                return 0;
            }
        };
    }

    private Callback createPseudoVisibleCallback() {
        return new Callback() {
            @Override
            public void notifyUpdated(String visibleInfo) {

            }

            @Override
            public void onError(int errorCode, String errorMsg) {

            }

            @Override
            public void onGetVisibleFullInfo(String visibleFulLinfo) {

            }

            @Override
            public void onInit() {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onStop() {

            }

            @Override
            public void showExecuteUi(int index, int lenth, Bundle bundle) {

            }
        };
    }

    @Override
    public void destroy() {
        // Unlike releaseVisible, this also drops the registered callback, so no later event
        // reaches the old caller.
        AbilityConnectorThread.VisibleAbility.THREAD.post(() -> {
            isInitSuccess = false;
            visibleAbilityCallback = createPseudoVisibleCallback();
            // The class check means release is called only when VisibleManager is present.
            if (PluginUtil.hasClass(VISIBLE_CLASS_NAME)) {
                VisibleManager.getInstance().release();
            }
        });
    }

    @Override
    public void initConnector() {
    }

    @Override
    public void initVisible(Bundle params) {
        AbilityConnectorThread.VisibleAbility.THREAD.post(() -> {
            // Only a present manager class counts as success. Otherwise the failure goes to the
            // current callback, which may still be the no-op one.
            if (PluginUtil.hasClass(VISIBLE_CLASS_NAME)) {
                isInitSuccess = true;
                VisibleManager.getInstance().initVisible(params, createManagerListener());
            } else {
                KitLog.error(TAG, MSG_INIT_FAILED);
                visibleAbilityCallback.onError(ERROR_CODE, ERROR_MSG);
            }
        });
    }

    @Override
    public void getVisibleInfo() {
        AbilityConnectorThread.VisibleAbility.THREAD.post(() -> {
            // Requests made before initVisible's task has run, or after a release, are logged at
            // info level and dropped without any callback.
            if (!isInitSuccess) {
                KitLog.info(TAG, MSG_INIT_FAILED);
                return;
            }
            VisibleManager.getInstance().getVisibleInfo();
        });
    }

    @Override
    public void getVisibleFullInfo(Bundle params) {
        AbilityConnectorThread.VisibleAbility.THREAD.post(() -> {
            if (!isInitSuccess) {
                KitLog.info(TAG, MSG_INIT_FAILED);
                return;
            }
            VisibleManager.getInstance().getVisibleFullInfo(params);
        });
    }

    @Override
    public void execute(Bundle params) {
        AbilityConnectorThread.VisibleAbility.THREAD.post(() -> {
            if (!isInitSuccess) {
                KitLog.info(TAG, MSG_INIT_FAILED);
                return;
            }
            VisibleManager.getInstance().execute(params);
        });
    }

    @Override
    public void startVisible() {
        AbilityConnectorThread.VisibleAbility.THREAD.post(() -> {
            if (!isInitSuccess) {
                KitLog.info(TAG, MSG_INIT_FAILED);
                return;
            }
            VisibleManager.getInstance().startVisible();
        });
    }

    @Override
    public void stopVisible() {
        AbilityConnectorThread.VisibleAbility.THREAD.post(() -> {
            if (!isInitSuccess) {
                KitLog.info(TAG, MSG_INIT_FAILED);
                return;
            }
            VisibleManager.getInstance().stopVisible();
        });
    }

    @Override
    public void releaseVisible() {
        AbilityConnectorThread.VisibleAbility.THREAD.post(() -> {
            isInitSuccess = false;
            if (PluginUtil.hasClass(VISIBLE_CLASS_NAME)) {
                VisibleManager.getInstance().release();
            }
        });
    }

    @Override
    public String getCachedVisibleInfo() {
        // Returned without posting, so it reflects whatever notifyUpdated last stored.
        return cachedVisibleInfo;
    }

    @Override
    public boolean isInitEngineFinished() {
        // Also read without posting. It is true as soon as initVisible's task has run, even before
        // the manager confirms init.
        return isInitSuccess;
    }

    @Override
    public void registerCallback(VisibleAbilityInterface.Callback callback) {
        // Replaces the callback at once on the caller's thread. Events already forwarded are not
        // replayed.
        this.visibleAbilityCallback = callback;
    }
}
