/*
 * Carries a byte buffer with a size and a volume as mutable public fields. The setters store the
 * given array reference, so the buffer is shared with the caller.
 */
package com.huawei.hiassistant.platform.base.bean;

/**
 * The type AudioDataMessage
 *
 */
public class AudioDataMessage {
    public byte[] buffers;
    /**
     * Kept apart from buffers.length; nothing here checks that the two agree.
     */
    public int size;
    public int volume;

    public byte[] getBuffers() {
        return buffers;
    }

    public int getSize() {
        return size;
    }

    public int getVolume() {
        return volume;
    }

    public void setBuffers(byte[] buffers) {
        this.buffers = buffers;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }
}
