/*
 * Supplies the skill center's data: the skill entries to show, the banner details, and a lookup of
 * one banner by name. SkillType maps each skill category to the string key that identifies it, and
 * getTypeByName goes from that key back to the constant.
 */
package com.huawei.vassistant.platform.ui.interaction.api.help;

import com.huawei.vassistant.platform.ui.help.helpinfo.SkillCenterBannerDetailBean;
import com.huawei.vassistant.platform.ui.help.helpinfo.SkillCenterMainInfo;

import java.util.List;
import java.util.Optional;

public interface SkillCenterInterface {

    /**
     * 技能类型
     */
    enum SkillType {
        //音乐常听
        MUSIC("music_type"),
        //实用工具
        TOOLS("tools_type"),
        //社交
        SOCIAL("social_type"),
        //新闻资讯
        NEWS("news_type"),
        //出行
        TRIP("trip_type"),
        //购物
        SHOOPING("shopping_type"),
        //金融
        FINANCE("finance_type"),
        //生活
        LIFE("life_type"),
        //健康运动
        HEALTH("health_type"),
        CUSTOM("custom_type"),
        //旅游
        TRAVEL("travel_type"),
        //场景
        SCENE("scene_type");

        /**
         * Holds the category key, such as "trip_type", not the constant name: TRIP.name is
         * "trip_type", while TRIP.name() is "TRIP".
         */
        public String name;

        SkillType(String typeName) {
            this.name = typeName;
        }

        /**
         * Scans all constants in order and matches case-sensitively, so "trip_type" gives TRIP,
         * while "TRIP" or null gives an empty Optional.
         */
        public static Optional<SkillType> getTypeByName(String typeName) {
            for (SkillType type : values()) {
                if (type.getName().equals(typeName)) {
                    return Optional.of(type);
                }
            }
            return Optional.empty();
        }

        public String getName() {
            return name;
        }
    }

    /**
     * 获取要展示的技能
     *
     * @return 要展示的技能列表
     */
    List<SkillCenterMainInfo> getSkillInfoList();

    /**
     * 获取不同banner展示的内容
     *
     * @return 不同banner展示的内容列表
     */
    List<SkillCenterBannerDetailBean> getBannerDetail();

    /**
     * 根据banner名称获取对应的banner信息
     *
     * @param name banner名称
     * @return 要获取的banner信息项
     */
    Optional<SkillCenterBannerDetailBean> getSpecifiedBannerDetail(final String name);
}
