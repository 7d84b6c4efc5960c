/*
 * Empty class with no fields or methods.
 */
package com.huawei.vassistant;

public class DataBindingInfo {
}
