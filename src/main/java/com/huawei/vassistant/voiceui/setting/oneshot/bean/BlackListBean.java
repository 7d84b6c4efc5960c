package com.huawei.vassistant.voiceui.setting.oneshot.bean;

import java.util.Collections;
import java.util.List;

/**
 * 一句话黑名单数据
 */
public class BlackListBean {
    /**
     * Defaults to an immutable empty list, so reads before any set never return null; adding to
     * this default throws.
     */
    public List<String> blackList = Collections.emptyList();
    public long lastUpdateTime;

    /**
     * get blacklist
     *
     * @return list
     */
    public List<String> getBlackList() {
        return blackList;
    }

    /**
     * 返回最后更新时间
     *
     * @return 最后更新时间
     */
    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    /**
     * set blacklist
     *
     * @param blackList list
     */
    public void setBlackList(List<String> blackList) {
        // Stores the given reference as is; passing null replaces the empty default.
        this.blackList = blackList;
    }

    /**
     * 设置最后更新时间
     *
     * @param lastUpdateTime 时间
     */
    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }
}
