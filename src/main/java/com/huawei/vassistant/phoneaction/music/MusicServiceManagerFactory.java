/*
 * Picks a music manager for a package name: two specific package names share one dedicated
 * implementation, and any other non-empty name gets a generic implementation built with that name.
 */
package com.huawei.vassistant.phoneaction.music;

import android.content.Context;
import android.text.TextUtils;

import java.util.Optional;

/**
 * 音乐管理工厂类
 *
 */
public class MusicServiceManagerFactory {
    /**
     * 根据包名创建对应的音乐管理类实例
     *
     * @param packageName 需要的应用包名
     * @param context 上下文
     * @return 音乐服务管理实例
     */
    public static Optional<MusicServiceManager> create(String packageName, Context context) {
        // The result is empty only for a null or empty name or a null context; any other input
        // yields a manager.
        if (TextUtils.isEmpty(packageName) || context == null) {
            return Optional.empty();
        }
        switch(packageName) {
            case "com.android.mediacenter":
            case "com.huawei.music":
                return Optional.of(new HuaweiMusicImpl(context));
            default:
                return Optional.of(new CommonMusicImpl(context, packageName));
        }
    }
}
