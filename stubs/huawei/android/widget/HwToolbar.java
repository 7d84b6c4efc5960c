package huawei.android.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for HwToolbar of the Huawei's framework widget extension (huawei.android.widget.HwToolbar), which no registry serves:
 * a plain Toolbar with only the members that the app calls.
 */
public class HwToolbar extends android.widget.Toolbar {
    public HwToolbar(Context context) {
        super(context);
    }

    public HwToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
