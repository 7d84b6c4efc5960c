/*
 * An empty class; AppManager keeps one instance of it in DECISION.
 */
package com.huawei.vassistant.phonebase.sdkframe;

public class DecisionProxy {
}
