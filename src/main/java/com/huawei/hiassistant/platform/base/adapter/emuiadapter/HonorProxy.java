/*
 * Variant of EmuiSystemProxy that swaps in its own package-name map, whose constants hide the
 * parent's same-named fields, and reports a fixed version string instead of reading any property;
 * every other method is inherited.
 */
package com.huawei.hiassistant.platform.base.adapter.emuiadapter;

import java.util.HashMap;

public class HonorProxy extends EmuiSystemProxy {
    public static final String DESK_CLOCK = "com.hihonor.deskclock";
    public static final String CALCULATOR = "com.hihonor.calculator";
    public static final String SOUND_RECORDER = "com.hihonor.soundrecorder";

    public static final HashMap<PackageType, String> HONOR_PACKAGE_NAME = new HashMap<PackageType, String>() {
        {
            put(PackageType.DESKCLOCK, DESK_CLOCK);
            put(PackageType.SOUNDRECORDER, SOUND_RECORDER);
            put(PackageType.CALCULATOR, CALCULATOR);
        }
    };

    @Override
    public String getCompatPackageName(PackageType packageType) {
        return HONOR_PACKAGE_NAME.get(packageType);
    }

    @Override
    public String getEmuiVersion() {
        return "EmotionUI_11.0.1";
    }

}
