package com.huawei.hms.support.feature.service;

import android.content.Intent;

/**
 * Stand-in for the HMS account API com.huawei.hms.support.feature.service.AuthService (not served
 * by any registry): the sign-in service of an account kit.
 */
public interface AuthService {
    Intent getSignInIntent();
}
