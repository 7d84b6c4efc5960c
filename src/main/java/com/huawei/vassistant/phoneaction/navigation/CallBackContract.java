/*
 * Groups the navigation callback interfaces: an authorisation result delivered as a code or a
 * failure message, a TTS execution status together with a request to remove a floating window, and
 * a queried address result.
 */
package com.huawei.vassistant.phoneaction.navigation;

import com.huawei.vassistant.phoneaction.payload.navigation.PoiResultBean;

/**
 * CallBackContract
 */
public interface CallBackContract {
    /**
     * BaiDuAuthCallback
     */
    interface BaiDuAuthCallback {
        /**
         * onSuccess
         */
        void onSuccess(String code);

        /**
         * onFailure
         */
        void onFailure(String msg);
    }

    /**
     * ExecuteTtsCallBack
     */
    interface ExecuteTtsCallBack {
        /**
         * executeStatus
         * @param errCode int
         * @param errMsg String
         */
        void executeStatus(int errCode, String errMsg);
        /**
         * removeFloatWindow
         */
        void removeFloatWindow();
    }

    interface QueryAddressCallback {
        /**
         * onQueryAddress
         *
         * @param address address
         */
        void onQueryAddress(PoiResultBean address);
    }
}
