/*
 * Concrete start manager that uses every base behaviour without changes.
 */
package com.huawei.vassistant.startup;

public class StartAssistantManager extends BaseStartAssistantManager {}
