package com.huawei.vassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.telecom.TelecomManager;
import android.telephony.PhoneNumberUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.cloudstub.CloudStubServer;
import com.huawei.vassistant.host.AppThreads;
import com.huawei.vassistant.host.ReadOnlyProvider;
import com.huawei.vassistant.host.RoomAudio;
import com.huawei.vassistant.host.SpokenTexts;
import com.huawei.vassistant.host.StandInHost;
import com.huawei.vassistant.host.ViewTexts;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.phonebase.util.ProfileUtil;
import com.huawei.vassistant.platform.ui.mainui.activity.main.IassistantFsActivity;
import com.huawei.vassistant.service.api.ClockService;
import com.huawei.vassistant.ui.main.VAssistantActivity;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.mainui.floatmic.BaseFloatWindowManager;
import com.huawei.vassistant.voiceui.mainui.floatmic.FloatWindowView;
import com.huawei.vassistant.voiceui.mainui.floatmic.InputView;
import com.huawei.ziri.util.ProfileAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * The assistant's main job from the program's start: a request typed or spoken in the floating window goes
 * through the SDK, the platform and the cloud (the loopback stand-in) to its action on the phone,
 * and the answer comes back as the card in the floating window and as speech; the full-screen page's
 * bottom area takes the user there by keyboard and by voice.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SpokenTexts.class)
public class EndToEndRequestTest {
    /**
     * The address book with one contact, Alice, 5551234 (contacts and data tables).
     */
    public static class FakeContacts extends ReadOnlyProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                String sortOrder) {
            List<String> columns = new ArrayList<>(Arrays.asList("_id", "contact_id", "raw_contact_id",
                    "display_name", "data1", "data2", "mimetype"));
            Object[] alice = {7L, 7L, 7L, "Alice", "5551234", 2, "vnd.android.cursor.item/phone_v2"};
            String[] names = projection != null ? projection : columns.toArray(new String[0]);
            MatrixCursor cursor = new MatrixCursor(names);
            boolean isMatch = selectionArgs == null || selectionArgs.length == 0
                    || Arrays.asList(selectionArgs).contains("Alice") || Arrays.asList(selectionArgs).contains("7");
            if (isMatch) {
                Object[] row = new Object[names.length];
                for (int i = 0; i < names.length; i++) {
                    int index = columns.indexOf(names[i]);
                    row[i] = index < 0 ? null : alice[index];
                }
                cursor.addRow(row);
            }
            return cursor;
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void typedRequestsRunTheirActionsAndAreAnswered() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof VassistantApp);
        // The outside world, with the cloud stand-in on loopback and the address setting pointed at it.
        StandInHost.install(app);
        CloudStubServer cloud = StandInHost.cloud();
        preparePhone(app);

        FloatWindowView window = startFromLauncher(true);
        window.input.performClick();
        idle(1);
        InputView input = findView(window, InputView.class);

        send(input, "set an alarm for 7:30");
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        assertTrue("alarm set", AppThreads.idleUntil(() -> alarms.getNextAlarmClock() != null, 30000L));
        Calendar alarm = Calendar.getInstance();
        alarm.setTimeInMillis(alarms.getNextAlarmClock().getTriggerTime());
        assertEquals(7, alarm.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, alarm.get(Calendar.MINUTE));
        assertTrue("request and answer shown", AppThreads.idleUntil(
                () -> texts(window).contains("set an alarm for 7:30") && texts(window).contains("Alarm set for 7:30."),
                30000L));
        assertTrue("request and answer drawn", AppThreads.idleUntil(
                () -> drawn(window, "set an alarm for 7:30") == 1 && drawn(window, "Alarm set for 7:30.") == 1, 30000L));
        assertTrue("answer spoken",
                AppThreads.idleUntil(() -> SpokenTexts.SPOKEN.contains("Alarm set for 7:30."), 30000L));

        // A question is answered in the window too, the text box below at the window's bottom.
        send(input, "how far is the moon");
        assertTrue("question and answer drawn",
                AppThreads.idleUntil(() -> drawn(window, "how far is the moon") == 2, 30000L));
        int[] box = new int[2];
        input.getLocationInWindow(box);
        assertEquals(window.getRootView().getHeight(), box[1] + input.getHeight());

        send(input, "call Alice");
        TelecomManager telecom = app.getSystemService(TelecomManager.class);
        assertTrue("call placed",
                AppThreads.idleUntil(() -> !shadowOf(telecom).getAllOutgoingCalls().isEmpty(), 30000L));
        assertEquals("5551234", PhoneNumberUtils.normalizeNumber(
                shadowOf(telecom).getLastOutgoingCall().address.getSchemeSpecificPart()));

        long textRequests = cloud.getRequestLog().stream().filter("/hivoice/v3/text"::equals).count();
        send(input, "");
        idle(20);
        assertEquals(textRequests, cloud.getRequestLog().stream().filter("/hivoice/v3/text"::equals).count());
        assertEquals("", input.inputEditText.getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void fullScreenPageBottomSendsTypedTextAndStartsVoiceRequest() {
        Application app = RuntimeEnvironment.getApplication();
        StandInHost.install(app);
        CloudStubServer cloud = StandInHost.cloud();
        preparePhone(app);
        // The floating window's home button opens the full-screen page, the phone's top task from then on
        // (Robolectric keeps no task list).
        startFromLauncher(false).mainPage.performClick();
        BaseFloatWindowManager windows = BaseFloatWindowManager.getInstance();
        Intent page = shadowOf(app).getNextStartedActivity();
        while (!IassistantFsActivity.class.getName().equals(page.getComponent().getClassName())) {
            page = shadowOf(app).getNextStartedActivity();
        }
        IassistantFsActivity activity = Robolectric.buildActivity(IassistantFsActivity.class, page).setup().get();
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = activity.getComponentName();
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(top));
        View keyboard = activity.findViewById(R.id.ll_bottom_input);
        View mic = activity.findViewById(R.id.voice_ball_iv);
        assertTrue(AppThreads.idleUntil(() -> !windows.isFloatViewAdded() && keyboard.isShown() && mic.isShown()));

        // The keyboard opens the floating window's input: an empty text sends nothing, each text is answered.
        keyboard.performClick();
        assertTrue(AppThreads.idleUntil(() -> windows.isFloatViewAdded()
                && windows.getFloatWindowView().findViewById(R.id.input_box) != null));
        InputView input = windows.getFloatWindowView().findViewById(R.id.input_box);
        long textRequests = cloud.getRequestLog().stream().filter("/hivoice/v3/text"::equals).count();
        send(input, "");
        for (String text : Arrays.asList("tell me a joke", "what is the weather")) {
            send(input, text);
            assertTrue(AppThreads.idleUntil(() -> texts(windows.getFloatWindowView()).stream()
                    .filter(text::equals).count() == 2, 30000L));
            // Text and answer are drawn, the text box below them at the window's bottom.
            assertTrue(text, AppThreads.idleUntil(() -> drawn(windows.getFloatWindowView(), text) == 2, 30000L));
            int[] box = new int[2];
            input.getLocationInWindow(box);
            assertEquals(input.getRootView().getHeight(), box[1] + input.getHeight());
        }
        assertEquals(textRequests + 2, cloud.getRequestLog().stream().filter("/hivoice/v3/text"::equals).count());

        // Back closes the floating window; the mic starts a voice request.
        windows.getFloatWindowView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(AppThreads.idleUntil(() -> !windows.isFloatViewAdded() && mic.isShown()));
        int requests = cloud.getRequestLog().size();
        mic.performClick();
        assertTrue(AppThreads.idleUntil(() -> cloud.getRequestLog().subList(requests, cloud.getRequestLog().size())
                .contains("/hivoice/v3/voice/fullduplex"), 30000L));
    }

    @Test
    public void homeSetInADialogueIsStoredAndNavigateHomeGoesThere() {
        Application app = RuntimeEnvironment.getApplication();
        StandInHost.install(app);
        preparePhone(app);
        FloatWindowView window = startFromLauncher(true);
        window.input.performClick();
        idle(1);
        InputView input = findView(window, InputView.class);

        send(input, "my home is 1 Example Street");
        assertTrue("home stored", AppThreads.idleUntil(() -> ProfileUtil.getHomeAddress() != null
                && "1 Example Street".equals(ProfileUtil.getHomeAddress().getDetailAddress()), 30000L));

        // The cloud asks for the saved home and navigates to its place in the maps app.
        send(input, "navigate home");
        List<Intent> started = new ArrayList<>();
        assertTrue("navigation started", AppThreads.idleUntil(() -> {
            for (Intent next = shadowOf(app).getNextStartedActivity(); next != null;
                    next = shadowOf(app).getNextStartedActivity()) {
                started.add(next);
            }
            return started.stream().anyMatch(intent -> "com.huawei.maps.app".equals(intent.getPackage()));
        }, 30000L));
        Uri navigation = started.stream().filter(intent -> "com.huawei.maps.app".equals(intent.getPackage()))
                .findFirst().get().getData();
        ProfileAddress home = ProfileUtil.getHomeAddress();
        assertEquals("navigation", navigation.getHost());
        assertEquals(home.getLatitude() + "," + home.getLongitude(), navigation.getQueryParameter("daddr"));
    }

    @Test
    public void spokenRequestsStopListeningByThemselves() {
        Application app = RuntimeEnvironment.getApplication();
        StandInHost.install(app);
        CloudStubServer cloud = StandInHost.cloud();
        preparePhone(app);
        FloatWindowView window = startFromLauncher(false);

        // Two requests, each spoken and followed by room noise with no tap, the first said as the mic opens:
        // listening stops by itself within 3 s of the speech's end (150 frames), and the request is answered.
        RoomAudio alarmRequest = speak(cloud, window, "set an alarm for 6:40 am", 0L, 1500L);
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        assertTrue("alarm set", AppThreads.idleUntil(() -> alarms.getNextAlarmClock() != null, 30000L));
        assertTrue("listened on " + alarmRequest.framesAfterSpeech(), alarmRequest.framesAfterSpeech() < 150);
        Calendar alarm = Calendar.getInstance();
        alarm.setTimeInMillis(alarms.getNextAlarmClock().getTriggerTime());
        assertEquals(6, alarm.get(Calendar.HOUR_OF_DAY));
        assertEquals(40, alarm.get(Calendar.MINUTE));
        assertTrue("alarm spoken", AppThreads.idleUntil(() -> SpokenTexts.SPOKEN.contains("Alarm set for 6:40."), 30000L));

        String question = "how far away is the moon";
        RoomAudio questionRequest = speak(cloud, window, question, 300L, 1200L);
        assertTrue("question shown and answered", AppThreads.idleUntil(() -> SpokenTexts.SPOKEN.contains(question)
                && texts(window).stream().filter(question::equals).count() == 2, 30000L));
        assertTrue("listened on " + questionRequest.framesAfterSpeech(), questionRequest.framesAfterSpeech() < 150);

        // A tap while the user speaks, once the ball shows that it listens, still ends the request.
        RoomAudio tappedRequest = speak(cloud, window, "call Alice", 300L, 60000L);
        assertTrue(AppThreads.idleUntil(
                () -> tappedRequest.framesHeard() > 60 && window.voiceBallAnimationMgt.isListening(), 30000L));
        tap(window);
        TelecomManager telecom = app.getSystemService(TelecomManager.class);
        assertTrue("call placed",
                AppThreads.idleUntil(() -> !shadowOf(telecom).getAllOutgoingCalls().isEmpty(), 30000L));
        assertTrue("listened for " + tappedRequest.framesHeard(), tappedRequest.framesHeard() < 150);

        // Started again (the call closed it), room noise only: no speech is heard, and listening ends by the
        // app's own 20 s limit.
        FloatWindowView again = startFromLauncher(false);
        long noiseStart = SystemClock.elapsedRealtime();
        RoomAudio noise = speak(cloud, again, "", 0L, 0L);
        assertTrue("listening", AppThreads.idleUntil(() -> again.voiceBallAnimationMgt.isListening()));
        assertTrue("listening ended", AppThreads.idleUntil(() -> !again.voiceBallAnimationMgt.isListening(), 60000L));
        assertTrue("listened for " + noise.framesHeard(), SystemClock.elapsedRealtime() - noiseStart >= 20000L);
    }

    /**
     * The user taps the floating window's mic and, after the given lead-in, says the text for the given time
     * (the microphone hears speech-like sound over room noise; the cloud stand-in takes the text in place of
     * speech). Speech is heard at half its real pace; room noise alone (no text) at 1 ms a frame, as the app's
     * time limit runs on the device's clock.
     */
    private static RoomAudio speak(CloudStubServer cloud, FloatWindowView window, String text, long leadMillis,
            long millis) {
        RoomAudio audio = new RoomAudio(leadMillis, millis, text.isEmpty() ? 1L : 10L);
        ShadowAudioRecord.setSource(audio);
        cloud.setSpeech(text);
        tap(window);
        return audio;
    }

    /**
     * A tap on the floating window's mic (the voice ball).
     */
    private static void tap(FloatWindowView window) {
        View mic = window.floatAnimationView.micView;
        int[] at = new int[2];
        mic.getLocationOnScreen(at);
        float x = at[0] + mic.getWidth() / 2f;
        float y = at[1] + mic.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        window.floatRootViewLandLayout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.floatRootViewLandLayout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        idle(1);
    }

    /**
     * The phone's user went through the guide (privacy statement, dialogue language, AI voice
     * improvement declined) and granted the runtime permissions and the overlay; the phone has the
     * address book and a SIM-less telephony (the clock app comes with the host).
     */
    private static void preparePhone(Application app) {
        // A fresh process: the floating window and the clock service of an earlier test's app (the app's
        // statics keep them) go.
        BaseFloatWindowManager windows = BaseFloatWindowManager.getInstance();
        if (windows.isFloatViewAdded()) {
            windows.getFloatWindowView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            assertTrue(AppThreads.idleUntil(() -> !windows.isFloatViewAdded()));
        }
        VoiceRouter.getInstance().instances.remove(ClockService.class);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE);
        ShadowSettings.setCanDrawOverlays(true);
        AppManager.BaseStorage.appShareKvDefault.set("app_privacy_agree_region", 3);
        AppManager.BaseStorage.appShareKv.set("key_dialogue_language", "en_US");
        PrivacyHelper.setImproveAiVoiceSwitch(PrivacyHelper.getRegion(), false);

        Robolectric.setupContentProvider(FakeContacts.class, "com.android.contacts");
    }

    /**
     * Starts the app from the launcher (with the text box at once when typing) and waits for its floating window
     * and the voice kit.
     */
    private static FloatWindowView startFromLauncher(boolean isTyping) {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .putExtra("autoRecord", false).putExtra("wakeupInputDirectly", isTyping);
        Robolectric.buildActivity(VAssistantActivity.class, launch).setup();
        BaseFloatWindowManager windows = BaseFloatWindowManager.getInstance();
        assertTrue("floating window", AppThreads.idleUntil(windows::isFloatViewAdded, 30000L));
        assertTrue("voicekit ready", AppThreads.idleUntil(AppManager.SDK::isVoicekitReady, 30000L));
        return windows.getFloatWindowView();
    }

    private static void send(InputView input, String text) {
        input.inputEditText.setText(text);
        input.sendText();
    }

    private static <T extends View> T findView(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findView(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.addAll(texts(group.getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * How many shown text views in the view hold the text and leave ink in a picture of the window.
     */
    private static int drawn(View view, String text) {
        int count = view instanceof TextView && view.isShown()
                && text.equals(((TextView) view).getText().toString()) && ViewTexts.shows(view) ? 1 : 0;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                count += drawn(group.getChildAt(i), text);
            }
        }
        return count;
    }

    private static void idle(int times) {
        for (int i = 0; i < times; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50L);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
