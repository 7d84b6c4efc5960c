/*
 * Turns raw device orientation angles into a snapped rotation of 0, 90, 180 or 270 degrees. When
 * the snapped value changes, it repositions the float window through the BaseFloatWindowManager
 * singleton. The public rotation field keeps the last snapped value, so repeated readings in the
 * same band cause no update. At 270 the view enters notch mode and is offset horizontally by the
 * notch size; any other rotation clears notch mode and resets the x offset to 0.
 */
package com.huawei.vassistant.voiceui.mainui.floatmic;

import android.content.Context;
import android.view.OrientationEventListener;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;

public class MyOrientationEventListener extends OrientationEventListener {
    private static final String TAG = "MyOrientationEventListener";
    public int rotation = 0;
    private static final int ORIENTATION_ZERODELTA = 10;
    private static final int ORIENTATION_ZERO = 0;
    private static final int ORIENTATION_NINETY = 90;
    private static final int ORIENTATION_ONE_EIGHTY = 180;
    private static final int ORIENTATION_TWO_SEVENTY = 270;
    private static final int ORIENTATION_THREE_FIFTY = 350;
    private static final int ORIENTATION_EIGHTY = 80;
    private static final int ORIENTATION_ONE_NINETY = 190;
    private static final int ORIENTATION_TWO_SIXTY = 260;
    private static final int ORIENTATION_ONE_HUNDRED = 100;
    private static final int ORIENTATION_ONE_SEVENTY = 170;
    private static final int ORIENTATION_TWO_EIGHTY = 280;

    public MyOrientationEventListener(Context context) {
        super(context);
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // Snap the angle to the nearest right angle; angles between the snap ranges are ignored
        int newOrientation = 0;
        // Readings under 10 or over 350 skip this block and keep newOrientation at 0, so for
        // example 5 or 355 both snap to 0.
        if (orientation <= ORIENTATION_THREE_FIFTY && orientation >= ORIENTATION_ZERODELTA) {
            // Each band excludes its ends: 85 snaps to 90, but exactly 80 or 100 falls through to
            // the return below.
            if (orientation > ORIENTATION_EIGHTY && orientation < ORIENTATION_ONE_HUNDRED) {
                newOrientation = ORIENTATION_NINETY;
            } else if (orientation > ORIENTATION_ONE_SEVENTY && orientation < ORIENTATION_ONE_NINETY) {
                newOrientation = ORIENTATION_ONE_EIGHTY;
            } else if (orientation > ORIENTATION_TWO_SIXTY && orientation < ORIENTATION_TWO_EIGHTY) {
                newOrientation = ORIENTATION_TWO_SEVENTY;
            } else {
                // Angles between the bands, for example 130, leave rotation untouched, so the
                // window only moves once the angle is within 10 degrees of a right angle.
                return;
            }
        }

        if (rotation != newOrientation) {
            rotation = newOrientation;
            VaLog.debug(TAG, "onOrientationChanged:{}", newOrientation);
            // This check runs after rotation is stored, so a reading that arrives before the
            // window exists still updates rotation but moves nothing.
            if (BaseFloatWindowManager.getInstance().getWindowManager() == null
                || BaseFloatWindowManager.getInstance().getFloatWindowView() == null) {
                return;
            }
            if (rotation == ORIENTATION_TWO_SEVENTY) {
                BaseFloatWindowManager.getInstance().getFloatWindowView().setNotchMode(true);
                // The second element of the notch size array becomes the x offset, and y is pinned
                // to 0.
                BaseFloatWindowManager.getInstance().getContentLayoutParams().x = VaUtils.getNotchSize()[1];
                BaseFloatWindowManager.getInstance().getContentLayoutParams().y = ORIENTATION_ZERO;
            } else {
                BaseFloatWindowManager.getInstance().getFloatWindowView().setNotchMode(false);
                BaseFloatWindowManager.getInstance().getContentLayoutParams().x = ORIENTATION_ZERO;
            }
            // Pushes the changed layout params to the view so the new offset takes effect.
            BaseFloatWindowManager.getInstance().updateFloatView(BaseFloatWindowManager.getInstance().getFloatWindowView(),
                BaseFloatWindowManager.getInstance().getContentLayoutParams());
        }
    }
}
