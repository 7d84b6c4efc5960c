package android.net.booster;

import android.os.Handler;

/**
 * Stand-in for the Huawei framework extension android.net.booster.HwDataServiceQoeEx (network
 * quality-of-experience reports of the EMUI data service; no registry serves it). A plain Android
 * device has no such service, so registering asks for nothing and no report ever arrives.
 */
public class HwDataServiceQoeEx {
    public static void registerNetworkQoe(String packageName, String appName, Handler handler) {
    }

    public static void unRegisterNetworkQoe(String packageName) {
    }
}
