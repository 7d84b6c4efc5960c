/*
 * Holds one byte array, reachable through the public field or the accessors.
 */
package com.huawei.vassistant.common.bean;

public class AudioDataMessage {

    public byte[] getBuffers() {
        return buffers;
    }

    public void setBuffers(byte[] buffers) {
        this.buffers = buffers;
    }

    public byte[] buffers;
}
