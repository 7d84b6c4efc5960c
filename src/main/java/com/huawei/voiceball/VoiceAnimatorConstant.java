/*
 * Reads two system properties once, when the class is first loaded, and exposes them as static
 * flags. If a read throws, any flag not yet assigned keeps its default of false.
 */
package com.huawei.voiceball;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.voiceball.util.Logger;

/**
 * VoiceAnimatorConstant
 */
public class VoiceAnimatorConstant {
    public static boolean honorBrand;
    public static boolean showIcon;

    static {
        try{
            honorBrand = ("HONOR").equals(SystemPropertiesEx.get("ro.product.brand", ""));
            // Icon display is on when either property is true; each property read falls back to
            // false when unset.
            showIcon = SystemPropertiesEx.getBoolean("hw_mc.hivoice.show_icon", false) ||
                    SystemPropertiesEx.getBoolean("msc.hivoice.show_icon", false);
        }catch (Exception ex) {
            Logger.error("VoiceAnimatorConstant", "get ccm failed!");
        }
    }

    /**
     * @return is honor brand
     */
    public static boolean isHonor(){
        return honorBrand;
    }

    /**
     * @return show icon or not
     */
    public static boolean isShowIcon(){
        return showIcon;
    }
}
