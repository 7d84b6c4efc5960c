/*
 * Drives an activity's action bar together with an HwToolbar. It sets the title, installs or
 * clears an end icon through EmuiService, and enables or disables the start and end views found in
 * the window's decor view by android.R.id.icon1 and icon2. A click on the installed end icon goes
 * through MyClickListener. That listener forwards the matching Action to the registered
 * ActionBarListener only when the matching enabled flag is set at click time. The constructor
 * requires the activity to already have an ActionBar.
 */
package com.huawei.vassistant.voiceui.setting.profile.map.activity;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.service.api.emui.EmuiService;

import huawei.android.widget.HwToolbar;

/**
 * ActionBarUI
 *
 */
public class ActionBarUI {
    public static final String TAG = ActionBarUI.class.getSimpleName();

    /**
     * Kept so getActionBar can fetch the bar on demand.
     */
    public Activity activity;

    /**
     * Looked up from the decor view on the first call to setStartViewEnabled and reused after
     * that.
     */
    public ImageView startView;

    public ImageView endView;

    public ActionBarListener listener;

    public HwToolbar toolbar;

    /**
     * Both flags are read by MyClickListener when a click happens, not when the listener is
     * created.
     */
    public boolean startEnabled;

    public boolean endEnabled;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ActionBarUI(Activity activity, HwToolbar toolbar) {
        this.activity = activity;
        this.toolbar = toolbar;
        ActionBar actionBar = activity.getActionBar();
        // The activity's ActionBar is used directly, so an activity without one fails here.
        actionBar.setDisplayHomeAsUpEnabled(false);
    }

    /**
     * The bar counts as available only when a toolbar was given. setEndIcon and setTitle return
     * early otherwise.
     */
    public final boolean isActionBarAvailable() {
        return this.toolbar != null;
    }

    /**
     * enum Action
     *
     */
    public enum Action {
        /**
         * when click start view, perform the action.
         */
        ONSTART,
        /**
         * when click end view, perform the action.
         */
        ONEND;

    }

    /**
     * interface ActionBarListener
     *
     */
    public interface ActionBarListener {
        /**
         * onAction
         *
         * @param action
         *            action
         */
        void onAction(ActionBarUI.Action action);
    }

    public ActionBar getActionBar() {
        return activity != null ? activity.getActionBar() : null;
    }

    /**
     * set the enabling of actionbar start view.
     *
     * @param activity
     *            activity Activity
     * @param enable
     *            enable boolean
     */
    public void setStartViewEnabled(Activity activity, boolean enable) {
        // The lookup runs only while no view is cached. Later calls reuse the first view found
        // even when a different activity is passed.
        if (null == startView) {
            View decorView = activity.getWindow().getDecorView();
            if (decorView == null) {
                VaLog.logIfEnabled(TAG, "decorView = = null");
                return;
            }
            startView = (ImageView) decorView.findViewById(android.R.id.icon1);
        }
        if (startView == null) {
            VaLog.logIfEnabled(TAG, "mStartView = = null");
            return;
        }
        this.startEnabled = enable;
        startView.setEnabled(enable);
        // Enabled views are fully opaque, and disabled ones are faded to a quarter alpha.
        if (enable) {
            startView.setAlpha(1);
        } else {
            startView.setAlpha(0.25f);
        }
    }

    /**
     * set a ActionBarListener, which can set the action when clicking the
     * actionbar view.
     *
     * @param listener
     *            listener ActionBarListener
     */
    public void setActionBarListener(ActionBarListener listener) {
        this.listener = listener;
    }

    public static Drawable getDrawableById(int id) {
        // Drawables are loaded through the application context, not the activity's, and null is
        // returned while that context is unavailable.
        Context context = AppConfig.getAppContext();
        if (context == null) {
            return null;
        }
        return ContextCompat.getDrawable(context, id);
    }

    /**
     * set the enabling of actionbar end view.
     *
     * @param activity
     *            activity Activity
     * @param enable
     *            enable boolean
     */
    public void setEndViewEnabled(Activity activity, boolean enable) {
        // Cached the same way as startView, using android.R.id.icon2.
        if (null == endView) {
            View decorView = activity.getWindow().getDecorView();
            if (decorView == null) {
                VaLog.logIfEnabled(TAG, "decorView = = null");
                return;
            }
            endView = (ImageView) decorView.findViewById(android.R.id.icon2);
           }
        if (endView == null) {
            VaLog.logIfEnabled(TAG, "mEndView = = null");
            return;
        }
        // Only the view's enabled state changes here. There is no alpha change and no update to
        // endEnabled.
        endView.setEnabled(enable);
    }

    /**
     * set the icon of actionbar start view.
     *
     * @param id
     *            id int
     */
    public void setStartIcon(int id) {
        Drawable drawable = null;
        // An id of 0 clears the icon instead of loading a drawable.
        if (id == 0) {
            setEndIcon((Drawable) null);
            return;
        }

        // An unknown resource id makes ContextCompat throw Resources.NotFoundException. The
        // exception is logged and the current icon is left as it is.
        try {
            drawable = getDrawableById(id);
        } catch (Resources.NotFoundException e) {
            VaLog.logE(TAG, "setStartIcon error ");
            return;
        }
        setEndIcon(drawable);

    }

    /**
     * set the icon of actionbar end view.
     *
     * @param drawable
     *            drawable Drawable
     */
    public void setEndIcon(Drawable drawable) {
        if (!isActionBarAvailable()) {
            VaLog.logE(TAG, "setEndIcon error : !isActionBarAvailable()");
            return;
        }
        EmuiService service = VoiceRouter.getService(EmuiService.class);
        // A null drawable removes the icon and its click listener. Otherwise the drawable is
        // installed with a listener that reports Action.ONEND.
        if (null == drawable) {
            service.setActionBarEndIcon(getActionBar(), toolbar, false, null, null);
        } else {
            service.setActionBarEndIcon(getActionBar(), toolbar, true, drawable, new MyClickListener(Action.ONEND));
        }
        // endEnabled is set to true in both cases.
        endEnabled = true;
    }

    /**
     * set the actionbar title.
     *
     * @param title
     *            title String
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void setTitle(String title) {
        if (!isActionBarAvailable()) {
            VaLog.logE(TAG, "setTitle error : !isActionBarAvailable()");
            return;
        }
        ActionBar actionBar = getActionBar();
        actionBar.setTitle(title);
    }

    /**
     * An inner class, so it reads the outer listener and enabled flags live on each click.
     */
    private class MyClickListener implements View.OnClickListener {
        public Action action;

        public MyClickListener(Action action) {
            this.action = action;
        }

        public final boolean isActionEnabled() {
            switch (action) {
                case ONSTART:
                    return startEnabled;
                case ONEND:
                    return endEnabled;
                default:
                    return false;
            }
        }

        @Override
        public void onClick(View v) {
            // No action is sent when no listener is registered or the action's flag is false. A
            // flag cleared after the icon was installed therefore blocks clicks.
            if (listener != null && isActionEnabled()) {
                listener.onAction(action);
            }
        }
    }
}
