package com.huawei.vassistant.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The texts that a screen shows, read from its views.
 */
public final class ViewTexts {
    /** The least difference in one colour channel that a person sees as two colours, not one shade. */
    private static final int SEEN_DIFFERENCE = 64;

    private ViewTexts() {
    }

    /**
     * The texts of the view and of every text view inside it, in layout order.
     */
    public static List<String> collect(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    /**
     * Whether the view shows in a picture of its window (drawn as ProgramStart draws one; the test needs
     * native graphics): its area there holds two colours that differ by more than a faint shade.
     */
    public static boolean shows(View view) {
        View root = view.getRootView();
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        Rect area = new Rect();
        if (!view.getGlobalVisibleRect(area)) {
            return false;
        }
        int[] pixels = new int[area.width() * area.height()];
        picture.getPixels(pixels, 0, area.width(), area.left, area.top, area.width(), area.height());
        for (int shift = 0; shift < 24; shift += 8) {
            int least = 255;
            int most = 0;
            for (int pixel : pixels) {
                int channel = (pixel >> shift) & 0xFF;
                least = Math.min(least, channel);
                most = Math.max(most, channel);
            }
            if (most - least >= SEEN_DIFFERENCE) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the whole of the view, and of each view that it shows inside, lies in its window: no parent cuts
     * any of them off. Views that take no room (an empty menu) are left out.
     */
    public static boolean whole(View view) {
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
            return true;
        }
        Rect area = new Rect();
        if (!view.getGlobalVisibleRect(area) || area.width() != view.getWidth()
                || area.height() != view.getHeight()) {
            return false;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (!whole(group.getChildAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
