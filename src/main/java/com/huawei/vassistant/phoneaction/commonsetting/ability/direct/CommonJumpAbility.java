/*
 * Opens a settings page described by a JSON jump parameter. getJumpParam parses jumpParam into a
 * JumpParam, and buildJumpIntent turns it into an intent, falling back to the base table lookup by
 * itemName when the parameter is absent, unparsable or empty. jump is inherited, so it uses this
 * override.
 */
package com.huawei.vassistant.phoneaction.commonsetting.ability.direct;

import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.phoneaction.commonsetting.ability.BaseSettingAbility;
import com.huawei.vassistant.phoneaction.payload.commonsetting.JumpParam;

import java.util.Optional;

/**
 * 通用跳转方式跳转到配置项
 *
 */
public final class CommonJumpAbility extends BaseSettingAbility {
    @Override
    public Optional<Intent> buildJumpIntent() {
        Optional<JumpParam> optionJumpParam = getJumpParam();
        if (!optionJumpParam.isPresent()) {
            // With no usable parameter the base table decides; the shown table has no row for the
            // settingsCommonJump key.
            return super.buildJumpIntent();
        }
        // 按跳转参数构建 Intent
        String action = optionJumpParam.get().getAction();
        String packageName = optionJumpParam.get().getPackageName();
        String className = optionJumpParam.get().getClassName();

        Intent intent = new Intent();
        if (!TextUtils.isEmpty(action)) {
            intent.setAction(action);
        }
        intent.setPackage(packageName);
        // With a package the component is explicit; without one, the class is resolved inside this
        // application's own package.
        if (!TextUtils.isEmpty(className)) {
            if (!TextUtils.isEmpty(packageName)) {
                intent.setComponent(new ComponentName(packageName, className));
            } else {
                intent.setClassName(AppConfig.getAppContext(), className);
            }
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return Optional.of(intent);
    }

    public final Optional<JumpParam> getJumpParam() {
        // Null or empty text gives empty. Otherwise the JSON is parsed, and the result is rejected
        // when parsing yields null or the object reports itself empty.
        if (TextUtils.isEmpty(jumpParam)) {
            return Optional.empty();
        }
        JumpParam param = GsonUtils.fromJsonString(jumpParam, JumpParam.class);
        if (param == null || param.isParamEmpty()) {
            return Optional.empty();
        }
        return Optional.of(param);
    }

    @Override
    public boolean isSupport() {
        // Support depends only on the configured item name, so initCfg must run first; before
        // that, itemName is null and this returns false.
        return "settingsCommonJump".equals(itemName);
    }
}
