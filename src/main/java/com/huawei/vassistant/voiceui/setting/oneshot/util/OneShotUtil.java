/*
 * Static helpers for settings screens: a typed preference lookup that returns an empty Optional
 * instead of failing, and a dialog show that logs and returns instead of throwing.
 */
package com.huawei.vassistant.voiceui.setting.oneshot.util;

import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.VaLog;

import java.util.Optional;

/**
 * 语音唤醒工具类
 *
 */
public class OneShotUtil {
    /**
     * 按key检索preference
     *
     * @param key     按key检索
     * @param clazz   子类
     * @param <T>     元素
     * @param baseClz 父preference组
     * @return Preference
     */
    public static <T extends Preference> Optional<T> findPreferenceByKey(String key, Class<T> clazz,
        PreferenceGroup baseClz) {
        // An empty or null key, a null class or a null group returns empty without searching.
        if (TextUtils.isEmpty(key) || clazz == null || baseClz == null) {
            return Optional.empty();
        }
        Preference preference = baseClz.findPreference(key);
        return ClassUtil.castOptional(preference, clazz);
    }

    /**
     * 显示对话框
     *
     * @param manager manager
     * @param fragment 弹框
     * @param key 名字
     */
    public static void showDialogSafely(FragmentManager manager, DialogFragment fragment, String key) {
        if (manager == null || fragment == null) {
            VaLog.logWarning("OneShotUtil", "manager or fragment is null!");
            return;
        }
        // An already-added fragment is not shown again, because adding the same instance twice
        // makes the fragment manager throw.
        if (fragment.isAdded()) {
            VaLog.logWarning("OneShotUtil", "fragment is added!");
            return;
        }
        // Both exceptions are logged without their message and swallowed, so the caller gets no
        // sign that the dialog did not appear.
        try {
            fragment.show(manager, key);
        } catch (IllegalStateException e) {
            VaLog.logError("OneShotUtil", "IllegalStateException");
        } catch (IllegalArgumentException e) {
            VaLog.logError("OneShotUtil", "IllegalArgumentException");
        }
    }
}
