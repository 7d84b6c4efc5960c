/*
 * Asks a validator class, found by name at run time through reflection, whether a URI is an
 * accepted system provider URI, and returns its answer.
 */
package com.huawei.vassistant.wakeup.util;

import android.net.Uri;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 工具
 *
 */
public class SecurityComponentUtils {
    /**
     * 通过反射校验系统Provider的Uri
     * @param uri 待校验的Uri
     */
    public static boolean isValidUri(Uri uri) {
        // Returns false whenever the check cannot be made. Any lookup or invocation failure,
        // including a runtime exception, is logged and yields false, and so does a result that is
        // not a Boolean.
        try {
            Class<?> clazz = Class.forName("com.huawei.hiassistantoversea.platform.base.security.SecurityComponentUtils");
            Method method = clazz.getMethod("isValidSysProviderUri", Uri.class);
            Object result = method.invoke(clazz, uri);
            Logger.info("SecurityComponentUtils", "isValidSysProviderUri result ：" + result);
            if (result instanceof Boolean) {
                return (boolean) result;
            }
        } catch (ClassNotFoundException e) {
            Logger.error("SecurityComponentUtils", "isValidSysProviderUri ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Logger.error("SecurityComponentUtils", "isValidSysProviderUri NoSuchMethodException");
        } catch (IllegalAccessException e) {
            Logger.error("SecurityComponentUtils", "isValidSysProviderUri IllegalAccessException");
        } catch (InvocationTargetException e) {
            Logger.error("SecurityComponentUtils", "isValidSysProviderUri InvocationTargetException");
        } catch (RuntimeException e) {
            Logger.error("SecurityComponentUtils", "isValidSysProviderUri RuntimeException");
        }
        return false;
    }
}
