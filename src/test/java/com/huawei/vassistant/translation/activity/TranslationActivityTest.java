/*
 * Drives TranslationActivity under Robolectric: one test builds it alone, the others first install
 * StandInHost and wait until the presenter's recognizer is ready. Typed text goes through confirm,
 * which clicks an opener view, fills et_edit, clicks the toolbar's icon2 view and then advances
 * the main looper 300 ms. Results are read from the two content fragments, from the SPOKEN list of
 * the SpokenTexts shadow, and from the history activity the toolbar starts. Voice input is a down
 * and an up touch on a mic button, held 1.5 s apart.
 */
package com.huawei.vassistant.translation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.uikit.hwbottomnavigationview.widget.HwBottomNavigationView;
import com.huawei.vassistant.common.history.TranslationHistoryManager;
import com.huawei.vassistant.host.AppThreads;
import com.huawei.vassistant.host.DeviceSetup;
import com.huawei.vassistant.host.SpokenTexts;
import com.huawei.vassistant.host.StandInHost;
import com.huawei.vassistant.host.ViewTexts;
import com.huawei.vassistant.translation.R;
import com.huawei.vassistant.translation.view.TranslationViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * The translation screen: it opens on the text tab with the two tabs below, and the face-to-face
 * tab switches the pager; typed texts confirmed in the toolbar are translated, shown (drawn in the
 * window, with the start text, the play and hold-to-talk buttons, and the language names whole in
 * the toolbar), spoken and kept in the history, which Delete-all empties; a spoken request shows its
 * source text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SpokenTexts.class)
public class TranslationActivityTest {
    /**
     * Each test starts with privacy agreed and voice granted, and with the history manager reset,
     * so records from another test cannot change the history counts asserted below.
     */
    @Before
    public void setUp() {
        DeviceSetup.agreePrivacyAndGrantVoice(RuntimeEnvironment.getApplication());
        TranslationHistoryManager.resetInstance();
    }

    private static TranslationActivity openWithTranslationCloud() {
        StandInHost.install(RuntimeEnvironment.getApplication());
        TranslationActivity activity = Robolectric.buildActivity(TranslationActivity.class).setup().get();
        // The test fails with "engine not ready" if idleUntil returns false; every later step
        // assumes a ready recognizer.
        assertTrue("engine not ready", AppThreads.idleUntil(() -> activity.presenter.recognizer.isReady()));
        return activity;
    }

    private static MotionEvent touch(int action) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, at (0, 0); the action is the only value that
        // differs between the events sent.
        return MotionEvent.obtain(now, now, action, 0f, 0f, 0);
    }

    @Test
    public void opensOnTextTabAndFaceToFaceTabSwitchesPage() {
        TranslationActivity activity = Robolectric.buildActivity(TranslationActivity.class).setup().get();
        assertFalse(activity.isFinishing());
        HwBottomNavigationView navigation = activity.findViewById(R.id.bottom_navigation);
        TranslationViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(2, navigation.getChildCount());
        assertEquals(0, pager.getCurrentItem());

        // The navigation has two children, index 0 the text tab and index 1 the face-to-face tab;
        // idling lets any work the click queued on the main looper run before the pager is read.
        navigation.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(1, pager.getCurrentItem());
    }

    /**
     * NATIVE graphics mode gives real layout and text measurement, which the drawn, cut-off and
     * line-count checks below depend on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void confirmedTextsAreTranslatedShownSpokenAndKeptInHistory() {
        TranslationActivity activity = openWithTranslationCloud();
        // SPOKEN is shared across tests, so only entries after this count belong here; with 3
        // already present, the first translation makes it 4, and subList(3, size) holds this
        // test's texts.
        int spoken = SpokenTexts.SPOKEN.size();

        View initText = activity.findViewById(R.id.id_init_text);
        assertTrue("start text not drawn", ViewTexts.shows(initText));
        confirm(activity, initText, "Good morning");
        assertTrue(AppThreads.idleUntil(() -> SpokenTexts.SPOKEN.size() > spoken));
        assertTrue(ViewTexts.collect(activity.contentTopFragment.getView()).contains("Good morning"));
        assertTrue(ViewTexts.collect(activity.contentBottomFragment.getView()).contains("[es] Good morning"));
        assertTrue("source not drawn", ViewTexts.shows(activity.contentTopFragment.textView));
        assertTrue("translation not drawn", ViewTexts.shows(activity.contentBottomFragment.textView));
        assertTrue("mic not drawn", ViewTexts.shows(activity.findViewById(R.id.recording_btn)));
        assertTrue("source play not drawn", ViewTexts.shows(activity.contentTopFragment.mButtonVoice));
        assertTrue("translation play not drawn", ViewTexts.shows(activity.contentBottomFragment.mButtonVoice));
        assertTrue("toolbar cut off", ViewTexts.whole(activity.getHwToolbar()));
        for (TextView name : Arrays.asList((TextView) activity.findViewById(R.id.origin_language_tv),
                activity.findViewById(R.id.des_language_tv))) {
            // Each language name must fit on one line; the message names the text that wrapped.
            assertEquals(name.getText() + " wraps", 1, name.getLineCount());
        }
        // An empty text sends nothing and leaves the screen as at its start.
        confirm(activity, activity.contentTopFragment.getView().findViewById(R.id.id_text), "");
        // initText is reused as the opener, so the screen must be back at its start after the
        // empty confirm; the wait is for a size above spoken + 1, a second new entry.
        confirm(activity, initText, "Thank you");
        assertTrue(AppThreads.idleUntil(() -> SpokenTexts.SPOKEN.size() > spoken + 1));
        assertTrue(ViewTexts.collect(activity.contentBottomFragment.getView()).contains("[es] Thank you"));
        // Only the two non-empty texts appear, in order, so the empty confirm added nothing to
        // SPOKEN.
        assertEquals(Arrays.asList("[es] Good morning", "[es] Thank you"),
                SpokenTexts.SPOKEN.subList(spoken, SpokenTexts.SPOKEN.size()));

        // On the main screen the toolbar's icon2 opens the history, while during input the same id
        // is Confirm; Robolectric only records started intents, so the history activity is built
        // from it.
        activity.getHwToolbar().findViewById(android.R.id.icon2).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        TranslationHistoryActivity history =
                Robolectric.buildActivity(TranslationHistoryActivity.class, started).setup().get();
        ListView list = history.findViewById(R.id.lv_translatehistory);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(ViewTexts.collect(list.getAdapter().getView(0, null, list)).contains("[es] Thank you"));

        View deleteAll = history.getToolbar().findViewById(android.R.id.icon2);
        assertTrue(deleteAll.isShown());
        // Delete-all asks first; the dialog's positive button confirms, and idling lets the
        // deletion finish before the store and the empty view are checked.
        deleteAll.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(0, TranslationHistoryManager.getInstance().queryAllHistory().size());
        assertEquals(View.VISIBLE, history.findViewById(R.id.rl_no_history).getVisibility());
    }

    @Test
    public void spokenRequestShowsItsSourceText() {
        TranslationActivity activity = openWithTranslationCloud();
        View mic = activity.findViewById(R.id.recording_btn);
        mic.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
        // The main looper is advanced 1.5 s while the button is held, so timed work queued after
        // the press runs before the release.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        mic.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));

        // currentResult stays null until a translation arrives; its source must be non-empty and
        // match the top fragment's text.
        assertTrue("no translation", AppThreads.idleUntil(() -> activity.presenter.currentResult != null));
        String source = activity.presenter.currentResult.getOriTxt();
        assertFalse(source.isEmpty());
        assertEquals(source, activity.contentTopFragment.textView.getText().toString());
    }

    @Test
    public void faceToFaceReleaseShowsWaitingBall() {
        TranslationActivity activity = openWithTranslationCloud();
        ((HwBottomNavigationView) activity.findViewById(R.id.bottom_navigation)).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        View mic = activity.faceToFaceTopFragment.faceToFaceRecordingBtn;
        mic.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        mic.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
        ShadowLooper.idleMainLooper();

        assertEquals(View.VISIBLE, activity.faceToFaceTopFragment.voiceBallContainer.getVisibility());
    }

    /**
     * Taps the view that opens the input, types the text and taps the toolbar's Confirm icon.
     */
    private static void confirm(TranslationActivity activity, View opener, String text) {
        // The opener must be visible before the click, so a screen that did not return to its
        // start fails here.
        assertTrue(opener.isShown());
        opener.performClick();
        ((EditText) activity.findViewById(R.id.et_edit)).setText(text);
        View confirm = activity.getHwToolbar().findViewById(android.R.id.icon2);
        assertTrue(confirm.isShown());
        confirm.performClick();
        // The input sends its text after a short delay.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }
}
