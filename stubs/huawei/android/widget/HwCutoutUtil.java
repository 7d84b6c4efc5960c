package huawei.android.widget;

import android.app.Activity;
import android.view.Surface;

/**
 * Stand-in for Huawei's framework cutout helper (huawei.android.widget.HwCutoutUtil), which no
 * registry serves: the display rotation of the activity's window.
 */
public class HwCutoutUtil {
    public static int getDisplayRotate(Activity activity) {
        if (activity == null || activity.getWindowManager() == null) {
            return Surface.ROTATION_0;
        }
        return activity.getWindowManager().getDefaultDisplay().getRotation();
    }
}
