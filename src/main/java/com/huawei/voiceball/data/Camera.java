/*
 * Stores camera parameters, given once at construction, as a VertexArray, so they sit in a direct
 * native-order FloatBuffer returned by getVertexArray.
 */
package com.huawei.voiceball.data;

/**
 * Camera
 */

public class Camera {
    public VertexArray vertexArray;

    /**
     * Camera
     *
     * @param initialParameter initialParameter
     */
    public Camera(float[] initialParameter) {
        vertexArray = new VertexArray(initialParameter);
    }

    /**
     * getVertexArray
     *
     * @return VertexArray
     */
    public VertexArray getVertexArray() {
        return vertexArray;
    }
}
