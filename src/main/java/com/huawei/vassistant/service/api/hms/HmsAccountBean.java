package com.huawei.vassistant.service.api.hms;

import java.util.Objects;

/**
 * Account info getter and setter
 */
public class HmsAccountBean {
    public String accessToken;

    public String displayName;

    public String userId;

    public String avatarUrl;

    /**
     * -1 until assigned. It has no setter here, but it still takes part in equals and hashCode.
     */
    public int loginState = -1;

    /**
     * set access token
     *
     * @param accessToken access token
     */
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * set display name
     *
     * @param displayName display name
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * set avatar url
     *
     * @param avatarUrl avatar url
     */
    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    /**
     * set userId
     *
     * @param userId userId
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof HmsAccountBean)) {
            return false;
        }
        HmsAccountBean bean = (HmsAccountBean) object;
        // accessToken is left out of equals and hashCode, so beans that differ only in token
        // compare equal. The int loginState is autoboxed for Objects.equals.
        return Objects.equals(userId, bean.userId) && Objects.equals(displayName, bean.displayName)
            && Objects.equals(avatarUrl, bean.avatarUrl) && Objects.equals(loginState, bean.loginState);
    }

    @Override
    public int hashCode() {
        return Objects.hash(userId, displayName, avatarUrl, loginState);
    }
}
