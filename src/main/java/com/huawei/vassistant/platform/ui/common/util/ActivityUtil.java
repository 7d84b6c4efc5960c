/*
 * Static helpers for activity and fragment setup. One group configures the toolbar and action bar:
 * the back icon, the title, the start and end icons drawn through EmuiService, and the padding and
 * layout params. Another group commits fragment transactions, and a third starts activities with
 * animations, split-screen flags or the overlay-permission screen. setupHwToolbar shows the order
 * the action bar helpers need: padding first, then setActionBar, then any call that reads
 * getActionBar(). Most helpers check for null input and return quietly or log instead of throwing.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import com.airbnb.lottie.SimpleColorFilter;
import com.huawei.android.content.IntentExEx;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.ActivityUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.phonebase.util.RomVersionUtil;
import com.huawei.vassistant.phonebase.util.ScreenSizeUtil;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.widget.CustomVectorDrawable;
import com.huawei.vassistant.service.api.emui.EmuiService;

import huawei.android.widget.HwToolbar;

import java.util.List;
import java.util.Optional;

/**
 * 跳转工具类
 */
public class ActivityUtil {
    private static final String TAG = "ActivityUtil";

    /**
     * Wraps the arguments in an ActionBarConfiger, whose enabled flag stays at its default of
     * true, and hands it to applyEndIcon. A null activity makes the call a no-op.
     */
    public static void configureActionBar(Activity activity, HwToolbar toolbar, boolean centered,
        int iconResId, View.OnClickListener clickListener) {
        if (activity == null) {
            return;
        }
        ActionBarConfiger configer =
            new ActionBarConfiger(activity, toolbar, centered, iconResId, clickListener);
        applyEndIcon(configer);
    }

    /**
     * 设置透明状态栏
     *
     * @param activity 上下文
     */
    public static void setFullScreenStatusBar(Activity activity) {
        if (activity == null) {
            VaLog.logIfEnabled(TAG, "activity is null");
            return;
        }
        if (ActivityUtils.isActivityInvalid(activity)) {
            return;
        }
        // Reads the current flags and ORs in two more, so flags that were set elsewhere are kept.
        int decorVisible = activity.getWindow().getDecorView().getSystemUiVisibility();
        decorVisible |= 0x00000400;
        decorVisible |= 0x00000100;
        activity.getWindow().getDecorView().setSystemUiVisibility(decorVisible);

        boolean isNotPadOrSquare = !IaUtils.isTablet() && !IaUtils.isSquareScreen();

        // On a phone-shaped screen (neither tablet nor square) in landscape, the decor view's
        // visibility is left as it is and only logged; in every other case it is forced to
        // VISIBLE.
        if (IaUtils.isLandscape() && isNotPadOrSquare) {
            VaLog.logIfEnabled(TAG, "setFullScreenStatusBar : isLandscape and isNotPadOrSquare");
        } else {
            activity.getWindow().getDecorView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置当前的导航icon, 基于ActionBar实现
     *
     * @param activity 当前activity
     */
    public static void setBackIndicator(Activity activity) {
        Drawable drawableIndicator = getBackIcon(activity);
        // The icon is applied only when both the drawable and the action bar exist, so this call
        // has effect only after setActionBar, as in setupHwToolbar.
        if (drawableIndicator != null && activity.getActionBar() != null) {
            activity.getActionBar().setHomeAsUpIndicator(drawableIndicator);
        }
    }

    /**
     * Draws the configured icon at the end of the action bar through EmuiService. A null configer,
     * activity or action bar returns silently.
     */
    public static void applyEndIcon(ActionBarConfiger configer) {
        if (configer == null || configer.getActivity() == null) {
            return;
        }
        Activity activity = configer.getActivity();
        if (activity == null) {
            return;
        }
        ActionBar actionBar = activity.getActionBar();
        if (actionBar == null) {
            return;
        }
        // The isEnabled flag chooses the drawable: true gives a tinted resource drawable, false
        // gives a CustomVectorDrawable.
        Optional<Drawable> drawableOpt =
            getActionBarIcon(activity, configer.getIconResId(), configer.isEnabled());
        VoiceRouter.getService(EmuiService.class).setActionBarEndIcon(actionBar,
            configer.getToolbar(), configer.isCentered(), drawableOpt.get(),
            configer.getClickListener());
    }

    /**
     * fragment在容器中被展示出来
     *
     * @param fragmentManager FragmentManager
     * @param fragment fragment对象
     */
    public static void resumeFragment(FragmentManager fragmentManager, Fragment fragment) {
        // Raises the fragment's maximum lifecycle to RESUMED through setFragmentLifeCycle, which
        // does nothing if the manager is null.
        setFragmentLifeCycle(fragmentManager, fragment, Lifecycle.State.RESUMED);
    }

    /**
     * 使用系统动画启动Activity
     *
     * @param context context
     * @param intent intent
     */
    public static void startActivityWithSystemAnimation(Context context, Intent intent) {
        if (context == null) {
            VaLog.logWarning(TAG, "context is null");
            return;
        }
        if (intent == null) {
            VaLog.logWarning(TAG, "intent is null");
            return;
        }
        // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        // setFlags replaces any flags already on the intent instead of adding to them.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            ContextCompat.startActivity(context, intent, getAnimationOptions(context).toBundle());
        } catch (ActivityNotFoundException exception) {
            VaLog.logError(TAG, "startActivityWithSystemAnimation activity not found");
        }
    }

    /**
     * The start-side counterpart of configureActionBar; it sends the icon to applyStartIcon.
     */
    public static void configureActionBarStart(Activity activity, HwToolbar toolbar,
        boolean centered, int iconResId, View.OnClickListener clickListener) {
        if (activity == null) {
            return;
        }
        ActionBarConfiger configer =
            new ActionBarConfiger(activity, toolbar, centered, iconResId, clickListener);
        applyStartIcon(configer);
    }

    /**
     * 获取ActionBar菜单栏图标
     *
     * @param context 上下文
     * @param iconResId 图标资源文件ID
     * @param enabled 按钮是否可用
     * @return ActionBar菜单栏图标
     */
    public static Optional<Drawable> getActionBarIcon(Context context, int iconResId, boolean enabled) {
        Drawable drawable;
        if (context == null) {
            return Optional.empty();
        }
        // An enabled icon is loaded and tinted with the app bar icon color. A disabled icon is
        // wrapped in CustomVectorDrawable with no tint applied here.
        if (enabled) {
            drawable = ContextCompat.getDrawable(context, iconResId);
            drawable.setColorFilter(new SimpleColorFilter(ContextCompat.getColor(context, R.color.emui_appbar_icon)));
        } else {
            drawable = new CustomVectorDrawable(context, iconResId);
        }
        return Optional.ofNullable(drawable);
    }

    /**
     * Same flow as applyEndIcon, but the icon is placed at the start of the action bar.
     */
    public static void applyStartIcon(ActionBarConfiger configer) {
        if (null == configer || null == configer.getActivity()) {
            return;
        }
        Activity activity = configer.getActivity();
        if (activity == null) {
            return;
        }
        ActionBar actionBar = activity.getActionBar();
        if (actionBar == null) {
            return;
        }
        Optional<Drawable> drawableOpt =
            getActionBarIcon(activity, configer.getIconResId(), configer.isEnabled());
        VoiceRouter.getService(EmuiService.class).setActionBarStartIcon(actionBar,
            configer.getToolbar(), configer.isCentered(), drawableOpt.get(),
            configer.getClickListener());
    }

    /**
     * 初始化HwToolbar
     *
     * @param activity 最顶层页面上下文
     * @param titleResId 标题Resource ID
     * @param hwToolbar 要关联的HwToolbar
     * @param hasToolBar 是否调整HwToolbar的顶部内边距
     */
    public static void setupHwToolbar(Activity activity, int titleResId, HwToolbar hwToolbar,
        boolean hasToolBar) {
        if (activity == null) {
            VaLog.logError(TAG, "setupHwToolbar, activity is null");
            return;
        }
        if (hwToolbar == null) {
            VaLog.logError(TAG, "setupHwToolbar, toolbar is null");
            return;
        }
        // The padding must be set before setActionBar, so the toolbar's position is fixed when it
        // becomes the action bar.
        if (hasToolBar) {
            setToolBarHeight(activity, hwToolbar);
        }
        // HwToolbar与Activity的ActionBar关联
        activity.setActionBar(hwToolbar);
        // 初始化back icon
        setBackIndicator(activity);
        // 清除ActionBar起始和末尾的图标
        EmuiService service = VoiceRouter.getService(EmuiService.class);
        // Passing null drawables and listeners clears any start or end icon left from earlier.
        // Both calls read activity.getActionBar(), so they must run after setActionBar.
        service.setActionBarStartIcon(activity.getActionBar(), hwToolbar, false, null, null);
        service.setActionBarEndIcon(activity.getActionBar(), hwToolbar, false, null, null);
        // A titleResId of 0 skips the title; any other value is resolved to a string and shown.
        if (titleResId != 0) {
            setActionBarTitle(activity, activity.getString(titleResId));
        }
        // Runs last, after setActionBarTitle has replaced the display options, so the up arrow
        // stays enabled.
        activity.getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * 将Fragment生命周期设置为STARTED
     *
     * @param fragmentManager FragmentManager
     * @param fragment Fragment对象
     */
    public static void startFragment(FragmentManager fragmentManager, Fragment fragment) {
        if (fragment != null && fragmentManager != null) {
            setFragmentLifeCycle(fragmentManager, fragment, Lifecycle.State.STARTED);
        }
    }

    /**
     * 获取系统动画参数
     *
     * @param context 上下文
     * @return 参数对象
     */
    public static ActivityOptionsCompat getAnimationOptions(Context context) {
        // Both animations are looked up by name at runtime in the androidhwext package.
        // getIdentifier returns 0 for a name it cannot find.
        return ActivityOptionsCompat.makeCustomAnimation(context,
            context.getResources().getIdentifier(
                "activity_open_enter", "anim", "androidhwext"),
            context.getResources().getIdentifier(
                "activity_open_exit", "anim", "androidhwext"));
    }

    /**
     * 取消分屏后启动Activity
     *
     * @param context 上下文
     * @param intent 要跳转的Intent
     */
    public static void startActivityCancelSplit(Context context, Intent intent) {
        // cancelSplit changes the intent in place, so the split flag is already on it when
        // startActivitySafely runs.
        cancelSplit(intent);
        ActivityUtils.startActivitySafely(context, intent);
    }

    /**
     * 设置标题
     *
     * @param activity 最顶层页面上下文
     * @param title 标题String
     */
    public static void setActionBarTitle(Activity activity, String title) {
        if (activity != null && activity.getActionBar() != null && title != null) {
            // The one-argument setDisplayOptions replaces all display options, leaving exactly
            // home-as-up and show-title.
            activity.getActionBar()
                .setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
            activity.getActionBar().setTitle(title);
        }
    }

    public static Drawable getBackIcon(Activity activity) {
        Drawable drawable;
        // The SDK check chooses between two back-arrow resources. The chosen one is tinted with
        // the primary text color and set to auto-mirror, so it flips in right-to-left layouts.
        if (RomVersionUtil.isEmuiSdkAtLeast25()) {
            drawable = ContextCompat.getDrawable(activity, R.drawable.ic_smart_assistant_back);
        } else {
            drawable = ContextCompat.getDrawable(activity, R.drawable.ic_public_back_old);
        }
        if (drawable != null) {
            drawable.setColorFilter(
                new SimpleColorFilter(ContextCompat.getColor(activity, R.color.emui_color_text_primary)));
            drawable.setAutoMirrored(true);
        }
        return drawable;
    }

    /**
     * 设置HwToolbar顶部内边距
     *
     * @param activity 最顶层页面上下文
     * @param toolbar 需要调整位置的HwToolbar
     */
    public static void setToolBarHeight(Activity activity, HwToolbar toolbar) {
        if (toolbar == null) {
            VaLog.logError(TAG, "setToolBarHeight, toolbar is null");
            return;
        }

        boolean isNotPadOrSquare = !IaUtils.isTablet() && !IaUtils.isSquareScreen();

        // && binds tighter than ||. The padding is zero either for a phone-shaped screen in
        // landscape, or for a tablet or square screen while VaUtils.isPcCastModeSet() is true. In
        // every other case the toolbar is pushed down by the status bar height.
        if (IaUtils.isLandscape() && isNotPadOrSquare || VaUtils.isPcCastModeSet() && !isNotPadOrSquare) {
            toolbar.setPadding(0, 0, 0, 0);
        } else {
            // 配置HwToolbar Y轴初始坐标
            int paddingTop = ScreenSizeUtil.getStatusBarHeight(activity);
            toolbar.setPadding(0, paddingTop, 0, 0);
        }
    }

    /**
     * 设置HwToolbar X轴位置及宽高
     *
     * @param toolbar 需要调整位置的HwToolbar
     * @param isCentered 是否需要居中
     */
    public static void setToolbarParams(HwToolbar toolbar, boolean isCentered) {
        if (toolbar == null) {
            VaLog.logWarning(TAG, "setToolbarParams, toolbar is null");
            return;
        }
        ViewGroup.LayoutParams lp = toolbar.getLayoutParams();
        // Only FrameLayout params are changed; with any other parent type the toolbar keeps its
        // current params.
        if (lp instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) lp;

            if (isCentered) {
                flp.gravity = Gravity.CENTER_VERTICAL;
                // A width of -1 equals MATCH_PARENT, so the toolbar spans the full width.
                flp.width = -1;
            } else {
                // 非居中，则展示在右侧
                flp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
                // In the non-centered case, the width fits the toolbar content.
                flp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            toolbar.setLayoutParams(flp);
        }
    }

    /**
     * 隐藏最后一项分割线
     *
     * @param lineView dividing line
     * @param listSize list length
     * @param position items's position in the list
     */
    public static void setLineVisibility(View lineView, int listSize, int position) {
        if (lineView == null) {
            VaLog.logIfEnabled(TAG, "lineView is null");
            return;
        }
        // The view is reset to VISIBLE first, so a line hidden by an earlier call does not stay
        // hidden. For example, with listSize 3, positions 0 and 1 show the line and position 2
        // hides it.
        lineView.setVisibility(View.VISIBLE);
        // 最后一条无分割线
        if (position == (listSize - 1)) {
            lineView.setVisibility(View.GONE);
        }
    }

    /**
     * 添加Fragment
     *
     * @param fragmentManager FragmentManager
     * @param fragment 要添加的Fragment对象
     * @param fragmentId 要添加的Fragment的ID
     */
    public static void addFragment(FragmentManager fragmentManager, Fragment fragment, int fragmentId) {
        if (fragmentManager == null || fragment == null) {
            return;
        }
        VaLog.logIfEnabled(TAG, "add Fragment: {}", fragment);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(fragmentId, fragment);
        // commitAllowingStateLoss does not throw after the host has saved its state. The commit is
        // scheduled, so the fragment is not attached when this method returns.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 设置fragment生命周期
     *
     * @param fragmentManager FragmentManager
     * @param fragment 要设置生命周期的Fragment
     * @param state 要设置的生命周期
     */
    public static void setFragmentLifeCycle(FragmentManager fragmentManager, Fragment fragment, Lifecycle.State state) {
        // setMaxLifecycle caps the fragment at the given state rather than forcing it there. An
        // IllegalStateException from building or committing the transaction is logged and not
        // passed on.
        Optional.ofNullable(fragmentManager).ifPresent(fm -> {
            try {
                fm.beginTransaction()
                    .setMaxLifecycle(fragment, state)
                    .commitAllowingStateLoss();
                VaLog.logIfEnabled(TAG, "setFragmentLifeCycle:{},state:{}", fragment, state);
            } catch (IllegalStateException exp) {
                VaLog.logError(TAG, "setFragmentLifeCycle commit error");
            }
        });
    }

    /**
     * 移除Fragment
     *
     * @param fragmentManager FragmentManager
     * @param fragment 要移除的Fragment对象
     */
    public static void removeFragment(FragmentManager fragmentManager, Fragment fragment) {
        if (fragmentManager == null || fragment == null) {
            return;
        }
        VaLog.logIfEnabled(TAG, "remove Fragment: {}", fragment);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * 查找Fragment
     *
     * @param fragmentManager FragmentManager
     * @param fragmentId 要查找的Fragment的ID
     */
    public static Optional<Fragment> findFragmentById(FragmentManager fragmentManager, int fragmentId) {
        if (fragmentManager == null) {
            return Optional.empty();
        }
        // An empty Optional means either no manager or no fragment in that container id.
        return Optional.ofNullable(fragmentManager.findFragmentById(fragmentId));
    }

    /**
     * 打开悬浮窗设置界面
     */
    public static void openOverlayPermissionSettings() {
        // The intent is started from the application context, so FLAG_ACTIVITY_NEW_TASK is
        // required. The package URI points the settings screen at this app.
        Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
        intent.setData(Uri.parse("package:" + AppConfig.getAppContext().getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityUtils.startActivitySafely(AppConfig.getAppContext(), intent);
    }

    /**
     * 判断安卓系统是否可以打开某个intent
     *
     * @param context 上下文对象
     * @param intent intent
     * @return true, 可以打开
     */
    public static boolean canResolveIntent(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        // Queries with flags 0. The result is true only if at least one activity matches.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
        return list != null && !list.isEmpty();
    }

    /**
     * 适用于Activity、Service和Application上下文对象获取
     *
     * @param context Context
     * @return Activity
     */
    public static Optional<Activity> getActivityFromContext(Context context) {
        // A direct Activity is returned at once. Application and Service contexts can never wrap
        // an Activity, so they return empty.
        if (context instanceof Activity) {
            return Optional.ofNullable((Activity) context);
        }
        if (context instanceof Application || context instanceof Service) {
            return Optional.empty();
        }
        Context curContext = context;
        // Unwraps base contexts one by one until an Activity appears or the chain stops at a
        // context that is not a ContextWrapper. For example, a wrapper around a wrapper around an
        // Activity returns that Activity after two steps.
        while (curContext != null) {
            if (!(curContext instanceof ContextWrapper)) {
                break;
            }
            curContext = ((ContextWrapper) curContext).getBaseContext();
            if (curContext instanceof Activity) {
                return Optional.ofNullable((Activity) curContext);
            }
        }
        return Optional.empty();
    }

    /**
     * 在平板或方屏设备上为intent添加取消分屏的标志
     *
     * @param intent intent
     */
    public static void cancelSplit(Intent intent) {
        if (intent == null) {
            return;
        }
        // The flag is added only on tablet or square screens; on other devices the intent is left
        // unchanged.
        if (!IaUtils.isTablet()
            && !IaUtils.isSquareScreen()) {
            return;
        }
        try {
            // The flag is added only when the SDK check passes. Any exception is logged and the
            // intent is otherwise left as it was.
            if (RomVersionUtil.isEmuiSdkAtLeast17()) {
                IntentExEx.addHwFlags(intent, 8);
            }
        } catch (Exception e) {
            VaLog.logError(TAG, "cancelSplit Exception");
        }
    }
}
