/*
 * Declares an empty class in the constants package, with no members.
 */
package com.huawei.kit.tts.constants;

public class MessageType {
}
