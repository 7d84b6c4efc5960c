/*
 * The type codes INTERACTION and PROXY pick a binder, and getInterface returns null when it
 * refuses the caller.
 */
package com.huawei.wakeup.service.binder;

import android.content.Context;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface WakeupBinder {
    int INTERACTION = 1;
    int PROXY = 3;

    @Nullable
    IBinder getInterface(@NonNull Context context);
}
