// Stand-in for the HarmonyOS SDK's platform check: this Android host is not a Harmony platform.
package ohos.ohos.ohos.ohos.ohos;

public class PlatformUtils {
    public static boolean isSupported() {
        return false;
    }
}
