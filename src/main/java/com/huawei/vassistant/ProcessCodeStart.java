/*
 * Concrete process start returned by the base singleton; its startBoot hook adds nothing.
 */
package com.huawei.vassistant;

import android.app.Application;

public class ProcessCodeStart extends BaseProcessCodeStart {

    @Override
    public void startBoot(Application application) {
    }
}
