/*
 * An empty class with no fields or methods.
 */
package com.huawei.vassistant.phoneaction.clock;

public class TimerConstants {
}
