/*
 * Groups the shared full-duplex definitions: the State enum, the string and timeout constants, and
 * two ways to reach the process-wide singletons. The state manager is returned through its
 * interface, and the worker thread is held in Tools.THREAD.
 */
package com.huawei.hiassistant.platform.base.fullduplex;

public class FullDuplex {
    public static final String TAG = "FullDuplex";

    /**
     * FullDuplex State
     *
     */
    public enum State {
        /**
         * NONE is the only value FullDuplexStateManager.isFullDuplexMode treats as being outside
         * full duplex, and FIRST_TURN is the value isFirstDialog checks for.
         */
        NONE,
        FIRST_TURN,
        MULTI_TURN
    }

    public static class Constants {

        public static final String STOP_FULL_DUPLEX = "stopFullDuplex";
        public static final String EXECUTE_DIRECTIVE_FINISHED = "executeDirectiveFinished";

        // 全双工指令执行超时时间
        public static final Long FULLDUPLEX_DIRECTIVES_FINISHED_TIMEOUT = 10 * 1000L;

        // 全双工无效意图超时时间
        public static final Long FULLDUPLEX_INVALID_INTENTIONS_TIMEOUT = 30 * 1000L;

        // 首轮意图轮数
        public static final int FIRST_INTERACTION = 1;

        // 上下文拒绝添加响应
        public static final String FULLDUPLEX_REJECT = "REJECT";

        // 上下文同意添加响应
        public static final String FULLDUPLEX_ACCEPT = "ACCEPT";

        // 等待上下文会话传入时间
        public static final int FULLDUPLEX_ASR_WAIT_FOR_CONTEXT_TIME = 500;

        public static final String WSS_PREFIX = "wss://";
        public static final String HTTP_PREFIX = "https://";
        public static final String WSS_TERMINATOR = "--end--";

    }

    public static class Tools {

        /**
         * Loading the Tools class calls FullDuplexThread.getInstance, which creates and starts the
         * handler thread on first access.
         */
        public static final FullDuplexThread THREAD = FullDuplexThread.getInstance();
    }

    /**
     * Callers get the singleton through its interface, so only interface methods are reachable
     * without a cast.
     */
    public static FullDuplexStateManagerInterface stateManager() {
        return FullDuplexStateManager.getInstance();
    }
}
