package com.huawei.hiassistant.platform.commonaction;

public final class R {

    /**
     * string
     *
     */
    public static final class string {
        public static final int timer = 2131887552;

        public static final int stop_watch = 2131887530;

        public static final int clock = 2131886284;

        public static final int alarm = 2131886155;

        public static final int can_not_execute_text = 2131886246;
    }
}
