package com.huawei.hiai.pdk.utils;

import com.huawei.sdkhiai.translate.utils.HiAILog;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;
import java.util.Optional;

/**
 * The tool is mainly used for bitmap data processing in the service interface.
 * It is simple and easy to use. For detailed functions, please refer to the method comment.
 */
public class BitmapUtil {
    public static final String TAG = "BitmapUtil";

    // let the initial position be the origin
    public static final int ORIGIN_COORDINATES_X = 0;

    public static final int ORIGIN_COORDINATES_Y = 0;

    /**
     * Check whether the bitmap is legal or not based on the empty value or the recycling status.
     * Return the boolean value of the check result.
     *
     * @param aBitmap the bitmap to be checked
     * @return the check result
     */
    public static boolean isBitmapValid(Bitmap aBitmap) {
        // A recycled bitmap counts as invalid because its pixels can no longer be used.
        if ((aBitmap != null) && !aBitmap.isRecycled()) {
            return true;
        } else {
            HiAILog.e(TAG, "isBitmapValid, bitmap is null or recycled");
            return false;
        }
    }

    /**
     * Clipping according to incoming position(startX, startY) and size(cropWidth,
     * cropHeight). If the specified size exceeds
     * the size of bitmap, the current point is automatically filled in to the edge of the image.
     * if position is illegal that is bigger original-bitmap or less that zero
     * , do nothing and give a log of failure.
     *
     * @param aBitmap     original bitmap
     * @param aStartX     the origin x for crop
     * @param aStartY     the origin y for crop
     * @param aCropWidth  the width for crop
     * @param aCropHeight the height for crop
     * @return the cropped bitmap if valid, or else a Optional Object which is empty.
     */
    public static Optional<Bitmap> cropBitmap(Bitmap aBitmap, int aStartX, int aStartY, int aCropWidth,
                                              int aCropHeight) {
        if (!BitmapUtil.isBitmapValid(aBitmap)) {
            HiAILog.e(TAG, "cropBitmap, bitmap is null or recycled");
            return Optional.empty();
        }

        // The start point must lie inside the bitmap: 0 <= x < width and 0 <= y < height.
        if ((aStartX < ORIGIN_COORDINATES_X) || (aStartX >= aBitmap.getWidth())) {
            HiAILog.e(TAG, "The startX and startY are incorrect");
            return Optional.empty();
        }
        if ((aStartY < ORIGIN_COORDINATES_Y) || (aStartY >= aBitmap.getHeight())) {
            HiAILog.e(TAG, "The startY and startY are incorrect");
            return Optional.empty();
        }
        // Extension Size Crop
        if ((aStartX + aCropWidth) > aBitmap.getWidth()) {
            // Sizes are only trimmed, never raised. For a width of 100, startX 80 and cropWidth
            // 50, the width becomes 20. Zero or negative sizes pass through to createBitmap, which
            // rejects them with an exception.
            aCropWidth = aBitmap.getWidth() - aStartX;
        }
        if ((aStartY + aCropHeight) > aBitmap.getHeight()) {
            aCropHeight = aBitmap.getHeight() - aStartY;
        }
        return Optional.ofNullable(Bitmap.createBitmap(aBitmap, aStartX, aStartY, aCropWidth, aCropHeight));
    }

    /**
     * Convert a bitmap to a byte array
     *
     * @param aBitmap  Bitmap
     * @param aQuality quality
     * @return byte[]
     */
    public static byte[] convertBitmapToBytes(Bitmap aBitmap, int aQuality) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        if (!isBitmapValid(aBitmap)) {
            HiAILog.e(TAG, "convertBitmapToByte, bitmap is null or recycled");
            return new byte[0];
        }
        // Always JPEG, so transparency is not kept. aQuality follows Bitmap.compress, from 0 to
        // 100.
        aBitmap.compress(Bitmap.CompressFormat.JPEG, aQuality, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Recycle the bitmap. If the bitmap is invalid. For example, the bitmap is recycled or null Object, do nothing
     * and give a log
     *
     * @param aBitmap the bitmap to be processed.
     */
    public static void recycleBitmap(Bitmap aBitmap) {
        if (!isBitmapValid(aBitmap)) {
            HiAILog.e(TAG, "recycledBitmap, bitmap is null or recycled");
        } else {
            aBitmap.recycle();
        }
    }

    /**
     * Perform bitmap rotation processing according to the input angle.
     * If the bitmap is invalid or the angle is 0, will return the origin-bitmap
     *
     * @param aBitmap the bitmap to be processed
     * @param aAngle  the input angle
     * @return the returned bitmap processed
     */
    public static Bitmap rotateBitmap(Bitmap aBitmap, int aAngle) {
        // With angle 0 the same object is returned and is not recycled.
        if (aAngle == 0) {
            return aBitmap;
        }

        if (!isBitmapValid(aBitmap)) {
            return aBitmap;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(aAngle);
        // For a non-zero angle the input is recycled right after this, so callers must use only
        // the returned bitmap.
        Bitmap destBitmap = Bitmap.createBitmap(aBitmap, 0, 0, aBitmap.getWidth(), aBitmap.getHeight(), matrix, false);
        // release invalid bitmap
        recycleBitmap(aBitmap);
        return destBitmap;
    }

    /**
     * Perform bitmap scaling processing according to the input size.
     *
     * @param aBitmap       the bitmap to be processed.
     * @param aScaleWidth   the width for scale
     * @param aScaleHeight  the height for scale
     * @param aDestConfigs  bitmap color
     * @return bitmap
     */
    public static Bitmap resizeBitmap(Bitmap aBitmap, int aScaleWidth, int aScaleHeight,
                                      Bitmap.Config aDestConfigs) {
        // aBitmap is not checked here, so it must be non-null and not recycled. With filter false,
        // pixels are sampled without bilinear filtering.
        Bitmap destBitmap = Bitmap.createScaledBitmap(aBitmap, aScaleWidth, aScaleHeight, false);
        // Copies the scaled bitmap into the requested config, converting the pixels.
        return destBitmap.copy(aDestConfigs, true);
    }

    /**
     * Perform bitmap scaling processing according to the input size.
     *
     * @param aBitmap       the bitmap to be processed.
     * @param aScaleWidth   the width for scale
     * @param aScaleHeight  the height for scale
     * @return bitmap
     */
    public static Bitmap resizeBitmap(Bitmap aBitmap, int aScaleWidth, int aScaleHeight) {
        return Bitmap.createScaledBitmap(aBitmap, aScaleWidth, aScaleHeight, false);
    }
}
