package com.huawei.vassistant.platform.ui.common.util;

import android.content.Context;

import com.huawei.vassistant.base.util.VaLog;

import dalvik.system.PathClassLoader;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reflect the method of the class that cannot be seen in the SDK
 *
 */
public class HwAnimationReflection {
    public static final String TAG = "HwAnimationReflection";

    public static final String JAR_PATH = "/system/framework/";

    public static final String CLASS_NAME = "com.huawei.hwanimation.AnimUtil";

    /**
     * These values are passed unchanged to AnimUtil.overrideTransition(int).
     */
    public static final int TRANSIT_ACTIVITY_OPEN = 1;
    public static final int TRANSIT_ACTIVITY_CLOSE = 2;
    public static final int TRANSIT_TASK_OPEN = 3;
    public static final int TRANSIT_TASK_CLOSE = 4;

    /**
     * Both fields stay null if any lookup fails, which makes overrideTransition a no-op.
     */
    public Object mAnimUtilObject = null;

    public Method mOverrideTransitionMethod = null;

    /**
     * Create the reflection helper for the given Context
     *
     * @param context The context of the caller
     */
    public HwAnimationReflection(Context context) {
        initAnimUtilObjectAndMethods(context);
    }

    /**
     * Initialize AnimUtil instance and method
     *
     * @param context The context of the caller
     */
    private void initAnimUtilObjectAndMethods(Context context) {
        Class<?> animationClass = null;
        // The app class loader is the parent, so it is searched before JAR_PATH.
        PathClassLoader pathClassLoader = new PathClassLoader(JAR_PATH, context.getClassLoader());
        try {
            animationClass = pathClassLoader.loadClass(CLASS_NAME);
        } catch (ClassNotFoundException ex) {
            VaLog.logError(TAG, "initAnimUtilObjectAndMethods error");
        }

        if (null == animationClass) {
            return;
        }
        try {
            // Look up AnimUtil.overrideTransition(int)
            mOverrideTransitionMethod = animationClass.getDeclaredMethod("overrideTransition", int.class);
        } catch (NoSuchMethodException e) {
            VaLog.logError(TAG, "initAnimUtilObjectAndMethods noMethod error");
        }
        // The method is resolved first so that no AnimUtil instance is built when there is nothing
        // to call.
        if (null == mOverrideTransitionMethod) {
            return;
        }
        // Get the constructor of AnimUtil
        Constructor<?> constructor = null;
        try {
            // getConstructor finds only a public constructor taking exactly one Context.
            constructor = animationClass.getConstructor(Context.class);
        } catch (NoSuchMethodException e) {
            VaLog.logError(TAG, "initAnimUtilObjectAndMethods noMethod error");
        }
        getObjectAnimUtil(context, constructor);
    }

    /**
     * Obtain animation util object
     *
     * @param context The context of the caller
     * @param constructor Animation util class constructor
     */
    private void getObjectAnimUtil(Context context, Constructor<?> constructor) {
        if (constructor == null) {
            VaLog.logIfEnabled(TAG, "initAnimUtilObjectAndMethods : cann't get constructor method of AnimUtil");
            return;
        }
        Object[] parameters = new Object[] {
            context
        };
        try {
            mAnimUtilObject = constructor.newInstance(parameters);
        } catch (IllegalArgumentException | InstantiationException | IllegalAccessException
            | InvocationTargetException e) {
            VaLog.logError(TAG, "getObjectAnimUtil error");
        }
    }

    /**
     * Override the system default startup/close animation
     *
     * @param type Animation type TRANSIT_ACTIVITY_OPEN TRANSIT_ACTIVITY_CLOSE
     *             TRANSIT_TASK_OPEN TRANSIT_TASK_CLOSE
     */
    public void overrideTransition(int type) {
        if (mOverrideTransitionMethod != null && mAnimUtilObject != null) {
            try {
                // InvocationTargetException wraps anything thrown inside AnimUtil. It is logged
                // and the transition is left unchanged.
                mOverrideTransitionMethod.invoke(mAnimUtilObject, type);
            } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
                VaLog.logError(TAG, "overrideTransition error");
            }
        }
    }
}
