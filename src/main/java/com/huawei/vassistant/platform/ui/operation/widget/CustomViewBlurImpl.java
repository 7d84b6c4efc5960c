/*
 * Blurs bitmaps with the RenderScript intrinsic blur, and isPrepared must succeed before blur does
 * anything. The first isPrepared call creates the RenderScript context and blur script, and each
 * call sets the radius and rebuilds input and output allocations sized to the given buffer. blur
 * copies the source into the input allocation, runs the script into the output and copies that
 * into the target, so both bitmaps must match the prepared buffer. release frees everything, and
 * the next isPrepared creates it again.
 */
package com.huawei.vassistant.platform.ui.operation.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.operation.blurinterface.BlurImpl;

public class CustomViewBlurImpl implements BlurImpl {
    public ScriptIntrinsicBlur blurScript;
    public RenderScript renderScript;

    public Allocation inputAllocation;
    public Allocation outputAllocation;

    @Override
    public void blur(Bitmap bitmapOriginal, Bitmap bitmap) {
        try {
            // Without a successful isPrepared, the call returns early and the target bitmap is
            // left untouched.
            if (inputAllocation == null) {
                return;
            }
            if (blurScript == null) {
                return;
            }
            if (outputAllocation == null) {
                return;
            }
            inputAllocation.copyFrom(bitmapOriginal);
            blurScript.setInput(inputAllocation);
            blurScript.forEach(outputAllocation);
            outputAllocation.copyTo(bitmap);
        } catch (RSRuntimeException e) {
            VaLog.e("CustomViewBlurImpl", "android.renderscript.RSIllegalArgumentException: Cannot update allocation from bitmap, sizes mismatch");
        }
    }

    @Override
    public boolean isPrepared(Context context, Bitmap buffer, float radius) {
        // The context and script are created only on the first call or after release; with a null
        // context they stay null and the method returns false.
        if (renderScript == null) {
            try {
                if (context != null) {
                    renderScript = RenderScript.create(context);
                    if (renderScript != null) {
                        blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
                    }
                }
            } catch (RSRuntimeException e) {
                // A failure tears everything down so that a later call starts creation again.
                release();
                return false;
            }
        }
        if (blurScript != null && renderScript != null && buffer != null) {
            try {
                // ScriptIntrinsicBlur accepts radii above 0 and up to 25; other values throw,
                // which is caught below and makes the method return false.
                blurScript.setRadius(radius);
                // Old allocations are destroyed first because each call sizes new ones to the
                // current buffer.
                releaseAllocations();
                inputAllocation = Allocation.createFromBitmap(renderScript, buffer, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
                outputAllocation = Allocation.createTyped(renderScript, inputAllocation.getType());
            } catch (RSRuntimeException e) {
                release();
                return false;
            }
            return true;
        }
        VaLog.e("CustomViewBlurImpl", "blurScript or renderScript or buffer is null");
        return false;
    }

    @Override
    public void release() {
        // Allocations are freed before the script and context they were created from.
        releaseAllocations();
        if (blurScript != null) {
            blurScript.destroy();
            blurScript = null;
        }
        if (renderScript != null) {
            renderScript.destroy();
            renderScript = null;
        }
    }

    private void releaseAllocations() {
        if (inputAllocation != null) {
            inputAllocation.destroy();
            inputAllocation = null;
        }
        if (outputAllocation != null) {
            outputAllocation.destroy();
            outputAllocation = null;
        }
    }
}
