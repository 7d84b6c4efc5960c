package com.huawei.vassistant.service.impl.reader.player.state.business;

import com.huawei.vassistant.service.impl.reader.player.state.BaseState;

/**
 * Data source set: playback can start, from the start or from a position.
 */
public class PreparedState extends BaseState {
    @Override
    public void registerHandlers() {
        super.registerHandlers();
        handlers.registerByCode(3, this::handleSetDataSource);
        handlers.registerByCode(4, this::handleStart);
        handlers.registerByCode(8, this::handleSeekAndStart);
        handlers.registerByCode(10, this::handleSetSpeed);
    }
}
