package com.huawei.vassistant;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.huawei.vassistant.host.ScreenWalk;
import com.huawei.vassistant.host.StandInHost;
import com.huawei.vassistant.ui.main.VAssistantActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

/**
 * The README's start command (run with -Dtest=ProgramStart): Robolectric, the host's stand-in, creates the
 * Application named in the manifest (its attachBaseContext and onCreate run the boot); then the launcher
 * activity is started with ACTION_MAIN / CATEGORY_LAUNCHER, the activities that it starts are followed, and
 * the name of the one shown is printed and a picture of its screen written to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
public class ProgramStart {
    private static final int MAX_HOPS = 10;

    /** Past the boot's deferred tasks (security level, PKI certificate), which wait 3 s. */
    private static final Duration AFTER_DEFERRED_BOOT = Duration.ofSeconds(4);

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInHost.install(app);
        System.out.println("Application: " + app.getClass().getName());

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClassName(app, VAssistantActivity.class.getName());
        Activity shown = Robolectric.buildActivity(VAssistantActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        for (int hop = 0; hop < MAX_HOPS; hop++) {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                break;
            }
            System.out.println("Started: " + next.getComponent().getClassName());
            Class<? extends Activity> type =
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            shown = Robolectric.buildActivity(type, next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(AFTER_DEFERRED_BOOT);
        System.out.println("Activity shown: " + shown.getClass().getName());
        File picture = new File("target/start.png");
        ScreenWalk.writePicture(shown.getWindow().getDecorView(), picture);
        System.out.println("Screen: " + picture.getAbsolutePath());
    }
}
