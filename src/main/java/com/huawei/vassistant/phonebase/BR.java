package com.huawei.vassistant.phonebase;

/**
 * auto generated file
 *
 */
public class BR {}
