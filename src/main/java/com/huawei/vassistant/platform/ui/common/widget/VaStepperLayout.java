/*
 * A stepper bar with a left and a right control, each available both as a plain text view and as
 * an icon-bearing text view. The constructor inflates the layout, reads the arrows attribute into
 * arrowMode and then wires all four views. setTexts uses arrowMode to choose which view on each
 * side carries the text. A click on any of the four views goes to one listener, with a flag
 * telling which side was hit.
 */
package com.huawei.vassistant.platform.ui.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.LinearLayout;

import com.huawei.uikit.phone.hwtextview.widget.HwTextView;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.R;

import java.util.Optional;

public class VaStepperLayout extends LinearLayout implements View.OnClickListener {

    public HwTextView textLeft;

    public HwTextView textRight;

    public HwTextView iconTextLeft;

    public HwTextView iconTextRight;

    public int arrowMode;

    public OnStepperClickListener listener;

    public VaStepperLayout(Context context) {
        this(context, null);
    }

    public VaStepperLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VaStepperLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_stepper, this, true);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.VaStepperLayout);
        // Defaults to 1 when the attribute is absent. In setTexts, mode 1 shows plain text on both
        // sides, mode 2 uses the icon view on the left and plain text on the right, and mode 3 the
        // reverse. Any other value uses icon views on both sides.
        arrowMode = typedArray.getInt(R.styleable.VaStepperLayout_arrows, 1);
        // Recycled right after its only read, so the TypedArray must not be used after this point.
        typedArray.recycle();

        // Must come after inflate, because the views it looks up are children of the inflated
        // layout.
        initViews();
    }

    private void setAccessibilityAsButton(HwTextView view) {
        view.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                // Screen readers announce these clickable text views as buttons.
                info.setClassName(Button.class.getName());
            }
        });
    }

    public final void initViews() {

        textLeft = findViewById(R.id.stepper_textview_left);
        textRight = findViewById(R.id.stepper_textview_right);
        iconTextLeft = findViewById(R.id.stepper_icon_left_text);
        iconTextRight = findViewById(R.id.stepper_icon_right_text);

        setAccessibilityAsButton(textLeft);
        setAccessibilityAsButton(textRight);
        setAccessibilityAsButton(iconTextLeft);
        setAccessibilityAsButton(iconTextRight);

        textLeft.setOnClickListener(this);
        textRight.setOnClickListener(this);
        iconTextLeft.setOnClickListener(this);
        iconTextRight.setOnClickListener(this);

        // Index 0 of the relative drawables is the start drawable. Auto-mirroring flips the arrow
        // image in right-to-left layouts, and the guards skip views that have no start drawable.
        Drawable[] drawablesLeft = iconTextLeft.getCompoundDrawablesRelative();
        if (drawablesLeft.length > 0 && drawablesLeft[0] != null) {
            drawablesLeft[0].setAutoMirrored(true);
        }
        Drawable[] drawablesRight = iconTextRight.getCompoundDrawablesRelative();
        if (drawablesRight.length > 0 && drawablesRight[0] != null) {
            drawablesRight[0].setAutoMirrored(true);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        // Both left views report isClickLeft true and both right views report false, so a listener
        // can tell plain from icon views only through the view argument. Nothing happens while no
        // listener is set.
        if (id == R.id.stepper_textview_left) {
            Optional.ofNullable(listener).ifPresent(l -> l.onClick(view, true));
        } else if (id == R.id.stepper_textview_right) {
            Optional.ofNullable(listener).ifPresent(l -> l.onClick(view, false));
        } else if (id == R.id.stepper_icon_left_text) {
            Optional.ofNullable(listener).ifPresent(l -> l.onClick(view, true));
        } else if (id == R.id.stepper_icon_right_text) {
            Optional.ofNullable(listener).ifPresent(l -> l.onClick(view, false));
        } else {
            VaLog.log("VaStepperLayout", "do nothing!");
        }
    }

    /**
     * Only the views of the current mode are changed. Plain views become visible when given text,
     * while icon views get text but keep their visibility. An empty or null string leaves the old
     * text in place. For example, in mode 2 with ("Back", "") the left icon view gets "Back", the
     * right icon view is hidden and the right plain view is left unchanged.
     */
    public void setTexts(String leftString, String rightString) {
        if (arrowMode == 1) {
            iconTextLeft.setVisibility(GONE);
            iconTextRight.setVisibility(GONE);
            if (!TextUtils.isEmpty(leftString)) {
                textLeft.setText(leftString);
                textLeft.setVisibility(VISIBLE);
            }
            if (!TextUtils.isEmpty(rightString)) {
                textRight.setText(rightString);
                textRight.setVisibility(VISIBLE);
            }
        } else if (arrowMode == 2) {
            if (!TextUtils.isEmpty(leftString)) {
                iconTextLeft.setText(leftString);
            }
            iconTextRight.setVisibility(GONE);
            if (!TextUtils.isEmpty(rightString)) {
                textRight.setText(rightString);
                textRight.setVisibility(VISIBLE);
            }
        } else if (arrowMode == 3) {
            iconTextLeft.setVisibility(GONE);
            if (!TextUtils.isEmpty(leftString)) {
                textLeft.setText(leftString);
                textLeft.setVisibility(VISIBLE);
            }
            if (!TextUtils.isEmpty(rightString)) {
                iconTextRight.setText(rightString);
            }
        } else {
            if (!TextUtils.isEmpty(leftString)) {
                iconTextLeft.setText(leftString);
            }
            if (!TextUtils.isEmpty(rightString)) {
                iconTextRight.setText(rightString);
            }
        }
    }

    /**
     * Sets the plain and icon view of a side together, so a visible side shows both of its views
     * whatever arrowMode is, until setTexts hides the views its mode hides.
     */
    public void setArrowsVisibility(boolean leftVisibility, boolean rightVisibility) {
        textLeft.setVisibility(leftVisibility ? VISIBLE : GONE);
        iconTextLeft.setVisibility(leftVisibility ? VISIBLE : GONE);

        textRight.setVisibility(rightVisibility ? VISIBLE : GONE);
        iconTextRight.setVisibility(rightVisibility ? VISIBLE : GONE);
    }

    public void setOnStepperClickListener(OnStepperClickListener stepperClickListener) {
        listener = stepperClickListener;
    }

    /**
     * stepper点击事件回调。
     */
    public interface OnStepperClickListener {
        /**
         * 箭头点击事件。
         *
         * @param view       控件视图
         * @param isClickLeft 点击的是否左边箭头
         */
        void onClick(View view, boolean isClickLeft);
    }
}
