/*
 * Default implementation of the settings ability contract. The state operations return false and
 * check returns -1, while jump builds an intent from the JumpParamType row matching itemName and
 * starts it as an activity. Subclasses override what they support and reuse buildJumpIntent,
 * startIntent and isIntentResolvable. Call initCfg before jump, because buildJumpIntent reads the
 * itemName that initCfg sets; without it, itemName is null and jump returns false.
 */
package com.huawei.vassistant.phoneaction.commonsetting.ability;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;

import java.util.Optional;

/**
 * 配置功能基类
 *
 */
public class BaseSettingAbility implements SettingAbilityInterface {
    /**
     * Set only by initCfg. itemName selects the JumpParamType row, and jumpParam is raw text that
     * subclasses parse.
     */
    public String itemName;
    public String jumpParam;
    public ContentResolver contentResolver;

    /**
     * Fetched once from the application context so subclasses can read and write Settings tables
     * through it.
     */
    public BaseSettingAbility() {
        contentResolver = AppConfig.getAppContext().getContentResolver();
    }

    @Override
    public boolean open() {
        VaLog.logInfoOrError("BaseSettingAbility", "open");
        return false;
    }

    @Override
    public boolean close() {
        VaLog.logInfoOrError("BaseSettingAbility", "close");
        return false;
    }

    @Override
    public boolean isOn() {
        VaLog.logInfoOrError("BaseSettingAbility", "isOn");
        return false;
    }

    @Override
    public void initCfg(String itemName, String jumpParam) {
        VaLog.logInfoOrError("BaseSettingAbility", "initCfg");
        this.itemName = itemName;
        this.jumpParam = jumpParam;
    }

    @Override
    public boolean jump() {
        VaLog.logInfoOrError("BaseSettingAbility", "jump");
        // Returns true only when an intent was built and startIntent reported success; an empty
        // Optional short-circuits to false.
        return buildJumpIntent().filter(this::startIntent).isPresent();
    }

    /**
     * 单纯jump时 构建Intent
     *
     * @return 构建好的Intent
     */
    public Optional<Intent> buildJumpIntent() {
        // Rejects names whose table row has neither an action nor a package. A name missing from
        // the table passes this check, because isParamEmpty returns false for unknown keys. Such a
        // name gets an intent with no action and an empty package string.
        if (TextUtils.isEmpty(itemName) || JumpParamType.isParamEmpty(itemName)) {
            VaLog.logError("BaseSettingAbility", "empty jump param");
            return Optional.empty();
        }
        String action = JumpParamType.getActionByKey(itemName);
        String packageName = JumpParamType.getPackageNameByKey(itemName);
        String className = JumpParamType.getClassNameByKey(itemName);

        Intent intent = new Intent();
        // The action is set only when non-empty; for example, MULTI_WINDOW has no action, so its
        // intent is addressed by component alone.
        if (!TextUtils.isEmpty(action)) {
            intent.setAction(action);
        }
        intent.setPackage(packageName);
        // An explicit component needs a class name. Rows with an empty className, such as
        // COLOR_INVERSION, rely on action plus package resolution instead.
        if (!TextUtils.isEmpty(className)) {
            intent.setComponent(new ComponentName(packageName, className));
        }
        // NEW_TASK is needed because the application context, not an activity, starts the intent.
        // CLEAR_TASK clears any existing task of the target before it starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return Optional.of(intent);
    }

    /**
     * 单纯jump 启动Intent
     *
     * @param intent 需要启动的Intent
     * @return boolean 是否成功启动
     */
    public boolean startIntent(Intent intent) {
        // Only ActivityNotFoundException and SecurityException are caught and turned into false;
        // any other runtime exception propagates to the caller.
        try {
            AppConfig.getAppContext().startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException exception) {
            VaLog.logError("BaseSettingAbility", "jump Exception:" + exception);
            return false;
        }
    }

    @Override
    public boolean isSupport() {
        VaLog.logInfoOrError("BaseSettingAbility", "isSupport");
        return false;
    }

    @Override
    public int check() {
        // -1 is the interface's value for "not supported".
        return -1;
    }

    /**
     * 判断是否有可响应该Intent的Activity
     *
     * @param intent 待检查的Intent
     * @return 是否可响应
     */
    public boolean isIntentResolvable(Intent intent) {
        // An intent counts as resolvable when at least one activity matches it with no query
        // flags; null counts as unresolvable.
        if (intent == null) {
            return false;
        }
        return !AppConfig.getAppContext()
                .getPackageManager()
                .queryIntentActivities(intent, 0)
                .isEmpty();
    }
}
