package com.huawei.android.content;

import android.content.Intent;

/**
 * Stand-in for the Huawei framework extension com.huawei.android.content.IntentExEx (not served by
 * any registry). Android's Intent has no Huawei flag word, so the flags are kept in the extra
 * "hwFlags", or-ed with those already set.
 */
public class IntentExEx {
    public static void addHwFlags(Intent intent, int flags) {
        intent.putExtra("hwFlags", intent.getIntExtra("hwFlags", 0) | flags);
    }
}
