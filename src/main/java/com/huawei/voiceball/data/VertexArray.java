/*
 * Copies a float array into a new direct FloatBuffer in native byte order and rewinds it, so reads
 * start at the first value.
 */
package com.huawei.voiceball.data;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * VertexArray
 */
public class VertexArray {
    public FloatBuffer buffer;

    /**
     * VertexArray
     *
     * @param data data
     */
    public VertexArray(float[] data) {
        // Four bytes per float; for example, a three-value position needs 12 bytes.
        buffer = ByteBuffer.allocateDirect(data.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(data);
        ((Buffer) buffer).position(0);
    }

    /**
     * getBuffer
     *
     * @return buffer
     */
    public FloatBuffer getBuffer() {
        return buffer;
    }
}
