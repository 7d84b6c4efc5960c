/*
 * Lets a view restrict its window's touchable area through ViewTreeObserver's
 * OnComputeInternalInsetsListener interface, reached entirely by reflection.
 * registerOnComputeInternalInsetsListener builds a dynamic proxy for that interface, adds it to
 * the view's tree observer and returns it. The caller keeps that object and later passes it to
 * unRegisterOnComputeInternalInsetsListener. On each insets computation, the proxy asks the
 * HandlerAdapter for a rectangle, writes it into the insets' touchable region and sets the insets
 * type.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.graphics.Rect;
import android.graphics.Region;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;

import com.huawei.vassistant.base.util.VaLog;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Optional;

public class TouchUtil {
    public static final String TAG = "TouchUtil";

    public interface HandlerAdapter {
        /**
         * Called on every insets computation, so the returned rectangle may differ from one pass
         * to the next.
         */
        Rect getTouchableRect();
    }

    public static Optional<Object> registerOnComputeInternalInsetsListener(View view, HandlerAdapter adapter) {
        try {
            VaLog.logIfEnabled(TAG, "registerOnComputeInternalInsetsListener::");

            Class<?> listenerClass = Class.forName("android.view.ViewTreeObserver$OnComputeInternalInsetsListener");
            // The proxy is created even when view is null; it is then returned without being added
            // to any observer.
            Object listener = Proxy.newProxyInstance(listenerClass.getClassLoader(), new Class[]{listenerClass},
                    new MyInvocationHandler(adapter));
            if (view != null) {
                ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
                // getMethod finds only a public method, whereas removal looks up the method with
                // getDeclaredMethod on the observer's runtime class.
                Method method = viewTreeObserver.getClass().getMethod("addOnComputeInternalInsetsListener",
                        listenerClass);
                method.invoke(viewTreeObserver, listener);
            }
            return Optional.ofNullable(listener);
        } catch (ClassNotFoundException e) {
            VaLog.logError(TAG, "registerOnComputeInternalInsetsListener classNotFoundException error");
        } catch (NoSuchMethodException e) {
            VaLog.logError(TAG, "registerOnComputeInternalInsetsListener noSuchMethodException error");
        } catch (IllegalAccessException e) {
            VaLog.logError(TAG, "registerOnComputeInternalInsetsListener illegalAccessException error");
        } catch (InvocationTargetException e) {
            VaLog.logError(TAG, "registerOnComputeInternalInsetsListener invocationTargetException error");
        }

        // Empty means the listener interface or its add method could not be reached, or the add
        // call failed.
        return Optional.empty();
    }

    /**
     * The listener must be the object returned by registration, because removal relies on the
     * proxy's identity-based equals. A null view returns early, and reflection failures are only
     * logged.
     */
    public static void unRegisterOnComputeInternalInsetsListener(View view, Object listener) {
        VaLog.logIfEnabled(TAG, "unRegisterOnComputeInternalInsetsListener::listener={}", listener);

        if (view == null) {
            VaLog.logError(TAG, "unRegisterOnComputeInternalInsetsListener , params is null");
            return;
        }

        try {
            Class<?> listenerClass = Class.forName("android.view.ViewTreeObserver$OnComputeInternalInsetsListener");
            ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
            Method method = viewTreeObserver.getClass().getDeclaredMethod("removeOnComputeInternalInsetsListener",
                    listenerClass);
            method.invoke(viewTreeObserver, listener);
        } catch (ClassNotFoundException e) {
            VaLog.logError(TAG, "unRegisterOnComputeInternalInsetsListener classNotFoundException error");
        } catch (NoSuchMethodException e) {
            VaLog.logError(TAG, "unRegisterOnComputeInternalInsetsListener noSuchMethodException error");
        } catch (IllegalAccessException e) {
            VaLog.logError(TAG, "unRegisterOnComputeInternalInsetsListener illegalAccessException error");
        } catch (InvocationTargetException e) {
            VaLog.logError(TAG, "unRegisterOnComputeInternalInsetsListener invocationTargetException error");
        }
    }


    static class MyInvocationHandler implements InvocationHandler {
        /**
         * Boxed int passed to setTouchableInsets; reflection unboxes it for the int parameter.
         */
        public static final Object TOUCHABLE_INSETS_TYPE = 3;
        /**
         * Supplies the rectangle; when null, insets computations leave the insets unchanged.
         */
        public HandlerAdapter adapter;

        private MyInvocationHandler(HandlerAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // equals compares proxy identity, so the registered instance can be removed.
            if (method != null && args != null && TextUtils.equals(method.getName(), "equals")
                    && args.length == 1) {
                return proxy == args[0];
            }

            // Only onComputeInternalInsets with at least one argument is handled. Every other
            // remaining proxied call returns the same empty string.
            if (method != null && args != null && TextUtils.equals(method.getName(), "onComputeInternalInsets")
                    && args.length >= 1) {

                if (adapter != null) {
                    // args[0] is the insets object; its public touchableRegion field is read and,
                    // if it is a Region, set to the adapter's rectangle before the type is
                    // applied.
                    Object internalInsetsInfo = args[0];
                    Class<?> internalInsetsClass = internalInsetsInfo.getClass();

                    //get touchableRegion
                    Field touchableRegionField = internalInsetsClass.getField("touchableRegion");
                    Object touchableRegion = touchableRegionField.get(internalInsetsInfo);
                    if (touchableRegion instanceof Region) {
                        ((Region) touchableRegion).set(adapter.getTouchableRect());
                    }

                    //set type
                    Method setTouchableInsetsMethod = internalInsetsClass.getMethod("setTouchableInsets", int.class);
                    setTouchableInsetsMethod.invoke(internalInsetsInfo, TOUCHABLE_INSETS_TYPE);
                }
            }

            return "";
        }
    }
}
