/*
 * Mutable holder for a background value pair, a duration, an interpolator, two string keys and a
 * string-to-Drawable map, with no logic of its own.
 */
package com.huawei.hwfabengine;

import android.graphics.drawable.Drawable;
import android.view.animation.PathInterpolator;

import java.util.HashMap;

/**
 * Fields are public as well as behind accessors, so writes through either path are seen by the
 * other; nothing is validated or synchronized.
 */
public class FloatingActionButtonAnimatorItem {
    /**
     * With no constructor setting defaults, the floats read 0.0f, duration reads 0 and each object
     * field reads null until set.
     */
    public float backgroundCurrentValue;
    public float backgroundToValue;
    public String downAnimationKey;
    public int duration;
    public PathInterpolator pathInterpolator;
    public HashMap<String, Drawable> resourceDrawableMap;
    public String upAnimationKey;

    public float getBackgroundCurrentValue() {
        return this.backgroundCurrentValue;
    }

    public float getBackgroundToValue() {
        return this.backgroundToValue;
    }

    public String getDownAnimationKey() {
        return this.downAnimationKey;
    }

    public int getDuration() {
        return this.duration;
    }

    public PathInterpolator getPathInterpolator() {
        return this.pathInterpolator;
    }

    /**
     * Returns the stored map itself, so a caller adding or removing entries changes this item's
     * map.
     */
    public HashMap<String, Drawable> getResourceDrawableMap() {
        return this.resourceDrawableMap;
    }

    public String getUpAnimationKey() {
        return this.upAnimationKey;
    }

    public void setBackgroundCurrentValue(float backgroundCurrentValue) {
        this.backgroundCurrentValue = backgroundCurrentValue;
    }

    public void setBackgroundToValue(float backgroundToValue) {
        this.backgroundToValue = backgroundToValue;
    }

    public void setDownAnimationKey(String downAnimationKey) {
        this.downAnimationKey = downAnimationKey;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setPathInterpolator(PathInterpolator pathInterpolator) {
        this.pathInterpolator = pathInterpolator;
    }

    public void setResourceDrawableMap(HashMap<String, Drawable> resourceDrawableMap) {
        this.resourceDrawableMap = resourceDrawableMap;
    }

    public void setUpAnimationKey(String upAnimationKey) {
        this.upAnimationKey = upAnimationKey;
    }
}
