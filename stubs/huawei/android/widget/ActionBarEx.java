package huawei.android.widget;

import android.app.ActionBar;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for ActionBarEx of the Huawei's framework widget extension (huawei.android.widget.ActionBarEx), which
 * no registry serves: the EMUI action bar extras, done on the plain HwToolbar. The start icon is the navigation
 * icon, the end icon the toolbar's single menu item, the custom title a view put in the toolbar.
 */
public final class ActionBarEx {
    private ActionBarEx() {
    }

    public static void setStartIcon(ActionBar actionBar, HwToolbar toolbar, boolean isEnable, Drawable drawable,
            View.OnClickListener listener) {
        if (toolbar == null) {
            return;
        }
        toolbar.setNavigationIcon(isEnable ? drawable : null);
        toolbar.setNavigationOnClickListener(isEnable ? listener : null);
    }

    public static void setEndIcon(ActionBar actionBar, HwToolbar toolbar, boolean isEnable, Drawable drawable,
            View.OnClickListener listener) {
        if (toolbar == null) {
            return;
        }
        toolbar.getMenu().clear();
        if (!isEnable) {
            return;
        }
        android.view.MenuItem item = toolbar.getMenu().add("").setIcon(drawable);
        item.setShowAsAction(android.view.MenuItem.SHOW_AS_ACTION_ALWAYS);
        item.setOnMenuItemClickListener(menuItem -> {
            if (listener != null) {
                listener.onClick(toolbar);
            }
            return true;
        });
    }

    public static void setCustomTitle(ActionBar actionBar, HwToolbar toolbar, View view) {
        if (toolbar == null || view == null) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        toolbar.addView(view);
    }

    public static void setStartContentDescription(HwToolbar toolbar, CharSequence description) {
        if (toolbar != null) {
            toolbar.setNavigationContentDescription(description);
        }
    }

    public static void setEndContentDescription(HwToolbar toolbar, CharSequence description) {
        if (toolbar != null && toolbar.getMenu().size() > 0) {
            toolbar.getMenu().getItem(0).setContentDescription(description);
        }
    }

    public static void setColumnEnabled(HwToolbar toolbar, boolean isEnable) {
    }

    public static void setSplitBackgroundDrawable(HwToolbar toolbar, Drawable drawable) {
        if (toolbar != null) {
            toolbar.setBackground(drawable);
        }
    }
}
