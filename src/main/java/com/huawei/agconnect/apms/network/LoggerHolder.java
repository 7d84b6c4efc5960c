package com.huawei.agconnect.apms.network;

/**
 * Holds logger for SDK usage.
 */
public class LoggerHolder {
    /**
     * This is one shared static instance, so every class logging through it sees any reassignment.
     */
    public static Logger LOG = new LogcatLogger();
}
