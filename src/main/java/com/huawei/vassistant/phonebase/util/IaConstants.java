package com.huawei.vassistant.phonebase.util;

/**
 * Constants shared by the assistant's UI and its voice platform.
 */
public class IaConstants {
    /**
     * Life cycle states of a card shown in the conversation, reported to the platform.
     */
    public enum EntryState {
        RESUME, PAUSE, DISABLE, DESTROY
    }
}
