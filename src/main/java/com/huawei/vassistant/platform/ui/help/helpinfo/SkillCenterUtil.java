/*
 * Builds skill-center data from app resources whose names are derived from skill type strings, and
 * sends report data. buildSkillMainInfoList turns category names into SkillCenterMainInfo objects.
 * For each category, buildSkillTypeInfoList reads the "<category>_skill" array and builds a
 * SkillTypeInfoBean for each skill the device supports, with icons, a title and example phrases
 * looked up by suffixed names. Example phrases may carry a "#version" suffix, which
 * filterSkillByVersion checks against the installed app version. reportCardSkills stores values in
 * the shared static reportParams, and reportSkillType sends them and clears the map.
 */
package com.huawei.vassistant.platform.ui.help.helpinfo;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.TypedValue;
import android.widget.TextView;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.util.AppUtil;
import com.huawei.vassistant.phonebase.util.PackageNameConst;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.phonebase.util.RomVersionUtil;
import com.huawei.vassistant.phonebase.util.VoiceTelephoneManager;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.interaction.api.help.SkillCenterInterface;
import com.huawei.vassistant.service.util.AlarmUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class SkillCenterUtil {
    private static final String TAG = "SkillCenterUtil";
    //An ArrayMap for Report info
    public static Map<String, String> reportParams = new ArrayMap<>(10);

    /**
     * getHelpBigImageId
     *
     * @param context context
     * @param typeStr typeStr
     * @return 资源ID
     */
    public static int getHelpBigImageId(Context context, String typeStr) {
        // Builds the drawable name "<typeStr>_48", for example "skill_timer" becomes
        // "skill_timer_48". The "_48_honor" form is used only for the three skills that
        // isSpecialHonorSkill accepts. getIdentifier returns 0 when no such drawable exists.
        if (SkillCenterUtil.isSpecialHonorSkill(typeStr)) {
            return context.getResources().getIdentifier(typeStr + "_48_honor", "drawable",
                    context.getPackageName());
        }
        VaLog.debug(TAG, "getHelpBigImageId command: {}", typeStr);
        return context.getResources().getIdentifier(typeStr + "_48", "drawable", context.getPackageName());
    }

    /**
     * getHelpSkillTextId
     *
     * @param context context
     * @param typeStr typeStr
     * @return 资源ID
     */
    public static int getHelpSkillTextId(Context context, String typeStr) {
        // A non-empty type maps to the string resource "<typeStr>_title". A null or empty type
        // falls back to the "error" string.
        if (typeStr != null && !"".equals(typeStr)) {
            VaLog.debug(TAG, "getHelpSkillTextId command: {}", typeStr);
            return context.getResources().getIdentifier(typeStr + "_title", "string",
                    context.getPackageName());
        }
        return context.getResources().getIdentifier("error", "string", context.getPackageName());
    }

    /**
     * getHelpSmallImageId
     *
     * @param context context
     * @param typeStr typeStr
     * @return 资源ID
     */
    public static int getHelpSmallImageId(Context context, String typeStr) {
        // Looks up the drawable "<typeStr>_24", falling back to "icon_voice" for a null or empty
        // type.
        if (typeStr != null && !"".equals(typeStr)) {
            VaLog.debug(TAG, "getHelpSmallImageId command: {}", typeStr);
            return context.getResources().getIdentifier(typeStr + "_24", "drawable",
                    context.getPackageName());
        }
        return context.getResources().getIdentifier("icon_voice", "drawable", context.getPackageName());
    }

    /**
     * buildSkillTypeInfoList
     *
     * @param context contex
     * @param skill skill
     * @return 技能信息列表
     */
    public static List<SkillTypeInfoBean> buildSkillTypeInfoList(Context context, String skill) {
        // The result is never null: a missing context, an empty name or an empty array all give an
        // empty list.
        List<SkillTypeInfoBean> infoBeans = new ArrayList<>(0);
        List<String> strList = getCommandSkillList(context, skill);
        if (strList == null || strList.size() == 0) {
            return infoBeans;
        }
        // Both device capabilities are read once and then used for every skill in the loop.
        boolean isSpecSkill = AppUtil.isContentSensorExist();
        boolean isSupportDial = VoiceTelephoneManager.getInstance().isSimCardSupported();
        for (String typeStr : strList) {
            // Skills listed in the "click_skill" array are the ones shouldSkipSkill drops when the
            // content sensor is absent.
            List<String> clickSkillList = SkillCenterUtil.getCommandSkillList(context, "click");
            if (typeStr == null || "".equals(typeStr)) {
                continue;
            }
            // not support timer, skip timer
            if ("skill_timer".equalsIgnoreCase(typeStr) && !AlarmUtil.isTimerSupported()) {
                VaLog.info(TAG, "timer not support, skip");
                continue;
            }

            if (shouldSkipSkill(isSupportDial, isSpecSkill, typeStr, clickSkillList)) {
                continue;
            }
            SkillTypeInfoBean skillTypeInfoBean = new SkillTypeInfoBean();
            skillTypeInfoBean.setImageId(SkillCenterUtil.getHelpBigImageId(context, typeStr));
            skillTypeInfoBean.setSmallImageId(SkillCenterUtil.getHelpSmallImageId(context, typeStr));
            // The title is resolved first because two filters compare it with known display
            // strings. The AI subtitle skill is dropped on EMUI SDKs below 25, and the reader
            // skill is dropped on Honor devices; a dropped skill is not added to the list.
            String title = context.getString(SkillCenterUtil.getHelpSkillTextId(context, typeStr));
            if (title != null) {
                if (!RomVersionUtil.isEmuiSdkAtLeast25() &&
                        TextUtils.equals(title, AppConfig.getAppContext().getResources().getString(R.string.ai_subtitle_help_title))) {
                    VaLog.debug(TAG, "below 11.0 not support AI");
                    continue;
                }
                if (PropertyUtil.isHonorManufacturer() &&
                        TextUtils.equals(title, AppConfig.getAppContext().getResources().getString(R.string.reader_help_title))) {
                    VaLog.debug(TAG, "honor not support ai reader!");
                    continue;
                }
                skillTypeInfoBean.setAppTitle(title);
            }
            // Example phrases come from getSkillInfoList; a null result leaves the bean's empty
            // default list in place.
            List<String> infoList = getSkillInfoList(context, typeStr);
            if (infoList != null) {
                skillTypeInfoBean.setAppSkillInfoList(infoList);
            }
            skillTypeInfoBean.setSkillTypeStr(typeStr);
            infoBeans.add(skillTypeInfoBean);
        }
        return infoBeans;
    }

    /**
     * Returns true when dial, SMS or mobile-property skills meet a device without SIM support, or
     * when a click-listed skill meets a device without the content sensor. For example,
     * "skill_sms" with isSupportDial false is skipped whatever isSpecSkill is.
     */
    public static boolean shouldSkipSkill(boolean isSupportDial, boolean isSpecSkill, String typeStr, List<String> clickSkillList) {
        boolean isSkipMMS = ("skill_dial".equals(typeStr) || "skill_sms".equals(typeStr)
                || "skill_mobile_property".equals(typeStr));
        boolean isSkipMultiClick = false;
        if (clickSkillList != null && clickSkillList.contains(typeStr)) {
            isSkipMultiClick = true;
        }
        return (!isSupportDial && isSkipMMS) || (!isSpecSkill && isSkipMultiClick);
    }

    /**
     * getSkillInfoList
     *
     * @param context context
     * @param typeStr typeStr
     * @return getSkillInfoList
     */
    public static List<String> getSkillInfoList(Context context, String typeStr) {
        // A null or empty type gives an empty fixed-size list.
        if (typeStr == null || "".equals(typeStr)) {
            return Arrays.asList(new String[0]);
        }

        VaLog.debug(TAG, "getSkillInfoList command: {}", typeStr);
        // The array name is "<typeStr>_example", or the old clock array in the case
        // getExampleArrayName handles.
        String arrayName =  getExampleArrayName(typeStr);

        String[] strArray = context.getResources().getStringArray(
                context.getResources().getIdentifier(arrayName, "array",
                        context.getPackageName()));

        // The array is copied into an ArrayList because filterSkillByVersion changes the list in
        // place with set and removeAll, which a fixed-size Arrays.asList view does not fully
        // support.
        List<String> skillInfoList = new ArrayList<>(Arrays.asList(strArray));
        if ("skill_calendar".equalsIgnoreCase(typeStr)) {
            // Only calendar examples are filtered, using the cached version code of the calendar
            // app.
            filterSkillByVersion(PackageUtil.getCachedAppVersionCode(PackageNameConst.calendarPackage), skillInfoList);
        }

        return skillInfoList;
    }

    /**
     * getCommandSkillList
     *
     * @param context context
     * @param typeStr typeStr
     * @return getSkillInfoList
     */
    public static List<String> getCommandSkillList(Context context, String typeStr) {
        // A null context or an empty type returns an empty list without touching resources.
        String[] strArray = new String[0];
        if (context == null) {
            return Arrays.asList(strArray);
        }
        if (typeStr == null || "".equals(typeStr)) {
            return Arrays.asList(strArray);
        }

        VaLog.debug(TAG, "getSkillInfoList command: {}", typeStr);
        // For example, "click" reads the array "click_skill". The named array must exist, because
        // getIdentifier gives 0 for a missing name and getStringArray cannot resolve that id.
        String arrayName =  typeStr + "_skill";
        strArray = context.getResources().getStringArray(
                context.getResources().getIdentifier(arrayName, "array",
                        context.getPackageName()));
        return Arrays.asList(strArray);
    }

    /**
     * 获取技能类型列表
     *
     * @param context 上下文信息
     * @param typeStr 当前执行的动作
     * @return 支持的技能类型
     */
    public static List<String> getSkillTypeList(Context context, String typeStr) {
        // An empty type reads the default R.array.skill_type. Any other type is used directly as
        // the array name, with no suffix, and assumes a context is given.
        String[] strArray;
        if (typeStr == null || "".equals(typeStr)) {
            strArray = context.getResources().getStringArray(R.array.skill_type);
        } else {
            strArray = context.getResources().getStringArray(
                    context.getResources().getIdentifier(typeStr, "array",
                            context.getPackageName()));
        }
        return Arrays.asList(strArray);
    }

    /**
     * 是否跳过社交类技能
     *
     * @param isSupportDial 手机是否支持通话
     * @param isPreSensor 内容感知是否存在
     * @param typeStr 技能类型
     * @return 是否跳过
     */
    public static boolean shouldSkipSocialSkill(boolean isSupportDial, boolean isPreSensor, String typeStr) {
        // Returns true only when typeStr is "social_type", dialing is not supported and the
        // content sensor is absent; every other case returns false.
        boolean isSupportSocialSkill = true;

        // 不支持通话时跳过社交类技能
        boolean isSkipDial = !isSupportDial && ("social_type".equals(typeStr));

        boolean isSkipSocial = isSkipDial;
        if (typeStr != null && !"".equals(typeStr)) {
            if (!isPreSensor && isSkipSocial) {
                isSupportSocialSkill = false;
            }
        }
        return !isSupportSocialSkill;
    }

    /**
     * 根据技能类型名称获取技能类型
     *
     * @param typeName 技能类型名称
     * @return 技能类型
     */
    public static Optional<SkillCenterInterface.SkillType> getSkillTypeByName(String typeName) {
        // A null or empty name gives Optional.empty without calling getTypeByName.
        if (typeName == null || "".equals(typeName)) {
            return Optional.empty();
        }
        return SkillCenterInterface.SkillType.getTypeByName(typeName);
    }

    /**
     * True only on an exact Honor brand and only for skill_close_app, skill_memory or
     * skill_open_app; this selects the "_48_honor" icon.
     */
    public static boolean isSpecialHonorSkill(String typeStr) {
        boolean isHonorEmui = PropertyUtil.isHonorBrandExact();
        boolean isSpecSkillExist = false;
        if (typeStr != null && !"".equals(typeStr)) {
            if ("skill_close_app".equals(typeStr) || "skill_memory".equals(typeStr)
                    || "skill_open_app".equals(typeStr)) {
                isSpecSkillExist = true;
            }
        }
        return isHonorEmui && isSpecSkillExist;
    }

    public static String getExampleArrayName(String typeStr) {
        String arrayName = typeStr + "_example";
        // 满足条件时使用旧版闹钟示例数组
        if ("skill_clock".equalsIgnoreCase(typeStr) && AlarmUtil.isClockVersionBelow()) {
            arrayName = "skill_clock_example_old";
        }
        return arrayName;
    }

    /**
     * 移除要求版本高于当前版本的skillInfo，其余去掉版本后缀
     *
     * @param curVerionCode 当前应用的VersionCode
     * @param skillInfoList skill列表
     */
    public static void filterSkillByVersion(long curVerionCode, List<String> skillInfoList) {
        // Entries have the form "text#minVersion". For example, with a current version of 100,
        // "Open#120" is removed and "Open#90" becomes "Open". Entries that are empty, have no
        // usable '#' or have a non-numeric suffix are left unchanged.
        if (skillInfoList == null || skillInfoList.size() == 0) {
            return;
        }

        // Removals are collected and applied after the loop so the indexes used by set stay valid
        // while iterating.
        List<String> removeList = new ArrayList<>();
        for (int i = 0; i < skillInfoList.size(); i++) {
            String skillInfo = skillInfoList.get(i);
            if (TextUtils.isEmpty(skillInfo)) {
                VaLog.info(TAG, "skillInfo is null");
                continue;
            }

            int splitIndex = skillInfo.indexOf("#");
            // A '#' that is missing, first or last leaves nothing usable on one side, so the entry
            // is kept as it is.
            if (splitIndex <= 0 || splitIndex >= skillInfo.length() - 1) {
                VaLog.info(TAG, "splitIndex is invalid");
                continue;
            }

            // 截取配置的版本号
            String strPartVersion = skillInfo.substring(splitIndex + 1);
            VaLog.debug(TAG, "strPartVersion: {}", strPartVersion);

            try {
                // 当前版本低于配置版本时移除该项
                long partVersion = Long.valueOf(strPartVersion);
                if (curVerionCode < partVersion) {
                    VaLog.info(TAG, "currentVersion < partVersion");
                    removeList.add(skillInfo);
                    continue;
                }
            } catch (NumberFormatException e) {
                VaLog.e(TAG,"NumberFormatException");
                continue;
            }

            // 获取技能描述信息
            String versionSkillInfo = skillInfo.substring(0, splitIndex);
            if (TextUtils.isEmpty(versionSkillInfo)) {
                VaLog.info(TAG, "versionSkillInfo is null");
                continue;
            }

            skillInfoList.set(i, versionSkillInfo);
        }

        // 移除版本号大于当前版本的项
        if (removeList.size() > 0) {
            // removeAll removes every entry equal to a collected string, including duplicates.
            skillInfoList.removeAll(removeList);
        }
    }

    /**
     * 构建SkillCenterMainInfo
     *
     * @param context 上下文
     * @param cmdList 命令关键字列表
     * @return 技能类型集合
     */
    public static List<SkillCenterMainInfo> buildSkillMainInfoList(Context context, List<String> cmdList) {
        // The result is never null. Each category name is checked against the social-skill rule,
        // mapped to a SkillType, titled from "<name>_title", and filled with its skills; a
        // category whose skill list is empty is still added.
        List<SkillCenterMainInfo> infoBeans = new ArrayList<>(0);
        boolean isPreSensor = AppUtil.isContentSensorExist();
        boolean isSupportDial = VoiceTelephoneManager.getInstance().isSimCardSupported();
        if (context == null || cmdList == null || cmdList.size() == 0) {
            return infoBeans;
        }
        for (String typeStr : cmdList) {
            // 空值或不支持的社交控制技能直接跳过
            if (typeStr == null || "".equals(typeStr) || shouldSkipSocialSkill(isSupportDial, isPreSensor, typeStr)) {
                VaLog.debug(TAG, "Not support multi click, skip {}", typeStr);
                continue;
            }

            // Names that getSkillTypeByName cannot map to a SkillType are dropped.
            Optional<SkillCenterInterface.SkillType> skillType = getSkillTypeByName(typeStr);
            if (!skillType.isPresent()) {
                continue;
            }

            SkillCenterMainInfo skillCenterMainInfo = new SkillCenterMainInfo(skillType.get());
            skillCenterMainInfo.setTypeStr(typeStr);
            String title = context.getString(SkillCenterUtil.getHelpSkillTextId(context, typeStr));
            if (title != null) {
                skillCenterMainInfo.setTypeTitle(title);
            }
            List<SkillTypeInfoBean> skillTypeInfoBeans = buildSkillTypeInfoList(context, typeStr);
            skillCenterMainInfo.setSkillTypeInfoList(skillTypeInfoBeans);
            infoBeans.add(skillCenterMainInfo);
        }

        VaLog.debug(TAG, "getHelpMainInfoList size= {}", infoBeans.size());

        return infoBeans;
    }

    /**
     * 检查整数转换成的字符串是否为空
     *
     * @param name 输入的整数
     * @return 空返回true；非空则返回false
     */
    public static boolean isEmptyValue(int name) {
        boolean result = false;
        String string = String.valueOf(name);
        if (string == null || string.length() == 0) {
            result = true;
        }
        return result;
    }

    /**
     * 上报技能类型位置
     */
    public static void reportSkillType(List<Integer> reportCategoryNum) {
        // Adds the list's string form under "type", sends the whole shared map with report id
        // 65889 and then clears it, so card entries recorded earlier go out in the same report.
        reportParams.put("type", String.valueOf(reportCategoryNum));
        ReportUtils.reportByTypeWithData(65889, reportParams);
        reportParams.clear();
    }

    /**
     * 记录技能Card的上报数据
     */
    public static void reportCardSkills(int mType, List<String> reportCategoryNum) {
        // mType 2 maps to "card1" and any other value maps to "card2". A "card2" value is stored
        // under "card1" while no "card1" key exists yet; for example, two calls with mType 5 fill
        // "card1" and then "card2".
        StringBuilder reportCardItem = new StringBuilder();
        reportCardItem.append("card");
        if (mType == 2) {
            reportCardItem.append("1");
        } else {
            reportCardItem.append("2");
        }
        String cardItem = reportCardItem.toString();
        if ("card2".equals(cardItem) && !reportParams.containsKey("card1")) {
            reportParams.put("card1", String.valueOf(reportCategoryNum));
        } else {
            reportParams.put(cardItem, String.valueOf(reportCategoryNum));
        }
    }

    /**
     * 针对超级字体下，进行字体大小的适配
     *
     * @param textView 原文本控件
     */
    public static void adjustTextSize(TextView textView) {
        if (textView == null) {
            return;
        }
        // Only in super font size mode is the size replaced by a pixel value from
        // VaUtils.calcPxByScale with 12.0f and 1.75f; otherwise the view keeps its size.
        if (SuperFontSizeUtil.isSuperFontSize()) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    VaUtils.calcPxByScale(AppConfig.getAppContext(), 12.0f, 1.75f));
        }
    }
}
