/*
 * Checks the keyguard dismiss flow under Robolectric. DismissKeyguardUtil starts
 * DisMissKeyGuardActivity, and the activity is built from that same intent. The shadow keyguard
 * then changes to unlocked, and that change must reach the listener once and finish the screen.
 * The keyguard is locked before the start so the unlock is a real change of state.
 */
package com.huawei.vassistant.platform.ui.mainui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Intent;

import com.huawei.vassistant.platform.ui.common.util.DismissKeyguardUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The keyguard helper screen: it asks the system to dismiss the keyguard, tells the caller when
 * the user has unlocked, and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class DisMissKeyGuardActivityTest {
    @Test
    public void unlockIsReportedToTheCallerAndScreenCloses() {
        KeyguardManager keyguard = RuntimeEnvironment.getApplication().getSystemService(KeyguardManager.class);
        // The locked state is set before anything starts, so that the later call to
        // setKeyguardLocked(false) is a transition the activity can observe.
        shadowOf(keyguard).setKeyguardLocked(true);
        List<String> outcomes = new ArrayList<>();
        DismissKeyguardUtil.startDismissKeyguardActivity(RuntimeEnvironment.getApplication(),
                new DismissKeyguardUtil.KeyguardDismissListener() {
                    @Override
                    public void onDismissSucceeded() {
                        outcomes.add("succeeded");
                    }
                });
        // getNextStartedActivity removes the intent from the application's start queue. The
        // activity built below therefore receives exactly the extras the util put in.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DisMissKeyGuardActivity.class.getName(), started.getComponent().getClassName());

        DisMissKeyGuardActivity activity = Robolectric.buildActivity(DisMissKeyGuardActivity.class, started)
                .setup().get();
        // Right after setup the screen must still be open, so it waits for the unlock rather than
        // closing at once.
        assertFalse(activity.isFinishing());
        // The user unlocks.
        shadowOf(keyguard).setKeyguardLocked(false);
        // The expected list has one entry, so a second success callback for the same unlock would
        // fail here.
        assertEquals(List.of("succeeded"), outcomes);
        assertTrue(activity.isFinishing());
    }
}
