package com.huawei.vassistant.translation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.huawei.uikit.hwbottomnavigationview.widget.HwBottomNavigationView;
import com.huawei.vassistant.host.AppThreads;
import com.huawei.vassistant.host.DeviceSetup;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The translation screen: it opens on the text tab with the two tabs below, and the face-to-face
 * tab switches the pager; a typed text and a spoken request on the text tab show with their
 * translation, the start text and the hold-to-talk button within the window.
 */
@RunWith(RobolectricTestRunner.class)
public class TranslationActivityTest {
    @Before
    public void setUp() {
        DeviceSetup.agreePrivacyAndGrantVoice(RuntimeEnvironment.getApplication());
    }

    private static TranslationActivity openWithTranslationCloud() {
        StandInHost.install(RuntimeEnvironment.getApplication());
        TranslationActivity activity = Robolectric.buildActivity(TranslationActivity.class).setup().get();
        assertTrue("engine not ready", AppThreads.idleUntil(() -> activity.presenter.recognizer.isReady()));
        return activity;
    }

    private static MotionEvent touch(int action) {
        long now = SystemClock.uptimeMillis();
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

        navigation.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void typedTextShowsInThePictureWithItsTranslation() {
        TranslationActivity activity = openWithTranslationCloud();
        assertTrue("start text not drawn", ViewTexts.shows(activity.findViewById(R.id.id_init_text)));
        activity.findViewById(R.id.id_init_text).performClick();
        EditText input = activity.findViewById(R.id.et_edit);
        input.setText("good morning");
        // What the toolbar's Confirm does: the editor closes with its text, which goes for translation.
        activity.mainFragment.hideInputFragment(input.getText().toString());
        activity.presenter.startTextTranslation(input.getText().toString());

        TextView translation = activity.contentBottomFragment.textView;
        assertTrue(AppThreads.idleUntil(() -> translation.getText().toString().endsWith("] good morning")));
        TextView source = activity.contentTopFragment.textView;
        assertEquals("good morning", source.getText().toString());
        assertTrue("source not drawn", ViewTexts.shows(source));
        assertTrue("translation not drawn", ViewTexts.shows(translation));
        assertTrue("mic not drawn", ViewTexts.shows(activity.findViewById(R.id.recording_btn)));
    }

    @Test
    public void spokenRequestShowsItsSourceText() {
        TranslationActivity activity = openWithTranslationCloud();
        View mic = activity.findViewById(R.id.recording_btn);
        mic.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        mic.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));

        assertTrue("no translation", AppThreads.idleUntil(() -> activity.presenter.currentResult != null));
        String source = activity.presenter.currentResult.getOriTxt();
        assertFalse(source.isEmpty());
        assertEquals(source, activity.contentTopFragment.textView.getText().toString());
    }
}
