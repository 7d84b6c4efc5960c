/*
 * Tests the profile snapshot of the external data ability. The ability queries a content provider
 * at a fixed authority for the requested keys and reports one entry of type "pengine" to a
 * callback. A provider registered as a system app answers with one row of JSON built from its
 * selection arguments. Without that provider the entry still arrives but carries no params. Both
 * tests go through profileShot, and the callback feeds the shared blocking queue.
 */
package com.huawei.hiassistant.platform.framework.abilityconnector.externaldata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.module.ability.ExternalDataServiceAbilityInterface;
import com.huawei.vassistant.host.ReadOnlyProvider;
import com.huawei.vassistant.host.StandInHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The user profile (the device's profile engine, here a system provider of the test) through the
 * external data ability.
 */
@RunWith(RobolectricTestRunner.class)
public class UserProfileQueryTest {
    /**
     * The profile engine's batch query: one row whose "uriValue" holds the asked keys as json.
     */
    public static class ProfileProvider extends ReadOnlyProvider {
        /**
         * Builds one JSON object that maps each selection argument to "value of <key>". For the
         * args age and city, the single "uriValue" cell is {"age":"value of age","city":"value of
         * city"}. The uri, projection, selection and sort order are not used.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                String sortOrder) {
            JsonObject profile = new JsonObject();
            for (String key : selectionArgs) {
                profile.addProperty(key, "value of " + key);
            }
            MatrixCursor cursor = new MatrixCursor(new String[] {"uriValue"});
            cursor.addRow(new Object[] {profile.toString()});
            return cursor;
        }
    }

    /**
     * Receives each JsonArray the ability reports. Polling with a timeout turns a missing callback
     * into null.
     */
    private final BlockingQueue<JsonArray> results = new LinkedBlockingQueue<>();

    private ExternalDataServiceAbilityInterface ability;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // The host environment is installed before the factory call, so the ability is built
        // against it.
        StandInHost.install(app);
        ability = ExternalDataServiceAbilityProxyFactory.createDataService();
    }

    /**
     * Asks for the comma-separated keys "age,city" with a null first argument and waits up to 10
     * seconds. It then checks that exactly one entry came back, of type pengine, before returning
     * it.
     */
    private JsonObject profileShot() throws InterruptedException {
        ability.getAwareAndUserProfileShot(null, "age,city", results::add);
        JsonArray result = results.poll(10, TimeUnit.SECONDS);
        assertNotNull(result);
        assertEquals(1, result.size());
        JsonObject entry = result.get(0).getAsJsonObject();
        assertEquals("pengine", entry.get("type").getAsString());
        return entry;
    }

    @Test
    public void profileKeysAreQueriedFromTheProfileEngine() throws InterruptedException {
        // With FLAG_SYSTEM and exported set, the package manager resolves the authority to a
        // system package. buildContentProvider then attaches a live ProfileProvider to the same
        // info.
        ProviderInfo provider = new ProviderInfo();
        provider.authority = "com.huawei.pengine.UserProfileProvider";
        provider.name = ProfileProvider.class.getName();
        provider.packageName = "com.huawei.pengine";
        provider.applicationInfo = new ApplicationInfo();
        provider.applicationInfo.packageName = provider.packageName;
        provider.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        provider.exported = true;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateProvider(provider);
        Robolectric.buildContentProvider(ProfileProvider.class).create(provider);

        // Age and city come back as separate keys. The provider adds one property per selection
        // argument, so the comma list must reach it split into separate arguments.
        JsonObject params = profileShot().getAsJsonObject("params");
        assertEquals("value of age", params.get("age").getAsString());
        assertEquals("value of city", params.get("city").getAsString());
    }

    @Test
    public void withoutTheProfileEngineTheEntryHasNoParams() throws InterruptedException {
        // No provider is registered in this test. The entry still arrives but has no "params"
        // member at all.
        assertNull(profileShot().get("params"));
    }
}
