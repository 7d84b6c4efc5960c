/*
 * Implements SkillCenterInterface with no banners. Both banner lookups return empty results. The
 * skill list is built from the locale context, using the type names SkillCenterUtil returns for an
 * empty second argument.
 */
package com.huawei.vassistant.voiceui.help;

import android.content.Context;

import com.huawei.vassistant.phonebase.util.VassistantConfig;
import com.huawei.vassistant.platform.ui.help.helpinfo.SkillCenterBannerDetailBean;
import com.huawei.vassistant.platform.ui.help.helpinfo.SkillCenterMainInfo;
import com.huawei.vassistant.platform.ui.help.helpinfo.SkillCenterUtil;
import com.huawei.vassistant.platform.ui.interaction.api.help.SkillCenterInterface;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

public class SkillCenterImpl implements SkillCenterInterface {

    @Override
    public List<SkillCenterBannerDetailBean> getBannerDetail() {
        // Collections.emptyList is immutable, so callers cannot add to the result.
        return Collections.emptyList();
    }

    @Override
    public Optional<SkillCenterBannerDetailBean> getSpecifiedBannerDetail(String skillName) {
        return Optional.empty();
    }

    @Override
    public List<SkillCenterMainInfo> getSkillInfoList() {
        // One locale context serves both the type lookup and the string resources, so titles match
        // the active locale.
        Context context = VassistantConfig.getLocaleContext();
        return SkillCenterDataHelper.
                buildSkillCenterMainInfoList(context, SkillCenterUtil.getSkillTypeList(context, ""));
    }
}
