/*
 * Keeps a process-wide map from package name to a visibility info string, created with a limit of
 * 20. Every read and write goes through the static LOCK, and unknown packages read as "".
 */
package com.huawei.hiassistant.platform.base.util;

public class VisibleInfoCacheManager {
    public static final Object LOCK = new Object();
    public static final int MAX_COUNT = 20;
    public FixedLinkedHashMap<String, String> visibleInfoMap;

    private VisibleInfoCacheManager() {
        this.visibleInfoMap = new FixedLinkedHashMap<>(MAX_COUNT);
    }

    /**
     * Holder idiom: the instance is built on the first call, and the JVM initializes the holder
     * class only once.
     */
    public static VisibleInfoCacheManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void clear() {
        synchronized (LOCK) {
            this.visibleInfoMap.clear();
        }
    }

    public String getAppVisibles(String packageName) {
        synchronized (LOCK) {
            String str = this.visibleInfoMap.get(packageName);
            if (str == null) {
                str = "";
            }
            return str;
        }
    }

    public void setAppVisibles(String packageName, String info) {
        synchronized (LOCK) {
            this.visibleInfoMap.put(packageName, info);
        }
    }

    private static class SingletonHolder {
        public static final VisibleInfoCacheManager INSTANCE = new VisibleInfoCacheManager();

        public SingletonHolder() {
        }
    }
}
