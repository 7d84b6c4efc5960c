package com.huawei.vassistant.host;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * A person's walk through the screens (the tests need native graphics): a touch goes to the middle of a
 * control through its window, as a finger's would, after the control is checked to be on the screen, to have
 * room and to be the view that the touch reaches. Each screen can be printed, view by view, and drawn to
 * target/walk/.
 */
public final class ScreenWalk {
    private ScreenWalk() {
    }

    /**
     * Touches the control: it must show whole on its window, with room, and be the topmost view at its middle
     * (or hold that view), so that a finger reaches it. Then the main looper runs what the touch set off.
     */
    public static void tap(View control) {
        assertOnScreen(control);
        View root = control.getRootView();
        int[] place = new int[2];
        control.getLocationInWindow(place);
        float x = place[0] + control.getWidth() / 2f;
        float y = place[1] + control.getHeight() / 2f;
        View reached = viewAt(root, control, x, y);
        assertTrue(name(control) + " is covered by " + name(reached) + " at its middle", holds(control, reached));
        touch(root, x, y);
    }

    /**
     * A finger's down and up at the point of the window, then what they set off runs, up to a list's click,
     * which comes after the pressed state has shown.
     */
    private static void touch(View root, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(down);
        root.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));
    }

    /**
     * Touches the words inside a text (a link of it) at their middle, as a finger would.
     */
    public static void tapText(TextView text, String words) {
        assertOnScreen(text);
        int start = text.getText().toString().indexOf(words);
        assertTrue("no '" + words + "' in " + text.getText(), start >= 0);
        int middle = start + words.length() / 2;
        Layout layout = text.getLayout();
        int line = layout.getLineForOffset(middle);
        int[] place = new int[2];
        text.getLocationInWindow(place);
        touch(text.getRootView(), place[0] + text.getTotalPaddingLeft() + layout.getPrimaryHorizontal(middle),
            place[1] + text.getTotalPaddingTop() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f);
    }

    /**
     * The control shows, has room, and lies whole inside its window.
     */
    public static void assertOnScreen(View control) {
        assertTrue(name(control) + " is not shown", control.isShown());
        assertTrue(name(control) + " has no room: " + control.getWidth() + "x" + control.getHeight(),
            control.getWidth() > 0 && control.getHeight() > 0);
        View root = control.getRootView();
        int[] place = new int[2];
        control.getLocationInWindow(place);
        Rect window = new Rect(0, 0, root.getWidth(), root.getHeight());
        Rect area = new Rect(place[0], place[1], place[0] + control.getWidth(), place[1] + control.getHeight());
        assertTrue(name(control) + " at " + area.toShortString() + " is off the screen " + window.toShortString(),
            window.contains(area));
    }

    /**
     * Every control that the screen shows (a view that takes a touch) has room, and lies whole on the window
     * unless a list or scrolling view holds it (the person scrolls to it).
     */
    public static void assertControls(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view.isClickable() && !scrolled(view)) {
            assertOnScreen(view);
        } else if (view.isClickable()) {
            assertTrue(name(view) + " has no room", view.getWidth() > 0 && view.getHeight() > 0);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                assertControls(group.getChildAt(i));
            }
        }
    }

    private static boolean scrolled(View view) {
        for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
            if (((View) parent).canScrollVertically(1) || ((View) parent).canScrollVertically(-1)
                || ((View) parent).canScrollHorizontally(1) || ((View) parent).canScrollHorizontally(-1)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Prints the screen's views (class, id, place on the window, size, text) and draws it to target/walk/.
     */
    public static void print(View root, String screen) throws IOException {
        System.out.println("Screen " + screen + ":");
        printViews(root, "  ");
        writePicture(root, new File("target/walk/" + screen + ".png"));
    }

    /**
     * Draws the window's root view, as the screen shows it, to a PNG file.
     */
    public static void writePicture(View root, File file) throws IOException {
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void printViews(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        int[] place = new int[2];
        view.getLocationInWindow(place);
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + name(view) + " @" + place[0] + "," + place[1] + " " + view.getWidth() + "x"
            + view.getHeight() + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printViews(group.getChildAt(i), indent + "  ");
            }
        }
    }

    /**
     * The view that a touch at the point goes to, as a window hands it on: children last drawn first, and past
     * a view that takes no touch (neither clickable nor the control itself); null when none takes it.
     */
    private static View viewAt(View view, View control, float x, float y) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                int[] place = new int[2];
                child.getLocationInWindow(place);
                if (child.getVisibility() == View.VISIBLE && x >= place[0] && y >= place[1]
                    && x < place[0] + child.getWidth() && y < place[1] + child.getHeight()) {
                    View taker = viewAt(child, control, x, y);
                    if (taker != null) {
                        return taker;
                    }
                }
            }
        }
        return view == control || view.isClickable() || view.isLongClickable() ? view : null;
    }

    private static boolean holds(View control, View reached) {
        for (View view = reached; view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
            if (view == control) {
                return true;
            }
        }
        return false;
    }

    private static String name(View view) {
        if (view == null) {
            return "nothing";
        }
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                id = "#" + view.getResources().getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException e) {
                id = "#" + view.getId();
            }
        }
        return view.getClass().getSimpleName() + id;
    }
}
