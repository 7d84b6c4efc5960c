/*
 * Tracks a side-slide phone cover for the voice assistant and forwards its events to a single
 * listener. Registering a SlideCoverListener sets up two sources. The first is a hall callback
 * with CoverManagerEx, which reports cover state changes. The second is an observer on the
 * quick_slide_app_db secure setting, which reports whether the slide shortcut still targets the
 * voice assistant. Unregistering the listener tears both down. A static initializer probes the
 * cover classes and the unRegisterHallCallback method by reflection. Cover registration,
 * unregistration and the open-state query all check the resulting support flag, and getInstance
 * hands out one shared instance.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;

import com.huawei.android.cover.CoverManagerEx;
import com.huawei.android.cover.HallStateEx;
import com.huawei.android.cover.IHallCallbackEx;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 说明: 侧边壳管理类
 */
public class SlideCoverManager {
    public static final String TAG = "SlideCoverManager";
    public static final String QUICK_SLIDE_APP_KEY = "quick_slide_app_db";
    public static final String QUICK_SLIDE_APP_HIVOICE_ACTION = "com.huawei.action.VOICE_ASSISTANT";
    /**
     * Lazily created shared instance; getInstance is synchronized on the class, so concurrent
     * first calls still create only one.
     */
    public static SlideCoverManager sSlideCoverManager;
    public CoverManagerEx mCoverManager = new CoverManagerEx();
    /**
     * Non-null after a successful hall callback registration until unRegisterCoverHallCallback
     * clears it; it is also the guard that stops a second registration.
     */
    public IHallCallbackEx mHallCallback;
    /**
     * The one listener that receives both cover state and setting changes;
     * registerSlideCoverListener refuses a different listener while this is set.
     */
    public SlideCoverListener mSlideCoverListener;
    /**
     * Created and registered only after the hall callback registration succeeds, and unregistered
     * and cleared together with that callback.
     */
    public ContentObserver mSlideSettingObserver;
    /**
     * Set true by the static initializer only when both cover classes and the unregister method
     * are found; while false, no hall callback is registered and isSlideCoverOpen reports false.
     */
    public static boolean sIsSupportSlide = false;

    public static Class<?> sCoverMgrClass = null;

    public static Class<?> sCallbackInterface = null;

    /**
     * Reflective handle to CoverManagerEx.unRegisterHallCallback(int, IHallCallbackEx), used by
     * unRegisterCoverHallCallback.
     */
    public static Method sUnRegitsterMethod = null;

    // 当前壳的类型，默认按照侧边壳处理
    public static final int TYPE_HALL_COVER = 0;
    public static final int TYPE_HALL_SLIDE = 1;

    // 侧边壳的状态
    public static final int SLIDE_HALL_CLOSE = 0;

    /**
     * isSlideCoverOpen compares the hall state only against this value, so any other state reads
     * as not open.
     */
    public static final int SLIDE_HALL_OPEN = 2;

    public static synchronized SlideCoverManager getInstance() {
        if (sSlideCoverManager == null) {
            sSlideCoverManager = new SlideCoverManager();
        }
        return sSlideCoverManager;
    }

    /**
     * Returns false without doing anything when a callback is already held or slide covers are
     * unsupported; on a failed registration the callback reference is dropped so a later call can
     * try again.
     */
    private boolean registerCoverHallCallback() {
        boolean isRegisterHallCallback = false;
        if (mHallCallback == null && sIsSupportSlide) {
            mHallCallback = new MyHallCallback();
            isRegisterHallCallback = mCoverManager.registerHallCallback(
                    "associated", TYPE_HALL_SLIDE, mHallCallback);
            VaLog.logIfEnabled(TAG, "registerCoverHallCallback ret = {}", isRegisterHallCallback);
            if (!isRegisterHallCallback) {
                mHallCallback = null;
                return isRegisterHallCallback;
            }

            if (mSlideSettingObserver == null) {
                // new Handler() binds to the calling thread's Looper, so that thread needs one and
                // onChange is delivered on it; the new value is re-read through
                // isSlideCoverForVassistant rather than taken from the change event.
                mSlideSettingObserver = new ContentObserver(new Handler()) {
                    @Override
                    public void onChange(boolean selfChange) {
                        if (mSlideCoverListener != null) {
                            mSlideCoverListener.onSlideSettingChange(isSlideCoverForVassistant());
                        }
                    }
                };
                Context context = AppConfig.getAppContext();
                // notifyForDescendants is false, so only changes to this exact setting URI are
                // observed.
                context.getContentResolver().registerContentObserver(Settings.Secure.getUriFor(QUICK_SLIDE_APP_KEY), false, mSlideSettingObserver);
            }
        }
        return isRegisterHallCallback;
    }

    /**
     * Reads the reflected call's result only when it is a Boolean; any exception is logged and the
     * result stays false. The callback and observer references are cleared even when the
     * unregister call fails, returning the manager to its unregistered state.
     */
    private boolean unRegisterCoverHallCallback() {
        boolean isUnRegisterHallCallback = false;
        if (mHallCallback != null) {
            if (sIsSupportSlide) {
                try {
                    Object boolObj = sUnRegitsterMethod.invoke(mCoverManager, TYPE_HALL_SLIDE, mHallCallback);
                    if (boolObj instanceof Boolean) {
                        isUnRegisterHallCallback = (boolean) boolObj;
                    }
                } catch (IllegalAccessException e) {
                    VaLog.logError(TAG, "IllegalAccessException");
                } catch (IllegalArgumentException e) {
                    VaLog.logError(TAG, "IllegalArgumentException");
                } catch (InvocationTargetException e) {
                    VaLog.logError(TAG, "InvocationTargetException");
                } catch (Exception e) {  //捕获上述异常后，捕获Java类中可能会抛出的其他异常
                    VaLog.logError(TAG, "Exception");
                }
            }
            VaLog.logIfEnabled(TAG, "unRegisterCoverHallCallback ret = {}", isUnRegisterHallCallback);
            mHallCallback = null;

            if (mSlideSettingObserver != null) {
                Context context = AppConfig.getAppContext();
                context.getContentResolver().unregisterContentObserver(mSlideSettingObserver);
                mSlideSettingObserver = null;
            }
        }
        return isUnRegisterHallCallback;
    }

    /**
     * 说明: 设置是否无壳触发语音助手打开
     */
    public boolean isSlideCoverForVassistant() {
        // Returns true when the setting is missing or empty, or when its text contains the voice
        // assistant action; false when there is no app context or the setting holds anything else.
        // For example, an unset value gives true, while a value naming only another action gives
        // false.
        Context context = AppConfig.getAppContext();
        if (context != null) {
            String settingValue = Settings.Secure.getString(context.getContentResolver(), QUICK_SLIDE_APP_KEY);
            VaLog.logIfEnabled(TAG, "isSlideCoverForVassistant settingValue = {}", settingValue);
            if (TextUtils.isEmpty(settingValue) || (settingValue.contains(QUICK_SLIDE_APP_HIVOICE_ACTION))) {
                // 没设置或者有设置了voiceAssistant
                return true;
            }
        }
        return false;
    }

    // 侧边壳状态变化回调
    class MyHallCallback extends IHallCallbackEx {

        /**
         * Reads the outer instance's current listener on each state change and forwards the raw
         * state value; with no listener set, the event is only logged.
         */
        @Override
        public void onStateChange(HallStateEx hallStateEx) {
            VaLog.logIfEnabled(TAG, "hallStateEx.state = {}", hallStateEx.state);
            if (mSlideCoverListener != null) {
                mSlideCoverListener.onSlideStateChange(hallStateEx.state);
            }
        }
    }

    /**
     * onSlideSettingChange is fed by the settings observer and onSlideStateChange by the hall
     * callback.
     */
    public interface SlideCoverListener {
        /**
         * 说明: 侧边壳设置变化回调
         */
        void onSlideSettingChange(boolean isSwitchOpen);

        /**
         * 说明: 侧边壳状态变化回调
         * @param hallState 侧边壳当前状态 SLIDE_HALL_CLOSE：关闭;  SLIDE_HALL_OPEN：打开
         */
        void onSlideStateChange(int hallState);
    }

    /**
     * 侧边壳当前是否打开
     */
    public boolean isSlideCoverOpen() {
        if (!sIsSupportSlide) {
            return false;
        }

        // getHallState is called statically for the slide cover type; only the open value counts
        // as open.
        return CoverManagerEx.getHallState(TYPE_HALL_SLIDE) == SLIDE_HALL_OPEN;
    }

    /**
     * 说明: 注册侧边壳监听器
     * @param slideCoverListener 监听器
     */
    public boolean registerSlideCoverListener(SlideCoverListener slideCoverListener) {
        // Outcomes: a null listener fails; the already-registered listener succeeds again with no
        // new registration; a different listener while one is set fails; otherwise the listener is
        // stored only after the hall callback registration succeeds.
        boolean isRegisterSuccess = false;
        if (slideCoverListener == null) {
            VaLog.logError(TAG, "registerSlideCoverListener failed.");
            return isRegisterSuccess;
        }

        if (mSlideCoverListener == slideCoverListener) {
            VaLog.logInfoOrError(TAG, "registerSlideCoverListener listener has registered. listener = " + slideCoverListener);
            isRegisterSuccess = true;
            return isRegisterSuccess;
        }

        if (mSlideCoverListener == null && registerCoverHallCallback()) {
            mSlideCoverListener = slideCoverListener;
            isRegisterSuccess = true;
            return isRegisterSuccess;
        }
        VaLog.logError(TAG, "registerSlideCoverListener failed.");
        return isRegisterSuccess;
    }

    /**
     * 说明: 取消注册侧边壳监听器
     */
    public boolean unRegisterSlideCoverListener() {
        // The listener is cleared even when the underlying unregister reports false; with no
        // listener set, nothing is torn down and false is returned.
        if (mSlideCoverListener != null) {
            boolean unregisterResult = unRegisterCoverHallCallback();
            mSlideCoverListener = null;
            return unregisterResult;
        }
        return false;
    }

    static {
        // The support flag is set only after every lookup has succeeded, so any lookup failure
        // leaves it false; exceptions are caught and logged rather than thrown out of the static
        // initializer.
        try {
            sCoverMgrClass = Class.forName("com.huawei.android.cover.CoverManagerEx");
            sCallbackInterface = Class.forName("com.huawei.android.cover.IHallCallbackEx");
            if (sCoverMgrClass != null) {
                sUnRegitsterMethod = sCoverMgrClass.getDeclaredMethod(
                        "unRegisterHallCallback", int.class, sCallbackInterface);
            }

            sIsSupportSlide = true;
        } catch (NoSuchMethodException e) {
            VaLog.logError(TAG, "NoSuchMethodException");
        } catch (ClassNotFoundException e) {
            VaLog.logError(TAG, "ClassNotFoundException");
        } catch (SecurityException e) {
            VaLog.logError(TAG, "SecurityException");
        } catch (Exception e) {
            VaLog.logError(TAG, "Exception");
        }
    }
}
