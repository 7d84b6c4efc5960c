/*
 * Pairs an Android Intent with a DsEventCallerAppinfo that describes the caller. The constructor
 * sets both public fields, and void setters can replace them, unlike the chained setters of
 * DsEventCallerAppinfo.
 */
package com.huawei.hiassistant.platform.base.bean.decision;

import android.content.Intent;

public class DsEventTtsInfo {

    public Intent intent;

    public DsEventCallerAppinfo dsEventCallerAppinfo;

    public DsEventTtsInfo(Intent intent, DsEventCallerAppinfo appinfo) {
        this.intent = intent;
        this.dsEventCallerAppinfo = appinfo;
    }

    public DsEventCallerAppinfo getDsEventCallerAppinfo() {
        return dsEventCallerAppinfo;
    }

    public Intent getIntent() {
        return intent;
    }

    public void setDsEventCallerAppinfo(DsEventCallerAppinfo dsEventCallerAppinfo) {
        this.dsEventCallerAppinfo = dsEventCallerAppinfo;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }
}
