/*
 * Static screen-lock helpers. Lock state comes from KeyguardManager, the screen is locked through
 * the EMUI service, and sleep works by calling PowerManager reflectively. Each query returns false
 * when the keyguard service is absent or is not a KeyguardManager.
 */
package com.huawei.vassistant.phonebase.util;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.SystemClock;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.service.api.emui.EmuiService;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class KeyguardUtil {
    public static boolean isLocked() {
        // Falls back to false when the service cannot be cast to KeyguardManager.
        boolean isLocked = ClassUtil.castNonNullOptional(AppConfig.getAppContext()
                .getSystemService(Context.KEYGUARD_SERVICE), KeyguardManager.class)
                .map(KeyguardManager::isKeyguardLocked).orElse(false);
        VaLog.logInfoOrError("KeyguardUtil", "isLocked = " + isLocked);
        return isLocked;
    }

    public static boolean isLockedAndSecure() {
        // True only when the screen is locked now and the lock also has a secure credential.
        return ClassUtil.castNonNullOptional(AppConfig.getAppContext()
                .getSystemService(Context.KEYGUARD_SERVICE), KeyguardManager.class)
                .map(keyguardManager -> keyguardManager.isKeyguardLocked() &&
                        keyguardManager.isKeyguardSecure()).orElse(false);
    }

    public static void lockScreen() {
        // Locking needs EMUI SDK 17 or later; on older builds the call is only logged.
        if (RomVersionUtil.isEmuiSdkAtLeast17()) {
            VoiceRouter.getService(EmuiService.class).lockNow(null);
        } else {
            VaLog.logInfoOrError("KeyguardUtil", "lockScreen break::sdk too old.");
        }
    }

    /**
     * 灭屏
     */
    public static void sleepDevice() {
        // Calls PowerManager.goToSleep(long) by reflection, passing the current uptime as the
        // event time. A missing or inaccessible method, or one that throws, is logged and ignored.
        Context context = AppConfig.getAppContext();
        Object powerManager = context.getSystemService(Context.POWER_SERVICE);
        try {
            Method goToSleep = powerManager.getClass().getMethod("goToSleep", long.class);
            goToSleep.invoke(powerManager, SystemClock.uptimeMillis());
        } catch (NoSuchMethodException e) {
            VaLog.logError("KeyguardUtil", "[goToSleep] has the NoSuchMethodException");
        } catch (IllegalAccessException e) {
            VaLog.logError("KeyguardUtil", "[goToSleep] has the IllegalAccessException");
        } catch (InvocationTargetException e) {
            VaLog.logError("KeyguardUtil", "[goToSleep] has the InvocationTargetException");
        }

    }

    /**
     * True when the screen lock is protected by a PIN, pattern or password, locked or not.
     */
    public static boolean isKeyguardSecure() {
        return ClassUtil.castNonNullOptional(AppConfig.getAppContext()
                .getSystemService(Context.KEYGUARD_SERVICE), KeyguardManager.class)
                .map(KeyguardManager::isKeyguardSecure).orElse(false);
    }
}
