/*
 * Drives one Robolectric test through the app's screens as a touch user would. Each step taps a
 * control, and then shown() starts whatever activities that tap asked the system for, tears down
 * the ones that finished, and asserts which screen is now in front. Screens, dialogs and windows
 * reached along the way go through check(), which asserts their controls and prints them under a
 * running counter, so the pictures come out in visit order. The open list owns every activity
 * controller started. The floating window is reached through its manager instead, waiting on the
 * app's threads with AppThreads. Steps must keep their order, since each shown() consumes the
 * start requests left by the tap before it.
 */
package com.huawei.vassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.host.AppThreads;
import com.huawei.vassistant.host.ScreenWalk;
import com.huawei.vassistant.host.StandInHost;
import com.huawei.vassistant.host.ViewTexts;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.PermissionsActivity;
import com.huawei.vassistant.platform.ui.help.activity.SkillCenterActivity;
import com.huawei.vassistant.platform.ui.help.activity.SkillDetailActivity;
import com.huawei.vassistant.platform.ui.help.activity.SkillMoreActivity;
import com.huawei.vassistant.platform.ui.mainui.activity.main.IassistantFsActivity;
import com.huawei.vassistant.platform.ui.setting.AssistantStartActivity;
import com.huawei.vassistant.platform.ui.setting.VaAssistantPreferenceActivity;
import com.huawei.vassistant.translation.activity.TranslationActivity;
import com.huawei.vassistant.translation.activity.TranslationHistoryActivity;
import com.huawei.vassistant.ui.main.VAssistantActivity;
import com.huawei.vassistant.ui.oneshot.VAOneShotTrainingActivity;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.guide.activity.ImproveAiVoiceActivity;
import com.huawei.vassistant.voiceui.guide.activity.VassistantPrivacyAboutActivity;
import com.huawei.vassistant.voiceui.guide.activity.VassistantUserAgreementActivity;
import com.huawei.vassistant.voiceui.guide.activity.VassistantWelcomePageActivity;
import com.huawei.vassistant.voiceui.mainui.floatmic.BaseFloatWindowManager;
import com.huawei.vassistant.voiceui.mainui.floatmic.InputView;
import com.huawei.vassistant.voiceui.notification.ReceiveNotificationActivity;
import com.huawei.vassistant.voiceui.setting.oneshot.BootFinishActivity;
import com.huawei.vassistant.voiceui.setting.profile.VassistantProfilePreferenceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A person's walk by touch on a phone of 360 by 740 dp, from the launcher through the first-run guide to the
 * floating window and the screens it opens, and from the system's assistant hub into the settings. On each
 * screen every control has room and lies on the screen, and each touch reaches its control. The screens are
 * drawn to target/walk/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class WalkFromStartTest {
    /**
     * The settings lists are looked up by this id from the platform UI module's resources, so
     * row() works only on screens whose list carries it.
     */
    private static final int PLATFORM_RECYCLER = com.huawei.vassistant.platform.ui.R.id.recycler_view;

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Controllers of the activities start() built, in start order; shown() pauses, stops and
     * destroys the finishing ones and drops them, so their windows leave the window manager's list
     * that window() searches.
     */
    private final List<ActivityController<? extends Activity>> open = new ArrayList<>();

    /**
     * Pre-incremented in check(), so the first picture is named "01-VassistantWelcomePageActivity"
     * and the privacy screen after it "02-VassistantPrivacyAboutActivity".
     */
    private int screens;

    @Test
    public void everyScreenOnTheWayIsReachedByTouch() throws Exception {
        // Installed before any activity is built, so the first screen's setup already finds it.
        StandInHost.install(app);
        // The person lets the assistant show over other apps, as the phone's own assistant may.
        ShadowSettings.setCanDrawOverlays(true);

        // The launcher entry has to start the welcome page itself; if it started nothing of this
        // package, shown() would return the launcher activity and the class assertion would fail.
        Activity welcome = shown(VassistantWelcomePageActivity.class, launcher());
        TextView foot = welcome.findViewById(R.id.tv_welcome_aspiegel_notice_foot);
        // The link is hit by its visible text, so the string resource must appear inside the
        // foot's text.
        ScreenWalk.tapText(foot, welcome.getString(R.string.click_here));
        // Back finishes the privacy screen; the next shown() destroys its controller, and the
        // welcome activity is used again.
        shown(VassistantPrivacyAboutActivity.class, welcome).onBackPressed();
        tap(welcome.findViewById(R.id.btn_agree));
        check(welcome.getWindow().getDecorView(), "permission-notice");
        // Found again from the activity after the agree tap, so the tap goes to the view now in
        // its layout.
        foot = welcome.findViewById(R.id.tv_welcome_aspiegel_notice_foot);
        ScreenWalk.tapText(foot, welcome.getString(R.string.hivoice_user_agreement));
        shown(VassistantUserAgreementActivity.class, welcome).onBackPressed();
        tap(welcome.findViewById(R.id.btn_agree));
        // Takes the most recent alert dialog; if the second agree showed none, this is null and
        // the next line fails.
        AlertDialog language = ShadowAlertDialog.getLatestAlertDialog();
        check(language.getWindow().getDecorView(), "language");
        tap(language.getButton(DialogInterface.BUTTON_POSITIVE));
        // The positive button must lead to PermissionsActivity, whose pending request
        // allowPermissions() grants.
        allowPermissions(shown(PermissionsActivity.class, welcome));

        // A second launcher start now has to open ImproveAiVoiceActivity, after the agreements and
        // permissions given above.
        Activity guide = shown(ImproveAiVoiceActivity.class, launcher());
        tap(guide.findViewById(R.id.btn_improve_agree));
        // guide is reassigned at each step, so later shown() calls fall back to the last guide
        // screen if a tap starts no activity.
        guide = shown(VAOneShotTrainingActivity.class, guide);
        tap(guide.findViewById(com.huawei.vassistant.platform.ui.R.id.stepper_textview_right));
        guide = shown(BootFinishActivity.class, guide);
        tap(guide.findViewById(R.id.bt_finish_va));
        View floating = floatingWindow();
        tap(floating.findViewById(R.id.bottom_input));
        InputView input = floatingWindow().findViewById(R.id.input_box);
        // The text is set on the field directly rather than typed key by key.
        input.inputEditText.setText("set an alarm for 7:30 am");
        tap(input.sendButton);
        // alarmSwitch() reads the floating view again on each poll, so the card can appear after
        // the reply arrives; the wait is up to 30 s.
        assertTrue("the alarm's card shows", AppThreads.idleUntil(() -> alarmSwitch() != null && alarmSwitch().isShown(),
            30000L));
        check(alarmSwitch().getRootView(), "alarm");
        // Closed before the notification screen, so the floatingWindow() calls below wait for a
        // window opened again.
        closeFloatingWindow();
        shown(ReceiveNotificationActivity.class, launcher());
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        check(notice.getWindow().getDecorView(), "notifications");
        tap(notice.getButton(DialogInterface.BUTTON_NEGATIVE));
        // Only the side effect of a new launcher start is needed: the floating window opens again
        // for the next tap.
        launcher();
        tap(floatingWindow().findViewById(R.id.bottom_translation));

        // The fallback is the last guide screen; the cast is safe only because shown() already
        // asserted the class name.
        TranslationActivity translation = (TranslationActivity) shown(TranslationActivity.class, guide);
        ViewGroup tabs = translation.findViewById(com.huawei.vassistant.translation.R.id.bottom_navigation);
        // Child 1 of the bottom bar is the face-to-face tab; child 0 switches back before the
        // toolbar tap.
        tap(tabs.getChildAt(1));
        check(translation.getWindow().getDecorView(), "face-to-face");
        tap(tabs.getChildAt(0));
        tap(translation.getHwToolbar().findViewById(android.R.id.icon2));
        shown(TranslationHistoryActivity.class, translation).onBackPressed();

        launcher();
        floating = floatingWindow();
        tap(floating.findViewById(R.id.bottom_mine));
        Activity skills = shown(SkillCenterActivity.class, guide);
        // The first category row of the skill list; its "more" control opens SkillMoreActivity.
        View category = ((ViewGroup) skills.findViewById(com.huawei.vassistant.platform.ui.R.id.help_main_lv)).getChildAt(0);
        tap(category.findViewById(com.huawei.vassistant.platform.ui.R.id.cl_more));
        Activity more = shown(SkillMoreActivity.class, skills);
        tap(((ViewGroup) more.findViewById(com.huawei.vassistant.platform.ui.R.id.skill_more_lv)).getChildAt(0));
        shown(SkillDetailActivity.class, more);

        launcher();
        floating = floatingWindow();
        tap(floating.findViewById(R.id.bottom_main_page));
        Activity home = shown(IassistantFsActivity.class, guide);
        tap(home.findViewById(R.id.top_menu_more));
        // The popup is found by the prefix of its window name, which holds only while the popup
        // stays open.
        View popup = window("PopupWindow");
        check(popup, "more");
        // findViewById returns the first view with this id, so the first menu item is tapped.
        tap(popup.findViewById(android.R.id.title));
        shown(SkillCenterActivity.class, home);

        // The hub is started by an explicit intent, not from the launcher.
        Activity hub = shown(AssistantStartActivity.class, start(new Intent().setClass(app, AssistantStartActivity.class)));
        tap(row(hub, app.getString(com.huawei.vassistant.platform.ui.R.string.assistant_hivoice_title)));
        Activity settings = shown(VaAssistantPreferenceActivity.class, hub);
        tap(row(settings, app.getString(R.string.profile_title)));
        shown(VassistantProfilePreferenceActivity.class, settings);
    }

    /**
     * An explicit launcher intent, so start() can read the class from its component.
     */
    private Activity launcher() throws Exception {
        return start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClassName(app, VAssistantActivity.class.getName()));
    }

    private Activity start(Intent intent) throws Exception {
        // start() needs an explicit intent; an intent without a component throws here.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, resume and makes the window visible before the intent's work
        // is idled.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        open.add(controller);
        // Advances the paused main looper's clock by 4 s, so work the screen posts with a delay of
        // up to 4 s runs before the caller looks at it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return controller.get();
    }

    /**
     * The activity of this app that the last touch (or start) opened, as the system starts it; finished ones are
     * ended so that their windows go. It must be of the given type, and it is checked and drawn.
     */
    private Activity shown(Class<?> type, Activity from) throws Exception {
        // Starts at from, so when the tap started nothing of this package, from itself is checked.
        Activity shown = from;
        // Drains every start request queued since the last call; each one resolved to this package
        // is started, and the last one started wins.
        for (Intent next = shadowOf(app).getNextStartedActivity(); next != null;
            next = shadowOf(app).getNextStartedActivity()) {
            // Requests that resolve to nothing, or to another package, are skipped, since only
            // this app's screens are walked.
            ResolveInfo target = app.getPackageManager().resolveActivity(next, 0);
            if (target != null && app.getPackageName().equals(target.activityInfo.packageName)) {
                // Made explicit with the resolved class, because start() loads the class from the
                // component name.
                shown = start(next.setClassName(app, target.activityInfo.name));
            }
        }
        // Tearing down finishing activities removes their windows before the new screen is
        // checked.
        open.removeIf(controller -> {
            boolean done = controller.get().isFinishing();
            if (done) {
                controller.pause().stop().destroy();
            }
            return done;
        });
        shadowOf(Looper.getMainLooper()).idle();
        // Compared by class name, so a subclass of the expected activity fails.
        assertEquals(type.getName(), shown.getClass().getName());
        check(shown.getWindow().getDecorView(), type.getSimpleName());
        return shown;
    }

    private void check(View root, String screen) throws Exception {
        ScreenWalk.assertControls(root);
        // For example, the ninth check with label "alarm" prints "09-alarm"; past 99 the number
        // takes three digits.
        ScreenWalk.print(root, String.format("%02d-%s", ++screens, screen));
    }

    /**
     * A person's touches are apart in time: the app's guard against a quick second touch reads the wall clock.
     */
    private static void tap(View control) {
        IaUtils.isRepeatedClick(0, "walk");
        ScreenWalk.tap(control);
    }

    /**
     * The system's permission prompt, which the person allows.
     */
    private void allowPermissions(Activity asking) {
        // The last request the activity made; if it asked for none, this is null and the next
        // lines fail.
        ShadowActivity.PermissionsRequest asked = shadowOf(asking).getLastRequestedPermission();
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        // A new int array is all zeros, which equals PackageManager.PERMISSION_GRANTED, so two
        // permissions give {0, 0}, both granted.
        asking.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            new int[asked.requestedPermissions.length]);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View floatingWindow() throws Exception {
        BaseFloatWindowManager windows = BaseFloatWindowManager.getInstance();
        // The window is added from the app's threads, so the main looper is idled for up to 30 s
        // until the manager reports it.
        assertTrue("the floating window shows", AppThreads.idleUntil(windows::isFloatViewAdded, 30000L));
        View floating = windows.getFloatWindowView();
        check(floating.getRootView(), "floating");
        return floating;
    }

    /**
     * The person's back key, which closes the floating window.
     */
    private static void closeFloatingWindow() {
        BaseFloatWindowManager windows = BaseFloatWindowManager.getInstance();
        // Only the key-up event is sent.
        windows.getFloatWindowView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Uses the default 15 s wait.
        assertTrue("the floating window closes", AppThreads.idleUntil(() -> !windows.isFloatViewAdded()));
    }

    private static View alarmSwitch() {
        return BaseFloatWindowManager.getInstance().getFloatWindowView().findViewById(R.id.switch_button);
    }

    private static View window(String name) {
        // Root names start with the window's name; the first match is returned, and an
        // AssertionError is thrown when none matches.
        for (String root : WindowManagerGlobal.getInstance().getViewRootNames()) {
            if (root.startsWith(name)) {
                return WindowManagerGlobal.getInstance().getRootView(root);
            }
        }
        throw new AssertionError("no window " + name);
    }

    /**
     * The row of the screen's list that shows the title, scrolled whole into the list.
     */
    private static View row(Activity screen, String title) {
        // Scans the visible rows, scrolling half a list height between passes, for up to 20
        // passes, which is about ten list heights.
        RecyclerView list = screen.findViewById(PLATFORM_RECYCLER);
        for (int pass = 0; pass < 20; pass++) {
            for (int i = 0; i < list.getChildCount(); i++) {
                View item = list.getChildAt(i);
                if (ViewTexts.collect(item).contains(title)) {
                    // A row cut off at either edge is scrolled by its top, which puts its top at
                    // the list's top: a row at top -50 scrolls by -50.
                    list.scrollBy(0, item.getTop() < 0 || item.getBottom() > list.getHeight() ? item.getTop() : 0);
                    shadowOf(Looper.getMainLooper()).idle();
                    return item;
                }
            }
            list.scrollBy(0, list.getHeight() / 2);
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError("no row " + title);
    }
}
