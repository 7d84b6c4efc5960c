package com.huawei.agconnect.apms.network;

/**
 * Interface for Logger.
 */
public interface Logger {
    /**
     * Logs a debug message.
     * @param s message
     */
    void debug(String s);

    /**
     * Logs an error message.
     * @param s message
     */
    void error(String s);

    /**
     * Logs an info message.
     * @param s message
     */
    void info(String s);

    /**
     * Logs a warning message.
     * @param s message
     */
    void warn(String s);

    /**
     * Sets the log level.
     * @param level log level
     */
    void setLogLevel(int level);

    /**
     * Gets the log level.
     * @return log level
     */
    int getLogLevel();
}
