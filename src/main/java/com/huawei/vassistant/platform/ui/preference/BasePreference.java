/*
 * Preference base class that layers shared decoration, large-font adaptation, a state text, an
 * all-caps title flag and a long-click hook on top of the androidx Preference. The constructor
 * loads decoration attributes and textAllCaps, then builds the font adapter, so these are ready
 * before any bind. Each bind fills the state view, applies decorations, caps and font size, and
 * posts adjustSummaryWidth to the row. That deferred step caps the summary width once the card has
 * been measured and fires the optional show listener.
 */
package com.huawei.vassistant.platform.ui.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.R;

/**
 * Base Preference extends Preference.
 *
 */
public class BasePreference extends Preference implements View.OnLongClickListener {
    private static final String TAG = "BasePreference";

    /**
     * Holds divider and child-view decorations; the two mode setters change it and it is reapplied
     * to the holder on each bind.
     */
    public PreferenceDecorateManager decorateManager = new PreferenceDecorateManager();
    public PreferenceSuperFontAdapter superFontAdapter;
    public TextView stateView;
    /**
     * Copied into the state view on bind, so a change only appears after the row is bound again.
     */
    public String stateText;
    public boolean textAllCaps;
    /**
     * One-shot callback: adjustSummaryWidth clears it after it is first called.
     */
    public OnItemShowListener itemShowListener;
    public LongClickListener mListener;

    public BasePreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // Decoration attributes and textAllCaps are read first, and the font adapter is created
        // and run last.
        decorateManager.loadAttributes(context, attrs, defStyleAttr, defStyleRes);
        readTextAllCaps(context, attrs, defStyleAttr, defStyleRes);

        superFontAdapter = new PreferenceSuperFontAdapter(this);
        superFontAdapter.adaptSuperFontSize();
    }

    public BasePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public BasePreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BasePreference(Context context) {
        this(context, null);
    }

    public void setLongClickListener(LongClickListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Mode 0 shows the divider and every other value hides it; notifyChanged rebinds the row so
     * the change is drawn.
     */
    public void setSummaryDecorateMode(int mode) {
        if (mode == 0) {
            decorateManager.getDividerDecorate().setDividerShow(true);
        } else {
            decorateManager.getDividerDecorate().setDividerShow(false);
        }
        notifyChanged();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        if (holder == null) {
            return;
        }
        // Only a view of TextView type receives the state text; other layouts without it are
        // skipped.
        View state = holder.findViewById(R.id.state);
        if (state instanceof TextView) {
            stateView = (TextView) state;
            stateView.setText(stateText);
        }

        decorateManager.bind(this, holder);

        View title = holder.findViewById(android.R.id.title);
        if (title instanceof TextView) {
            ((TextView) title).setAllCaps(textAllCaps);
        }

        superFontAdapter.adaptViewHolder(holder);
        if (holder.itemView != null) {
            // Posted because the card's measured width is not known until after layout; run
            // synchronously, it would usually read 0 and return early.
            holder.itemView.post(() -> adjustSummaryWidth(holder));
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // Returns true to consume the long press whenever a listener is set; the listener's own
        // return value is ignored.
        LongClickListener listener = this.mListener;
        if (listener != null) {
            listener.onLongClick();
            return true;
        }
        return false;
    }

    @Override
    public void setSummary(CharSequence summary) {
        super.setSummary(summary);
        // Summary text changes can affect sizing, so font adaptation is rerun after every update.
        superFontAdapter.adaptSuperFontSize();
    }

    /**
     * Mode 0 shows the title dot and any other value hides it, followed by a rebind.
     */
    public void setTitleDecorateMode(int mode) {
        if (mode == 0) {
            decorateManager.getChildViewHandler().setDotVisible(true);
        } else {
            decorateManager.getChildViewHandler().setDotVisible(false);
        }
        notifyChanged();
    }

    public final void adjustSummaryWidth(PreferenceViewHolder holder) {
        // Only the one-line preference layout is adjusted; other layouts return straight away.
        if (this.getLayoutResource() != R.layout.preference_one_line) {
            return;
        }
        View cardView = holder.findViewById(R.id.card_area);
        if (cardView == null) {
            VaLog.logIfEnabled(TAG, "onBindViewHolder post cardView null ");
            return;
        }
        final int cardViewWidth = cardView.getMeasuredWidth();
        if (cardViewWidth <= 0) {
            VaLog.logIfEnabled(TAG, "onBindViewHolder post cardViewWidth null ");
            return;
        }
        View summaryParent = holder.findViewById(R.id.ll_summary_parent);
        if (summaryParent == null) {
            VaLog.logIfEnabled(TAG, "onBindViewHolder post summaryParent null ");
            return;
        }
        ViewGroup.LayoutParams layoutParams = summaryParent.getLayoutParams();
        if (layoutParams == null) {
            VaLog.logIfEnabled(TAG, "onBindViewHolder post layoutParams null ");
            return;
        }
        // Measuring with UNSPECIFIED specs gives the summary's natural, unconstrained width.
        summaryParent.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        float summaryParentWidth = summaryParent.getMeasuredWidth();
        // The summary is capped at 60% of the card. With a card 500 px wide the cap is 300, so a
        // 320 px summary is fixed to 300, while a 200 px summary keeps WRAP_CONTENT.
        if (summaryParentWidth >= cardViewWidth * 0.6F) {
            layoutParams.width = (int) (cardViewWidth * 0.6F);
        } else {
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        summaryParent.setLayoutParams(layoutParams);
        // Reached only after a successful width adjustment; the listener is then nulled so later
        // binds do not call it again.
        if (this.itemShowListener != null) {
            View itemView = holder.itemView;
            View title = holder.findViewById(android.R.id.title);
            itemShowListener.isShow(itemView, title);
            itemShowListener = null;
        }
    }

    public final void readTextAllCaps(Context context, AttributeSet attrs, int defStyleAttr,
        int defStyleRes) {
        // With no context the flag keeps its false default.
        if (context == null) {
            VaLog.logWarning(TAG, "context null");
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Preference, defStyleAttr,
            defStyleRes);
        textAllCaps = typedArray.getBoolean(R.styleable.Preference_textAllCaps, false);
        VaLog.logIfEnabled(TAG, "textAllCaps {}", textAllCaps);
        // The TypedArray is recycled once the single boolean has been read.
        typedArray.recycle();
    }

    public interface OnItemShowListener {
        void isShow(View item, View title);
    }

    /**
     * Default implementation reports true; subclasses can override onLongClick to respond to a
     * long press.
     */
    public static class LongClickListener {
        /**
         * LongClickListener
         *
         * @return boolean
         */
        public boolean onLongClick() {
            return true;
        }
    }
}
