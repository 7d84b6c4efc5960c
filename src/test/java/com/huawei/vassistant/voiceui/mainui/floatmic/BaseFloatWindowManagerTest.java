/*
 * Exercises the floating window manager, a singleton got through getInstance, so window state
 * carries between tests unless a test removes it. setUp allows overlay drawing and stores privacy
 * as agreed before any window is started. Each test starts the window with the same arguments and
 * idles the main looper so the posted work runs. It then sends a broadcast, schedules a delayed
 * removal or calls the presenter's message bus listener, and checks whether the window is still
 * added. The last two tests read their result, remove the window with app exit and only then
 * assert, so a failed check still leaves no window for the next test.
 */
package com.huawei.vassistant.voiceui.mainui.floatmic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.platform.ui.common.util.PrivacyUtil;
import com.huawei.vassistant.voiceui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.util.concurrent.TimeUnit;

/**
 * The assistant's floating window: once privacy is agreed, starting it adds the window with its
 * voice ball and bottom bar; screen off, through the float receiver, or HiTouch's exit event
 * removes it.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseFloatWindowManagerTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Makes the shadowed Settings report overlay permission as granted to any canDrawOverlays
        // caller for this test.
        ShadowSettings.setCanDrawOverlays(true);
        PrivacyUtil.updatePrivacyAgreement(app, true, "test");
    }

    @Test
    public void startShowsWindowAndCloseBroadcastRemovesIt() {
        BaseFloatWindowManager manager = BaseFloatWindowManager.getInstance();

        manager.startFloatView(0, false, 0, false);
        ShadowLooper.idleMainLooper();

        assertTrue(manager.isFloatViewAdded());
        FloatWindowView view = manager.getFloatWindowView();
        assertNotNull(view);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertNotNull(view.findViewById(R.id.float_voice_animation_view));
        assertNotNull(view.findViewById(R.id.bottom_input));

        // Screen off (the power key) closes the window.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();

        assertFalse(manager.isFloatViewAdded());
    }

    @Test
    public void hiTouchExitEventRemovesWindow() {
        BaseFloatWindowManager manager = BaseFloatWindowManager.getInstance();
        manager.startFloatView(0, false, 0, false);
        ShadowLooper.idleMainLooper();
        assertTrue(manager.isFloatViewAdded());

        // HiTouch, the sender, holds its component permission; Robolectric checks the sending context.
        shadowOf(app).grantPermissions("com.huawei.hitouch.permission.HITOUCH_COMPONENT");
        app.sendBroadcast(new Intent("com.huawei.hivoice.exitevent"));
        ShadowLooper.idleMainLooper();

        assertFalse(manager.isFloatViewAdded());
    }

    @Test
    public void delayedRemovalOfClosedWindowSparesNextWindow() {
        BaseFloatWindowManager manager = BaseFloatWindowManager.getInstance();
        manager.startFloatView(0, false, 0, false);
        ShadowLooper.idleMainLooper();
        // Schedules a removal 1000 ms ahead; screen off then removes the window at once, which
        // leaves that delayed removal pending when the next window opens.
        manager.removeFloatWindowDelayed(1000L);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        assertFalse(manager.isFloatViewAdded());

        manager.startFloatView(0, false, 0, false);
        ShadowLooper.idleMainLooper();
        // Advances the main looper two seconds, past the 1000 ms delay, so the pending removal
        // runs while the second window is shown; the window must still be added afterwards.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        boolean added = manager.isFloatViewAdded();
        manager.removeFloatWindowWithAppExit();
        ShadowLooper.idleMainLooper();
        assertTrue(added);
    }

    @Test
    public void continueDialogStartsNextTurnOutsideVisionMode() {
        // Vision mode is turned off and the cached flag is set to false first, so a true read
        // later can only come from the listener call.
        VoiceSession.setVisionMode(false);
        MemoryCache.putCached("isContinueDialog", false);
        BaseFloatWindowManager manager = BaseFloatWindowManager.getInstance();
        manager.startFloatView(0, false, 0, false);
        ShadowLooper.idleMainLooper();
        // The casts expect the view's presenter to be a FloatPresenter and its listener a
        // FloatMessageBusListener; either being another type fails the test with a
        // ClassCastException.
        FloatPresenter presenter = (FloatPresenter) manager.getFloatWindowView().floatPresenter;

        ((FloatPresenter.FloatMessageBusListener) presenter.messageBusListener).handleContinueDialog(new Intent());

        boolean continued = MemoryCache.getCached("isContinueDialog", false);
        manager.removeFloatWindowWithAppExit();
        ShadowLooper.idleMainLooper();
        assertTrue(continued);
    }
}
