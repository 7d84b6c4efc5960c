/*
 * Sends SDK log messages to Android Logcat under one fixed tag, dropping any message below the
 * current level threshold.
 */
package com.huawei.agconnect.apms.network;

import android.util.Log;

/**
 * Logcat implementation for Logger.
 */
public class LogcatLogger implements Logger {

    /**
     * Starts at INFO, so debug messages are dropped until the level is lowered.
     */
    public int level = Log.INFO;

    @Override
    public void debug(String s) {
        // Debug prints only when the level is exactly DEBUG, not merely at or below it.
        if (level == Log.DEBUG) {
            Log.d("com.huawei.apms.network", s);
        }
    }

    @Override
    public void error(String s) {
        if (level <= Log.ERROR) {
            Log.e("com.huawei.apms.network", s);
        }
    }

    @Override
    public void info(String s) {
        if (level <= Log.INFO) {
            Log.i("com.huawei.apms.network", s);
        }
    }

    @Override
    public void warn(String s) {
        if (level <= Log.WARN) {
            Log.w("com.huawei.apms.network", s);
        }
    }

    @Override
    public int getLogLevel() {
        return level;
    }

    @Override
    public void setLogLevel(int level) {
        // Levels outside the DEBUG to ERROR range are rejected and the current level is kept.
        if (level < Log.DEBUG || level > Log.ERROR) {
            throw new IllegalArgumentException("Log level is not between DEBUG and ERROR");
        }
        this.level = level;
    }
}
