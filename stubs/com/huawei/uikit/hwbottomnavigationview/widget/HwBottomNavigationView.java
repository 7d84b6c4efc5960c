package com.huawei.uikit.hwbottomnavigationview.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for HwBottomNavigationView of the Huawei UI kit
 * (com.huawei.uikit.hwbottomnavigationview.widget.HwBottomNavigationView), which no registry serves: a row of
 * tabs, one per added menu, each a text with its icon above. Checking a tab, by a tap or by setItemChecked,
 * tells the listener which position was selected (or reselected), and the checked tab takes the accent colour.
 */
public class HwBottomNavigationView extends LinearLayout {
    private static final int CHECKED_COLOR = 0xFF256FFF;

    private final Menu menu;
    private final List<TextView> tabs = new ArrayList<>();
    private BottomNavListener listener;
    private int defaultColor = Color.GRAY;
    private int checkedIndex = -1;

    /**
     * Listener of tab selection.
     */
    public interface BottomNavListener {
        void onBottomNavItemSelected(MenuItem item, int position);

        void onBottomNavItemUnselected(MenuItem item, int position);

        void onBottomNavItemReselected(MenuItem item, int position);
    }

    public HwBottomNavigationView(Context context) {
        this(context, null);
    }

    public HwBottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        menu = new PopupMenu(context, this).getMenu();
    }

    public void setBottomNavListener(BottomNavListener navListener) {
        listener = navListener;
    }

    /**
     * @param colorRes colour resource of the tabs that are not checked
     */
    public void setDefaultColor(int colorRes) {
        defaultColor = getContext().getColor(colorRes);
        refreshColors();
    }

    public void addMenu(int titleRes, Drawable icon) {
        MenuItem item = menu.add(titleRes);
        item.setIcon(icon);
        TextView tab = new TextView(getContext());
        tab.setText(titleRes);
        tab.setGravity(Gravity.CENTER);
        tab.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
        final int position = tabs.size();
        tab.setOnClickListener(view -> setItemChecked(position));
        tabs.add(tab);
        addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
        refreshColors();
    }

    public void setItemChecked(int index) {
        if (index < 0 || index >= tabs.size()) {
            return;
        }
        int previous = checkedIndex;
        checkedIndex = index;
        refreshColors();
        if (listener == null) {
            return;
        }
        if (previous == index) {
            listener.onBottomNavItemReselected(menu.getItem(index), index);
            return;
        }
        if (previous >= 0) {
            listener.onBottomNavItemUnselected(menu.getItem(previous), previous);
        }
        listener.onBottomNavItemSelected(menu.getItem(index), index);
    }

    private void refreshColors() {
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setTextColor(i == checkedIndex ? CHECKED_COLOR : defaultColor);
        }
    }
}
