package com.huawei.vassistant.service.impl.reader.player.state.business;

import com.huawei.vassistant.service.impl.reader.player.state.BaseState;

/**
 * All played: playback can start again, from the start or from a position.
 */
public class CompleteState extends BaseState {
    @Override
    public void registerHandlers() {
        super.registerHandlers();
        handlers.registerByCode(3, this::handleSetDataSource);
        handlers.registerByCode(4, this::handleStart);
        handlers.registerByCode(5, this::handlePrepare);
        handlers.registerByCode(8, this::handleSeekAndStart);
    }
}
