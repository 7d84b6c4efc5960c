package com.huawei.hiassistant.platform.base.module.ability;

import android.os.Bundle;

/**
 * Define the behaviors of visible ability.
 *
 */
public interface VisibleAbilityInterface extends AbilityInterface, ManageAbilityInterface {
    /**
     * interface of visible callback listener.
     */
    interface Callback {
        /**
         * callback of visible info update.
         *
         * @param visibleInfo visible info
         */
        void notifyUpdated(String visibleInfo);

        /**
         * callback of an error.
         *
         * @param resultCode error code
         * @param msg   execute msg
         */
        void onError(int resultCode, String msg);

        /**
         * callback of get full info
         *
         * @param visible   visible info entity
         */
        void onGetVisibleFullInfo(String visible);

        /**
         * callback of visible init.
         */
        void onInit();

        /**
         * callback of visible start.
         */
        void onStart();

        /**
         * callback of visible stop.
         */
        void onStop();

        /**
         * callback of the execute result.
         *
         * @param layerType  layer type
         * @param dialogType dialog type
         * @param info       execute info
         */
        void showExecuteUi(int layerType, int dialogType, Bundle info);
    }

    /**
     * register callback
     *
     * @param callback visible callback
     */
    void registerCallback(Callback callback);

    /**
     * init visible engine
     */
    void initVisible(Bundle Intent);

    /**
     * start visible engine ,start visible awareness
     */
    void startVisible();

    /**
     * request visible info asynchronous.
     */
    void getVisibleInfo();

    /**
     * try execute visible by action.
     *
     * @param result get execute result
     */
    void execute(Bundle result);

    /**
     * get cached visible info
     *
     * @return cached visible info
     */
    String getCachedVisibleInfo();

    /**
     * get full visible info
     *
     * @param result get visible full info result
     */
    void getVisibleFullInfo(Bundle result);

    /**
     * stop visible engine ,stop visible awareness
     */
    void stopVisible();

    /**
     * release visible engine
     */
    void releaseVisible();
}
