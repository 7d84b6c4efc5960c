/*
 * Holds one favorite entry as public mutable fields read through getters; identity rests on
 * skillId and content alone, so beans differing only in icon, category or timestamp count as the
 * same entry in equality and hashing.
 */
package com.huawei.vassistant.service.api.favorite;

import java.util.Objects;

/**
 * Favorite bean.
 */
public class FavoriteBean {
    public String content;
    public String iconUrl;
    public String skillId;
    /**
     * Starts as "game" until a caller assigns another category.
     */
    public String category = "game";
    public long timestamp;
    public String getSkillId() {
        return skillId;
    }

    public String getCategory() {
        return category;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof FavoriteBean)) {
            return false;
        }
        FavoriteBean bean = (FavoriteBean) object;
        // Objects.equals lets two null skillIds or two null contents match, so two otherwise empty
        // beans are equal.
        return Objects.equals(skillId, bean.skillId) && Objects.equals(content, bean.content);
    }

    @Override
    public int hashCode() {
        return Objects.hash(skillId, content);
    }

    @Override
    public String toString() {
        return "PromoteSkill{" + "id='" + skillId + '\'' + ", content='" + content + '\'' + ", iconUrl='" + iconUrl
            + '\'' + '}';
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
