/*
 * Tests how the action managers are assembled. An asset named after ActionsManagerInterface lists
 * manager classes. initAllManagers puts CommonActionsManager first and merges every manager's
 * action methods into one map, and VoiceServiceLoader turns such a list into instances line by
 * line.
 */
package com.huawei.hiassistant.platform.framework.intentionexecutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.hiassistant.platform.base.module.ActionsManagerInterface;
import com.huawei.hiassistant.platform.base.util.Utils;
import com.huawei.hiassistant.platform.commonaction.CommonActionsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * AllActionsManager: the common actions first, then the managers named in the service-loader
 * asset, all merged into one action map.
 */
@RunWith(RobolectricTestRunner.class)
public class AllActionsManagerTest {
    /**
     * The asset file takes the fully qualified interface name, in the style of a service-loader
     * file.
     */
    private static final String ASSET = "com.huawei.hiassistant.platform.base.module.ActionsManagerInterface";

    @Test
    public void loadsTheCommonActionsAndTheManagersOfTheAsset() {
        // Confirms the asset really lists phone-action managers, so the map checks below cover
        // more than the common manager.
        String asset = Utils.getContentsFromAssets(RuntimeEnvironment.getApplication(), ASSET, "UTF-8");
        assertTrue(asset.contains("com.huawei.vassistant.phoneaction.intentionexecutor."));

        AllActionsManager manager = new AllActionsManager();
        manager.initAllManagers();

        // Reads the package-visible actionsManagers list directly; index 0 must be the common
        // manager.
        assertTrue(manager.actionsManagers.get(0) instanceof CommonActionsManager);
        assertTrue(manager.getActionMethods().containsKey("UserInteraction.DisplayText"));
        assertTrue(manager.getActionMethods().containsKey("Command.Deeplink"));
    }

    /**
     * Comments and blank lines are skipped, and a name that does not load is left out.
     */
    @Test
    public void serviceLoaderSkipsCommentsAndUnknownClasses() {
        VoiceServiceLoader<ActionsManagerInterface> loader = new VoiceServiceLoader<>(ActionsManagerInterface.class);
        // Of the four lines, only the last names a loadable class. Its trailing spaces and "#
        // common" are cut before loading, so exactly one instance results.
        List<ActionsManagerInterface> services = loader.loadServices(RuntimeEnvironment.getApplication(),
                "no-such-asset", List.of("# comment", "", "com.example.Missing",
                        "com.huawei.hiassistant.platform.commonaction.CommonActionsManager  # common"));
        assertEquals(1, services.size());
        assertTrue(services.get(0) instanceof CommonActionsManager);
    }
}
