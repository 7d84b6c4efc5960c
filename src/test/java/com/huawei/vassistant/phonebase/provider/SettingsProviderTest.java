/*
 * Exercises the settings storage from two sides: the key-value API on AppManager and the content
 * provider behind StorageManager.Settings.contentUri. One test writes through the API and reads
 * the row back with a query. Another inserts two rows and queries the clone table to see that only
 * the listed switch appears and that there is no _id column. The last checks that the provider's
 * call method answers the navigation query with a flag.
 */
package com.huawei.vassistant.phonebase.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.StorageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

/**
 * The settings storage and its content provider (authority com.huawei.ziri).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsProviderTest {
    /**
     * This path sits on the same authority, and its rows come from the settings rows inserted
     * through contentUri.
     */
    private static final Uri CLONE_URI = Uri.parse("content://com.huawei.ziri/service_clone");

    @Test
    public void sharedSettingsGoThroughTheProvider() {
        AppManager.BaseStorage.appShareKv.set("smart_call_switch", "1");

        assertEquals("1", AppManager.BaseStorage.appShareKv.getString("smart_call_switch"));
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The selection binds the key as an argument. The projection holds only value, so that
        // value is at column index 0.
        try (Cursor cursor = resolver.query(StorageManager.Settings.contentUri, new String[] {"value"},
                "name = ?", new String[] {"smart_call_switch"}, null)) {
            // A false from moveToFirst would mean the write never reached the provider's table.
            assertTrue(cursor.moveToFirst());
            assertEquals("1", cursor.getString(0));
        }
    }

    @Test
    public void cloneTableHoldsOnlyTheSwitches() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Each insert supplies name and value columns, the same layout the queries read.
        resolver.insert(StorageManager.Settings.contentUri, values("continue_dialog_switch", "1"));
        resolver.insert(StorageManager.Settings.contentUri, values("key_not_cloned", "x"));

        Set<String> names = new HashSet<>();
        // A null projection asks for every column, so the missing _id column checked below is a
        // property of the clone table itself.
        try (Cursor cursor = resolver.query(CLONE_URI, null, null, null, null)) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(cursor.getColumnIndex("name")));
                // This is checked on each row. With no rows the loop asserts nothing, and the
                // contains check below catches that case.
                assertEquals(-1, cursor.getColumnIndex("_id"));
            }
        }
        assertTrue(names.contains("continue_dialog_switch"));
        assertFalse(names.contains("key_not_cloned"));
    }

    @Test
    public void callAnswersTheNavigationQuery() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The method string must match the provider's spelling exactly; no arguments or extras are
        // passed.
        Bundle navigation = resolver.call(StorageManager.Settings.contentUri, "isSupprotNavigationVD", null, null);
        Bundle other = resolver.call(StorageManager.Settings.contentUri, "other", null, null);

        assertTrue(navigation.getBoolean("isSupportNaviMap"));
        // An unknown method still gets a Bundle, just without the flag; a null here would make the
        // test throw.
        assertFalse(other.containsKey("isSupportNaviMap"));
    }

    private static ContentValues values(String name, String value) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("value", value);
        return values;
    }
}
