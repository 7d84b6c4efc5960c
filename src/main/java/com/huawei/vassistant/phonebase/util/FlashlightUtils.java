/*
 * Switches camera torches through CameraManager and tracks the back camera's torch state. The two
 * state reads register a single TorchCallback the first time they run. That callback writes the
 * volatile state fields on the main looper. The setters look up the cameras with a flash on each
 * call and switch them directly, without touching the tracked state. The state stays -1 until the
 * camera service reports a back flash camera through the callback.
 */
package com.huawei.vassistant.phonebase.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.os.Looper;

import com.huawei.vassistant.base.util.VaLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera flash used as a torch: 1 on, 0 off.
 */
public class FlashlightUtils {
    private static final String TAG = "FlashlightUtils";

    /**
     * Torch state of the back camera as the camera service last reported it: -1 unknown, 0 off,
     * 1 on.
     */
    private static volatile int flashlightState = -1;

    /**
     * Checked first in registerTorchCallback, so later state reads skip registration.
     */
    private static volatile boolean isCallbackRegistered = false;

    /**
     * Turns true with the first callback for a back flash camera. From then on
     * isFlashlightStateKnown relies on flashlightState alone, so a later "unavailable" report (-1)
     * makes it return false.
     */
    private static volatile boolean isStateReported = false;

    private FlashlightUtils() {
    }

    public static boolean hasFlashFeature(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    /**
     * Whether the torch can be used now: the camera service has reported its state, or, before the first
     * report, the back camera has a flash.
     */
    public static boolean isFlashlightStateKnown(Context context) {
        registerTorchCallback(context);
        // For example, before any report the state is -1 and isStateReported is false, so a phone
        // with a back flash gives true. After onTorchModeUnavailable the state is -1 and
        // isStateReported is true, so it gives false.
        return flashlightState != -1 || (!isStateReported && !getFlashCameraIds(context, true).isEmpty());
    }

    /**
     * The torch state of the back camera: -1 unknown, 0 off, 1 on.
     */
    public static int getFlashlightState(Context context) {
        registerTorchCallback(context);
        // The callback delivers on the main looper, so the call that first registers it can still
        // return -1.
        return flashlightState;
    }

    /**
     * Turns the back camera's torch on (1) or off (0).
     */
    public static void setBackFlashlight(Context context, int state) {
        // Only the first back flash camera, in getCameraIdList order, is switched. With no back
        // flash nothing happens.
        List<String> cameraIds = getFlashCameraIds(context, true);
        if (!cameraIds.isEmpty()) {
            setTorch(context, cameraIds.get(0), state);
        }
    }

    /**
     * Turns the torch of every camera with a flash on (1) or off (0).
     */
    public static void setAllCameraTorch(Context context, int state) {
        for (String cameraId : getFlashCameraIds(context, false)) {
            setTorch(context, cameraId, state);
        }
    }

    private static void setTorch(Context context, String cameraId, int state) {
        CameraManager cameraManager = context.getSystemService(CameraManager.class);
        try {
            // Only 1 turns the torch on; any other value, such as -1, turns it off. Failures are
            // logged and dropped.
            cameraManager.setTorchMode(cameraId, state == 1);
        } catch (CameraAccessException | IllegalArgumentException e) {
            VaLog.warn(TAG, "setTorchMode failed");
        }
    }

    /**
     * With isBackOnly set, only back-facing cameras with a flash are kept; otherwise every camera
     * with a flash is kept. A failure partway returns the ids gathered so far.
     */
    private static List<String> getFlashCameraIds(Context context, boolean isBackOnly) {
        List<String> cameraIds = new ArrayList<>();
        CameraManager cameraManager = context.getSystemService(CameraManager.class);
        if (cameraManager == null) {
            return cameraIds;
        }
        try {
            for (String cameraId : cameraManager.getCameraIdList()) {
                CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);
                Boolean hasFlash = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                // A missing FLASH_INFO_AVAILABLE counts as no flash, and a missing LENS_FACING
                // counts as not back-facing.
                if (Boolean.TRUE.equals(hasFlash)
                    && (!isBackOnly || (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK))) {
                    cameraIds.add(cameraId);
                }
            }
        } catch (CameraAccessException | IllegalArgumentException e) {
            VaLog.warn(TAG, "getCameraIdList failed");
        }
        return cameraIds;
    }

    private static void registerTorchCallback(Context context) {
        if (isCallbackRegistered) {
            return;
        }
        // The manager comes from the application context rather than the passed one.
        CameraManager cameraManager = context.getApplicationContext().getSystemService(CameraManager.class);
        if (cameraManager == null) {
            return;
        }
        // The back ids are fixed at registration, so the callback ignores any camera not listed
        // then.
        List<String> backIds = getFlashCameraIds(context, true);
        cameraManager.registerTorchCallback(new CameraManager.TorchCallback() {
            @Override
            public void onTorchModeChanged(String cameraId, boolean enabled) {
                // Reports for other cameras, such as a front flash, leave the state unchanged.
                if (backIds.contains(cameraId)) {
                    flashlightState = enabled ? 1 : 0;
                    isStateReported = true;
                }
            }

            @Override
            public void onTorchModeUnavailable(String cameraId) {
                if (backIds.contains(cameraId)) {
                    flashlightState = -1;
                    isStateReported = true;
                }
            }
        }, new Handler(Looper.getMainLooper()));
        isCallbackRegistered = true;
    }
}
