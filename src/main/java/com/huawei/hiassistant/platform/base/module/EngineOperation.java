package com.huawei.hiassistant.platform.base.module;

/**
 * Executor执行结果定义
 *
 */
public class EngineOperation {
    /**
     * 正常结果, 执行流程 继续下一级执行
     */
    public static final int EXECUTE_RESULT_CONTINUE = 0;

    /**
     * 暂停流程，不进行销毁处理
     */
    public static final int EXECUTE_RESULT_PAUSE = 1;

    /**
     * 停止当前轮 后面的流程，传递打断数据，不进行下一步执行
     */
    public static final int EXECUTE_RESULT_STOP_THIS_TURN = 2;

    /**
     * 与EXECUTE_RESULT_STOP_THIS_TURN取值相同
     */
    public static final int EXECUTE_RESULT_STOP_THIS_SET = 2;

    /**
     * 停止当前执行流程,并且进行销毁处理，传递打断数据
     */
    public static final int EXECUTE_RESULT_STOP_THIS_DIALOG = 3;

    /**
     * 执行流程销毁处理.
     */
    public static final int EXECUTE_RESULT_DESTROY = 4;

    /**
     * 停止执行流程, 不销毁执行流程
     */
    public static final int EXECUTE_RESULT_STOP_THIS_INTERACTION = 5;

    /**
     * 执行失败
     */
    public static final int EXECUTE_RET_FAIL = 0x10;

    /**
     * 正常返回
     */
    public static final int EXECUTE_RET_OK = 0x08;

    /**
     * 无返回状态
     */
    public static final int EXECUTE_RET_NA = 0x00;

    /**
     * 返回状态掩码，用来屏蔽其他标志位
     */
    public static final int EXECUTE_RET_MASK = 0x18;

    /**
     * EXECUTE_FLAG_MASK.
     */
    public static final int EXECUTE_FLAG_MASK = 0x07;
}
