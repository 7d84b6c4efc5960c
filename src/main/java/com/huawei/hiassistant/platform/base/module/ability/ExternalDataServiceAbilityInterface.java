package com.huawei.hiassistant.platform.base.module.ability;

import com.google.gson.JsonArray;
import com.huawei.hiassistant.platform.base.bean.AwarenessReqParam;

import java.util.List;

/**
 * Define the behaviors of external data service ability.
 *
 */
public interface ExternalDataServiceAbilityInterface extends AbilityInterface {

    /**
     * interface of aware and user profile data callback.
     */
    interface AwareAndUserProfileCallBack {
        /**
         * callback of result for aware and user
         *
         * @param content aware and user result got
         */
        void onResult(JsonArray content);
    }

    /**
     * get a snapshot of awareness and user profile data
     *
     * @param params   awareness data request param list
     * @param token    session id
     * @param listener data call back from awareness interface
     */
    void getAwareAndUserProfileShot(List<AwarenessReqParam> params, String token,
                                    AwareAndUserProfileCallBack listener);

    /**
     * interface of aware data callback listener.
     */
    interface AwareCallBackListener {

        /**
         * callback of the aware info.
         *
         * @param awareData aware data which is String format
         */
        void onResult(String awareData);
    }

    /**
     * register for consecutive Awareness data
     *
     * @param token    session id
     * @param listener data call back from awareness interface
     */
    void registerBatchAware(String token, AwareCallBackListener listener);

    /**
     * stop awareness request
     *
     * @param token session id
     */
    void unRegisterBatchAware(String token);
}
