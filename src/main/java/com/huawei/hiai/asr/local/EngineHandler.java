/*
 * Handler on the shared engine looper that passes every message, envelopes and unwrapped requests
 * alike, to the engine's private dispatch through the static bridge.
 */
package com.huawei.hiai.asr.local;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 内部辅助类
 * 用于Handler的自定义
 */
public class EngineHandler extends Handler
{
    public final AsrLocalEngine engine;

    public EngineHandler(AsrLocalEngine engine, Looper looper)
    {
        super(looper);
        this.engine = engine;
    }

    @Override
    public void handleMessage(Message message)
    {
        AsrLocalEngine.dispatch(engine, message);
    }
}
