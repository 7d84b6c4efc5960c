/*
 * Shows one inflated text view centered on the layout's horizontal middle, and fades in the
 * changed tail of updated text. The child is laid out starting at halfWidth (ending there for
 * right-to-left) and then shifted by translationX: by half its text pixel width for one line, or
 * half its measured width for several. Text setters wait until onMeasure records a nonzero
 * measuredTextWidth, using a global-layout listener until then. setHighlightedText spans the part
 * that differs from the previous string and animates its alpha; when a prefix was given, it also
 * slides the shift in a one-shot pre-draw listener.
 */
package com.huawei.vassistant.platform.ui.common.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.mainui.fragment.content.AsrForegroundSpan;
import com.huawei.vassistant.platform.ui.mainui.view.widget.AnimatorConstants;
import com.huawei.vassistant.service.api.emui.EmuiService;

/**
 * 强制居中动画
 *
 */
public class CenterAutoTextLayout extends ViewGroup {

    /**
     * Duration in milliseconds of the centering slide run by preDrawListener.
     */
    private static final long TEXT_TRANSLATE_DURATION = 100;

    /**
     * Duration in milliseconds of the alpha fade of the new text span.
     */
    private static final long TEXT_COLOR_CHANGE_DURATION = 500;

    public TextView textView;

    /**
     * Despite its name, holds the largest single-line height seen so far, so the layout height
     * never shrinks when one line is shorter.
     */
    public int maxLines;

    /**
     * Last plain string applied; computeLineCount lays out this value, not the spanned text on
     * screen.
     */
    public String text = "";

    public ViewPropertyAnimator translateAnimator;

    public ObjectAnimator alphaAnimator;

    /**
     * Number of lines the text occupies, limited by the text view's max lines; set by
     * computeLineCount.
     */
    public int visibleLines = 1;

    public int direction = View.TEXT_DIRECTION_LTR;

    public int halfWidth;

    /**
     * Zero until the child is measured, and again after the view is hidden; the text setters treat
     * zero as not ready.
     */
    public int measuredTextWidth;

    public int measuredTextHeight;

    /**
     * Pixel width of the text as one unbroken line, used for the single-line centering shift.
     */
    public float textPixelWidth;

    /**
     * Only one deferred plain-text update is kept; a newer setText call unregisters the older
     * listener.
     */
    public ViewTreeObserver.OnGlobalLayoutListener pendingTextListener;

    public ViewTreeObserver.OnGlobalLayoutListener pendingSpanTextListener;

    /**
     * Removes itself on its first call, so it runs once per registration, just before the frame
     * that shows the new text.
     */
    public ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            if (textView == null) {
                return true;
            }
            textView.getViewTreeObserver().removeOnPreDrawListener(this);
            if (translateAnimator != null) {
                translateAnimator.cancel();
            }

            // e.g. a 200 px single line gives -100 in LTR, which moves the child's left edge 100
            // px before halfWidth so the text centers; RTL gives +100.
            float translateX = (direction == View.TEXT_DIRECTION_LTR ? -textPixelWidth : textPixelWidth) / 2;
            // Zero width means empty text, so there is nothing to slide.
            if (translateX != 0) {
                if (translateAnimator == null) {
                    translateAnimator = textView.animate()
                            .setInterpolator(AnimatorConstants.easeInOutCurve)
                            .setDuration(TEXT_TRANSLATE_DURATION);
                }
                translateAnimator.translationX(translateX).start();
            }
            // Returning true lets the pending draw go ahead.
            return true;
        }
    };

    public CenterAutoTextLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateTextView(context, attrs);
    }

    public CenterAutoTextLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateTextView(context, attrs);
    }

    /**
     * measureChildWithMargins in onMeasure needs MarginLayoutParams on the child.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    public String getText() {
        return text;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (textView != null) {
            // Re-resolves the primary text color from the EMUI-themed context, so the color
            // matches the theme of the new configuration.
            ContextThemeWrapper contextWrapper = VoiceRouter.getService(EmuiService.class).getThemeEmui(getContext());
            TypedValue typedValue = new TypedValue();
            contextWrapper.getTheme().resolveAttribute(android.R.attr.textColorPrimary, typedValue, true);
            textView.setTextColor(getResources().getColor(typedValue.resourceId, contextWrapper.getTheme()));
            // Posted so the line count and shift are recomputed later, outside the configuration
            // callback, without animation.
            post(() -> updateTranslation(false));
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Exactly one child is expected; only the inflated text view is positioned.
        if (getChildCount() > 1) {
            throw new IllegalStateException("There must be only a child view");
        }
        if (direction == View.TEXT_DIRECTION_LTR) {
            // The child starts at the center line and extends rightward; the negative translation
            // then pulls it back into the middle.
            textView.layout(halfWidth, 0, halfWidth + measuredTextWidth, measuredTextHeight);
        } else {
            // Mirrored for right-to-left: the child ends at the center line and a positive
            // translation pushes it right.
            textView.layout(halfWidth - measuredTextWidth, 0, halfWidth, measuredTextHeight);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The text view is measured first so its width and height can be read below.
        measureChildWithMargins(textView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // e.g. a width of 1000 px puts the center line at 500.
        halfWidth = (int) (widthSize / 2.0F);
        measuredTextWidth = textView.getMeasuredWidth();
        measuredTextHeight = textView.getMeasuredHeight();
        int height;
        // Heights above the text view's minimum are treated as text content, and the per-line
        // height is tracked so the layout grows in whole lines.
        if (measuredTextHeight > textView.getMinHeight()) {
            computeLineCount();
            // 记录单行的最大高度
            maxLines = Integer.max(measuredTextHeight / visibleLines, maxLines);
            // Height is padding plus the largest line height times the visible lines; e.g. 120 px
            // over 2 lines gives 60 per line, kept only if larger than any earlier line height.
            height = getPaddingTop() + maxLines * visibleLines + getPaddingBottom();
        } else {
            height = getPaddingTop() + measuredTextHeight + getPaddingBottom();
        }
        // Both dimensions are forced exact: the full given width and the computed height.
        setMeasuredDimension(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    public void setText(String text) {
        if (textView == null) {
            return;
        }
        // Already measured, so the text can be applied and centered right away.
        if (measuredTextWidth > 0) {
            setTextInternal(text);
            return;
        }

        if (pendingTextListener != null) {
            textView.getViewTreeObserver().removeOnGlobalLayoutListener(pendingTextListener);
        }
        // Waits for the first layout pass that records a nonzero width, then unregisters itself
        // and applies the captured text.
        pendingTextListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (measuredTextWidth > 0) {
                    textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    pendingTextListener = null;
                    setTextInternal(text);
                }
            }
        };
        textView.getViewTreeObserver().addOnGlobalLayoutListener(pendingTextListener);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Clearing the measured size makes later text calls wait for a fresh measure after the
        // view is shown again.
        if (visibility != View.VISIBLE) {
            measuredTextWidth = 0;
            measuredTextHeight = 0;
        }
    }

    private void setTextInternal(String text) {
        this.text = text;
        textView.setText(text);
        // Plain text is not animated: the shift is set at once.
        updateTranslation(false);
    }

    public final int computeLineCount() {
        textPixelWidth = measureTextWidth(text);
        // Lays the text out at the child's measured width, with the child's max lines and a
        // leading ellipsis, only to count lines; this layout is never drawn.
        StaticLayout textSpanLayout = StaticLayout.Builder
                .obtain(text, 0, text.length(), textView.getPaint(), measuredTextWidth)
                .setMaxLines(textView.getMaxLines())
                .setEllipsize(TextUtils.TruncateAt.START)
                .build();
        int lineCount = textSpanLayout.getLineCount();
        // A negative max-lines value is clamped to zero.
        visibleLines = Integer.min(lineCount, Integer.max(0, textView.getMaxLines()));
        return lineCount;
    }

    public final float measureTextWidth(CharSequence text) {
        // Only plain strings are measured; any other char sequence counts as zero width.
        if (text instanceof String) {
            return textView.getPaint().measureText((String) text);
        }
        return 0;
    }

    public void setHighlightedTextWhenReady(String replacePrefix, String newText) {
        if (textView == null) {
            return;
        }
        if (measuredTextWidth > 0) {
            setHighlightedText(replacePrefix, newText);
            return;
        }
        if (pendingSpanTextListener != null) {
            textView.getViewTreeObserver().removeOnGlobalLayoutListener(pendingSpanTextListener);
        }
        pendingSpanTextListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (measuredTextWidth > 0) {
                    textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    pendingSpanTextListener = null;
                    setHighlightedText(replacePrefix, newText);
                }
            }
        };
        textView.getViewTreeObserver().addOnGlobalLayoutListener(pendingSpanTextListener);
    }

    public final void setHighlightedText(String replacePrefix, String newText) {
        this.text = newText;
        // As named, this flag is true when a non-empty replacePrefix is given, and in that case
        // the shift below is animated.
        boolean isPreviousEmpty = false;
        if (TextUtils.isEmpty(replacePrefix)) {
            // With no previous text there is nothing to slide from, so any slide stops and the
            // child returns to its laid-out position.
            cancelTranslateAnimation();
            textView.setTranslationX(0);
        } else {
            isPreviousEmpty = true;
        }
        int commonPrefixLength = commonPrefixLength(replacePrefix, newText);
        // Empty new text clears the view and resets it to one line at rest.
        if (commonPrefixLength == -1) {
            visibleLines = 1;
            textView.setText("");
            cancelTranslateAnimation();
            textView.setTranslationX(0);
            return;
        }
        SpannableString spannableString = new SpannableString(newText);
        AsrForegroundSpan span = new AsrForegroundSpan();
        // The span covers only the changed tail; e.g. prefix "hello wor" and new text "hello
        // world" share 9 characters, so only "ld" fades in.
        spannableString.setSpan(span, commonPrefixLength, newText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
        startAlphaAnimation(span);
        updateTranslation(isPreviousEmpty);
    }

    public final int commonPrefixLength(String replacePrefix, String newText) {
        int commonPrefixLength = 0;
        // -1 marks empty new text, which the caller clears.
        if (TextUtils.isEmpty(newText)) {
            return -1;
        }
        // A null prefix means the whole new text is new.
        if (replacePrefix == null) {
            return 0;
        }
        int length = Integer.min(replacePrefix.length(), newText.length());
        // Counts matching characters from the start, up to the shorter length; e.g. "abcx" and
        // "abcd" give 3.
        for (int i = 0; i < length && newText.charAt(i) == replacePrefix.charAt(i); i++) {
            commonPrefixLength++;
        }
        return commonPrefixLength;
    }

    public final void updateTranslation(boolean isNeedAnimate) {
        int computeLineCount = computeLineCount();
        // Several lines fill the child's width, so the child is shifted by half its measured width
        // to center the box itself, and any pending slide is dropped.
        if (computeLineCount > 1) {
            cancelTranslateAnimation();
            textView.setTranslationX((direction == View.TEXT_DIRECTION_LTR ? -measuredTextWidth : measuredTextWidth) / 2.0F);
            textView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        } else {
            // Removed first so the listener is never registered twice.
            textView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
            if (isNeedAnimate) {
                // The slide runs just before the next draw, from the current translation to the
                // new center.
                textView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
            } else {
                cancelTranslateAnimation();
                textView.setTranslationX((direction == View.TEXT_DIRECTION_LTR ? -textPixelWidth : textPixelWidth) / 2);
            }
        }
    }

    public final void cancelTranslateAnimation() {
        if (translateAnimator != null) {
            translateAnimator.cancel();
        }
    }

    public final void startAlphaAnimation(AsrForegroundSpan span) {
        // A running fade is cancelled so only the latest span animates.
        if (alphaAnimator != null && alphaAnimator.isRunning()) {
            alphaAnimator.cancel();
        }
        // Animates the span's alpha property from transparent to opaque through the setter found
        // by that name.
        alphaAnimator = ObjectAnimator.ofInt(span, "alpha", 0, 255);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // A span change alone does not redraw the text view, so each frame requests a
                // redraw.
                textView.postInvalidate();
            }
        });
        alphaAnimator.setDuration(TEXT_COLOR_CHANGE_DURATION);
        alphaAnimator.setInterpolator(AnimatorConstants.easeInOutCurve);
        alphaAnimator.setRepeatCount(0);
        alphaAnimator.start();
    }

    public void updateDirection() {
        // Direction is read only at layout and shift time, so it must be updated before those run
        // for a mirrored language to take effect.
        direction = VaUtils.isVoiceMirrorLanguage() ? View.TEXT_DIRECTION_RTL : View.TEXT_DIRECTION_LTR;
    }

    public final void inflateTextView(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CenterAutoTextLayout);
        // Zero means the textLayout attribute is absent.
        int layout = typedArray.getResourceId(R.styleable.CenterAutoTextLayout_textLayout, 0);
        typedArray.recycle();

        if (layout == 0) {
            throw new IllegalArgumentException("textLayout is required");
        }

        // With attachToRoot set, inflate returns this layout, so the text view is found among the
        // newly added children by R.id.asr_tv.
        View view = LayoutInflater.from(context).inflate(layout, this, true);
        textView = view.findViewById(R.id.asr_tv);
    }
}
