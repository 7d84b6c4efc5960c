package com.huawei.android.provider;

import android.content.ContentResolver;
import android.provider.Settings;

/**
 * Stand-in for the Huawei framework extension com.huawei.android.provider.SettingsEx (not served
 * by any registry): per-user settings reads through Android's own Settings tables.
 */
public class SettingsEx {
    public static class Secure {
        public static int getIntForUser(ContentResolver cr, String name, int def, int userHandle) {
            return Settings.Secure.getIntForUser(cr, name, def, userHandle);
        }
    }

    public static class System {
        public static int getIntForUser(ContentResolver cr, String name, int def, int userHandle) {
            return Settings.System.getIntForUser(cr, name, def, userHandle);
        }
    }
}
