/*
 * Runs the entry and exit animations of an IaRecyclerView one at a time, with a queue for requests
 * that arrive while one is running. fadeIn and smoothScrollToBottom set currentAction, re-arm a
 * one-shot draw listener and call notifyDataSetChanged, so the animation starts on the next frame
 * that is drawn after the rebind. fadeOut starts at once. A scroll to the bottom ends in a
 * fade-in. Every path that finishes an animation clears the shared animating flag and calls
 * doNextAction, which takes the next queued request.
 */
package com.huawei.vassistant.platform.ui.mainui.view.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.core.view.animation.PathInterpolatorCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.interaction.api.template.AnimateStatusInfo;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.IaRecyclerViewAdapter;
import com.huawei.vassistant.platform.ui.mainui.view.template.jscard.JsViewEntry;

import java.util.List;
import java.util.Optional;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * This class is used for IaRecyclerView entry-exit animation
 *
 */
public class IaRecyclerViewAnimator {
    /**
     * Log tag used by every VaLog call in this class.
     */
    private static final String TAG = "IaRecyclerViewAnimator";

    /**
     * Speed is in milliseconds per pixel, so this tiny value means the fastest travel.
     * startSmoothScroll also checks for this exact value to decide whether to jump instead of
     * scrolling.
     */
    private static final float MAX_PIXEL_SPEED = 0.001f;
    /**
     * Upper bound on milliseconds per pixel for short scrolls, so a small distance never crawls.
     */
    private static final float MIN_PIXEL_SPEED = 0.2f;
    /**
     * Divided by the scroll distance to get the speed, which keeps the linear travel time near 50
     * ms. For example, 1000 px at 50/1000 = 0.05 ms per pixel takes about 50 ms.
     */
    private static final float MAX_SCALE = 50.0f;

    /**
     * Values of currentAction. onDraw only reacts to ACTION_FADE_IN and ACTION_SCROLL.
     */
    private static final int ACTION_FADE_IN = 1;
    private static final int ACTION_FADE_OUT = 2;
    private static final int ACTION_SCROLL = 3;

    /**
     * Per-entry states kept in AnimateStatusInfo. FINISHED makes animateFadeIn show the view
     * without animating it again, and animateFadeOut resets the entry to NONE.
     */
    private static final int ANIMATE_STATUS_NONE = 0;
    private static final int ANIMATE_STATUS_START = 1;
    private static final int ANIMATE_STATUS_FINISHED = 2;

    /**
     * Duration of the whole per-view set in both the plain fade-in and the fade-out.
     */
    private static final int FADE_IN_ANIM_DURATION = 200;
    /**
     * Per-item stagger, multiplied by the number of child animations already added. At 0, every
     * fade-in gets the same 10 ms start delay and every fade-out starts with no delay.
     */
    private static final long FADE_IN_ANIMATION_FRAME_DELAY = 0L;
    /**
     * The slide fade-in uses 300 ms for alpha and 500 ms for translation. The margins are in dp
     * and are converted to pixels with IaUtils.dpToPx. The fade-out margin is negative, so exiting
     * views move upward.
     */
    private static final int ANIMATION_SLIDE_FADE_TIME = 300;
    private static final int ANIMATION_SLIDE_SHOWING_TIME = 500;
    private static final int ANIMATION_SLIDE_MARGIN = 75;
    private static final int ANIMATION_FADE_IN_MARGIN = 15;
    private static final int ANIMATION_FADE_OUT_MARGIN = -15;

    /**
     * Queued request that replays the public call it stands for, so the replay goes through the
     * same animating check.
     */
    private interface ActionInterface {
        void doAction();
    }

    /**
     * Registered once in the constructor. hasDrawn makes it fire on only the first draw after each
     * reset(), which starts the action selected in currentAction.
     */
    private class OnDrawListener implements ViewTreeObserver.OnDrawListener {
        public boolean hasDrawn = false;
        public void reset() {
            hasDrawn = false;
        }
        @Override
        public void onDraw() {
            // Later frames are ignored until fadeIn or smoothScrollToBottom re-arms the listener.
            if (hasDrawn) {
                return;
            }

            hasDrawn = true;
            VaLog.logIfEnabled(TAG, "[onDraw] currentAction={}", currentAction);
            // ACTION_FADE_OUT never reaches this point in a useful way, because fadeOut starts its
            // animation directly.
            if (currentAction == ACTION_FADE_IN) {
                VaLog.logIfEnabled(TAG, "[onDraw] doFadeIn");
                doFadeIn();
            } else if (currentAction == ACTION_SCROLL) {
                VaLog.logIfEnabled(TAG, "[onDraw] doSmoothScrollToBottom");
                doSmoothScrollToBottom();
            } else {
                VaLog.logIfEnabled(TAG, "[onDraw] currentAction is not ACTION_SCROLL");
            }
        }
    }

    /**
     * add the action back when fadein is called and notifyDataSetChanged is not completed.
     */
    private class FadeInAction implements ActionInterface {

        @Override
        public void doAction() {
            fadeIn();
        }
    }

    /**
     * add the action back when fadeout is called and notifyDataSetChanged is not completed.
     */
    private class FadeOutAction implements ActionInterface {
        /**
         * Holds the arguments of the deferred fadeOut call so they can be replayed unchanged.
         */
        public List<ViewEntry> entries;
        public AnimatorListenerAdapter listener;

        public FadeOutAction(List<ViewEntry> entries, AnimatorListenerAdapter listener) {
            this.entries = entries;
            this.listener = listener;
        }

        @Override
        public void doAction() {
            fadeOut(entries, listener);
        }
    }

    /**
     * add the action back when smoothScrollToBottom is called and notifyDataSetChanged is not completed.
     */
    private class ScrollAction implements ActionInterface {

        @Override
        public void doAction() {
            smoothScrollToBottom();
        }
    }

    /**
     * listener
     */
    public interface FadeInListenerInterface {
        /**
         * onPrepare
         */
        void onPrepare();
    }
    /**
     * Shared with the view tree observer for the life of this animator. It is re-armed with
     * reset() before each rebind.
     */
    public OnDrawListener drawListener;
    /**
     * True from the start of an action until its completion path clears it. While it is set, the
     * public calls queue their request instead of running it.
     */
    public boolean animating = false;
    /**
     * The action most recently started, read by the draw listener to pick what to run.
     */
    public int currentAction;

    /**
     * Pending requests in arrival order. enqueueAction and pollAction can drop requests, so not
     * every call is replayed.
     */
    public Queue<ActionInterface> actionQueue = new LinkedBlockingDeque<>();

    /**
     * Non-null only while a smooth scroll is pending. removeScrollListener unregisters it and sets
     * it back to null.
     */
    public RecyclerView.OnScrollListener scrollListener;

    public IaRecyclerView recyclerView;
    /**
     * Optional callback told when a fade-in rebind has been requested.
     */
    public FadeInListenerInterface fadeInListener;

    /**
     * The view may be null here, but every later method uses recyclerView without a null check
     * except doFadeOut.
     */
    public IaRecyclerViewAnimator(IaRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        drawListener = new OnDrawListener();
        if (recyclerView != null) {
            recyclerView.getViewTreeObserver().addOnDrawListener(drawListener);
        }
    }

    /**
     * scrollToBottom
     */
    public void smoothScrollToBottom() {
        // A scroll request that arrives during another action clears the queue before it is added
        // (see enqueueAction).
        if (animating) {
            VaLog.logIfEnabled(TAG, "[smoothScrollToBottom] is animating now, current action is " + currentAction
                    + ",so add to queue.");
            enqueueAction(new ScrollAction());
            return;
        }
        VaLog.logIfEnabled(TAG, "start smoothScrollToBottom, reset OnDrawListener and notifyDataSetChanged");
        currentAction = ACTION_SCROLL;
        animating = true;
        // Re-arm first, so that the draw caused by notifyDataSetChanged triggers
        // doSmoothScrollToBottom once the new items are laid out. The adapter must not be null.
        drawListener.reset();
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * fadeOut
     *
     * @param entries  entries
     * @param listener animatorListenerAdapter
     */
    public void fadeOut(List<ViewEntry> entries, AnimatorListenerAdapter listener) {
        // The entries and listener are kept in the queued action and used when it is replayed.
        if (animating) {
            VaLog.logIfEnabled(TAG, "[fadeOut] is animating now, current action is {} {}", currentAction,
                    ",so add to queue.");
            enqueueAction(new FadeOutAction(entries, listener));
            return;
        }

        // Unlike fade-in and scroll, no rebind is needed, so the views currently on screen are
        // animated right away.
        currentAction = ACTION_FADE_OUT;
        animating = true;

        doFadeOut(entries, listener);
    }

    /**
     * Runs from the draw listener after a scroll rebind. It picks a target item, derives a speed
     * from the distance and starts the scroll. Completion, through the scroll listener, the
     * scroller's onStop or the jump path, continues with doFadeIn.
     */
    public final void doSmoothScrollToBottom() {
        VaLog.logIfEnabled(TAG, "doSmoothScrollToBottom :{}", this);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // Speed and target both need a LinearLayoutManager and the adapter's ViewEntry items.
        if (!(layoutManager instanceof LinearLayoutManager) || !(adapter instanceof IaRecyclerViewAdapter)) {
            return;
        }
        LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
        IaRecyclerViewAdapter iaAdapter = (IaRecyclerViewAdapter) adapter;
        int firstItemPosition = manager.findFirstVisibleItemPosition();
        // Index of the last adapter item, not of the last visible view. With an empty list it is
        // -1, which leads to the invalid-position branch.
        int lastItemPosition = manager.getItemCount() - 1;
        VaLog.logInfoOrError(TAG, "doSmoothScroll last: " + lastItemPosition + "first " + firstItemPosition);
        // Nothing is laid out, so the action is given up and the queue moves on.
        if (firstItemPosition < 0 || lastItemPosition < 0) {
            VaLog.logWarning(TAG, "[doSmoothScrollToBottom] firstItemPosition or lastItemPosition is invalid.");
            animating = false;
            doNextAction();
            return;
        }
        int lastVisiblePosition = manager.findLastVisibleItemPosition();
        // The target is the item to bring to the top (the scroller snaps to start), found by
        // calculateTargetPosition, not simply the last item.
        int targetPosition = calculateTargetPosition(lastItemPosition, iaAdapter);
        float speed = calculateScrollSpeed(manager, iaAdapter, firstItemPosition, lastVisiblePosition,
                targetPosition);
        VaLog.logIfEnabled(TAG, "[doSmoothScrollToBottom] perPixel = {}", speed);
        // the scroll listener is registered for this scroll and removed once the scroll settles
        if (scrollListener == null) {
            // When the scroll settles to idle, the listener unregisters itself and starts the
            // fade-in of the items now on screen.
            scrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    VaLog.logIfEnabled(TAG, "onScrollStateChanged {}", newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        VaLog.logInfoOrError(TAG, "onScrollStateChanged end, doNextAction --" + this);
                        removeScrollListener();
                        doFadeIn();
                    }
                }
            };
            recyclerView.addOnScrollListener(scrollListener);
        }
        // Reuses an existing listener if one is still registered, so at most one is attached.
        startSmoothScroll(manager, speed, targetPosition);
    }

    /**
     * fadeIn
     */
    public void fadeIn() {
        // Queued fade-ins that follow each other are later merged into one by pollAction.
        if (animating) {
            VaLog.logIfEnabled(TAG, "[fadeIn] is animating now, current action is {} {}", currentAction,
                    ",so add to queue.");
            enqueueAction(new FadeInAction());
            return;
        }
        VaLog.logIfEnabled(TAG, "start fadeIn, reset OnDrawListener and notifyDataSetChanged");
        currentAction = ACTION_FADE_IN;
        animating = true;
        // The rebind must finish drawing before doFadeIn can find the new item views, so the
        // animation waits for the draw listener.
        drawListener.reset();
        recyclerView.getAdapter().notifyDataSetChanged();
        // Called after the rebind is requested but before the fade-in runs, so it can prepare the
        // views for the animation.
        if (fadeInListener != null) {
            fadeInListener.onPrepare();
        }
    }

    /**
     * Safe to call more than once, because the null check and reset make later calls do nothing.
     */
    private void removeScrollListener() {
        if (scrollListener != null) {
            recyclerView.removeOnScrollListener(scrollListener);
            scrollListener = null;
        }
    }

    /**
     * Takes the head of the queue and discards any directly following requests of the same class.
     * For example, [FadeIn, FadeIn, FadeOut, FadeIn] returns FadeIn and leaves [FadeOut, FadeIn].
     * For a run of FadeOutAction, only the first one's entries and listener survive.
     */
    public final ActionInterface pollAction() {
        ActionInterface action = actionQueue.poll();
        if (action != null) {
            ActionInterface peek = actionQueue.peek();
            while (peek != null && peek.getClass() == action.getClass()) {
                actionQueue.poll();
                peek = actionQueue.peek();
            }
        }
        if (VaLog.isLogEnabled()) {
            VaLog.logIfEnabled(TAG, "[pollAction] action = {}", action == null ? "NULL": action.getClass());
        }
        return action;
    }

    /**
     * Animates the visible items that have not yet finished appearing, then releases the animating
     * flag and continues the queue. It is reached from the draw listener and from every scroll
     * completion path.
     */
    public final void doFadeIn() {
        // Cast without a type check, so this requires a LinearLayoutManager.
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // 获取第一个可见的位置
        int firstItemPosition = manager.findFirstVisibleItemPosition();
        // 获取最后一个可见的位置
        int lastItemPosition = manager.findLastVisibleItemPosition();
        AnimatorSet set = new AnimatorSet();
        VaLog.logInfoOrError(TAG, "fade in firstItem = " + firstItemPosition + " lastItem = " + lastItemPosition);
        if (firstItemPosition < 0 || lastItemPosition < 0) {
            VaLog.logError(TAG, "[doFadeIn] firstItemPosition or lastItemPosition is invalid.");
            animating = false;
            doNextAction();
            return;
        }
        // 利用动画，把 firstItemPosition ~ lastItemPosition 的 ViewEntry 显示
        animateFadeIn(manager, firstItemPosition, lastItemPosition, set);
        // If every visible view was skipped or already finished, nothing is animated and the queue
        // must still advance.
        if (set.getChildAnimations().size() > 0) {
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Cleared only when the combined set ends, so the next action waits for every
                    // item.
                    animating = false;
                    VaLog.logIfEnabled(TAG, "fade in onAnimationEnd");
                    doNextAction();
                }
            });
            set.start();
        } else {
            VaLog.logIfEnabled(TAG, "don't need execute fade in");
            animating = false;
            doNextAction();
        }
    }

    /**
     * Replays at most one request. That request's own completion path calls this again, which
     * chains the queue one action at a time.
     */
    public final void doNextAction() {
        ActionInterface action = pollAction();
        if (action != null) {
            action.doAction();
        }
    }

    /**
     * Slide-up fade-in used for view types 58 and 60. Alpha runs 300 ms while the 75 dp rise runs
     * 500 ms, so the view becomes opaque before it settles.
     */
    public final AnimatorSet createSlideFadeInAnimator(View view, long delay) {
        // alpha
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0.0F, 1.0F);
        alphaAnimator.setInterpolator(AnimatorConstants.easeInOutCurve);
        alphaAnimator.setDuration(ANIMATION_SLIDE_FADE_TIME);
        alphaAnimator.setStartDelay(0L);
        // translationY
        ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(view, "translationY",
                IaUtils.dpToPx(AppConfig.getAppContext(), ANIMATION_SLIDE_MARGIN), 0.0F);
        // Cubic bezier with control points (0.20, 0.00) and (0.10, 1.00), so the slide starts
        // quickly and eases into its final place.
        translationYAnimator.setInterpolator(PathInterpolatorCompat.create(0.20f, 0.00f, 0.10f, 1.00f));
        translationYAnimator.setDuration(ANIMATION_SLIDE_SHOWING_TIME);

        // Unlike createFadeInAnimator, this does not set alpha to 0 up front, so the view can stay
        // visible until the start delay runs out.
        AnimatorSet hotImageSet = new AnimatorSet();
        hotImageSet.playTogether(translationYAnimator, alphaAnimator);
        hotImageSet.setTarget(view);
        hotImageSet.setStartDelay(delay);
        return hotImageSet;
    }

    /**
     * Adds one animator set per eligible visible view to set. Each call to playTogether adds an
     * independent child, so all children start together when set starts.
     */
    public final void animateFadeIn(LinearLayoutManager manager, int firstItemPosition, int lastItemPosition,
                               AnimatorSet set) {
        for (int pos = firstItemPosition; pos <= lastItemPosition; pos++) {
            View view = manager.findViewByPosition(pos);
            if (view == null) {
                VaLog.logError(TAG, "[doFadeIn]  view is null");
                continue;
            }
            VaLog.logIfEnabled(TAG, "[doFadeIn]  view: {}", view);
            ViewEntry entry = null;
            // The bound ViewEntry is read from the view's tag. Views without one are skipped.
            Object rawHolder = view.getTag(R.id.baseviewholder_view_tag);
            if (rawHolder instanceof ViewEntry) {
                entry = (ViewEntry) rawHolder;
            }
            if (entry == null) {
                VaLog.logError(TAG, "[doFadeIn] entry is null");
                continue;
            }
            VaLog.logIfEnabled(TAG, "[doFadeIn] entry: {}", entry);
            AnimateStatusInfo animateStatusInfo = entry.getAnimateStatusInfo();
            VaLog.logIfEnabled(TAG, "entry.getViewType(): {} {} {}, view.getAlpha: {}", entry.getViewType(),
                    ", entry.animateStatus: ", animateStatusInfo.getAnimateStatus(), view.getAlpha());

            // Already shown once, so the view is just made fully visible without replaying the
            // animation.
            if (animateStatusInfo.getAnimateStatus() == ANIMATE_STATUS_FINISHED) {
                view.setAlpha(1.0F);
            } else if (entry.getViewType() == 100 && entry instanceof JsViewEntry
                    && !((JsViewEntry) entry).isRenderSuccess()) {
                // A card of view type 100 whose render has not succeeded stays hidden. Its status
                // is left unchanged, so a later fade-in can still animate it.
                view.setAlpha(0.0F);
            } else {
                AnimatorSet hotImageSet;
                // Both calls get the same delay: children already added × 0 + 10 = 10 ms.
                if (entry.getViewType() != 58 && entry.getViewType() != 60) {
                    hotImageSet = createFadeInAnimator(view, set.getChildAnimations().size()
                            * FADE_IN_ANIMATION_FRAME_DELAY + 10);
                } else {
                    hotImageSet = createSlideFadeInAnimator(view, set.getChildAnimations().size()
                            * FADE_IN_ANIMATION_FRAME_DELAY + 10);
                }
                // Marked START before the animation runs. The status listener changes it to
                // FINISHED when the animation ends.
                animateStatusInfo.setAnimateStatus(ANIMATE_STATUS_START);
                addStatusListener(view, entry, animateStatusInfo, hotImageSet);

                // Adding the child here is what makes the size check in doFadeIn non-zero.
                set.playTogether(hotImageSet);
            }
        }
    }

    /**
     * Attaches a one-time end listener to the per-view set that records the finished state on the
     * entry.
     */
    public final void addStatusListener(View view, ViewEntry entry, AnimateStatusInfo animateStatusInfo,
                                        AnimatorSet set) {
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Once FINISHED, later fade-ins show this entry immediately.
                animateStatusInfo.setAnimateStatus(ANIMATE_STATUS_FINISHED);
                VaLog.logIfEnabled(TAG, "[onAnimationEnd] entry: {} {} {}, getAlpha:{}", entry.getViewType(),
                        ", entry.animateStatus: ", animateStatusInfo.getAnimateStatus(), view.getAlpha());
                // Removes this listener from the per-view set after it has run.
                set.removeAllListeners();
            }
        });
    }

    /**
     * Animates the chosen visible items out. It calls the caller's listener and then continues the
     * queue. When no view is animated, the listener is not called and the queue advances at once.
     */
    public final void doFadeOut(List<ViewEntry> entries, AnimatorListenerAdapter listener) {
        // Returns with animating cleared but without taking the next queued action.
        if (recyclerView == null) {
            animating = false;
            return;
        }
        VaLog.logIfEnabled(TAG, "doFadeOut");

        // An invisible list needs no exit animation, so the action counts as done.
        if (recyclerView.getVisibility() == View.INVISIBLE) {
            animating = false;
            doNextAction();
            return;
        }
        // An empty adapter has no views to fade, so the action counts as done.
        if (recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() == 0) {
            animating = false;
            doNextAction();
            return;
        }
        if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Get first visible item position.
        int firstItemPosition = manager.findFirstVisibleItemPosition();
        // Get last visible item position.
        int lastItemPosition = manager.findLastVisibleItemPosition();
        AnimatorSet set = new AnimatorSet();
        VaLog.logIfEnabled(TAG, "[doFadeOut] firstItemPosition = " + firstItemPosition + "  lastItemPosition = "
                + lastItemPosition);
        if (firstItemPosition < 0 || lastItemPosition < 0) {
            VaLog.logWarning(TAG, "[doFadeOut] firstItemPosition or lastItemPosition is invalid.");
            animating = false;
            doNextAction();
            return;
        }
        // entries limits which visible items fade out. Null means all of them.
        animateFadeOut(entries, manager, firstItemPosition, lastItemPosition, set);
        if (set.getChildAnimations().size() > 0) {
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    animating = false;
                    VaLog.logIfEnabled(TAG, "fade out onAnimationEnd");
                    // The caller's listener must not be null whenever at least one view animated.
                    listener.onAnimationEnd(animation);
                    doNextAction();
                }
            });
            set.start();
        } else {
            animating = false;
            doNextAction();
        }
    }

    /**
     * Builds an alpha fade for each matching visible view. Types other than 58 and 60 also rise by
     * 15 dp, using FastOutSlowInInterpolator.
     */
    public final void animateFadeOut(List<ViewEntry> entries,
                                LinearLayoutManager manager, int firstItemPosition, int lastItemPosition,
                                AnimatorSet set) {
        for (int pos = firstItemPosition; pos <= lastItemPosition; pos++) {
            View view = manager.findViewByPosition(pos);
            if (view == null) {
                VaLog.logWarning(TAG, "[doFadeOut]  view is null");
                continue;
            }
            VaLog.logIfEnabled(TAG, "[doFadeOut]  view: {}", view);
            ViewEntry entry = null;
            Object rawHolder = view.getTag(R.id.baseviewholder_view_tag);
            if (rawHolder instanceof ViewEntry) {
                entry = (ViewEntry) rawHolder;
            }
            if (entry == null) {
                VaLog.logWarning(TAG, "[doFadeOut] entry is null");
                continue;
            }
            VaLog.logIfEnabled(TAG, "[doFadeOut] entry: {}", entry);
            // Membership uses List.contains, so matching follows ViewEntry equality.
            if (entries != null && !entries.contains(entry)) {
                continue;
            }
            AnimateStatusInfo animateStatusInfo = entry.getAnimateStatusInfo();
            VaLog.logIfEnabled(TAG, "entry.getViewType(): {} {} {}", entry.getViewType(),
                    ", entry.animateStatus: ", animateStatusInfo.getAnimateStatus());
            // Reset to NONE so the next fade-in animates this entry again instead of just showing
            // it.
            animateStatusInfo.setAnimateStatus(ANIMATE_STATUS_NONE);
            AnimatorSet hotImageSet = new AnimatorSet();
            ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(view, "alpha", 1.0F, 0.0F);
            animatorAlpha.setInterpolator(AnimatorConstants.easeInOutCurve);
            if (entry.getViewType() == 58
                    || entry.getViewType() == 60) {
                hotImageSet.play(animatorAlpha);
            } else {
                ObjectAnimator animatorTranslation = ObjectAnimator.ofFloat(view, "translationY",
                        0.0F, IaUtils.dpToPx(AppConfig.getAppContext(), ANIMATION_FADE_OUT_MARGIN));
                // The start delay is only set for the rising variant. It works out to 0 ms because
                // the stagger constant is 0.
                animatorTranslation.setInterpolator(new FastOutSlowInInterpolator());
                hotImageSet.playTogether(animatorTranslation, animatorAlpha);
                hotImageSet.setStartDelay(set.getChildAnimations().size() * FADE_IN_ANIMATION_FRAME_DELAY);
            }
            hotImageSet.setTarget(view);
            // The duration is set on the set, so it applies to both child animators.
            hotImageSet.setDuration(FADE_IN_ANIM_DURATION);
            set.playTogether(hotImageSet);
        }
    }

    /**
     * Returns milliseconds per pixel for the scroller from an estimated scroll distance dy. The
     * estimate adds the ViewEntry heights between the visible edge and the target to the offset of
     * the edge view.
     */
    @SuppressWarnings("all")
    public final float calculateScrollSpeed(LinearLayoutManager manager, IaRecyclerViewAdapter adapter,
                                       int firstVisiblePos, int lastVisiblePos, int targetPosition) {
        int dy = 0;
        // Height of the list taken from its own bounds, used as one screen of travel.
        int screenHeight = recyclerView.getBottom() - recyclerView.getTop();
        boolean useMaxSpeed = false;
        // When the target is at or above the first visible item, dy is the height of the items
        // from the target up to the first visible item, minus the first view's top offset, and it
        // is clamped at 0.
        if (targetPosition <= firstVisiblePos) {
            View firstVisibleItem = manager.findViewByPosition(firstVisiblePos);
            int firstVisibleOffset = firstVisibleItem == null ? 0
                    : firstVisibleItem.getTop() - recyclerView.getTop();
            dy = sumItemHeights(adapter, targetPosition, firstVisiblePos) - firstVisibleOffset;
            if (dy < 0) {
                dy = 0;
            }
            VaLog.logIfEnabled(TAG, "[doSmoothScrollToBottom] targetPosition <= firstVisiblePos, dy = {}", dy);
        } else if (targetPosition >= lastVisiblePos) {
            View lastVisibleItem = manager.findViewByPosition(lastVisiblePos);
            int lastVisibleOffset = lastVisibleItem == null
                    ? 0 : lastVisibleItem.getBottom() - recyclerView.getBottom();
            // When the target is at or below the last visible item, dy adds a full screen height
            // to the bottom offset and the heights in between. For example, with screen 2000,
            // offset 100 and heights 0, dy is 2100.
            dy = lastVisibleOffset + screenHeight + sumItemHeights(adapter, lastVisiblePos, targetPosition);
            VaLog.logIfEnabled(TAG, "[doSmoothScrollToBottom] targetPosition >= lastVisiblePos, dy = {}", dy);
            // Any distance over one screen selects the jump speed. In the example above, 2100 >
            // 2000.
            if (dy > screenHeight) {
                useMaxSpeed = true;
            } else {
                useMaxSpeed = false;
            }
        } else {
            View firstVisibleItem = manager.findViewByPosition(firstVisiblePos);
            int firstVisibleOffset = firstVisibleItem == null
                    ? 0 : firstVisibleItem.getTop() - recyclerView.getTop();
            // When the target lies between the visible edges, dy is the first view's top offset
            // plus the heights from the first visible item up to the target.
            dy = firstVisibleOffset + sumItemHeights(adapter, firstVisiblePos, targetPosition);
            VaLog.logIfEnabled(TAG, "[doSmoothScrollToBottom] targetPosition >= firstVisiblePos, dy = {}", dy);
        }

        VaLog.logIfEnabled(TAG, "[doSmoothScrollToBottom] screen height = {}", screenHeight);
        // For example, dy = 500 gives min(0.2, 50/500) = 0.1 ms/px, while dy = 100 gives 0.5,
        // which is capped to 0.2. A dy of 0 avoids the division and uses 0.2.
        return useMaxSpeed ? MAX_PIXEL_SPEED :
                Float.min(MIN_PIXEL_SPEED, dy == 0 ? MIN_PIXEL_SPEED : MAX_SCALE / (float) dy);
    }

    /**
     * Sums the stored view heights of items in [startPos, endPos). Missing items add 0, and
     * startPos ≥ endPos returns 0.
     */
    public final int sumItemHeights(IaRecyclerViewAdapter adapter, int startPos, int endPos) {
        int h = 0;
        for (int i = startPos; i < endPos; i++) {
            Optional<ViewEntry> entry = adapter.getItem(i);
            if (entry.isPresent()) {
                h += entry.get().getViewHeight();
            }
        }
        return h;
    }

    /**
     * Walks back from the last item to find where the scroll should stop. It stops at a type 1
     * item, at a type 2 item (or the type 1 item just before it), or at a type 58 item directly
     * after a type 60 item. For example, types [3, 1, 2] give 1.
     */
    public final int calculateTargetPosition(int lastItemPosition, IaRecyclerViewAdapter adapter) {
        int targetPosition = lastItemPosition;
        ViewEntry entry;
        // Without an adapter, the last position is used unchanged.
        if (adapter == null) {
            VaLog.logError(TAG, "lastItemPosition : " + lastItemPosition);
            return targetPosition;
        }
        // Remembers the most recent type 58 item that did not follow a type 60 item. Walking
        // backward, this ends as the lowest-indexed such item.
        int nextPosCheckSwitch = 0;
        while (targetPosition >= 0) {
            if (lastItemPosition <= adapter.getItemCount() - 1) {
                Optional<ViewEntry> item = adapter.getItem(targetPosition);
                if (item.isPresent()) {
                    entry = item.get();
                    int prePos = targetPosition - 1;
                    // Breaking keeps targetPosition on the current item, because the decrement
                    // only runs at the end of the loop body.
                    if (entry.getViewType() == 1) {
                        break;
                    } else if (entry.getViewType() == 2) {
                        // Moves to the preceding type 1 item when there is one, so that item is
                        // brought into view with the type 2 item.
                        ViewEntry preEntry = getEntryAt(adapter, prePos);
                        if (preEntry != null && preEntry.getViewType() == 1) {
                            targetPosition = prePos;
                        }
                        break;
                    } else if (entry.getViewType() == 58) {
                        // A type 60 item followed by type 58 stops on the type 60 item. Any other
                        // type 58 item is remembered and the walk continues.
                        ViewEntry preEntry = getEntryAt(adapter, prePos);
                        if (preEntry != null && preEntry.getViewType() == 60) {
                            targetPosition = prePos;
                            break;
                        }
                        nextPosCheckSwitch = targetPosition;
                    } else {
                        VaLog.logIfEnabled(TAG, "else");
                    }
                }
            }
            // Items that match no rule, or that are absent, are passed over.
            targetPosition = targetPosition - 1;
        }
        // no stop position found: fall back to the last remembered position
        if (targetPosition < 0) {
            // For example, types [3, 58, 3] finish the walk at -1 and fall back to 1. With no type
            // 58 item at all, the fallback is 0.
            targetPosition = nextPosCheckSwitch;
        }
        VaLog.logInfoOrError(TAG, "calculateTargetPosition : " + targetPosition);
        return targetPosition;
    }

    /**
     * Returns the entry at the given index, or null when the index is outside the adapter or the
     * adapter has no item there.
     */
    public final ViewEntry getEntryAt(IaRecyclerViewAdapter adapter, int postion) {
        if (postion >= 0 && postion < adapter.getItemCount()) {
            Optional<ViewEntry> item = adapter.getItem(postion);
            if (item.isPresent()) {
                return item.get();
            }
        }
        return null;
    }

    /**
     * Either jumps to the target or starts a snap-to-start smooth scroll at the given speed.
     */
    public final void startSmoothScroll(final LinearLayoutManager manager,
                                   final float speed, int targetPosition) {
        // The jump sentinel only jumps when the target is off screen. If the target is visible, a
        // smooth scroll still runs at 0.001 ms/px.
        if (speed == MAX_PIXEL_SPEED && !isPositionVisible(manager, targetPosition)) {
            VaLog.logIfEnabled(TAG, "[doSmoothScrollToBottom] startScroller MAX_PIXEL_SPEED ,do scroll to {}",
                    targetPosition);
            // scrollToPosition does not run this smooth scroll, so the listener is removed and the
            // fade-in starts directly rather than waiting for an idle event.
            manager.scrollToPosition(targetPosition);
            removeScrollListener();
            doFadeIn();
            return;
        }
        RecyclerView.SmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public int getVerticalSnapPreference() {
                // Aligns the target item's top with the top of the list.
                return SNAP_TO_START;
            }

            @Override
            public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Returns the value from calculateScrollSpeed as the milliseconds per pixel used
                // for this scroll.
                return speed;
            }

            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                return manager.computeScrollVectorForPosition(targetPosition);
            }

            @Override
            public void onStart() {
                VaLog.logIfEnabled(TAG, "onStart");
                super.onStart();
            }

            @Override
            public void onStop() {
                VaLog.logIfEnabled(TAG, "onStop");
                super.onStop();
                // When the scroller stops with the list already idle, the scroll listener may see
                // no state change, so the fade-in starts here. Otherwise the listener handles the
                // idle transition.
                if (recyclerView != null
                        && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    VaLog.logIfEnabled(TAG, "[doSmoothScrollToBottom][onStop] SCROLL_STATE_IDLE, doNextAction --{}",
                            this);
                    removeScrollListener();
                    doFadeIn();
                }
            }
        };
        scroller.setTargetPosition(targetPosition);
        manager.startSmoothScroll(scroller);
    }

    /**
     * Inclusive check against the current visible range.
     */
    public final boolean isPositionVisible(LinearLayoutManager manager, int position) {
        int first = manager.findFirstVisibleItemPosition();
        int last = manager.findLastVisibleItemPosition();
        return position >= first && position <= last;
    }

    /**
     * A scroll request replaces everything pending, because the scroll itself ends in a fade-in.
     */
    public final void enqueueAction(ActionInterface action) {
        if (action instanceof ScrollAction) {
            actionQueue.clear();
        }
        actionQueue.offer(action);
    }

    /**
     * Plain fade-in: the view rises 15 dp while its alpha goes from 0 to 1, both over 200 ms after
     * startDelay.
     */
    public final AnimatorSet createFadeInAnimator(View view, long startDelay) {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(view, "translationY",
                IaUtils.dpToPx(AppConfig.getAppContext(), ANIMATION_FADE_IN_MARGIN), 0.0F);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0.0F, 1.0F);
        alphaAnimator.setInterpolator(AnimatorConstants.easeInOutCurve);
        translationAnimator.setInterpolator(new FastOutSlowInInterpolator());
        set.playTogether(translationAnimator, alphaAnimator);
        set.setTarget(view);
        set.setDuration(FADE_IN_ANIM_DURATION);
        set.setStartDelay(startDelay);
        // Hidden immediately, so the view does not flash fully visible during the start delay.
        view.setAlpha(0);
        return set;
    }
}
