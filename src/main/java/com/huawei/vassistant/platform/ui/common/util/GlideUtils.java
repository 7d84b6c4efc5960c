/*
 * Loads images through Glide into image views, into a text view's left compound drawable, or into
 * a view's nine-patch background, and clears Glide's memory cache. Every loader first returns
 * silently on a null argument, then skips the load with a warning when isActivityDestroyed reports
 * the context's activity as destroyed, and only then calls Glide.with. Glide.with can throw
 * IllegalArgumentException for a context it rejects, so each loader catches it and logs instead of
 * crashing. Loads finish asynchronously, so the two custom targets update their views after the
 * method has returned.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * GlideUtils: Glide图片加载工具类
 *
 */
public class GlideUtils {
    /**
     * 图片展示
     *
     * @param context Context
     * @param imgUri 图片位置
     * @param imageView 图片加载控件
     */
    public static void displayImage(Context context, Uri imgUri, ImageView imageView) {
        // Any null argument makes the call a no-op, and nothing is logged for it.
        if (null == context || imgUri == null || null == imageView) {
            return;
        }
        // This check runs before Glide.with, which throws for a destroyed activity. Here that case
        // is only logged as a warning, and no request is made.
        if (isActivityDestroyed(context)) {
            VaLog.logWarning("GlideUtils", "Activity is destroyed");
            return;
        }
        try {
            // dontAnimate turns off Glide's default transition, so the image is set at once. The
            // catch covers Glide.with rejecting the context.
            Glide.with(context)
                    .load(imgUri)
                    .dontAnimate()
                    .into(imageView);
        } catch (IllegalArgumentException e) {
            VaLog.logError("GlideUtils", "displayImage IllegalArgumentException");
        }
    }

    /**
     * Finds out whether the context belongs to a destroyed activity by unwrapping it. An
     * Application always counts as alive, and an Activity answers with its own isDestroyed. A
     * ContextWrapper is unwrapped to its base context and checked again recursively. Any other
     * context, or a wrapper whose base context has no application context, also counts as not
     * destroyed.
     */
    public static boolean isActivityDestroyed(Context context) {
        // Application and Activity both extend ContextWrapper, so they have to be tested before
        // the generic wrapper branch. Otherwise an Activity would be unwrapped past itself, and
        // its own destroyed state would never be read.
        if (context instanceof Application) {
            return false;
        } else if (context instanceof Activity) {
            return ((Activity) context).isDestroyed();
        } else if (context instanceof ContextWrapper) {
            ContextWrapper wrapper = (ContextWrapper) context;
            // The recursion happens only when the base context is attached to an application. For
            // example, a theme wrapper around a destroyed Activity returns true through the
            // Activity branch on the next call.
            if (wrapper.getBaseContext().getApplicationContext() != null) {
                return isActivityDestroyed(wrapper.getBaseContext());
            }
        }
        return false;
    }
    /**
     * 占位图资源显示
     *
     * @param context Context
     * @param imgUri 图片位置
     * @param defaultImgResId 默认图片资源id
     * @param imageView 图片加载控件
     */
    public static void displayPlaceholderImage(Context context, Uri imgUri, int defaultImgResId,
        ImageView imageView) {
        if (null == context || null == imgUri || null == imageView) {
            return;
        }
        if (isActivityDestroyed(context)) {
            VaLog.logWarning("GlideUtils", "Activity is destroyed");
            return;
        }
        try {
            // The same resource id is used as the placeholder while loading and as the error
            // image, so a failed load leaves the default image in the view.
            Glide.with(context)
                    .load(imgUri)
                    .placeholder(defaultImgResId)
                    .error(defaultImgResId)
                    .into(imageView);
        } catch (IllegalArgumentException e) {
            VaLog.logError("GlideUtils", "displayImage IllegalArgumentException");
        }
    }

    /**
     * 图片展示
     *
     * @param context Context
     * @param imgUri 图片位置
     * @param defaultImgResId 默认图片资源id
     * @param textView 图片加载控件
     */
    public static void displayDrawableTextView(Context context, Uri imgUri, int defaultImgResId, TextView textView) {
        if (null == context || null == imgUri || null == textView) {
            return;
        }
        if (isActivityDestroyed(context)) {
            VaLog.logWarning("GlideUtils", "Activity is destroyed");
            return;
        }
        // Glide.with is called in its own try so that a rejected context returns before any
        // request is built. The request chain below is not guarded.
        RequestManager requestManager;
        try {
            requestManager = Glide.with(context);
        } catch (IllegalArgumentException e) {
            VaLog.logError("GlideUtils", "displayImage IllegalArgumentException");
            return;
        }
        requestManager
            .load(imgUri)
            .placeholder(defaultImgResId)
            .error(defaultImgResId)
            .into(new CustomViewTarget<TextView, Drawable>(textView) {
                @Override
                public void onResourceCleared(@Nullable Drawable placeholder) {
                }

                @Override
                public void onResourceReady(@NonNull Drawable resource,
                    @Nullable Transition<? super Drawable> transition) {
                    // setCompoundDrawables uses the drawable's own bounds, so explicit bounds are
                    // required. The image is forced to a 16 by 16 dp square, converted by
                    // VaUtils.dp2px, whatever its intrinsic size.
                    resource.setBounds(new Rect(0, 0, VaUtils.dp2px(context, 16f),
                        VaUtils.dp2px(context, 16f)));
                    // Only the left slot receives the image. Passing null for the others clears
                    // any top, right or bottom drawable the view already had.
                    textView.setCompoundDrawables(resource, null, null, null);
                    textView.setCompoundDrawablePadding((int) context.getResources().getDimension(
                        R.dimen.cs_4_dp));
                }

                // On failure the text view is left as it was, and the errorDrawable passed in is
                // not applied.
                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                }
            });
    }

    /**
     * 设置NinePatch格式View的背景图
     *
     * @param context Context
     * @param imgUri 图片位置
     * @param defaultImgResId 默认图片资源id
     * @param targetView 设置背景的控件
     */
    public static void setNinePatchBackground(Context context, Uri imgUri, int defaultImgResId, View targetView) {
        if (null == context || null == imgUri || null == targetView) {
            return;
        }
        if (isActivityDestroyed(context)) {
            VaLog.logWarning("GlideUtils", "Activity is destroyed");
            return;
        }
        RequestManager requestManager;
        try {
            requestManager = Glide.with(context);
        } catch (IllegalArgumentException e) {
            VaLog.logError("GlideUtils", "displayImage IllegalArgumentException");
            return;
        }
        // asFile returns the fetched file itself, so the code below can decode it with
        // BitmapFactory, which keeps the compiled nine-patch chunk that the next steps read.
        requestManager
            .asFile()
            .load(imgUri)
            .placeholder(defaultImgResId)
            .error(defaultImgResId)
            .into(new CustomTarget<File>() {
                // There is nothing to release here. The background drawable holds its own decoded
                // bitmap, not the file Glide manages.
                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }

                @Override
                public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                    // try-with-resources closes the stream whether decoding succeeds or fails.
                    try (FileInputStream fi = new FileInputStream(resource)) {
                        Bitmap bitmap = BitmapFactory.decodeStream(fi);
                        // A file that doesn't decode gives a null bitmap, and a null chunk fails
                        // isNinePatchChunk, so both cases reach the log branch.
                        byte[] ninePatchChunk = bitmap == null ? null : bitmap.getNinePatchChunk();
                        if (NinePatch.isNinePatchChunk(ninePatchChunk)) {
                            // An empty Rect means the drawable reports zero padding to the view.
                            // The null argument leaves the drawable unnamed.
                            Drawable drawable = new NinePatchDrawable(targetView.getResources(), bitmap,
                                ninePatchChunk, new Rect(), null);
                            targetView.setBackground(drawable);
                        } else {
                            // A plain PNG without a chunk is never applied, so the view keeps
                            // whatever background it already had.
                            VaLog.logIfEnabled("GlideUtils", "not nine png:{}", imgUri);
                        }
                    } catch (IOException e) {
                        VaLog.logError("GlideUtils", "IOException");
                    }
                }
            });
    }

    /**
     * 图片展示
     *
     * @param context Context
     * @param imgUri 图片位置
     * @param imageView 图片加载控件
     */
    public static void displayUrlImage(Context context, String imgUri, ImageView imageView) {
        if (null == context || imgUri == null || null == imageView) {
            return;
        }
        if (isActivityDestroyed(context)) {
            VaLog.logWarning("GlideUtils", "Activity is destroyed");
            return;
        }
        try {
            // The string is handed to Glide as given. No placeholder, error image or animation
            // option is set, so Glide's defaults apply.
            Glide.with(context).load(imgUri).into(imageView);
        } catch (IllegalArgumentException e) {
            VaLog.logError("GlideUtils", "displayImage IllegalArgumentException");
        }
    }

    /**
     * 圆角图片展示
     *
     * @param context Context
     * @param imgUri 图片位置
     * @param imageView 图片加载控件
     * @param granularRoundedCorners 圆角处理
     */
    public static void displayRoundCornerImage(Context context, String imgUri, ImageView imageView,
        GranularRoundedCorners granularRoundedCorners) {
        // The corner transform is required as well. A null transform aborts the call instead of
        // loading a square image.
        if (null == context || imgUri == null || null == imageView || granularRoundedCorners == null) {
            return;
        }
        if (isActivityDestroyed(context)) {
            VaLog.logWarning("GlideUtils", "Activity is destroyed");
            return;
        }
        try {
            // CenterCrop runs first, so the corners are rounded on the cropped image that fills
            // the view. In the reverse order, the crop could cut the rounded corners away.
            Glide.with(context)
                    .load(imgUri)
                    .transform(new CenterCrop(), granularRoundedCorners)
                    .into(imageView);
        } catch (IllegalArgumentException e) {
            VaLog.logError("GlideUtils", "displayRoundCornerImage IllegalArgumentException");
        }
    }

    /**
     * 清理图片缓存
     *
     * @param context Context
     */
    public static void clearGlideCaches(Context context) {
        // This line logs before the null check, so every call is traced. clearMemory empties only
        // Glide's memory cache, not its disk cache, and Glide requires it to be called on the main
        // thread.
        VaLog.logIfEnabled("GlideUtils", "clearGlideCaches.");
        if (context == null) {
            return;
        }
        Glide.get(context).clearMemory();
    }
}
