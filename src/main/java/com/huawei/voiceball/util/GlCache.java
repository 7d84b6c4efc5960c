package com.huawei.voiceball.util;

import android.util.SparseIntArray;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * gl cache
 */
public class GlCache {
    /**
     * Map key for a linked program. Equality and hash use both shader ids, so a fresh instance
     * finds an entry stored with the same pair.
     */
    public static class ProgramInfo {
        public final int vertexShader;
        public final int fragmentShader;

        private ProgramInfo(int vertexShader, int fragmentShader) {
            this.vertexShader = vertexShader;
            this.fragmentShader = fragmentShader;
        }

        @Override
        public boolean equals(Object obj) {
            boolean isEqual = false;
            if (this == obj) {
                isEqual = true;
            } else if (obj != null && ProgramInfo.class == obj.getClass() && obj instanceof ProgramInfo) {
                ProgramInfo that = (ProgramInfo) obj;
                if (vertexShader == that.vertexShader && fragmentShader == that.fragmentShader) {
                    isEqual = true;
                }
            }
            return isEqual;
        }

        @Override
        public int hashCode() {
            return Objects.hash(vertexShader, fragmentShader);
        }
    }

    /**
     * Maps a resource id to a compiled shader id. A missing key reads as 0.
     */
    public final SparseIntArray shaderIds = new SparseIntArray();

    /**
     * Maps a shader id pair to a linked program id.
     */
    public final Map<ProgramInfo, Integer> programIds = new HashMap<>();

    /**
     * Shader cache, keyed by resource id.
     *
     * @return SparseIntArray of compiled shader ids
     */
    public SparseIntArray getShaderIds() {
        return shaderIds;
    }

    /**
     * Gets the id corresponding to the program.
     *
     * @param vertexShader vertex shader id
     * @param fragmentShader fragment shader id
     * @return ProgramId value
     */
    public int getProgram(int vertexShader, int fragmentShader) {
        ProgramInfo info = new ProgramInfo(vertexShader, fragmentShader);
        // 0 means no program is cached for this pair, and callers treat it as a miss.
        Integer value = programIds.getOrDefault(info, 0);
        if (value == null) {
            return 0;
        }

        return value;
    }

    /**
     * Gets the id corresponding to the shader.
     *
     * @param key shader resource id
     * @return Id value
     */
    public int getShader(int key) {
        // 0 doubles as "not cached", so a stored 0 looks the same as a missing entry.
        return shaderIds.get(key, 0);
    }

    /**
     * Save the shader to the cache.
     *
     * @param key shader resource id
     * @param value compiled shader id
     */
    public void putShader(int key, int value) {
        shaderIds.put(key, value);
    }

    /**
     * Clears the shader and program caches.
     */
    public void clear() {
        // Only forgets the ids. The GL objects themselves are not deleted here.
        shaderIds.clear();
        programIds.clear();
    }

    /**
     * putProgram
     *
     * @param vertexShaderId vertexShaderId
     * @param fragmentShaderId fragmentShaderId
     * @param programId programId
     */
    public void putProgram(int vertexShaderId, int fragmentShaderId, int programId) {
        ProgramInfo info = new ProgramInfo(vertexShaderId, fragmentShaderId);
        programIds.put(info, programId);
    }
}
