/*
 * Puts a "more" text button on the full-screen home's toolbar and builds a fresh popup menu from
 * it on each tap. What the menu lists comes from state set through the TopToolBarInterface
 * callbacks (help enabled, intelligent status shown, new feedback reply) combined with the
 * subclass's three isNeedShow* answers. Help clicks go to the presenter and feedback clicks start
 * the feedback activity by class name. Lifecycle callbacks start and stop the presenter, dismiss
 * an open popup and, on destroy, remove the button and drop the presenter.
 */
package com.huawei.vassistant.voiceui.mainui.fragment.top;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toolbar;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.ActivityUtils;
import com.huawei.vassistant.platform.ui.common.util.ActivityUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.mainui.activity.main.IassistantFsActivity;
import com.huawei.vassistant.platform.ui.mainui.fragment.TopToolBarInterface;
import com.huawei.vassistant.platform.ui.mainui.presenter.top.TopContract;
import com.huawei.vassistant.voiceui.R;

import huawei.android.widget.HwToolbar;

/**
 * Toolbar of the full-screen home (IassistantFsActivity). Its "more" button opens a popup menu with
 * help, feedback and the intelligent status; the subclass decides through the three isNeedShow*
 * flags whether feedback, the intelligent status and the red new-reply dot are shown.
 */
public abstract class BaseTopToolBarManager extends TopToolBarInterface {
    private static final String TAG = "BaseTopToolBarManager";
    private static final String FEEDBACK_ACTIVITY = "com.huawei.vassistant.platform.ui.feedback.activity.FeedbackActivity";

    public final HwToolbar hwToolbar;
    public final IassistantFsActivity activity;
    public TopContract.Presenter presenter;
    public PopupMenu popupMenu;
    /**
     * The help item is listed until setHelpButtonState(false).
     */
    public boolean isHelpEnabled = true;
    /**
     * Set by showIntelligentStatus and hideIntelligentStatus; it only affects the menu built on
     * the next tap.
     */
    public boolean isIntelligentShown;
    /**
     * Set by showFeedbackStatus and cleared when the feedback item is clicked; it decides whether
     * the red dot is drawn.
     */
    public boolean hasNewFeedbackReply;

    public BaseTopToolBarManager(HwToolbar hwToolbar, IassistantFsActivity activity) {
        this.hwToolbar = hwToolbar;
        this.activity = activity;
        // Runs before any subclass constructor body, so the button exists as soon as the object
        // does.
        updateListener();
    }

    /**
     * isNeedShowFeedBack
     *
     * @return whether the menu has the feedback item
     */
    public abstract boolean isNeedShowFeedBack();

    /**
     * isNeedShowIntelligent
     *
     * @return whether the menu may show the intelligent status
     */
    public abstract boolean isNeedShowIntelligent();

    /**
     * isNeedShowRedIcon
     *
     * @return whether a new feedback reply is marked with a red dot
     */
    public abstract boolean isNeedShowRedIcon();

    @Override
    public void setPresenter(TopContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void updateListener() {
        if (hwToolbar == null) {
            return;
        }
        // The toolbar is the activity's action bar, which refills the toolbar's menu from the options menu
        // and handles its clicks, so the more button is a view of the toolbar instead of a menu item.
        hwToolbar.removeView(hwToolbar.findViewById(R.id.top_menu_more));
        // Any earlier button with this id was removed just above, so calling updateListener again
        // leaves exactly one; actionButtonStyle gives the text view the look of a toolbar action
        // button.
        TextView more = new TextView(activity, null, android.R.attr.actionButtonStyle);
        more.setId(R.id.top_menu_more);
        more.setText(R.string.btn_more);
        more.setOnClickListener(view -> showPopupMenu());
        hwToolbar.addView(more, new Toolbar.LayoutParams(Gravity.END));
    }

    private void showPopupMenu() {
        // A new popup is built on every tap, so flag changes made since the last opening take
        // effect; the field keeps it only so onStop and onDestroy can dismiss it.
        popupMenu = new PopupMenu(activity, hwToolbar, Gravity.END);
        Menu menu = popupMenu.getMenu();
        if (isHelpEnabled) {
            menu.add(Menu.NONE, R.id.top_menu_help, Menu.NONE, R.string.help_activity_title);
        }
        if (isNeedShowFeedBack()) {
            menu.add(Menu.NONE, R.id.feedback, Menu.NONE, getFeedbackTitle());
        }
        // The intelligent item needs both the subclass's permission and a current
        // showIntelligentStatus.
        if (isNeedShowIntelligent() && isIntelligentShown) {
            menu.add(Menu.NONE, R.id.top_menu_intelligent, Menu.NONE, R.string.top_menu_intelligent);
        }
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.setOnDismissListener(this);
        popupMenu.show();
    }

    private CharSequence getFeedbackTitle() {
        String title = activity.getString(R.string.top_menu_feedback);
        Drawable dot = activity.getDrawable(R.drawable.top_menu_red_dot);
        // The plain title is used unless the subclass allows the dot, a reply is pending and the
        // drawable loads.
        if (!(isNeedShowRedIcon() && hasNewFeedbackReply) || dot == null) {
            return title;
        }
        // A drawable has empty bounds until they are set; this gives the dot its intrinsic size.
        dot.setBounds(0, 0, dot.getIntrinsicWidth(), dot.getIntrinsicHeight());
        // The extra space is the character the span covers: for a title of 8 characters the text
        // has 9 and the span runs from 8 to 9, just after the title.
        SpannableString text = new SpannableString(title + " ");
        text.setSpan(new CustomSpaceImageSpan(dot, dot.getIntrinsicWidth(), 0), title.length(),
                text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();
        VaLog.info(TAG, "onMenuItemClick {}", itemId);
        // Only help and feedback are consumed; any other id, the intelligent item included,
        // returns false.
        if (itemId == R.id.top_menu_help) {
            if (presenter != null) {
                presenter.openHelp();
            }
        } else if (itemId == R.id.feedback) {
            // Clearing the flag here means the next menu shows feedback without the dot.
            hasNewFeedbackReply = false;
            Intent intent = new Intent();
            intent.setClassName(activity, FEEDBACK_ACTIVITY);
            ActivityUtils.startActivitySafely(activity, intent);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void onDismiss(PopupMenu menu) {
        // Drops the reference so onStop and onDestroy do not dismiss a popup that is already
        // closed.
        popupMenu = null;
    }

    @Override
    public void refreshDriveMode(boolean isDriveMode) {
        // Drive mode hides the whole toolbar with GONE, so it takes no layout space.
        setTopVisible(!isDriveMode);
    }

    @Override
    public void setTopVisible(boolean isVisible) {
        if (hwToolbar != null) {
            hwToolbar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showIntelligentStatus() {
        isIntelligentShown = true;
    }

    @Override
    public void hideIntelligentStatus() {
        isIntelligentShown = false;
    }

    @Override
    public void setToolBarParams(boolean isFeSkilling) {
        ActivityUtil.setToolbarParams(hwToolbar, !isFeSkilling);
    }

    @Override
    public void setHelpButtonState(boolean enable) {
        isHelpEnabled = enable;
    }

    @Override
    public void showFeedbackStatus() {
        hasNewFeedbackReply = true;
    }

    @Override
    public void openHelp() {
        VaUtils.gotoHelp(activity, TAG);
    }

    @Override
    public void onResume() {
        if (presenter != null) {
            presenter.start();
        }
    }

    @Override
    public void onStop() {
        if (presenter != null) {
            presenter.stop();
        }
        // An open popup is closed when the screen stops; it is rebuilt on the next tap.
        if (popupMenu != null) {
            popupMenu.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        if (popupMenu != null) {
            popupMenu.dismiss();
        }
        if (hwToolbar != null) {
            // Removes the button added in updateListener, so the toolbar is left without it.
            hwToolbar.removeView(hwToolbar.findViewById(R.id.top_menu_more));
        }
        // After this, onResume and onStop skip the presenter until setPresenter is called again.
        presenter = null;
    }
}
