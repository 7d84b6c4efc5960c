/*
 * Instantiates implementations of one service interface by class name. Names come from a
 * caller-supplied list plus lines read from asset content selected by a tag. Each name has its '#'
 * comment and surrounding whitespace removed, is loaded through the first available class loader,
 * is checked against the service type and is built with its no-argument constructor. A name that
 * fails at any step is logged and left out, so the result holds, in list order, only the instances
 * that could be built.
 */
package com.huawei.hiassistant.platform.framework.intentionexecutor;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class VoiceServiceLoader<S> {
    public Class<S> serviceType;

    /**
     * create VoiceServiceLoader
     *
     * @param type service type
     */
    public VoiceServiceLoader(Class<S> type) {
        serviceType = type;
    }

    /**
     * loadServices
     *
     * @param context context
     * @param tag tag
     * @param baseList baseList
     * @return result List<S>
     */
    public List<S> loadServices(Context context, String tag, List<String> baseList) {
        List<String> totalList = new ArrayList<>();
        // baseList must be non-null. Its names come before the configured ones, and a name present
        // in both produces two instances.
        totalList.addAll(baseList);
        // 获取Manager相关的配置
        String content = Utils.getContentsFromAssets(context, tag, "UTF-8");
        if (!TextUtils.isEmpty(content)) {
            // Splits on LF or CRLF, so either line ending gives the same names.
            totalList.addAll(Arrays.asList(content.split("\\r?\\n")));
        }
        return (List) totalList.stream()
                .filter(className -> !TextUtils.isEmpty(className))
                .map(VoiceServiceLoader::stripComment)
                .filter(className -> !TextUtils.isEmpty(className))
                .map(className -> loadService(context, className))
                .filter(Optional::isPresent)
                .map(Optional::get)
                .collect(Collectors.toList());
    }

    /**
     * Cuts everything from the first '#' and trims the rest. For example, 'a.B  # note' becomes
     * 'a.B', and a line that is only a comment becomes empty and is dropped by loadServices.
     */
    public static String stripComment(String line) {
        int commentPos = line.indexOf('#');
        return (commentPos >= 0 ? line.substring(0, commentPos) : line).trim();
    }

    private Optional<S> createService(Context context, String className) {
        try {
            KitLog.debug("VoiceServiceLoader", "createService " + className);
            ClassLoader classLoader = resolveClassLoader(context);
            if (classLoader == null) {
                KitLog.warn("VoiceServiceLoader", "cannt get ClassLoader");
                return Optional.empty();
            }
            // Because initialize is false, static initializers run only when newInstance is called
            // below.
            Class<?> clazz = Class.forName(className, false, classLoader);
            if (!serviceType.isAssignableFrom(clazz)) {
                KitLog.error("VoiceServiceLoader", "can not cast " + className);
            } else {
                return Optional.ofNullable(serviceType.cast(clazz.newInstance()));
            }
        } catch (ClassNotFoundException e) {
            KitLog.error("VoiceServiceLoader", "ClassNotFoundException, cant create class " + className);
        } catch (IllegalAccessException e) {
            KitLog.error("VoiceServiceLoader", "IllegalAccessException, cant create instance of " + className);
        } catch (InstantiationException e) {
            KitLog.error("VoiceServiceLoader", "InstantiationException, cant create instance of " + className);
        } catch (Throwable t) {
            KitLog.error("VoiceServiceLoader", "failed to createServiceInstance with " + className);
        }
        return Optional.empty();
    }

    private Optional loadService(Context context, String className) {
        return createService(context, className);
    }

    /**
     * Falls back from the context's loader to the thread context loader, then to the system
     * loader. A null context goes straight to the thread loader.
     */
    private ClassLoader resolveClassLoader(Context context) {
        ClassLoader classLoader = null;
        if (context != null) {
            classLoader = context.getClassLoader();
        }
        if (classLoader == null) {
            classLoader = Thread.currentThread().getContextClassLoader();
        }
        if (classLoader == null) {
            classLoader = ClassLoader.getSystemClassLoader();
        }
        return classLoader;
    }

}
