/*
 * Holds one fixed three-value light position, wrapped in a new VertexArray direct float buffer for
 * each instance.
 */
package com.huawei.voiceball.data;

/**
 * Light
 */

public class Light {
    public static final float[] LIGHT_POSITION = new float[] {
            -46f, -88f, -100f
    };
    public VertexArray vertexArray = new VertexArray(LIGHT_POSITION);

    /**
     * getVertexArray
     *
     * @return VertexArray
     */
    public VertexArray getVertexArray() {
        return vertexArray;
    }
}
