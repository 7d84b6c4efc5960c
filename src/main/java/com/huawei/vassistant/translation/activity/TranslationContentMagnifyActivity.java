/*
 * Shows one string, passed in the intent extra "MagnifyText", in a full-screen scrollable text
 * view. Tapping the zoom-out area closes it. onCreate first runs the privacy and permission check
 * and finishes at once if it fails. It then reads the extra, fills the text view, binds the close
 * tap and waits for the first pre-draw of the text container before fading it in.
 */
package com.huawei.vassistant.translation.activity;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.ActivityUtils;
import com.huawei.vassistant.platform.ui.common.base.ToolBarBaseActivity;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;
import com.huawei.vassistant.translation.R;

/**
 * Magnify translation result
 *
 */
public class TranslationContentMagnifyActivity extends ToolBarBaseActivity {

    /**
     * Wait in milliseconds before the fade starts, counted from the first pre-draw.
     */
    private static final int DELAY_START = 200;
    /**
     * Length of the fade in milliseconds; with the delay, the text is fully opaque 400 ms after
     * the first draw.
     */
    private static final int DURATION = 200;
    public String magnifyText;
    public TextView textView;
    public RelativeLayout zoomOutLayout;
    public RelativeLayout textLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the check fails, the activity finishes and returns before setContentView, so none of
        // the view lookups below run.
        if (!ZiriUtil.isPassPrivacyAndPermissions(this, 0, null)) {
            VaLog.e("TranslationContentMagnifyActivity", "isPassPrivacyAndPermissions finish");
            finish();
            return;
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
            | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.translation_magnify_content);
        // magnifyText stays null when there is no intent or the extra is missing, and the text
        // view is then left empty.
        if (getIntent() != null) {
            magnifyText = SecureIntentUtil.getStringExtra(getIntent(), "MagnifyText");
        }
        View rootView = findViewById(R.id.content_view);
        ActivityUtils.applyRingDeviceFitToView(rootView);
        ActivityUtils.applyInsetsListener(rootView, this);
        zoomOutLayout = findViewById(R.id.id_zoom_out);
        textLayout = findViewById(R.id.rl_text);
        textView = findViewById(R.id.tv_text);
        // This must come after magnifyText is read and textView is found, because it sets the text
        // from that field.
        initTextView();
        bindCloseListener();
        textLayout.getViewTreeObserver()
            .addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener removes itself first so the fade runs only once, on the first
                    // pre-draw; returning true lets that frame draw.
                    textLayout.getViewTreeObserver()
                        .removeOnPreDrawListener(this);
                    animateFadeIn();
                    return true;
                }
            });
    }

    public final void animateFadeIn() {
        // Animates the text container from whatever alpha it starts with up to fully opaque.
        ViewPropertyAnimator animator = textLayout.animate()
            .alpha(1f)
            .setDuration(DURATION);
        animator.setStartDelay(DELAY_START);
        animator.start();
    }

    public final void initTextView() {
        textView.setText(magnifyText);
        // Lets text longer than the view scroll inside the text view.
        textView.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    public final void bindCloseListener() {
        zoomOutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
