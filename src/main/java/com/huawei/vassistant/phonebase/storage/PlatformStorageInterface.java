package com.huawei.vassistant.phonebase.storage;

import com.huawei.vassistant.phonebase.storage.bean.ImproveAiVoiceBean;

import java.util.List;

/**
 * Primary platform storage
 *
 */
public interface PlatformStorageInterface extends BasePlatformStorageInterface {
    /**
     * ImproveAiVoice table
     */
    interface ImproveAiVoiceTable {
        /**
         * delete ImproveAiVoice
         *
         * @param rowId row id
         * @return delete count
         */
        int deleteImproveAiVoice(final long rowId);

        /**
         * 插入隐私协议，语音数据加入体验改进计划的返回结果记录
         *
         * @param agree    允许或取消授权
         * @param uuidOpt  uuid
         * @return inserted record
         */
        ImproveAiVoiceBean insertImproveAiVoice(boolean agree, String uuidOpt);

        /**
         * 判断table中是否存在id
         *
         * @param rowId id
         * @return bool
         */
        boolean isExist(final long rowId);

        /**
         * 查询table中的所有数据
         *
         * @return ImproveAiVoiceBean list
         */
        List<ImproveAiVoiceBean> queryAllImproveAiVoice();
    }
}
