/*
 * Checks that a Media.Music Pause directive reaches the media session of the named player.
 * playerSession builds a session binder from a dynamic proxy that records the name of every method
 * called on it. It wraps that binder in a MediaController, registers the controller with
 * Robolectric's MediaSessionManager shadow and returns the shared record. The test then runs the
 * directive through PhoneDirectives and looks for pause among the recorded calls.
 */
package com.huawei.vassistant.phoneaction.actions;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.session.ISessionController;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Media.Music Pause pauses the player that holds the active media session.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicActionGroupTest {
    /**
     * The same package name is answered by the proxy, set on the controller shadow and sent as
     * callParams.packageName, so all three sides agree on the player.
     */
    private static final String PLAYER = "com.example.player";

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The player's media session as the system serves it to controllers: notes each command.
     */
    private List<String> playerSession() {
        // A CopyOnWriteArrayList lets calls recorded on any thread reach the test thread without
        // extra locking.
        List<String> commands = new CopyOnWriteArrayList<>();
        ISessionController session = (ISessionController) Proxy.newProxyInstance(
            ISessionController.class.getClassLoader(), new Class<?>[] {ISessionController.class},
            (proxy, method, args) -> {
                // Every call is recorded before it is answered, queries included, so the list
                // holds more names than pause.
                commands.add(method.getName());
                // Other queries answer with their type's default (no flags, no state).
                return "getPackageName".equals(method.getName()) ? PLAYER
                    : method.getReturnType().isPrimitive() && method.getReturnType() != void.class
                        ? Array.get(Array.newInstance(method.getReturnType(), 1), 0) : null;
            });
        // The token pairs this process's uid with the proxy, so transport commands such as pause
        // sent by the controller land in the proxy.
        MediaController controller = new MediaController(app, new MediaSession.Token(Process.myUid(), session));
        shadowOf(controller).setPackageName(PLAYER);
        // Adding the controller to the session manager's shadow puts it in the list of sessions
        // that the directive's code can find.
        shadowOf(app.getSystemService(MediaSessionManager.class)).addController(controller);
        return commands;
    }

    @Test
    public void pausePausesTheActivePlayer() {
        List<String> commands = playerSession();

        new PhoneDirectives().execute("Media.Music", "Pause", "{\"callParams\":{\"packageName\":\"" + PLAYER + "\"}}");

        assertTrue(commands.contains("pause"));
    }
}
