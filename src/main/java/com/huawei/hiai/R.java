package com.huawei.hiai;

public final class R {
    public static final class string {
        public static final int app_name = 2131886196;

        public string() {
        }
    }

    public R() {
    }
}
