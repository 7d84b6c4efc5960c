/*
 * Turns an ordered list of skill type names into SkillCenterMainInfo entries, keeping the input
 * order. Blank names, social skills the device cannot support and names with no SkillType are
 * skipped. SIM support and the content sensor are queried once per call, before the loop. Each
 * kept entry carries its enum type, raw name, localized title and a sub-list of skill details
 * built from the same name.
 */
package com.huawei.vassistant.voiceui.help;

import android.content.Context;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.AppUtil;
import com.huawei.vassistant.phonebase.util.VoiceTelephoneManager;
import com.huawei.vassistant.platform.ui.help.helpinfo.SkillCenterMainInfo;
import com.huawei.vassistant.platform.ui.help.helpinfo.SkillCenterUtil;
import com.huawei.vassistant.platform.ui.interaction.api.help.SkillCenterInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class SkillCenterDataHelper {
    /**
     * Construct help info.
     *
     * @param context context
     * @param helpTypeList helpTypeList
     * @return List<SkillCenterMainInfo>
     */
    public static List<SkillCenterMainInfo> buildSkillCenterMainInfoList(Context context, List<String> helpTypeList) {
        // Returns an empty list for a null context. helpTypeList itself must be non-null, because
        // the loop iterates it directly.
        List<SkillCenterMainInfo> skillCenterMainInfoList = new ArrayList<>();
        if (context == null) {
            return skillCenterMainInfoList;
        }
        boolean isSupportTelephone = VoiceTelephoneManager.getInstance().isSimCardSupported();
        boolean isPreSensor = AppUtil.isContentSensorExist();
        for (String typeStr : helpTypeList) {
            // For example, [null, "", "X"] reduces to at most one entry, built from "X".
            if (typeStr == null || "".equals(typeStr)) {
                continue;
            }
            // Social skills may be dropped depending on SIM support and the content sensor.
            if (SkillCenterUtil.shouldSkipSocialSkill(isSupportTelephone, isPreSensor, typeStr)) {
                VaLog.debug("SkillCenterUtil", "Not support multi click, skip {}", typeStr);
                continue;
            }
            // A name with no matching SkillType is dropped silently.
            Optional<SkillCenterInterface.SkillType> typeEnum = SkillCenterUtil.getSkillTypeByName(typeStr);
            if (!typeEnum.isPresent()) {
                continue;
            }
            SkillCenterMainInfo skillCenterMainInfo = new SkillCenterMainInfo(typeEnum.get());
            skillCenterMainInfo.setTypeStr(typeStr);
            // The title text comes from a resource id that SkillCenterUtil resolves for this name.
            String typeTitle = context.getString(SkillCenterUtil.getHelpSkillTextId(context, typeStr));
            if (typeTitle != null) {
                skillCenterMainInfo.setTypeTitle(typeTitle);
            }
            // The detail list is built per type from the same context, so its text uses the same
            // locale as the title.
            skillCenterMainInfo.setSkillTypeInfoList(SkillCenterUtil.buildSkillTypeInfoList(context, typeStr));
            skillCenterMainInfoList.add(skillCenterMainInfo);
        }
        VaLog.debug("SkillCenterUtil", "getHelpMainInfoList size={}", skillCenterMainInfoList.size());
        return skillCenterMainInfoList;
    }
}
