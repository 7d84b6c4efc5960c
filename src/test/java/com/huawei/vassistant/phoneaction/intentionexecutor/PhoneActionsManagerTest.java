/*
 * Builds a fresh AllActionsManager and lets it load its managers. The test checks that the phone
 * actions manager is among them, and that one sample key per action group resolves to a method
 * declared in the expected group class. Keys take the form namespace.name, and a namespace may
 * itself contain a dot, as in Media.Voice.Pause. Checking the declaring class, not just the key,
 * catches a key that resolves to a method of the wrong group.
 */
package com.huawei.vassistant.phoneaction.intentionexecutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.hiassistant.platform.framework.intentionexecutor.AllActionsManager;
import com.huawei.vassistant.phoneaction.actions.BluetoothActionGroup;
import com.huawei.vassistant.phoneaction.actions.ClockActionGroup;
import com.huawei.vassistant.phoneaction.actions.CommonSettingActionGroup;
import com.huawei.vassistant.phoneaction.actions.CommunicationActionGroup;
import com.huawei.vassistant.phoneaction.actions.FindPhoneActionGroup;
import com.huawei.vassistant.phoneaction.actions.GallerySearchActionGroup;
import com.huawei.vassistant.phoneaction.actions.MusicActionGroup;
import com.huawei.vassistant.phoneaction.actions.NavigationActionGroup;
import com.huawei.vassistant.phoneaction.actions.OtherActionGroup;
import com.huawei.vassistant.phoneaction.actions.ProfileActionGroup;
import com.huawei.vassistant.phoneaction.actions.SettingsActionGroup;
import com.huawei.vassistant.phoneaction.actions.SpeakActionGroup;
import com.huawei.vassistant.phoneaction.actions.common.CommonActionGroup;
import com.huawei.vassistant.phoneaction.actions.common.LocalActionGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The platform's AllActionsManager finds the phone action manager through its asset list and
 * registers the action methods of all fourteen phone action groups under namespace.name.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneActionsManagerTest {
    @Test
    public void allActionsManagerRegistersEveryPhoneActionGroup() {
        AllActionsManager manager = new AllActionsManager();
        manager.initAllManagers();

        // The match uses instanceof, so a subclass of OverseaPhoneActionsManager would also pass.
        assertTrue(manager.actionsManagers.stream().anyMatch(m -> m instanceof OverseaPhoneActionsManager));
        // A LinkedHashMap keeps insertion order, so the groups are checked, and any failure
        // reported, in the order listed below.
        Map<String, Class<?>> expected = new LinkedHashMap<>();
        // There is one key per group: fourteen entries for fourteen distinct classes.
        expected.put("Command.CheckAppExist", CommonActionGroup.class);
        expected.put("Communication.VoiceCall", CommunicationActionGroup.class);
        expected.put("Reminder.AlarmCreate", ClockActionGroup.class);
        expected.put("Settings.Action", SettingsActionGroup.class);
        expected.put("Gallery.Search", GallerySearchActionGroup.class);
        expected.put("HiAssistant.ScoDisconnect", BluetoothActionGroup.class);
        expected.put("HiAssistant.Deeplink", LocalActionGroup.class);
        expected.put("Settings.Common", CommonSettingActionGroup.class);
        expected.put("Navigation.GoBack", NavigationActionGroup.class);
        expected.put("Command.ExeNativeSkill", OtherActionGroup.class);
        expected.put("VoiceMemo.WriteValue", ProfileActionGroup.class);
        // Keys are compared as whole strings, so Media.Voice.Pause must be registered in exactly
        // this form.
        expected.put("Media.Voice.Pause", MusicActionGroup.class);
        expected.put("UserInteraction.Speak", SpeakActionGroup.class);
        expected.put("Phone.Find", FindPhoneActionGroup.class);
        Map<String, Method> methods = manager.getActionMethods();
        expected.forEach((key, group) -> {
            // The key is passed as the assertion message, so a failure names the missing action.
            assertTrue(key, methods.containsKey(key));
            // getDeclaringClass names the class whose body declares the method. A method inherited
            // from a superclass would report that superclass and fail here.
            assertEquals(key, group, methods.get(key).getDeclaringClass());
        });
    }
}
