package com.huawei.voiceball.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;
import android.util.SparseIntArray;

import com.huawei.voiceball.cache.VoiceBallResourcePool;

import java.util.Arrays;
import java.util.Optional;

/**
 * texture util
 */
public class TextureUtil {
    /**
     * load all textures
     *
     * @param context context
     * @param resIds res ids of bitmap
     * @return id of all bitmap
     */
    public static int[] loadIdleTextures(Context context, int[] resIds) {
        // Type 1 selects the idle bitmap pool in getPooledBitmap.
        return loadTexturesOfType(context, resIds, 1);
    }

    /**
     * load all textures
     *
     * @param context context
     * @param resIds res ids of bitmap
     * @return id of all bitmap
     */
    public static int[] loadListeningTextures(Context context, int[] resIds) {
        // Type 2 selects the listening bitmap pool.
        return loadTexturesOfType(context, resIds, 2);
    }

    /**
     * load all textures
     *
     * @param context context
     * @param resIds res ids of bitmap
     * @param textureIdCache texture Id Cache
     * @return id of all bitmap
     */
    public static int[] loadIdleTexturesCached(Context context, int[] resIds, SparseIntArray textureIdCache) {
        // Without a cache nothing is loaded, and the result is all zeros, one per resource id.
        if (textureIdCache == null) {
            return new int[resIds.length];
        }
        // Cached ids are used only when every id is present. A single miss reloads the whole set
        // and overwrites its entries. An empty resIds counts as all cached and returns an empty
        // array.
        if (allCached(textureIdCache, resIds)) {
            int[] textureIds = new int[resIds.length];
            for (int index = 0; index < resIds.length; index++) {
                textureIds[index] = textureIdCache.get(resIds[index]);
            }
            return textureIds;
        } else {
            int[] textureIds = loadIdleTextures(context, resIds);
            // A failed load returns an empty array, so nothing is cached then.
            for (int index = 0; index < textureIds.length; index++) {
                textureIdCache.put(resIds[index], textureIds[index]);
            }
            return textureIds;
        }
    }

    /**
     * load all textures
     *
     * @param context context
     * @param resIds res ids of bitmap
     * @param textureIdCache texture Id Cache
     * @return id of all bitmap
     */
    public static int[] loadListeningTexturesCached(Context context, int[] resIds, SparseIntArray textureIdCache) {
        if (allCached(textureIdCache, resIds)) {
            int[] textureIds = new int[resIds.length];
            for (int index = 0; index < resIds.length; index++) {
                textureIds[index] = textureIdCache.get(resIds[index]);
            }
            return textureIds;
        } else {
            int[] textureIds = loadListeningTextures(context, resIds);
            for (int index = 0; index < textureIds.length; index++) {
                textureIdCache.put(resIds[index], textureIds[index]);
            }
            return textureIds;
        }
    }

    public static boolean allCached(SparseIntArray textureIdCache, int[] resIds) {
        // True when no resource id lacks a key. Empty input gives true.
        return Arrays.stream(resIds).filter(n -> textureIdCache.indexOfKey(n) < 0).count() == 0;
    }

    public static int[] loadTexturesOfType(Context context, int[] resIds, int type) {
        // A null context or null or empty ids give an empty array without touching GL.
        if (context == null || resIds == null || resIds.length == 0) {
            return new int[0];
        }
        boolean bitmapRecycle;
        // All texture names are generated up front, one per resource id.
        int[] textures = new int[resIds.length];
        // Create n textureIds and return an integer array, handle.
        GLES20.glGenTextures(resIds.length, textures, 0);
        // With inScaled off, decoding keeps the stored pixel size and does not scale for screen
        // density.
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Do not scale the picture
        options.inScaled = false;
        for (int i = 0; i < resIds.length; i++) {
            Bitmap bitmap = null;
            // creation bitmap
            Optional<Bitmap> optional = getPooledBitmap(type, resIds[i]);
            if (optional.isPresent()) {
                bitmap = optional.get();
            }
            // bitmapRecycle marks bitmaps decoded here. Pooled bitmaps belong to the pool and are
            // left unrecycled.
            if (bitmap == null) {
                // No resource exists in the memory pool
                bitmap = BitmapFactory.decodeResource(context.getResources(), resIds[i], options);
                bitmapRecycle = true;
            } else if (bitmap.isRecycled()) {
                // The data in the memory pool is recycled.
                Logger.warn("TextureUtil", "isRecycle ");
                bitmap = BitmapFactory.decodeResource(context.getResources(), resIds[i], options);
                bitmapRecycle = true;
            } else {
                // The memory pool contains valid resources.
                bitmapRecycle = false;
            }
            // A missing or recycled bitmap ends the whole load with an empty array, even if
            // earlier textures were already uploaded.
            if (bitmap == null) {
                Logger.warn("TextureUtil", "bitmap is null");
                GLES20.glDeleteTextures(textures.length, textures, 0);
                return new int[0];
            }
            if (bitmap.isRecycled()) {
                Logger.warn("TextureUtil", "bitmap is Recycled");
                GLES20.glDeleteTextures(textures.length, textures, 0);
                return new int[0];
            }
            // The texture ID is bound to a two-dimensional texture space.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
            // The parameters apply to the texture bound just above, so the bind must come first.
            setDefaultTexParams();
            // Loaded to OpenGL ES
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            // The materials are loaded and the memory is released.
            if (bitmapRecycle) {
                // texImage2D has already copied the pixels into GL, so only the bitmap decoded
                // here is recycled.
                bitmap.recycle();
            }
            // Improve drawing quality
            GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
            // Unbinding Texture
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }
        return textures;
    }

    public static Optional<Bitmap> getPooledBitmap(int type, int resId) {
        // Any other type returns empty, so the bitmap is decoded from resources.
        if (type == 1) {
            return VoiceBallResourcePool.getIdleBitmapByResourceId(resId);
        } else if (type == 2) {
            return VoiceBallResourcePool.getListeningBitmapByResourceId(resId);
        } else {
            Log.d("TextureUtil", "unknown type");
            return Optional.empty();
        }
    }

    /**
     * set default Tex Param
     */
    public static void setDefaultTexParams() {
        // Set trilinear filtering for minification.
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_LINEAR);
        // Set the linear filtering mode for amplification.
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // Clamp T and S coordinates to the edge.
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
    }

    /**
     * Creates a texture and attaches it to the current framebuffer.
     *
     * @param width width
     * @param height height
     * @param textureIdCache textureIdCache
     */
    public static void createFramebufferTexture(int width, int height, int[] textureIdCache) {
        // With a null or empty array nothing is created.
        if (textureIdCache == null || textureIdCache.length < 1) {
            return;
        }
        // Deletes every name in the array before a new one is made. GL ignores names that are 0.
        GLES20.glDeleteTextures(textureIdCache.length, textureIdCache, 0);

        // Only index 0 receives the new texture.
        GLES20.glGenTextures(1, textureIdCache, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIdCache[0]);
        // A null pixel buffer allocates width x height RGB storage without filling it.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGB, width, height, 0, GLES20.GL_RGB,
                GLES20.GL_UNSIGNED_BYTE, null);
        // Plain linear filters are used because this texture has only level 0 and no mipmaps.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // Attaches to whichever framebuffer is bound now, so the caller must bind it first.
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D,
                textureIdCache[0], 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }
}
