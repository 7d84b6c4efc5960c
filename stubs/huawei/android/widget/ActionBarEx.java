package huawei.android.widget;

import android.app.ActionBar;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toolbar;

/**
 * Stand-in for ActionBarEx of the Huawei's framework widget extension (huawei.android.widget.ActionBarEx), which
 * no registry serves: the EMUI action bar extras, done on the plain HwToolbar. The start and end icons are image
 * buttons of the toolbar at its start and end, with the ids by which the app finds them (android.R.id.icon1 and
 * icon2); the toolbar's menu stays the activity's. The custom title is a view put in the toolbar that fills the
 * width beside the icons.
 */
public final class ActionBarEx {
    private ActionBarEx() {
    }

    public static void setStartIcon(ActionBar actionBar, HwToolbar toolbar, boolean isEnable, Drawable drawable,
            View.OnClickListener listener) {
        setIcon(toolbar, android.R.id.icon1, Gravity.START, isEnable, drawable, listener);
    }

    public static void setEndIcon(ActionBar actionBar, HwToolbar toolbar, boolean isEnable, Drawable drawable,
            View.OnClickListener listener) {
        setIcon(toolbar, android.R.id.icon2, Gravity.END, isEnable, drawable, listener);
    }

    private static void setIcon(HwToolbar toolbar, int id, int gravity, boolean isEnable, Drawable drawable,
            View.OnClickListener listener) {
        if (toolbar == null) {
            return;
        }
        ImageView icon = toolbar.findViewById(id);
        if (icon == null) {
            icon = new ImageButton(toolbar.getContext(), null, android.R.attr.actionButtonStyle);
            icon.setId(id);
            toolbar.addView(icon, new Toolbar.LayoutParams(gravity | Gravity.CENTER_VERTICAL));
        }
        icon.setImageDrawable(drawable);
        icon.setOnClickListener(listener);
        icon.setVisibility(isEnable ? View.VISIBLE : View.GONE);
    }

    public static void setCustomTitle(ActionBar actionBar, HwToolbar toolbar, View view) {
        if (toolbar == null || view == null) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        toolbar.addView(view, new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public static void setStartContentDescription(HwToolbar toolbar, CharSequence description) {
        View icon = toolbar == null ? null : toolbar.findViewById(android.R.id.icon1);
        if (icon != null) {
            icon.setContentDescription(description);
        }
    }

    public static void setEndContentDescription(HwToolbar toolbar, CharSequence description) {
        View icon = toolbar == null ? null : toolbar.findViewById(android.R.id.icon2);
        if (icon != null) {
            icon.setContentDescription(description);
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
