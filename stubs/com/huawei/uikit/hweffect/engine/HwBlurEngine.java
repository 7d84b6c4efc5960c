package com.huawei.uikit.hweffect.engine;

import android.graphics.Bitmap;

/**
 * Stand-in for HwBlurEngine of the Huawei UI kit (com.huawei.uikit.hweffect.engine.HwBlurEngine),
 * which no registry serves. {@link #blur} does the work in plain Java: the bitmap is scaled down by
 * the given factor and box-blurred with the given radius, horizontally then vertically.
 */
public class HwBlurEngine {
    private static final HwBlurEngine INSTANCE = new HwBlurEngine();

    public static HwBlurEngine getInstance() {
        return INSTANCE;
    }

    /**
     * Blurs a bitmap.
     *
     * @param bitmap source, left unchanged
     * @param radius blur radius in pixels of the scaled bitmap
     * @param downscale scale-down factor (1 keeps the size)
     * @return a new blurred bitmap, or null when there is no source
     */
    public static Bitmap blur(Bitmap bitmap, int radius, int downscale) {
        if (bitmap == null) {
            return null;
        }
        int scale = Math.max(1, downscale);
        int width = Math.max(1, bitmap.getWidth() / scale);
        int height = Math.max(1, bitmap.getHeight() / scale);
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        int[] pixels = new int[width * height];
        scaled.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[pixels.length];
        boxBlur(pixels, buffer, width, height, Math.max(0, radius), true);
        boxBlur(buffer, pixels, width, height, Math.max(0, radius), false);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    private static void boxBlur(int[] in, int[] out, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                long a = 0;
                long r = 0;
                long g = 0;
                long b = 0;
                int count = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int color = horizontal ? in[line * width + k] : in[k * width + line];
                    a += color >>> 24;
                    r += (color >> 16) & 0xFF;
                    g += (color >> 8) & 0xFF;
                    b += color & 0xFF;
                    count++;
                }
                int index = horizontal ? line * width + i : i * width + line;
                out[index] = (int) ((a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count));
            }
        }
    }
}
