/*
 * Tests DisClient against DirectiveInteractionService, whose binder setUp registers under the
 * service's component name. It also tests DisReceiverService together with DisReceiverManager, in
 * the opposite direction. The client tests connect, idle the main looper so the connection
 * callback runs, and then send a command. The receiver test wraps the receiver's binder in a
 * Messenger and sends it a message carrying requestId, session, callParams and a replyTo
 * Messenger. It then checks both what the registered callback received and the reply sent back.
 */
package com.huawei.dis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.huawei.dis.service.DirectiveInteractionService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The dis client against the directive interaction service of com.huawei.recsys, and the app's
 * receiver service that the dis service sends its messages to.
 */
@RunWith(RobolectricTestRunner.class)
public class DisClientTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        DirectiveInteractionService service = Robolectric.setupService(DirectiveInteractionService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
            new ComponentName("com.huawei.recsys", "com.huawei.dis.service.DirectiveInteractionService"),
            service.onBind(new Intent()));
    }

    @Test
    public void connectsAndSendsCommand() {
        DisClient client = new DisClient(app);
        List<String> events = new ArrayList<>();
        client.connect(new DisServiceConnectCallback() {
            @Override
            public void onConnect() {
                events.add("connect");
            }

            @Override
            public void onDisconnect() {
                events.add("disconnect");
            }
        });
        // Delivers the posted connection callback, so hasConnected is true and the "connect" entry
        // exists before the command is sent.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(client.hasConnected());

        int ret = client.sendCommand(0, "{}", new DisCallback() {
            @Override
            public void onResult(int level, int result, String data) {
                events.add(result + ":" + data);
            }
        }, 5000L);

        assertEquals(0, ret);
        // The result entry follows "connect", so the command's callback has already run when
        // sendCommand returns; 0 and [] are the result and data it reported.
        assertEquals(List.of("connect", "0:[]"), events);
    }

    @Test
    public void commandWithoutConnectionFails() {
        // The assert expects DIS_FAIL from an unconnected client, even with a null callback and a
        // zero timeout.
        assertEquals(DisClient.DIS_FAIL, new DisClient(app).sendCommand(0, "{}", null, 0L));
    }

    @Test
    public void receiverRepliesToTheSenderOfAPassMessage() throws RemoteException {
        List<String> received = new ArrayList<>();
        DisReceiverManager manager = DisReceiverManager.getInstance();
        manager.registerReceiver(DisReceiverManager.PASS_TYPE, new DisCallback() {
            @Override
            public void onResult(int level, int result, String data) {
                received.add(data);
                // Replies from inside the callback with s1 as the first argument; the reply
                // checked later must still carry the request's id r1, not s1.
                DisReceiverManager.getInstance().sendResponse("s1", 0, "ok");
            }
        });
        List<Message> replies = new ArrayList<>();
        Messenger replyTo = new Messenger(new android.os.Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain(msg) copies the message because the original can be recycled once
                // handleMessage returns.
                replies.add(Message.obtain(msg));
            }
        });
        Messenger receiver = new Messenger(new DisReceiverService().onBind(new Intent()));

        Message msg = Message.obtain();
        Bundle data = new Bundle();
        data.putString("requestId", "r1");
        data.putString("session", "{\"id\":1}");
        data.putString("callParams", "{\"cmd\":\"play\"}");
        msg.setData(data);
        msg.replyTo = replyTo;
        receiver.send(msg);
        shadowOf(Looper.getMainLooper()).idle();

        // The two Bundle strings must arrive as one JSON object, with session and callParams as
        // nested objects rather than strings.
        assertEquals(List.of("{\"session\":{\"id\":1},\"callParams\":{\"cmd\":\"play\"}}"), received);
        assertEquals(1, replies.size());
        assertEquals("r1", replies.get(0).getData().getString("requestId"));
        assertEquals("ok", replies.get(0).getData().getString("serviceReply"));
        // Registers null for PASS_TYPE in place of this test's callback, since the manager is a
        // singleton shared across tests.
        manager.registerReceiver(DisReceiverManager.PASS_TYPE, null);
    }
}
