/*
 * A text view that plays a 650 ms sweep over its text by drawing the glyphs through a moving
 * bitmap shader. At the first nonzero size it builds a bitmap three widths wide, filled with the
 * theme's primary text color, and draws a cropped, scaled drawable into the middle third. It then
 * installs this bitmap as the paint shader, offset so the glyphs show only the solid color.
 * startAnimation runs a 0 to 1 animator whose updates move the shader right and up, and the end of
 * each run notifies the optional GradientTransitionListener.
 */
package com.huawei.vassistant.voiceui.setting.oneshot.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

import androidx.appcompat.widget.AppCompatTextView;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.service.api.emui.EmuiService;
import com.huawei.vassistant.voiceui.R;

/**
 * 训练渐变文字转场控件
 *
 */
public class GradientTextView extends AppCompatTextView {
    public Paint paint;

    public Matrix matrix;

    public BitmapShader shader;

    public ValueAnimator animator;

    /**
     * Stays 0 until the first measured size. Once it is set, later size changes do not rebuild the
     * shader.
     */
    public int width;

    public int height;

    public int startX;

    /**
     * Resolved once at construction and used as the fill color for the outer thirds of the shader
     * bitmap.
     */
    public int textColor;

    public GradientTransitionListener transitionListener;

    public GradientTextView(Context context) {
        this(context, null);
    }

    public GradientTextView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * 带参构造函数
     *
     * @param context context
     * @param attributeSet attributeSet
     * @param defStyleAttr defStyleAttr
     */
    public GradientTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initResources();
        addAnimatorListeners();
    }

    public final void initResources() {
        Context displayContext = AppConfig.getAppContext();
        // The color comes from the theme wrapper returned for the application context, not from
        // this view's own context.
        ContextThemeWrapper uiContext = VoiceRouter.getService(EmuiService.class).getThemeEmui(displayContext);
        TypedValue typedValue = new TypedValue();
        // The animator must exist before addAnimatorListeners, which the constructor calls right
        // after initResources.
        animator = ValueAnimator.ofFloat(0f, 1.0f);
        animator.setDuration(650L);
        matrix = new Matrix();
        uiContext.getTheme()
                .resolveAttribute(android.R.attr.textColorPrimary, typedValue, true);
        textColor = displayContext.getResources().getColor(typedValue.resourceId, uiContext.getTheme());
    }

    public final void addAnimatorListeners() {
        animator.addUpdateListener(animation -> {
            // Until onSizeChanged builds the shader, updates do nothing, but the end listener
            // still fires.
            if (null == shader) {
                return;
            }
            float value = (float) animation.getAnimatedValue();
            // Example with width 300 and height 100: startX is -600 and the base y is -(300-200)/2
            // = -50. At value 0.5 the shift is (-300, -100), and at value 1 it is (0, -150).
            matrix.setTranslate(startX + (int) ((width * 2) * value), -(width - height * 2) / 2 - (height * value));
            shader.setLocalMatrix(matrix);
            //重新绘制
            postInvalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (null != transitionListener) {
                    transitionListener.onTransitionEnd();
                }
            }
        });
    }

    /**
     * 启动动画
     */
    public void startAnimation() {
        // Cancelling first makes each call restart from 0. A cancelled Animator still calls
        // onAnimationEnd, so the listener is also told when an interrupted run ends.
        animator.cancel();
        animator.start();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first nonzero measurement builds the shader.
        if (width == 0) {
            width = getMeasuredWidth();
            height = getMeasuredHeight();
            if (width > 0) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.oneshot_training_word_transition);
                // Crops 230 pixels from each edge of the decoded drawable. The decoded bitmap must
                // be more than 460 pixels on each axis, or createBitmap throws.
                Bitmap bmp = Bitmap.createBitmap(bitmap, 230, 230, bitmap.getWidth() - 460,
                        bitmap.getHeight() - 460);
                VaLog.logIfEnabled("GradientTextView", "onSizeChanged: {} {} {}",
                        bitmap.getHeight(), bitmap.getWidth(), width);
                // Scales the cropped image to a width-by-width square, one third of the shader
                // bitmap.
                bitmap = Bitmap.createScaledBitmap(bmp, width, width, true);
                bmp = createGradientBitmap(width, width);

                Canvas canvas = new Canvas(bmp);
                // Drawing at x = width puts the image in the middle third, with solid color on
                // both sides, so the text looks plain at both the start and the end of the sweep.
                canvas.drawBitmap(bitmap, width, 0, null);
                canvas.setBitmap(null);
                shader = new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                paint = getPaint();
                paint.setShader(shader);

                // A shift of -2 × width lines the view up with the solid right third. At the end
                // of the animation the shift is 0, which shows the solid left third, and halfway
                // through the image passes over the text.
                startX = -2 * width;
                matrix = new Matrix();
                matrix.setTranslate(startX, -(width - height * 2) / 2);
                shader.setLocalMatrix(matrix);
                postInvalidate();
            }
        }
    }

    /**
     * The width is w × 3 so the solid bands fit on either side of the image. eraseColor fills
     * every pixel with textColor.
     */
    public final Bitmap createGradientBitmap(int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w * 3, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(textColor);
        return bitmap;
    }

    /**
     * 设置动画状态改变时的监听器
     *
     * @param listener 动画状态改变时的监听器
     */
    public void setTransitionListener(GradientTransitionListener listener) {
        transitionListener = listener;
    }

    /**
     * GradientTransitionListener
     *
     */
    public interface GradientTransitionListener {
        /**
         * onTransitionEnd
         */
        void onTransitionEnd();
    }
}
