package com.huawei.vassistant.service.api.hms;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

/**
 * service for hms, for login,logout, and get account info
 */
public interface HmsService {

    /**
     * get account info
     * @return AccountInfo bean with login/logout status
     */
    @NonNull
    HmsAccountBean getAccount();

    /**
     * request to login, starts HmsUi to login
     * @param context context
     */
    void requestLogin(Context context);

    /**
     * callback when account status change
     *
     * @param accountListener register to get callback for account status
     */
    void registerAccountListener(HmsAccountListener accountListener);

    /**
     * stop callback when account status change
     *
     * @param accountListener unregister to stop callback for account status
     */
    void unregisterAccountListener(HmsAccountListener accountListener);

    /**
     * update account info
     * @return true if refresh succeeded
     */
    boolean refreshAccount();

    /***
     * start login intent
     * @return start login intent
     */
    Intent getStartLoginIntent();

    /**
     * release the service
     */
    void release();
}
