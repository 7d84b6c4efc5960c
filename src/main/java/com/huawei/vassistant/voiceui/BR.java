/*
 * Empty class in the voice UI package; it declares no fields, methods or binding ids.
 */
package com.huawei.vassistant.voiceui;

public class BR {
}
