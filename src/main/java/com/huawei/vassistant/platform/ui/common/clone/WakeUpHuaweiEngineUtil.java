/*
 * Calls into a proxy class that is loaded by name through reflection, so this module carries no
 * compile-time link to it. A static block loads the class once and creates one shared instance.
 * Each public method looks up its target method by name on every call and invokes it on that
 * instance. A missing class, a missing method, a failed invocation or a result of the wrong type
 * becomes a neutral fallback (0 or an empty Optional) rather than an exception.
 */
package com.huawei.vassistant.platform.ui.common.clone;

import android.content.Context;

import com.huawei.vassistant.base.util.VaLog;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Optional;

public class WakeUpHuaweiEngineUtil {
    public static final String CLONE_WHITE_PATH = "com.huawei.hiassistantoversea";
    public static final String TAG = "WakeUpHuaweiEngineUtil";
    public static Class<?> clazz = null;
    /**
     * Shared instance that both reflective calls are invoked on; it stays null when the class
     * cannot be found or instantiated.
     */
    public static Object huaweiEngineWrapper = null;
    static {
        try {
            clazz = Class.forName("com.huawei.vassistant.wakeup.clone.HuaweiEngineWrapperProxy");
            if (clazz != null) {
                huaweiEngineWrapper = clazz.newInstance();
            }
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
            VaLog.e(TAG, "getHuaweiEngineWrapperProxy error");
        }
    }

    /**
     * 将克隆文件解密后写入指定流
     *
     * @param context 应用上下文
     * @param filePath 克隆文件路径
     * @param baos 要写入的流对象
     * @return 解密结果，失败时返回 0
     */
    public static int decryptPcmFile(Context context, String filePath, ByteArrayOutputStream baos) {
        VaLog.debug(TAG, "decryptPcmFile", new Object[0]);
        //进行安全校验
        if (!filePath.contains(CLONE_WHITE_PATH) || context == null || baos == null || clazz == null) {
            VaLog.debug(TAG, "decryptPcmFile invalid path", new Object[0]);
            return 0;
        }
        try {
            // The lookup matches exact parameter types, so a changed signature on the proxy
            // surfaces as NoSuchMethodException and yields 0.
            Method method = clazz.getMethod("decryptPcmFile", Context.class, String.class, ByteArrayOutputStream.class);
            Object params = method.invoke(huaweiEngineWrapper, context, filePath, baos);
            // Only an Integer result is passed through; null or any other type is treated as
            // failure.
            if (params instanceof Integer) {
                VaLog.info(TAG, "decryptPcmFile success");
                return (int) params;
            }
            VaLog.info(TAG, "decryptPcmFile fail");
            return 0;
        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            VaLog.e(TAG, "decryptPcmFile error");
            return 0;
        }
    }

    /**
     * 获取克隆文件列表
     *
     * @param ctx 应用上下文
     * @return 克隆文件列表
     */
    public static Optional<List<String>> getCloneFileList(Context ctx) {
        VaLog.debug(TAG, "getCloneFileList", new Object[0]);
        if (ctx == null || clazz == null) {
            return Optional.empty();
        }
        try {
            Method method = clazz.getMethod("getCloneFileList", Context.class);
            Object cloneFileList = method.invoke(huaweiEngineWrapper, ctx);
            // Any List result, including an empty one, is returned as present; null or any other
            // type gives an empty Optional, as does a failed call.
            if (cloneFileList instanceof List) {
                VaLog.info(TAG, "have clone file");
                return Optional.of((List<String>)cloneFileList);
            }
            VaLog.info(TAG, "no clone file");
            return Optional.empty();
        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            VaLog.e(TAG, "getCloneFileList error");
            return Optional.empty();
        }
    }
}
