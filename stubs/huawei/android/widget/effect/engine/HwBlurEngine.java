package huawei.android.widget.effect.engine;

import android.graphics.Bitmap;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for Huawei's framework blur engine (huawei.android.widget.effect.engine.HwBlurEngine),
 * which no registry serves. Bitmaps are blurred by the UI kit stand-in's plain-Java blur; the
 * window blur behind target views is a system effect, so here the engine only records which views
 * asked for it, with their blur type and overlay colour.
 */
public class HwBlurEngine {
    private static final HwBlurEngine INSTANCE = new HwBlurEngine();

    private final Map<View, BlurType> targets = new WeakHashMap<>();
    private final Map<View, Integer> overlayColors = new WeakHashMap<>();
    private boolean isBlurEnable;

    /**
     * The look of the blur.
     */
    public enum BlurType {
        LightBlur, LightBlurWithGray, DarkBlur, Blur
    }

    public static HwBlurEngine getInstance() {
        return INSTANCE;
    }

    public static Bitmap blur(Bitmap bitmap, int radius, int downscale) {
        return com.huawei.uikit.hweffect.engine.HwBlurEngine.blur(bitmap, radius, downscale);
    }

    public void setBlurEnable(boolean enable) {
        isBlurEnable = enable;
    }

    public boolean isBlurEnable() {
        return isBlurEnable;
    }

    public void setTargetViewBlurEnable(View view, boolean enable) {
        if (!enable) {
            targets.remove(view);
        }
    }

    public void addBlurTargetView(View view, BlurType type) {
        targets.put(view, type);
    }

    public void setTargetViewOverlayColor(View view, int color) {
        overlayColors.put(view, color);
    }
}
