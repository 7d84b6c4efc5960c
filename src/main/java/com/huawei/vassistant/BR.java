/*
 * Empty class in the app package; it declares no members.
 */
package com.huawei.vassistant;

public class BR {
}
