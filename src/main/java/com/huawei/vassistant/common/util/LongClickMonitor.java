/*
 * Turns touch events on one bound view into press, click, long-click, slide-cancel, slide-resume
 * and timeout callbacks. The touch listener never calls the listener directly. It posts messages
 * to its Handler, and each message carries in arg1 the pressCount of the touch that caused it.
 * dispatchPressDown records that number in pressId, and the other dispatchers drop messages whose
 * number differs, so callbacks queued by an earlier press cannot fire after a new press starts. A
 * long click is a delayed message sent 1000 ms after ACTION_DOWN unless an up or cancel event
 * removes it first, and once it fires a 20 s timeout is armed.
 */
package com.huawei.vassistant.common.util;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.translation.R;

/**
 * 长按操作检测监听器
 */
public final class LongClickMonitor {
    private static final String TAG = "LongClickMonitor";

    /**
     * Message codes the handler switches on; every code except MSG_TIMEOUT is dispatched only when
     * its arg1 press number equals pressId.
     */
    private static final int MSG_DOWN = 0;

    private static final int MSG_CLICK = 1;

    private static final int MSG_LONG_CLICK = 2;

    private static final int MSG_LONG_CLICK_UP = 3;

    private static final int MSG_SLIDE_UP_TO_CANCEL = 4;

    private static final int MSG_SLIDE_DOWN_TO_RESUME = 5;

    private static final int MSG_SLIDE_UP_TO_CANCEL_STATE = 6;

    private static final int MSG_LONG_CLICK_UP_END = 7;

    private static final int MSG_TIMEOUT = 8;

    /**
     * In milliseconds: onTimeout fires this long after onLongClick unless a click, long-click
     * release or cancel removes the message first.
     */
    private static final int TIMEOUT_DELAY = 20000;

    /**
     * How long a finger must stay down, in milliseconds, before checkLongPress runs.
     */
    private static final int LONG_DOWN_DELAY = 1000;

    public View targetView;

    public float downY;

    public float slideDistance;

    /**
     * Increased on each ACTION_DOWN and used to tag every message posted for that press.
     */
    public int pressCount = 0;

    /**
     * The press number last delivered through MSG_DOWN; it is set on the handler's thread, not in
     * onTouch.
     */
    public int pressId = 0;

    /**
     * Cleared on each ACTION_DOWN and set by checkLongPress; on release it decides between
     * MSG_LONG_CLICK_UP and MSG_CLICK.
     */
    public boolean longClickFired;

    /**
     * When false the handler drops every message, although the touch listener still counts presses
     * and posts messages.
     */
    public boolean enabled = true;

    public ClickListener clickListener;

    /**
     * 点击回调监听器
     */
    public interface ClickListener {

        /**
         * 负责长按手势的上滑操作
         */
        void onCancel();

        /**
         * 负责短按手势的点击操作
         */
        void onClick();

        /**
         * 负责长按操作按下时操作
         */
        void onLongClick();

        /**
         * 负责长按松手操作
         */
        void onLongClickUp();

        /**
         * 按下时的操作
         */
        void onPressDown();

        /**
         * 负责上滑取消
         */
        void onSlidUpToCancel();

        /**
         * 负责上滑后下滑恢复
         */
        void onSlideDownToResume();

        /**
         * 超时操作
         */
        void onTimeout();
    }

    /**
     * 事件处理类
     */
    public Handler handler = new Handler() {
        // A Handler built with no Looper argument uses the looper of the thread that creates this
        // monitor, so all callbacks run on that thread.
        @Override
        public void handleMessage(Message msg) {
            if (!enabled) {
                return;
            }

            switch (msg.what) {
                case MSG_DOWN:
                    dispatchPressDown(msg.arg1);
                    break;
                case MSG_CLICK:
                    dispatchClick(msg.arg1);
                    break;
                case MSG_LONG_CLICK:
                    dispatchLongClick(msg.arg1);
                    break;
                case MSG_LONG_CLICK_UP:
                    dispatchLongClickUp(msg.arg1);
                    break;
                case MSG_SLIDE_UP_TO_CANCEL:
                    dispatchCancel(msg.arg1);
                    break;
                case MSG_SLIDE_DOWN_TO_RESUME:
                    dispatchSlideDownResume(msg.arg1);
                    break;
                case MSG_SLIDE_UP_TO_CANCEL_STATE:
                    dispatchSlideUpCancel(msg.arg1);
                    break;
                case MSG_LONG_CLICK_UP_END:
                    checkLongPress(msg.arg1);
                    break;
                case MSG_TIMEOUT:
                    dispatchTimeout();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 用于向前端提供的绑定类
     *
     * @param btn 绑定的控件
     * @param listener 监听事件
     */
    public void bind(View btn, ClickListener listener) {
        clickListener = listener;
        targetView = btn;
        // Replaces any touch listener already set on the view.
        targetView.setOnTouchListener(touchListener);
    }

    /**
     * wait并且检查事件操作
     *
     * @param msgPressCount the press count sent with the message
     */
    public final void scheduleLongClickUp(int msgPressCount) {
        Message msg = handler.obtainMessage(MSG_LONG_CLICK_UP_END, msgPressCount, 0);
        // Removing the earlier pending check first means only the newest press can produce a long
        // click.
        handler.removeMessages(MSG_LONG_CLICK_UP_END);
        handler.sendMessageDelayed(msg, LONG_DOWN_DELAY);
    }

    /**
     * 长按事件检测
     *
     * @param msgPressCount the press count sent with the message
     */
    public final void checkLongPress(int msgPressCount) {
        if (pressId == msgPressCount) {
            VaLog.logInfoOrError(TAG, "long click");
            longClickFired = true;
            handler.removeMessages(MSG_LONG_CLICK);
            // The callback is posted rather than called, so onLongClick runs on a later handler
            // pass and is dropped if the monitor was disabled in between.
            handler.obtainMessage(MSG_LONG_CLICK, msgPressCount, 0).sendToTarget();
        }
    }

    /**
     * dispatch点击事件
     *
     * @param msgPressCount the press count sent with the message
     */
    public final void dispatchClick(int msgPressCount) {
        if (pressId == msgPressCount) {
            handler.removeMessages(MSG_TIMEOUT);
            clickListener.onClick();
        }
    }

    /**
     * dispatch长按事件
     *
     * @param msgPressCount the press count sent with the message
     */
    public final void dispatchLongClick(int msgPressCount) {
        if (pressId == msgPressCount) {
            clickListener.onLongClick();
            // Example: a long click at 1000 ms after touch down schedules onTimeout at about 21000
            // ms unless the press ends first.
            Message msg = handler.obtainMessage(MSG_TIMEOUT, msgPressCount, 0);
            handler.removeMessages(MSG_TIMEOUT);
            handler.sendMessageDelayed(msg, TIMEOUT_DELAY);
        }
    }

    /**
     * dispatch长按事件弹起
     *
     * @param msgPressCount the press count sent with the message
     */
    public final void dispatchLongClickUp(int msgPressCount) {
        if (pressId == msgPressCount) {
            handler.removeMessages(MSG_TIMEOUT);
            clickListener.onLongClickUp();
        }
    }

    /**
     * dispatch按下事件
     *
     * @param msgPressCount the press count sent with the message
     */
    public final void dispatchPressDown(int msgPressCount) {
        // This has no press-number check, because adopting the new number is what makes messages
        // from older presses stale.
        pressId = msgPressCount;
        clickListener.onPressDown();
    }

    /**
     * dispatch下滑恢复
     *
     * @param msgPressCount the press count sent with the message
     */
    public final void dispatchSlideDownResume(int msgPressCount) {
        if (pressId == msgPressCount) {
            clickListener.onSlideDownToResume();
        }
    }

    /**
     * dispatch 上滑取消
     *
     * @param msgPressCount the press count sent with the message
     */
    public final void dispatchSlideUpCancel(int msgPressCount) {
        if (pressId == msgPressCount) {
            handler.removeMessages(MSG_TIMEOUT);
            clickListener.onSlidUpToCancel();
        }
    }

    /**
     * dispatch上滑取消
     *
     * @param msgPressCount the press count sent with the message
     */
    public final void dispatchCancel(int msgPressCount) {
        if (pressId == msgPressCount) {
            handler.removeMessages(MSG_TIMEOUT);
            clickListener.onCancel();
        }
    }

    /**
     * dispatch超时事件
     */
    public final void dispatchTimeout() {
        // Unlike the other dispatchers this does not compare press numbers, so any timeout message
        // still queued fires.
        if (clickListener != null) {
            clickListener.onTimeout();
        }
    }

    /**
     * 设置是否可用
     *
     * @param flag 标识
     */
    public void setEnabled(boolean flag) {
        this.enabled = flag;
    }

    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The slide threshold in pixels, read from resources on every event.
            int dimenSlid = (int) v.getContext().getResources().getDimension(R.dimen.max_height_of_the_slip);
            // ACTION_MASK strips the pointer index bits, so secondary-pointer actions reach only
            // the default branch.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    pressCount++;
                    VaLog.logIfEnabled(TAG, "touch down");
                    longClickFired = false;
                    downY = event.getY();
                    // 清空与按下事件相关的handler
                    handler.removeMessages(MSG_DOWN);
                    // Example: the third touch posts MSG_DOWN with arg1 3 and schedules its
                    // long-press check for 1000 ms later.
                    handler.obtainMessage(MSG_DOWN, pressCount, 0).sendToTarget();
                    scheduleLongClickUp(pressCount);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The absolute vertical distance is used, so moving far enough downward also
                    // counts as a cancel slide.
                    slideDistance = Math.abs(downY - event.getY());
                    // 上滑与下滑的控制
                    if (slideDistance > dimenSlid) {
                        // 取消的情况
                        handler.removeMessages(MSG_SLIDE_UP_TO_CANCEL_STATE);
                        handler.obtainMessage(MSG_SLIDE_UP_TO_CANCEL_STATE, pressCount, 0).sendToTarget();
                    } else {
                        // 恢复的情况
                        handler.removeMessages(MSG_SLIDE_DOWN_TO_RESUME);
                        handler.obtainMessage(MSG_SLIDE_DOWN_TO_RESUME, pressCount, 0).sendToTarget();
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    VaLog.logIfEnabled(TAG, "touch up");
                    // Removing the pending check means a release before 1000 ms never produces a
                    // long click.
                    handler.removeMessages(MSG_LONG_CLICK_UP_END);
                    slideDistance = Math.abs(downY - event.getY());
                    if (slideDistance > dimenSlid) {
                        // 取消
                        handler.removeMessages(MSG_SLIDE_UP_TO_CANCEL);
                        handler.obtainMessage(MSG_SLIDE_UP_TO_CANCEL, pressCount, 0).sendToTarget();
                    } else {
                        // Example: released at 400 ms within the threshold gives onClick; released
                        // at 1500 ms gives onLongClickUp; released more than the threshold away
                        // from the touch-down point gives onCancel.
                        if (longClickFired) {
                            handler.removeMessages(MSG_LONG_CLICK_UP);
                            handler.obtainMessage(MSG_LONG_CLICK_UP, pressCount, 0).sendToTarget();
                        } else {
                            handler.removeMessages(MSG_CLICK);
                            handler.obtainMessage(MSG_CLICK, pressCount, 0).sendToTarget();
                        }
                    }
                    break;
                default:
                    break;
            }

            // Returning true consumes every event, so the view's own click and long-click handling
            // never receive them.
            return true;
        }
    };
}
