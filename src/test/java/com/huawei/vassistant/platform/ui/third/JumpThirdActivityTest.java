/*
 * Hosts a FloatContentView in a plain FragmentActivity, shows its presenter, and posts
 * ADD_ALARM_FOR_RESULT with a set-alarm intent on the service bus. The view must then start
 * JumpThirdActivity. That activity is built from the started intent and must start the same clock
 * intent for a result, then finish on RESULT_OK. The presenter is dismissed in finally, so a
 * failed wait still leaves it dismissed.
 */
package com.huawei.vassistant.platform.ui.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.AlarmClock;

import androidx.fragment.app.FragmentActivity;

import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.platform.ui.floatview.FloatContentView;
import com.huawei.vassistant.service.ServiceEvent;
import com.huawei.vassistant.host.AppThreads;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * An alarm that the clock must create while the conversation view is shown goes through the
 * jump screen: it opens the clock's create page for a result and closes when the clock answers.
 */
@RunWith(RobolectricTestRunner.class)
public class JumpThirdActivityTest {
    @Test
    public void addAlarmOpensClockForResultAndClosesOnItsAnswer() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FloatContentView view = new FloatContentView(host, null);
        host.setContentView(view);
        // The presenter is shown before the post, since the scenario requires the conversation
        // view to be on screen when the alarm arrives.
        view.presenter.onShow(new Intent());
        // The hour extra of 7 is checked later on the intent started for result, which shows the
        // clock intent is passed through unchanged.
        Intent clock = new Intent(AlarmClock.ACTION_SET_ALARM).putExtra(AlarmClock.EXTRA_HOUR, 7);
        try {
            // As the clock service posts an alarm to add.
            VaMessageBus.postMessage(VaUnitName.SERVICE, new VaMessage(ServiceEvent.ADD_ALARM_FOR_RESULT, clock));
            // Delivery of the message is not immediate, so the test idles until the application's
            // start queue has an entry. peekNextStartedActivity leaves that entry for the
            // getNextStartedActivity call below.
            AppThreads.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        } finally {
            view.presenter.onDismiss();
        }
        Intent jump = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(jump);
        assertEquals(JumpThirdActivity.class.getName(), jump.getComponent().getClassName());

        JumpThirdActivity activity = Robolectric.buildActivity(JumpThirdActivity.class, jump).setup().get();
        // getNextStartedActivityForResult pops the request the activity made during setup, with
        // its intent and request code.
        ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AlarmClock.ACTION_SET_ALARM, forResult.intent.getAction());
        assertEquals(7, forResult.intent.getIntExtra(AlarmClock.EXTRA_HOUR, 0));

        // receiveResult answers that request with RESULT_OK and a currentId extra of 3, after
        // which the activity must be finishing.
        shadowOf(activity).receiveResult(forResult.intent, Activity.RESULT_OK, new Intent().putExtra("currentId", 3));
        assertTrue(activity.isFinishing());
    }
}
