/*
 * Final class with only a public no-argument constructor and no other members.
 */
package com.huawei.vassistant.phonebase.util;

public final class RecognizerIntent {
    public RecognizerIntent() {
    }
}
