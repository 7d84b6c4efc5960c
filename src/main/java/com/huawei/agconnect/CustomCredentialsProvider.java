package com.huawei.agconnect;

/**
 * Provider of the client credentials that the app hands to AGConnect.
 */
public interface CustomCredentialsProvider {
}
