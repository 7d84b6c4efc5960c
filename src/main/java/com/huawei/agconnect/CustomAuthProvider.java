package com.huawei.agconnect;

/**
 * Provider of the user's authentication that the app hands to AGConnect.
 */
public interface CustomAuthProvider {
}
